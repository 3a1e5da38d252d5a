/**
 * Convolution operator: lays the kernel, centred on its origin, over each
 * pixel and sums the products of coefficients and grey levels.
 * <p>
 * border 2: a pixel outside the image takes the value of the nearest
 * border pixel. calculation 1: one 2-D pass of the whole kernel.
 * rescale 1: the sum clamped to 0..255; 2: the sum plus 128, clamped
 * (zero is mid-grey); 3: the magnitude of the sum, clamped.
 */
public class ConvolutionOperator
{
  private FKernel kernel;
  private int border;
  private int calculation;
  private int rescale;

  public ConvolutionOperator(FKernel kernel, int border, int calculation, int rescale)
  {
    this.kernel = kernel;
    this.border = border;
    this.calculation = calculation;
    this.rescale = rescale;
  }

  public int[][] filter(int[][] src, int width, int height)
  {
    int[][] dst = new int[height][width];
    float[][] sums = convolve(src, width, height);

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        dst[row][column] = rescale(sums[row][column]);
      }
    }

    return dst;
  }

  /** one 2-D pass: the sum at each pixel */
  private float[][] convolve(int[][] src, int width, int height)
  {
    float[][] sums = new float[height][width];
    int kWidth = kernel.getWidth();
    int kHeight = kernel.getHeight();
    int xOrigin = kernel.getXOrigin();
    int yOrigin = kernel.getYOrigin();
    float[] data = kernel.getKernelData(null);

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        float sum = 0;
        for(int k = 0; k < kHeight; k++)
        {
          int y = inside(row + k - yOrigin, height);
          for(int l = 0; l < kWidth; l++)
          {
            sum += data[k * kWidth + l] * src[y][inside(column + l - xOrigin, width)];
          }
        }
        sums[row][column] = sum;
      }
    }

    return sums;
  }

  /** the coordinate of the pixel that stands for one outside the image (border 2: the nearest) */
  private int inside(int coordinate, int size)
  {
    return Math.max(0, Math.min(size - 1, coordinate));
  }

  /** a sum brought to a grey level 0..255 */
  private int rescale(float sum)
  {
    int value = Math.round(sum);
    if(rescale == 2)
    {
      value += 128;
    }
    else if(rescale == 3)
    {
      value = Math.abs(value);
    }
    return Math.max(0, Math.min(255, value));
  }
}
