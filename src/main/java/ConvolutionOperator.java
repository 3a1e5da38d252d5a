/**
 * Convolution operator: lays the kernel, centred on its origin, over each
 * pixel and sums the products of coefficients and grey levels.
 * <p>
 * border 2: a pixel outside the image takes the value of the nearest
 * border pixel; border 3: the value of its mirror image inside.
 * calculation 1: one 2-D pass of the whole kernel; calculation 2: two
 * 1-D passes, rows then columns, for a separable kernel.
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
    float[][] sums = new float[height][width];
    int kWidth = kernel.getWidth();
    int kHeight = kernel.getHeight();
    float[] data = kernel.getKernelData(null);

    // The sums stay float through both passes, so the row pass is neither rounded nor clamped
    // before the column pass.
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        sums[row][column] = src[row][column];
      }
    }

    if(calculation == 2)
    {
      // the kernel's row through its largest coefficient along the rows, then its
      // column through it, divided by it, down the columns: the kernel itself when
      // it is separable
      float[] rowData = new float[kWidth];
      float[] columnData = new float[kHeight];
      int largest = 0;
      // Ties keep the first coefficient. For {1,0,-1, 2,0,-2, 1,0,-1} the largest is 2 at index 3:
      // row {2,0,-2}, column {0.5,1,0.5}, whose product is the kernel again.
      for(int k = 1; k < kWidth * kHeight; k++)
      {
        if(Math.abs(data[k]) > Math.abs(data[largest])) largest = k;
      }
      for(int l = 0; l < kWidth; l++)
      {
        rowData[l] = data[largest / kWidth * kWidth + l];
      }
      // An all-zero kernel skips this loop, leaving the column zero instead of dividing 0 by 0.
      for(int k = 0; k < kHeight && data[largest] != 0; k++)
      {
        columnData[k] = data[k * kWidth + largest % kWidth] / data[largest];
      }
      sums = convolve(sums, width, height, rowData, kWidth, 1, kernel.getXOrigin(), 0);
      sums = convolve(sums, width, height, columnData, 1, kHeight, 0, kernel.getYOrigin());
    }
    else
    {
      sums = convolve(sums, width, height, data, kWidth, kHeight, kernel.getXOrigin(), kernel.getYOrigin());
    }

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        dst[row][column] = rescale(sums[row][column]);
      }
    }

    return dst;
  }

  /** one pass of a kWidth x kHeight kernel: the sum at each pixel */
  private float[][] convolve(float[][] src, int width, int height,
    float[] data, int kWidth, int kHeight, int xOrigin, int yOrigin)
  {
    // A fresh array, since each sum reads neighbours of src that must not be overwritten yet.
    float[][] sums = new float[height][width];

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

  /** the coordinate of the pixel that stands for one outside the image (border 2: the nearest; 3: its mirror image) */
  private int inside(int coordinate, int size)
  {
    if(border == 3)
    {
      // Mirror about the edge without repeating it: -1 maps to 0, -2 to 1, size to size - 1.
      coordinate = coordinate < 0 ? -coordinate - 1 : coordinate >= size ? 2 * size - coordinate - 1 : coordinate;
    }
    // The clamp catches coordinates the mirror leaves outside, when the kernel reaches beyond a
    // whole image width, and makes any border other than 3 act as 2.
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
