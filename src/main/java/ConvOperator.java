/**
 * Convolves a 2D image with a 2D kernel, clamping out-of-range sample coordinates to the nearest
 * edge pixel so borders repeat; the int overload widens pixels to doubles and delegates to the
 * double overload, whose result is neither rounded nor clamped.
 */
public class ConvOperator {
    public static double[][] convolve(int[][] image, double[][] kernel) {
        int N = image[0].length;
        int M = image.length;
        double[][] d = new double[M][N];
        for (int i = 0; i < N; i++)
            for (int j = 0; j < M; j++)
                d[j][i] = image[j][i];
        return convolve(d, kernel);
    }

    public static double[][] convolve(double[][] image, double[][] kernel) {
        int N = image[0].length;
        int M = image.length;
        int km = kernel[0].length;
        int kn = kernel.length;
        // Center is size/2: width 3 gives offsets -1..1, width 4 gives -2..1.
        int kxc = km / 2;
        int kyc = kn / 2;
        double[][] d = new double[M][N];
        for (int x = 0; x < N; x++)
            for (int y = 0; y < M; y++) {
                double sum = 0.0;
                for (int i = 0; i < km; i++)
                    for (int j = 0; j < kn; j++) {
                        int xx = x - kxc + i;
                        int yy = y - kyc + j;
                        if (xx < 0) xx = 0;
                        if (xx > N - 1) xx = N - 1;
                        if (yy < 0) yy = 0;
                        if (yy > M - 1) yy = M - 1;
                        // Kernel is applied unflipped, indexed as [row][column].
                        sum += kernel[j][i] * image[yy][xx];
                    }
                d[y][x] = sum;
            }
        return d;
    }

}
