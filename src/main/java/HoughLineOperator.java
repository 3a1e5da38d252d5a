import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * Hough transform class for detecting straight lines.
 *
 */
public class HoughLineOperator {

    private static final double MAXDIST = 1.2;
    private static final double DILATEFRAC = 0.02;
    private int[][] hough; // accumulated votes (dimensions (numorient, numdist))
    private int[][] hh; // Hough values after thresholding, closing and labeling
    private int[][] rms; // quantised distance of every pixel for every orientation
    // (dimensions (length, numorient))
    private double[] intTL; // intermediate theta (Hough transform)
    private double[] intSL; // intermedite s
    private double[] TL; // theta
    private double[] SL; // s
    private int numlines;
    private int length;
    private int numorient; // = theta <0,pi>
    private int start;
    private int stop;
    private int numdist; // = y (distances)
    private double dfactor; // fraction of the maximum Hough value below which a value is set to zero
    private double m;
    private double b;
    private int[] rows;
    private int[] cols;

    /**
     * Creates a HoughLineOperator object with given parameters.
     *
     * @param image  original image (binary image with background = 0).
     * @param xSize  image width.
     * @param ySize  image height.
     */
    public HoughLineOperator(int[][] image, int xSize, int ySize) {
        // Defaults: 200 orientations, 1.2 distance bins per pixel of the longer side (a 500 x 400
        // image gets 600 bins), and a threshold of 0.2 of the peak vote.
        this(image, xSize, ySize, 200, (int) Math.round(Math.max(xSize, ySize) * MAXDIST), 0.2);
    }

    /**
     * Creates a HoughLineOperator object with given parameters.
     *
     * @param image     original image (binary image with background=0)
     * @param xSize     image width
     * @param ySize     image height
     * @param numorient number of orientations
     * @param numdist   number of distance bins
     * @param dfactor   fraction of the maximum vote used as threshold
     */
    public HoughLineOperator(int[][] image, int xSize, int ySize, int numorient, int numdist, double dfactor) {
        this.numorient = numorient;
        start = -this.numorient / 10;
        stop = this.numorient + this.numorient / 10;
        this.numdist = numdist;
        this.dfactor = dfactor;
        // collects the coordinates of all white (255) pixels
        findRowsCols(image, xSize, ySize, 255);
    }

    /**
     * Does the Hough transform.
     */
    public void transform() {
        // determine distances
        double[][] dists = new double[length][numorient];
        // find range of distances
        double maxDist = Double.MIN_VALUE, minDist = Double.MAX_VALUE;
        for (int j = 0; j < numorient; j++) {
            for (int i = 0; i < length; i++) {
                // rows are y and cols are x, so each pixel votes for the line s = y cos(theta) + x
                // sin(theta), with theta stepping by pi/numorient over [0, pi).
                dists[i][j] = (rows[i] * Math.cos((double) j / numorient * Math.PI) +
                        cols[i] * Math.sin((double) j / numorient * Math.PI));
                if (dists[i][j] < minDist)
                    minDist = dists[i][j];
                if (dists[i][j] > maxDist)
                    maxDist = dists[i][j];
            }
        }
        // The distances are mapped linearly onto 0..numdist-1, the bins, with y=mx+b;
        // untransform() reverses this mapping.
        this.m = ((double) this.numdist - 1) / (maxDist - minDist);
        // operation 'y=mx+b' performed in a specific order should provide decent accuracy
        this.b = ((maxDist - this.numdist * minDist) / (maxDist - minDist)) - 1;

        // The mapping sends minDist to bin 0 and maxDist to bin numdist-1. Example: distances from
        // -100 to 500 with 601 bins give m = 1 and b = 100, so distance 200 lands in bin 300.
        rms = new int[length][numorient];
        for (int j = 0; j < numorient; j++) {
            for (int i = 0; i < length; i++) {
                // rms = 'mx + b' for every entry in the image/array
                rms[i][j] = (int) Math.round(this.m * dists[i][j] + this.b);
            }
        }

        // accumulate votes
        hough = new int[numorient][numdist];
        // Each bin counts the pixels whose quantised distance matches it, so this costs numorient
        // * numdist * length comparisons.
        for (int k = 1; k <= numdist; k++) {
            for (int i = 0; i < numorient; i++) {
                hough[i][k - 1] = sumRMS(k - 1, i);
            }
        }
    }

