/**
 * Interpolation operator: lowers the resolution of an image to one
 * sample every n pixels and fills the pixels between the samples again.
 * The sample of an n x n block is its top-left pixel. Results are
 * clamped to 0..255.
 */
public class InterpolationOperator
{
  /** same size: each n x n block takes the value of its sample */
  public static int[][] nearestNeighbour(int[][] image, int n)
  {
    int height = image.length;
    int width = image[0].length;
    int[][] dst = new int[height][width];

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        dst[row][column] = clamp(image[row - row % n][column - column % n]);
      }
    }

    return dst;
  }

  /** same size: linear between the samples every n pixels, in each direction */
  public static int[][] bilinear(int[][] image, int n)
  {
    int height = image.length;
    int width = image[0].length;
    int[][] dst = new int[height][width];

    for(int row = 0; row < height; row++)
    {
      int row0 = row - row % n;
      int row1 = Math.min(row0 + n, lastSample(height, n));
      double dy = (row % n) / (double) n;
      for(int column = 0; column < width; column++)
      {
        int column0 = column - column % n;
        int column1 = Math.min(column0 + n, lastSample(width, n));
        double dx = (column % n) / (double) n;
        double top = (1 - dx) * image[row0][column0] + dx * image[row0][column1];
        double bottom = (1 - dx) * image[row1][column0] + dx * image[row1][column1];
        dst[row][column] = clamp((int) Math.round((1 - dy) * top + dy * bottom));
      }
    }

    return dst;
  }

  /**
   * Same size: cubic convolution of the 4 x 4 samples every n pixels
   * around each pixel; a (-1..0) is the kernel's parameter.
   */
  public static int[][] cubicConvolution(int[][] image, int n, double a)
  {
    int height = image.length;
    int width = image[0].length;
    int[][] dst = new int[height][width];

    for(int row = 0; row < height; row++)
    {
      int row0 = row - row % n;
      double dy = (row % n) / (double) n;
      for(int column = 0; column < width; column++)
      {
        int column0 = column - column % n;
        double dx = (column % n) / (double) n;
        double sum = 0;
        for(int j = -1; j <= 2; j++)
        {
          int sampleRow = Math.max(0, Math.min(lastSample(height, n), row0 + j * n));
          for(int i = -1; i <= 2; i++)
          {
            int sampleColumn = Math.max(0, Math.min(lastSample(width, n), column0 + i * n));
            sum += cubic(j - dy, a) * cubic(i - dx, a) * image[sampleRow][sampleColumn];
          }
        }
        dst[row][column] = clamp((int) Math.round(sum));
      }
    }

    return dst;
  }

  /** the [height/n][width/n] image of the means of the n x n blocks */
  public static int[][] meanSmall(int[][] image, int n)
  {
    int height = image.length / n;
    int width = image[0].length / n;
    int[][] dst = new int[height][width];

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        int sum = 0;
        for(int y = 0; y < n; y++)
        {
          for(int x = 0; x < n; x++)
          {
            sum += image[row * n + y][column * n + x];
          }
        }
        dst[row][column] = clamp((int) Math.round(sum / (double) (n * n)));
      }
    }

    return dst;
  }

  /** the cubic convolution kernel at distance x, in samples */
  private static double cubic(double x, double a)
  {
    x = Math.abs(x);
    if(x <= 1) return (a + 2) * x * x * x - (a + 3) * x * x + 1;
    if(x < 2) return a * x * x * x - 5 * a * x * x + 8 * a * x - 4 * a;
    return 0;
  }

  /** position of the last sample on an axis of this size */
  private static int lastSample(int size, int n)
  {
    return (size - 1) - (size - 1) % n;
  }

  private static int clamp(int value)
  {
    return Math.max(0, Math.min(255, value));
  }
}
