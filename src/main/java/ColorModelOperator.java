/**
 * Class to carry out color model operations
 */
public class ColorModelOperator {

    /**
     * Each image is indexed [channel][row][column], so the width comes from the first row of
     * channel 0 and the height from channel 0's row count. Each output channel is 255 minus the
     * matching input channel, with no clamping, so inputs are expected to lie in 0..255; for
     * example, r=200 gives c=55. The input planes are only read, and three new planes are
     * returned.
     */
    public static int[][][] rgb2cmy(int[][][] rgb) {
        int iwidth = rgb[0][0].length;
        int iheight = rgb[0].length;
        int[][] c = new int[iheight][iwidth];
        int[][] m = new int[iheight][iwidth];
        int[][] y = new int[iheight][iwidth];
        int[][] r = rgb[0];
        int[][] g = rgb[1];
        int[][] b = rgb[2];
        int i, j;
        for (j = 0; j < iheight; j++) {
            for (i = 0; i < iwidth; i++) {
                c[j][i] = 255 - r[j][i];
                m[j][i] = 255 - g[j][i];
                y[j][i] = 255 - b[j][i];
            }
        }
        return new int[][][]{c, m, y};
    }

    /**
     * Taking 255 minus a value twice gives the value back, so the same complement serves in both
     * directions; for example, c=55 gives r=200.
     */
    public static int[][][] cmy2rgb(int[][][] cmy) {
        return rgb2cmy(cmy);
    }

    public static int[][][] rgb2ycbcr(int[][][] rgb) {
        int iwidth = rgb[0][0].length;
        int iheight = rgb[0].length;
        int[][] y = new int[iheight][iwidth];
        int[][] cb = new int[iheight][iwidth];
        int[][] cr = new int[iheight][iwidth];
        int[][] r = rgb[0];
        int[][] g = rgb[1];
        int[][] b = rgb[2];
        int i, j;
        for (j = 0; j < iheight; j++) {
            for (i = 0; i < iwidth; i++) {
                // Luma is a weighted sum of the three channels, and the chroma values are centred
                // on 127. For a gray pixel r=g=b=100, y comes to 100 and cb and cr both come to
                // 127, because the cb and cr weights each sum to zero.
                y[j][i] = (int) Math.round((0.2989 * r[j][i]) + (0.5866 * g[j][i]) + (0.1145 * b[j][i]));
                cb[j][i] = (int) Math.round(-0.1688 * r[j][i] - 0.3312 * g[j][i] + 0.500 * b[j][i]) + 127;
                cr[j][i] = (int) Math.round(0.500 * r[j][i] - 0.4184 * g[j][i] - 0.0816 * b[j][i]) + 127;
                // Rounding and the 127 offset can push a value just past either end of 0..255, so
                // all three planes are clamped to that range.
                if (y[j][i] < 0) {
                    y[j][i] = 0;
                }
                if (cb[j][i] < 0) {
                    cb[j][i] = 0;
                }
                if (cr[j][i] < 0) {
                    cr[j][i] = 0;
                }
                if (y[j][i] > 255) {
                    y[j][i] = 255;
                }
                if (cb[j][i] > 255) {
                    cb[j][i] = 255;
                }
                if (cr[j][i] > 255) {
                    cr[j][i] = 255;
                }
            }
        }
        return new int[][][]{y, cb, cr};
    }

    public static int[][][] ycbcr2rgb(int[][][] ycbcr) {
        int iwidth = ycbcr[0][0].length;
        int iheight = ycbcr[0].length;
        int[][] r = new int[iheight][iwidth];
        int[][] g = new int[iheight][iwidth];
        int[][] b = new int[iheight][iwidth];
        int[][] y = ycbcr[0];
        int[][] cb = ycbcr[1];
        int[][] cr = ycbcr[2];
        int i, j;
        for (j = 0; j < iheight; j++) {
            for (i = 0; i < iwidth; i++) {
                // These steps subtract the 127 offset directly in the caller's cb and cr planes,
                // so the ycbcr array passed in is changed by this call. With the offset removed,
                // y=100 and cb=cr=127 give r=g=b=100.
                cb[j][i] = cb[j][i] - 127;
                cr[j][i] = cr[j][i] - 127;
                r[j][i] = (int) Math.round(y[j][i] + 0.0 * cb[j][i] + 1.4022 * cr[j][i]);
                g[j][i] = (int) Math.round(y[j][i] - 0.3456 * cb[j][i] - 0.7145 * cr[j][i]);
                b[j][i] = (int) Math.round(y[j][i] + 1.7710 * cb[j][i] + 0.0 * cr[j][i]);
                if (r[j][i] < 0) {
                    r[j][i] = 0;
                }
                if (g[j][i] < 0) {
                    g[j][i] = 0;
                }
                if (b[j][i] < 0) {
                    b[j][i] = 0;
                }
                if (r[j][i] > 255) {
                    r[j][i] = 255;
                }
                if (g[j][i] > 255) {
                    g[j][i] = 255;
                }
                if (b[j][i] > 255) {
                    b[j][i] = 255;
                }
            }
        }
        return new int[][][]{r, g, b};
    }