    /**
     * Extracts line parameters from the Hough data by thresholding,
     * morphological closing and region labeling.
     */
    public void untransform() {
        // *** removes all votes falling below this.dfactor * max. threshold
        int thresh = (int) Math.round(dfactor * maxValue(hough, numdist, numorient));
        GreyMapOperator temp = new ThresholdOperator(thresh, false);
        hh = new int[numorient][numdist];
        // Width numdist and height numorient match the [orient][dist] layout of hough.
        hh = temp.filter(hough, numdist, numorient);
        System.out.println("Thresholding of hough values done.");

        // **** perform morphological operations to detect the strongest signal

        int dw = (int) Math.round(DILATEFRAC * numorient);
        // Closing element size; with the defaults, 200 orientations give dw = 4 and 600 distance
        // bins give dh = 12. Below 25 orientations or bins the size rounds to 0.
        int dh = (int) Math.round(DILATEFRAC * numdist);
        System.out.println(dw + ", " + dh);
        int[] sedata = new int[dw * dh];
        for (int i = 0; i < dw * dh; i++)
            sedata[i] = 1;
        BinaryStructElement se = new BinaryStructElement(dw, dh, sedata);
        System.out.println(se.toString());
        // closing = to fill holes
        BinaryCloseOperator o = new BinaryCloseOperator(se);
        hh = o.filter(hh, numdist, numorient);
        System.out.println("morpho done.");
        // labeling
        RegionLabelOperator rlo = new RegionLabelOperator(8);
        hh = rlo.filter(hh, numdist, numorient);
        numlines = rlo.getNumRegions();
        System.out.println("Labeling done (" + numlines + " regions).");

        intTL = new double[numlines];
        intSL = new double[numlines];
        TL = new double[numlines];
        SL = new double[numlines];

        for (int i = 0; i < numlines; i++) {
            // Labels are taken to run from 1 to numlines. This overwrites rows, cols and length,
            // so afterwards they hold the orientation and distance indices of one region instead
            // of image pixels, and transform no longer sees the image.
            findRowsCols(hh, numdist, numorient, i + 1);
            // Region centroid; a region with no bins gives length 0 and a NaN mean.
            intTL[i] = getMean(rows, length); // mean orientation index
            TL[i] = intTL[i] * Math.PI / numorient;
            intSL[i] = getMean(cols, length); // mean distance index
            // Inverse of the bin mapping; with m = 1 and b = 100, mean bin 300 gives s = 200.
            SL[i] = (intSL[i] - this.b) / this.m; // untransformed back
        }
        System.out.println("Coefficients computed.");
    }

    /**
     * @return Width of the Hough image (width of the parameter space).
     */
    public int getWidth() {
        return numdist;
    }

    /**
     * @return Height of the Hough image (height of the parameter space).
     */
    public int getHeight() {
        return numorient;
    }

    public int getNumberLines() {
        return numlines;
    }

    /**
     * @return Post-processed Hough image as grey values (logarithmic view)
     */
    public int[][] toHHImage() {
        int[][] image = new int[numorient][numdist];
        // The log scale maps the maximum to 255; with a maximum of 99, a value of 9 becomes 128.
        // If all values are 0, sc is infinite, sc * 0 is NaN and Math.round gives 0, so the image
        // stays black.
        double sc = 255.0 / Math.log(maxValue(hh, numdist, numorient) + 1);
        for (int j = 0; j < numorient; j++) {
            for (int i = 0; i < numdist; i++) {
                image[j][i] = (int) Math.round(sc * Math.log(hh[j][i] + 1));
            }
        }
        return image;
    }

