import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Test;

/** The first commit's non-linear diffusion, built with GaussianKernel and ConvolutionOperator's mirror border and two 1-D passes. */
public class NLDiffusionOperatorTest
{
  /** standard deviation over the rows 8..55 of the columns from .. to-1 */
  private static double spread(int[][] pixels, int from, int to)
  {
    double sum = 0, squares = 0;
    int n = 0;
    // Rows 8..55 keep clear of the top and bottom borders.
    for(int row = 8; row < 56; row++)
    {
      for(int column = from; column < to; column++)
      {
        sum += pixels[row][column];
        squares += pixels[row][column] * pixels[row][column];
        n++;
      }
    }
    double mean = sum / n;
    // Population variance, as the mean of the squares less the square of the mean.
    return Math.sqrt(squares / n - mean * mean);
  }

  /** a 64 x 64 step from low to high at column 32, with noise of standard deviation 5 */
  private static int[][] step(int low, int high)
  {
    // A fixed seed makes the noise, and so the test, repeatable.
    Random random = new Random(1);
    int[][] image = new int[64][64];
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        image[row][column] = (column < 32 ? low : high) + (int) (random.nextGaussian() * 5);
    return image;
  }

  /** the smallest difference over the rows 8..55 between the columns 33 and 30, as a fraction of the step */
  private static double edge(int[][] output)
  {
    double gap = 1;
    for(int row = 8; row < 56; row++)
      gap = Math.min(gap, (output[row][33] - output[row][30]) / (double) (output[32][56] - output[32][8]));
    return gap;
  }

  @Test
  public void smoothsTheNoiseAndKeepsTheStepEdge()
  {
    int[][] image = step(60, 190);

    int[][] output = new NLDiffusionOperator(3, 1.0f, 0.25, 20).filter(image, 64, 64);

    // the output is stretched to 0..255: compare the noise and the columns either side of the step with the step
    double step = output[32][56] - output[32][8];
    assertTrue(edge(output) > 0.8);
    // 130 is the input step, 190 - 60; columns 4..23 and 40..59 stay clear of the edge and the
    // sides.
    double before = (spread(image, 4, 24) + spread(image, 40, 60)) / 130;
    double after = (spread(output, 4, 24) + spread(output, 40, 60)) / step;
    // The noise relative to the step must fall by at least a quarter.
    assertTrue("noise/step " + before + " -> " + after, after < before * 0.75);
  }

  @Test
  public void keepsAnEdgeWhoseGradientIsAboveLambdaAndSmoothsOneBelow()
  {
    // a step of 60: its smoothed gradient, about 24, lies between lambda 10 and lambda 40
    assertTrue(edge(new NLDiffusionOperator(10, 1.0f, 0.25, 20).filter(step(100, 160), 64, 64)) > 0.7);
    assertTrue(edge(new NLDiffusionOperator(40, 1.0f, 0.25, 20).filter(step(100, 160), 64, 64)) < 0.4);
  }
}
