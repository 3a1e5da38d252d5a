/*
 * Checks ConvolutionOperator's border and calculation modes: a shift kernel shows where pixels
 * left of the image are read from, and one 2-D pass and two 1-D passes over a random image must
 * agree within one grey level.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;
import org.junit.Test;

/** ConvolutionOperator's modes for NLDiffusionOperator: border 3 and calculation 2. */
public class ConvolutionModesTest
{
  @Test
  public void mirrorBorderReflectsTheImageAtItsEdges()
  {
    // out[c] = in[c - 2]: left of the image, column -1 mirrors column 0 and -2 column 1
    float[] shift = {1, 0, 0, 0, 0};
    int[][] row = {{10, 20, 30, 40, 50, 60}};
    // With origin 2, output column 0 reads column -2, which border 3 maps to column 1 (20) and
    // border 2 clamps to column 0 (10).
    int[][] mirrored = new ConvolutionOperator(new OwnKernel(5, 1, shift), 3, 1, 1).filter(row, 6, 1);
    assertArrayEquals(new int[] {20, 10, 10, 20, 30, 40}, mirrored[0]);
    int[][] nearest = new ConvolutionOperator(new OwnKernel(5, 1, shift), 2, 1, 1).filter(row, 6, 1);
    assertArrayEquals(new int[] {10, 10, 10, 20, 30, 40}, nearest[0]);
  }

  @Test
  public void twoOneDimensionalPassesGiveTheSeparableKernel()
  {
    Random random = new Random(2);
    int[][] image = new int[20][30];
    for(int[] line : image)
      for(int column = 0; column < line.length; column++)
        line[column] = random.nextInt(256);
    // a smoothing kernel, and a derivative one whose coefficients sum to zero
    FKernel[] kernels = {new GaussianKernel(1.5f), new OwnKernel(3, 3, new float[] {1, 0, -1, 2, 0, -2, 1, 0, -1})};
    // For the derivative kernel, the largest coefficient 2 gives row {2,0,-2} and column
    // {1,2,1}/2, whose product rebuilds the kernel.
    for(int i = 0; i < kernels.length; i++)
    {
      int[][] whole = new ConvolutionOperator(kernels[i], 3, 1, 3).filter(image, 30, 20);
      int[][] passes = new ConvolutionOperator(kernels[i], 3, 2, 3).filter(image, 30, 20);
      // Tolerance 1 absorbs float rounding between the two summation orders.
      for(int row = 0; row < 20; row++)
        for(int column = 0; column < 30; column++)
          assertEquals(whole[row][column], passes[row][column], 1);
    }
  }
}