    /**
     *
     * @return Hough image as grey values (logarithmic view)
     */
    public int[][] toHoughImage() {
        int[][] image = new int[numorient][numdist];
        double sc = 255.0 / Math.log(maxValue(hough, numdist, numorient) + 1);
        for (int j = 0; j < numorient; j++) {
            for (int i = 0; i < numdist; i++) {
                image[j][i] = (int) Math.round(sc * Math.log(hough[j][i] + 1));
            }
        }
        return image;
    }

    /**
     * @param source 1: post-processed Hough values; otherwise: Hough transform
     * @return Colour (RGB) image of Hough space with found lines marked.
     */
    public int[][] toVotesImage(int source) {
        int[][] t;
        if (source == 1)
            t = toHHImage();
        else
            t = toHoughImage();
        System.out.println("Hough/HH copied.");
        // GRAY to RGB
        for (int j = 0; j < numorient; j++) {
            for (int i = 0; i < numdist; i++) {
                int tmp = t[j][i];
                // Packs the grey level into opaque ARGB with equal red, green and blue; 128
                // becomes 0xff808080.
                t[j][i] = 0xff << 24 | (tmp << 16) | (tmp << 8) | tmp;
            }
        }
        System.out.println("Grey->RGB done.");

        // *****************************************************************************
        // move every line to the local maximum of the Hough votes
        Point maxVal;
        for (int i = 0; i < numlines; i++) {
            // This rewrites intSL, intTL, TL, SL and numlines, so a later toLinesImage draws the
            // moved and deduplicated lines. The climb always runs on hough, even when the view
            // shows hh.
            maxVal = findMax((int) intSL[i], (int) intTL[i], numdist, numorient);
            intSL[i] = maxVal.x;
            intTL[i] = maxVal.y;
        }

        // **** remove duplicates ****
        int num2 = 0, tl, sl;
        boolean duplicate;
        // Keeps the first line at each bin and compacts the survivors to the front. Entries past
        // the new numlines are stale.
        for (int i = 0; i < numlines; i++) {
            duplicate = false;
            tl = (int) intTL[i];
            sl = (int) intSL[i];
            for (int j = 0; j < i; j++)
                if (sl == (int) intSL[j] && tl == (int) intTL[j])
                    duplicate = true;
            if (!duplicate) {
                intSL[num2] = sl;
                intTL[num2] = tl;
                TL[num2] = intTL[num2] * Math.PI / numorient;
                SL[num2] = (intSL[num2] - b) / m;
                num2++;
            }
        }
        this.numlines = num2;
        // *****************************************************************************

        for (int i = 0; i < numlines; i++) {
            int pointY = (int) intSL[i], pointX = (int) intTL[i];
            if (pointY >= 0 && pointY < numdist && pointX >= 0 && pointX < numorient) {
                t[pointX][pointY] = 0xffff0000;
                // Draws a red cross with arms of two bins, clamped to the array edges.
                for (int k = 0; k < 3; k++) {
                    t[Math.min(numorient - 1, pointX + k)][pointY] = 0xffff0000;
                    t[Math.max(0, pointX - k)][pointY] = 0xffff0000;
                    t[pointX][Math.min(numdist - 1, pointY + k)] = 0xffff0000;
                    t[pointX][Math.max(0, pointY - k)] = 0xffff0000;
                }
            } else
                System.out.println("Point out of range!");
        }
        System.out.println("Points added.");
        return t;
    }