    public static int[][][] rgb2hsi(int[][][] rgb) {
        int iwidth = rgb[0][0].length;
        int iheight = rgb[0].length;
        int[][] i = new int[iheight][iwidth];
        int[][] h = new int[iheight][iwidth];
        int[][] s = new int[iheight][iwidth];
        int[][] r = rgb[0];
        int[][] g = rgb[1];
        int[][] b = rgb[2];
        for (int j = 0; j < iheight; j++) {
            for (int k = 0; k < iwidth; k++) {
                // Channels are scaled to 0..1 before the hue, saturation and intensity formulas
                // are applied.
                double rr = r[j][k] / 255.0;
                double gg = g[j][k] / 255.0;
                double bb = b[j][k] / 255.0;
                double intensity = (rr + gg + bb) / 3.0;
                double hTmp = 0.5 * ((rr - gg) + (rr - bb));
                // For a gray pixel the square root is zero, so hue becomes NaN. Math.round turns
                // NaN into 0, so grays get hue 0.
                hTmp = hTmp / Math.sqrt((rr - gg) * (rr - gg) + (rr - bb) * (gg - bb));
                hTmp = Math.acos(hTmp);
                // The arc cosine only covers 0..π, so hue is reflected when blue exceeds green.
                // For black, intensity is 0 and both sides are NaN, so the test is false.
                if (bb / intensity > gg / intensity) {
                    hTmp = 2.0 * Math.PI - hTmp;
                }
                i[j][k] = (int) Math.round(255.0 * intensity);
                // Hue is mapped from 0..2π onto 0..255. For pure red (255,0,0), hTmp is acos(1)=0,
                // which gives h=0, i=85 and s=255.
                h[j][k] = (int) Math.round(255.0 * (hTmp / (2.0 * Math.PI)));
                s[j][k] = (int) Math.round(255.0 * ((1.0 - ((3.0 / (rr + gg + bb)) * Math.min(rr, Math.min(gg, bb))))));
                if (i[j][k] < 0) {
                    i[j][k] = 0;
                }
                if (h[j][k] < 0) {
                    h[j][k] = 0;
                }
                if (s[j][k] < 0) {
                    s[j][k] = 0;
                }
                if (i[j][k] > 255) {
                    i[j][k] = 255;
                }
                if (h[j][k] > 255) {
                    h[j][k] = 255;
                }
                if (s[j][k] > 255) {
                    s[j][k] = 255;
                }
            }
        }
        // The planes are returned in the order intensity, hue, saturation, which is the order
        // hsi2rgb reads them in.
        return new int[][][]{i, h, s};
    }

    public static int[][][] hsi2rgb(int[][][] hsi) {
        int iwidth = hsi[0][0].length;
        int iheight = hsi[0].length;
        int[][] r = new int[iheight][iwidth];
        int[][] g = new int[iheight][iwidth];
        int[][] b = new int[iheight][iwidth];
        int[][] i = hsi[0];
        int[][] h = hsi[1];
        int[][] s = hsi[2];
        for (int j = 0; j < iheight; j++) {
            for (int k = 0; k < iwidth; k++) {
                double intensity = i[j][k] / 255.0;
                double hue = h[j][k] / 255.0 * 2.0 * Math.PI;
                double saturation = s[j][k] / 255.0;
                double a, bb, c;
                // Hue is split into three 120° sectors. In each sector, one colour fraction is
                // (1-S)/3, one comes from the cosine ratio, and the third is whatever is left so
                // that all three sum to 1. For i=85, h=0 and s=255, the fractions are a=1, bb=0
                // and c=0.
                if (hue < 2.0 * Math.PI / 3.0) {
                    c = (1.0 / 3.0) * (1.0 - saturation);
                    a = (1.0 / 3.0) * (1.0 + saturation * Math.cos(hue) / Math.cos((Math.PI / 3.0) - hue));
                    bb = 1.0 - (c + a);
                } else if (hue < 4.0 * Math.PI / 3.0) {
                    double t = hue - 2.0 * Math.PI / 3.0;
                    a = (1.0 / 3.0) * (1.0 - saturation);
                    bb = (1.0 / 3.0) * (1.0 + saturation * Math.cos(t) / Math.cos((Math.PI / 3.0) - t));
                    c = 1.0 - (a + bb);
                } else {
                    double t = hue - 4.0 * Math.PI / 3.0;
                    bb = (1.0 / 3.0) * (1.0 - saturation);
                    c = (1.0 / 3.0) * (1.0 + saturation * Math.cos(t) / Math.cos((Math.PI / 3.0) - t));
                    a = 1.0 - (bb + c);
                }
                // Each fraction times three times the intensity gives the channel level, so r+g+b
                // is about 3·I·255. The cast truncates instead of rounding, so a level just below
                // a whole number drops by one.
                r[j][k] = (int) (3.0 * intensity * a * 255.0);
                g[j][k] = (int) (3.0 * intensity * bb * 255.0);
                b[j][k] = (int) (3.0 * intensity * c * 255.0);
                if (r[j][k] < 0) {
                    r[j][k] = 0;
                }
                if (g[j][k] < 0) {
                    g[j][k] = 0;
                }
                if (b[j][k] < 0) {
                    b[j][k] = 0;
                }
                if (r[j][k] > 255) {
                    r[j][k] = 255;
                }
                if (g[j][k] > 255) {
                    g[j][k] = 255;
                }
                if (b[j][k] > 255) {
                    b[j][k] = 255;
                }
            }
        }
        return new int[][][]{r, g, b};
    }

    public static int[][] array2list(int[][][] img) {
        int iwidth = img[0][0].length;
        int iheight = img[0].length;
        int[][] bytes = new int[iheight][iwidth];
        for (int j = 0; j < iheight; j++) {
            for (int i = 0; i < iwidth; i++) {
                // The three planes are packed into one ARGB int per pixel, with alpha set to 0xff
                // and channels 0, 1 and 2 in bits 16–23, 8–15 and 0–7. For example, (200,100,50)
                // gives 0xffc86432. Values outside 0..255 would spill into the neighbouring
                // channel's bits.
                bytes[j][i] = 0xff000000 |
                        (img[0][j][i] << 16) |
                        (img[1][j][i] << 8) |
                        (img[2][j][i]);
            }
        }
        return bytes;
    }

}
