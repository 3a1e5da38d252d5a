import java.awt.Color;

/**
 *  Optical flow between two frames, after Horn and Schunck: the flow (u, v)
 *  that keeps the grey levels constant, (Ex u + Ey v + Et) = 0, and varies
 *  smoothly, found by iterating on the local averages of u and v.
 */
public class OptFlow {

    private static final int ITERATIONS = 200;

    /**
     * Computes the optical flow from the first frame to the second.
     * @param frames the two grey frames [2][height][width], 0..255
     * @param lambda weight of the smoothness of the flow
     * @param smoothing size of the box filter applied to the frames first (1: none)
     * @return two images of packed 0xffRRGGBB values: the direction of the flow
     *         as hue and its size as brightness; its horizontal component as
     *         red and its vertical one as green, on grey 128 for no motion
     */
    public static int[][][] getFlow(int[][][] frames, double lambda, int smoothing) {

        int height = frames[0].length;
        int width = frames[0][0].length;

        float[][] f1 = smooth(frames[0], width, height, smoothing);
        float[][] f2 = smooth(frames[1], width, height, smoothing);

        // derivatives, averaged over the cube of 2 x 2 pixels of both frames
        float[][] ex = new float[height][width];
        float[][] ey = new float[height][width];
        float[][] et = new float[height][width];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
            {
                int x1 = Math.min(x + 1, width - 1);
                int y1 = Math.min(y + 1, height - 1);
                ex[y][x] = (f1[y][x1] - f1[y][x] + f1[y1][x1] - f1[y1][x]
                          + f2[y][x1] - f2[y][x] + f2[y1][x1] - f2[y1][x]) / 4;
                ey[y][x] = (f1[y1][x] - f1[y][x] + f1[y1][x1] - f1[y][x1]
                          + f2[y1][x] - f2[y][x] + f2[y1][x1] - f2[y][x1]) / 4;
                et[y][x] = (f2[y][x] - f1[y][x] + f2[y][x1] - f1[y][x1]
                          + f2[y1][x] - f1[y1][x] + f2[y1][x1] - f1[y1][x1]) / 4;
            }

        float[][] u = new float[height][width];
        float[][] v = new float[height][width];
        for (int i = 0; i < ITERATIONS; i++)
        {
            float[][] uAverage = average(u, width, height);
            float[][] vAverage = average(v, width, height);
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                {
                    float d = (float) ((ex[y][x] * uAverage[y][x] + ey[y][x] * vAverage[y][x] + et[y][x])
                            / (lambda + ex[y][x] * ex[y][x] + ey[y][x] * ey[y][x]));
                    u[y][x] = uAverage[y][x] - ex[y][x] * d;
                    v[y][x] = vAverage[y][x] - ey[y][x] * d;
                }
        }

        // the largest motion takes the full range
        double max = 0;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                max = Math.max(max, Math.hypot(u[y][x], v[y][x]));
        if (max == 0)
            max = 1;

        int[][][] flow = new int[2][height][width];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
            {
                double size = Math.hypot(u[y][x], v[y][x]) / max;
                // 0 to the right, a quarter turn upwards
                double direction = Math.atan2(-v[y][x], u[y][x]) / (2 * Math.PI);
                if (direction < 0)
                    direction = direction + 1;
                flow[0][y][x] = Color.HSBtoRGB((float) direction, 1.0f, (float) size);

                int red = (int) Math.round(128 + 127 * u[y][x] / max);
                int green = (int) Math.round(128 + 127 * v[y][x] / max);
                flow[1][y][x] = 0xFF000000 | (red << 16) | (green << 8) | 128;
            }
        return flow;
    }

    /**
     * Box filter of size x size pixels, clipped to the image; grey levels scaled to 0..1.
     */
    private static float[][] smooth(int[][] image, int width, int height, int size) {

        int first = -(size - 1) / 2;
        float[][] d = new float[height][width];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
            {
                float sum = 0.0f;
                int n = 0;
                for (int j = first; j < first + size; j++)
                    for (int i = first; i < first + size; i++)
                        if (y + j >= 0 && y + j < height && x + i >= 0 && x + i < width)
                        {
                            sum = sum + image[y + j][x + i];
                            n++;
                        }
                d[y][x] = sum / n / 255.0f;
            }
        return d;
    }

    /**
     * Local average of the flow: 1/6 of each side neighbour and 1/12 of each
     * corner one, the borders repeated.
     */
    private static float[][] average(float[][] f, int width, int height) {

        float[][] d = new float[height][width];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
            {
                int x0 = Math.max(x - 1, 0), x1 = Math.min(x + 1, width - 1);
                int y0 = Math.max(y - 1, 0), y1 = Math.min(y + 1, height - 1);
                d[y][x] = (f[y][x0] + f[y][x1] + f[y0][x] + f[y1][x]) / 6
                        + (f[y0][x0] + f[y0][x1] + f[y1][x0] + f[y1][x1]) / 12;
            }
        return d;
    }
}
