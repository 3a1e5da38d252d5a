/**
 *  A 3D convolution kernel, [z][y][x], with its origin at the centre.
 *  The coefficients are divided by their sum where the sum is not 0,
 *  so that a kernel of 1's is the box filter.
 */
public class Kernel3D {

    private float[][][] kernel;

    /**
     * Makes a kernel from its coefficients.
     * @param data coefficients [z][y][x]
     */
    public Kernel3D(float[][][] data) {

        float sum = 0.0f;
        for (int z = 0; z < data.length; z++)
            for (int y = 0; y < data[0].length; y++)
                for (int x = 0; x < data[0][0].length; x++)
                    sum = sum + data[z][y][x];

        if (sum == 0)
            sum = 1;

        kernel = new float[data.length][data[0].length][data[0][0].length];
        for (int z = 0; z < data.length; z++)
            for (int y = 0; y < data[0].length; y++)
                for (int x = 0; x < data[0][0].length; x++)
                    kernel[z][y][x] = data[z][y][x] / sum;
    }

    public float[][][] getKernel() {
        return kernel;
    }

    public int getSizeX() {
        return kernel[0][0].length;
    }

    public int getSizeY() {
        return kernel[0].length;
    }

    public int getSizeZ() {
        return kernel.length;
    }

    public int getOriginX() {
        return getSizeX() / 2;
    }

    public int getOriginY() {
        return getSizeY() / 2;
    }

    public int getOriginZ() {
        return getSizeZ() / 2;
    }
}