    /**
     * Converts s,t paramaters of found lines into image-based (x1,y1),(x2,y2) representation.
     * Used mainly for visualisation.
     *
     * @param mainImage image to draw on
     * @param xx        ImageObject width
     * @param yy        ImageObject height
     * @return Same original image with HoughLine operator results added.
     */
    public Image toLinesImage(Image mainImage, int xx, int yy) {
        Graphics g = mainImage.getGraphics();
        int xSt, ySt, xE, yE;
        boolean strPtFound;
        g.setColor(Color.red);
        for (int i = 0; i < numlines; i++) {
            xSt = 0;
            ySt = 0;
            xE = 0;
            yE = 0;
            strPtFound = false;
            for (int y = 0; y < yy; y++) {
                // Solves s = y cos(theta) + x sin(theta) for x, one x per row. With sin(theta) =
                // 0, X is not finite and fails the range test. If no row lands inside the image,
                // the segment stays at (0,0).
                double X = (SL[i] - Math.cos(TL[i]) * y) / Math.sin(TL[i]);
                if (X >= 0 && X < xx) {
                    if (!strPtFound) {
                        xSt = (int) X;
                        ySt = y;
                        strPtFound = true;
                    }
                    xE = (int) X;
                    yE = y;
                }
            }
            g.drawLine(xSt, ySt, xE, yE);
        }
        // Releases the graphics context; the drawing stays on mainImage.
        g.dispose();
        return mainImage;
    }

    /**
     * image is indexed [row][column], xx is the width and yy the height. rows and cols are sized
     * for the case where every pixel matches.
     */
    private void findRowsCols(int[][] image, int xx, int yy, int pxval) {

        this.rows = new int[xx * yy];
        this.cols = new int[xx * yy];
        this.length = 0;
        for (int j = 0; j < yy; j++) {
            for (int i = 0; i < xx; i++) {
                if (image[j][i] == pxval) {
                    this.rows[this.length] = j;
                    this.cols[this.length] = i;
                    this.length++;
                }
            }
        }
    }

    /**
     * Finds the pixel with max. intensity, starting at s,t and iterating in direction of higher values.
     * Used in visualisation.
     *
     * @param s    starting distance index
     * @param t    starting orientation index
     * @param xmax number of distance bins
     * @param ymax number of orientations
     * @return The position of the found maximum.
     */
    private Point findMax(int s, int t, int xmax, int ymax) {
        boolean iterate = true;
        int maxx = s, maxy = t, origx = s, xx, yy, origy = t, curmax;
        // Hill climb over a 7x7 window around the current bin. The window holds the current
        // interior bin, so each step reaches a value at least as high, and a tie moves only to an
        // earlier row-major position, so the loop ends.
        while (iterate) {
            curmax = 0;
            int delta = 3;
            for (int j = 0; j < 1 + 2 * delta; j++)
                for (int i = 0; i < 1 + 2 * delta; i++) {
                    xx = origx + i - delta;
                    yy = origy + j - delta;
                    // Border rows and columns of hough are never chosen. A window with no positive
                    // interior vote leaves the position unchanged and stops the climb.
                    if (yy > 0 && yy < ymax - 1 && xx > 0 && xx < xmax - 1 && hough[yy][xx] > curmax) {
                        maxx = xx;
                        maxy = yy;
                        curmax = hough[yy][xx];
                    }
                }
            iterate = !((origy == maxy) && (origx == maxx));
            origx = maxx;
            origy = maxy;
        }
        return new Point(origx, origy);
    }

    private int sumRMS(int dist, int orient) {
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (rms[i][orient] == dist)
                count++;
        }
        return count;
    }

    /**
     * xx bounds the second index and yy the first. Starting at 0 means negative values never count
     * as the maximum.
     */
    private int maxValue(int[][] image, int xx, int yy) {
        int max = 0;
        for (int j = 0; j < xx; j++) {
            for (int i = 0; i < yy; i++) {
                if (image[i][j] > max)
                    max = image[i][j];
            }
        }
        return max;
    }

    /**
     * @param values int array
     * @param len    number of elements to take
     * @return The mean value of the leading 'len' values in an array
     */
    private double getMean(int[] values, int len) {
        double ret = 0;
        for (int i = 0; i < len; i++)
            ret += values[i];
        return ret / len;
    }

}
