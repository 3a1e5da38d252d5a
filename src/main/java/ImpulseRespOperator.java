/**
 * Impulse response operator: the response of a 5 x 5 kernel (25 weights,
 * row-major; a 3 x 3 kernel sits in the centre) over the frequency plane,
 * H(u, v) = sum over m, n of k(m, n) e^(-i(um + vn)), u, v in -pi..pi, m the
 * column and n the row offset from the centre. The response is given as
 * one signed value, its real part plus its imaginary part: the (real)
 * response of a symmetric kernel, the (imaginary) one of an anti-symmetric
 * kernel.
 */
public class ImpulseRespOperator {

    private float[] kernel;

    // the response over a 256 x 256 grid of the plane, and its range, zero included
    private double[][] response = new double[256][256];
    private double low = 0.0, high = 0.0;

    public ImpulseRespOperator(float[] kernel) {
        this.kernel = kernel.clone();
        // row 127, column 128 is u = v = 0: the centre of the (flipped) map
        for (int row = 0; row < 256; row++)
            for (int column = 0; column < 256; column++) {
                response[row][column] = response((column - 128) * Math.PI / 128, (row - 127) * Math.PI / 128);
                low = Math.min(low, response[row][column]);
                high = Math.max(high, response[row][column]);
            }
        if (high == low) { // a zero response: zero in the middle
            low = -1.0;
            high = 1.0;
        }
    }

    private double response(double u, double v) {
        double sum = 0.0;
        for (int n = -2; n <= 2; n++)
            for (int m = -2; m <= 2; m++) {
                double phase = u * m + v * n;
                sum += kernel[(n + 2) * 5 + m + 2] * (Math.cos(phase) - Math.sin(phase));
            }
        return sum;
    }

    /** 33 x 33 values [v][u], u and v from -pi to pi */
    public double[][] getResponseMesh() {
        double[][] mesh = new double[33][33];
        for (int j = 0; j < 33; j++)
            for (int i = 0; i < 33; i++)
                mesh[j][i] = response(-Math.PI + i * Math.PI / 16, -Math.PI + j * Math.PI / 16);
        return mesh;
    }

    /** the 256 x 256 grid as grey levels 0..255 [row][column], v growing with the row */
    public int[][] getScaledResponse() {
        int[][] grey = new int[256][256];
        for (int row = 0; row < 256; row++)
            for (int column = 0; column < 256; column++)
                grey[row][column] = (int) Math.round((response[row][column] - low) * 255 / (high - low));
        return grey;
    }

    /**
     * The response along the line through the centre at an angle (radians):
     * entries 0..255 the y, 1..255 in a 256-high canvas, of the response at
     * (128 - entry) * pi / 128 along the line's direction; entry 256 the y of zero.
     */
    public int[] getSlice(double angle) {
        int[] slice = new int[257];
        for (int k = 0; k < 256; k++) {
            double t = (128 - k) * Math.PI / 128;
            slice[k] = y(response(t * Math.cos(angle), t * Math.sin(angle)));
        }
        slice[256] = y(0.0);
        return slice;
    }

    private int y(double value) {
        return 255 - (int) Math.round((value - low) * 254 / (high - low));
    }
}
