/**
 *  Implements convolution with a 3D kernel.
 */
public class Convolution3DOperator {

    /**
     * Performs convolution of image with the provided kernel.
     * @param image original image
     * @param kernel 3D convolution kernel
     * @return image after convolution
     */
    public static int[][][] convolve(int[][][] image, Kernel3D kernel) {

        float[][][] ker = kernel.getKernel();

        int N = image[0][0].length;
        int M = image[0].length;
        int L = image.length;

        int kernelN = kernel.getSizeX();
        int kernelM = kernel.getSizeY();
        int kernelL = kernel.getSizeZ();

        int kernelXCenter = kernel.getOriginX();
        int kernelYCenter = kernel.getOriginY();
        int kernelZCenter = kernel.getOriginZ();

        // Results go to a new array, so every sum reads only unmodified input voxels.
        int[][][] d = new int[L][M][N];

        // Loop over all the entries in the image (including boundaries)
        for (int x = 0; x < N; x++)
            for (int y = 0; y < M; y++)
                for (int z = 0; z < L; z++)
                {
                    //initialize
                    float sum = 0.0f;

                    //go through the kernel
                    for(int i = 0; i < kernelN; i++)
                        for(int j = 0; j < kernelM; j++)
                            for(int k = 0; k < kernelL; k++)
                            {

                                //define element in the image that is aligned with current element in kernel
                                int x2 = x - kernelXCenter + i;
                                // Offsets use the kernel's own origin, not size/2, so off-center
                                // origins work; positions outside the volume are clamped below to
                                // the nearest edge voxel, repeating borders instead of zero
                                // padding.
                                int y2 = y - kernelYCenter + j;
                                int z2 = z - kernelZCenter + k;

                                //check boundaries
                                if ( x2 < 0 ) x2 = 0;
                                if ( x2 > N - 1 ) x2 = N - 1;
                                if ( y2 < 0 ) y2 = 0;
                                if ( y2 > M - 1 ) y2 = M - 1;
                                if ( z2 < 0 ) z2 = 0;
                                if ( z2 > L - 1 ) z2 = L - 1;

                                //convolution
                                sum = sum + ker[k][j][i] * image[z2][y2][x2];
                            }

                    //assign
                    int gray = Math.round(sum);

                    // Rounded sums are kept in 0..255 for 8-bit gray: 255.6 rounds to 256 and
                    // becomes 255; -3.2 rounds to -3 and becomes 0.
                    if (gray > 255)
                        gray = 255;
                    if (gray < 0)
                        gray = 0;

                    d[z][y][x] = gray;
                }
        // Answer
        return d;
    }
}
