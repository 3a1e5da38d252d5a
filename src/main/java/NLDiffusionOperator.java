/**
 * Runs explicit nonlinear diffusion on an integer image. Filter pads the image with ten mirrored
 * pixels on every side, then, for each of nbIter steps, takes central differences of the current
 * image and of its Gaussian-smoothed copy. It turns the smoothed gradient magnitude into a
 * per-pixel conductance and adds time times the divergence of the resulting flux. Afterwards the
 * padding is cut away and the intensities are stretched to 0..255. The padded size lives in width2
 * and height2, which filter sets first and which every helper reads, so the helpers only work
 * inside a filter call.
 */
public class NLDiffusionOperator {

    private double lambda;
    private float sigma;
    private double time;
    private int nbIter;

    private int width2;
    private int height2;

    public NLDiffusionOperator(double lambda, float sigma, double time, int nbIter) {
        this.lambda = lambda;
        this.sigma = sigma;
        this.time = time;
        this.nbIter = nbIter;
    }

    public int[][] filter(int[][] image, int width, int height) {

        //create border to the image
        width2 = width + 20;
        height2 = height + 20;

        int[][] tmp = new int[height2][width2];
        //first derivatives of the original image
        int[][] d1x = new int[height2][width2];
        int[][] d1y = new int[height2][width2];

        int[][] gau = new int[height2][width2];

        //first derivatives of the gaussian-smoothed image
        int[][] d2x = new int[height2][width2];
        int[][] d2y = new int[height2][width2];


        //create gaussian kernel
        GaussianKernel gaussKernel = new GaussianKernel(sigma);
        ConvolutionOperator Op = new ConvolutionOperator(gaussKernel, 3, 2, 3);

        //mirror edges
        tmp = getMirror(image, width, height);

        //run nbIter diffusion steps
        for (int k = 0; k < nbIter; k++) {
            System.out.println("Iteration: " + Integer.toString(k + 1));
            //first derivative of the input image
            d1x = dx(tmp);
            d1y = dy(tmp);
            //convolution with a gaussian kernel
            gau = Op.filter(tmp, width2, height2);
            //first derivative of the image convolved with the kernel
            d2x = dx(gau);
            d2y = dy(gau);

            int i, j;
            for (j = 0; j < height2; j++) {
                for (i = 0; i < width2; i++) {
                    // Squared gradient magnitude of the smoothed image, the quantity the
                    // conductance below is based on.
                    double value = d2x[j][i] * d2x[j][i] + d2y[j][i] * d2y[j][i];
                    //calculate coefficient values
                    double g = 1 - Math.exp(-3.315 / Math.pow(((value) / (lambda * lambda)), 4));
                    //diffusion flux
                    d2x[j][i] = (int) Math.round(g * d1x[j][i]);
                    d2y[j][i] = (int) Math.round(g * d1y[j][i]);
                }
            }
            // Differentiating the x flux in x and the y flux in y gives the two terms of the
            // divergence, summed below.
            d2x = dx(d2x);
            d2y = dy(d2y);
            for (j = 0; j < height2; j++) {
                for (i = 0; i < width2; i++) {
                    //accumulate resulting values
                    tmp[j][i] += (int) Math.round((time) * (d2x[j][i] + d2y[j][i]));
                }
            }
        }

        tmp = getCropped(tmp);
        return getScaled(tmp);
    }

    /*
     * create mirror border based on the original image
     */
    private int[][] getMirror(int[][] image, int width, int height) {
        int i, j;
        int[][] tmp = new int[height2][width2];
        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                // Copies the image into the centre, offset by ten rows and columns.
                tmp[j + 10][i + 10] = image[j][i];
            }
        }
        for (j = 0; j < 10; j++) {
            for (i = 0; i < width; i++) {
                // Rows reflect about the edge including the edge row itself: padded row 0 takes
                // image row 9 and row 9 takes row 0, which needs an image at least ten rows high.
                tmp[j][i + 10] = image[9 - j][i];
                tmp[height + 10 + j][i + 10] = image[height - 1 - j][i];
            }
        }
        // Columns are mirrored after the rows and over the full padded height, so the corners come
        // from already mirrored band rows; padded column 0 copies column 19, which is image column
        // 9.
        for (j = 0; j < height + 20; j++) {
            for (i = 0; i < 10; i++) {
                tmp[j][i] = tmp[j][19 - i];
                tmp[j][width + 10 + i] = tmp[j][width + 9 - i];
            }
        }
        return tmp;
    }

    //DERIVATIVE IN X
    private int[][] dx(int[][] image) {
        int[][] tmp = new int[height2][width2];
        int i, j;
        for (j = 0; j < height2; j++) {
            //center
            for (i = 1; i < width2 - 1; i++) {
                // Halved difference truncated toward zero by the cast, e.g. neighbours 7 and 2
                // give 2.
                tmp[j][i] = ((int) (0.5 * (image[j][i + 1] - image[j][i - 1])));
            }
        }

        //edges
        for (j = 0; j < height2; j++) {
            // The first and last columns use one-sided differences without halving.
            tmp[j][0] = image[j][1] - image[j][0];
            tmp[j][width2 - 1] = image[j][width2 - 1] - image[j][width2 - 2];
        }

        return tmp;
    }

    //DERIVATIVE IN Y
    private int[][] dy(int[][] image) {
        int i, j;
        int[][] tmp = new int[height2][width2];

        for (j = 1; j < height2 - 1; j++) {
            //center
            for (i = 0; i < width2; i++) {
                tmp[j][i] = (int) (0.5 * (image[j + 1][i] - image[j - 1][i]));
            }
        }
        //edges
        for (i = 0; i < width2; i++) {
            tmp[0][i] = image[1][i] - image[0][i];
            tmp[height2 - 1][i] = image[height2 - 1][i] - image[height2 - 2][i];
        }

        return tmp;
    }


    private int[][] getCropped(int[][] image){
        //cropping image to its original size
        int height = height2 - 20;
        int width = width2 - 20;

        System.out.println("OUTPUT w: " + Integer.toString(width));
        System.out.println("OUTPUT h: " + Integer.toString(height));

        int[][] tmp = new int[height][width];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Undoes the ten-pixel offset applied by getMirror.
                tmp[j][i] = image[j + 10][i + 10];
            }
        }
        return tmp;
    }

    /*
     * Scale intensity image in order to properly display it
     */
    private int[][] getScaled(int[][] image){

        //get maximum and minimum original intensity values
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        for (int j = 0; j < height2 - 20; j++) {
            for (int i = 0; i < width2 - 20; i++) {
                if (image[j][i] < min) {
                    min = image[j][i];
                }
                if (image[j][i] > max) {
                    max = image[j][i];
                }
            }
        }
        // Maps min to 0 and max to 255; for a range of -20..80 the scale is 2.55, so a pixel of 30
        // becomes round(127.5) = 128, written back into the same array.
        double scale = 255.0 / (max - min);

        //scale image intensity range in order to properly display it
        for (int j = 0; j < height2 - 20; j++) {
            for (int i = 0; i < width2 - 20; i++) {
                image[j][i] = (int) Math.round(scale * (image[j][i] - min));
            }
        }

        return image;
    }

}
