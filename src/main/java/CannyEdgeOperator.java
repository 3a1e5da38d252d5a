/**
 * Canny edge detector.
 * <p>
 * Type 1 (sigma only): Gaussian smoothing, gradient, and non-maximum
 * suppression; the gradient magnitude left on the ridges, scaled to 0..255.
 * Type 2 (sigma and two thresholds): the same, then hysteresis: a pixel of
 * magnitude high or more is an edge, and so is one of magnitude low or more
 * that touches an edge; the result is 255 on edges and 0 elsewhere.
 * The thresholds apply to the scaled magnitude. Sigma 0 smooths nothing.
 */
public class CannyEdgeOperator
{
  private float sigma;
  private int low;
  private int high;
  private int type;
  private int[][] magnitude;

  public CannyEdgeOperator(float sigma)
  {
    this.sigma = sigma;
    type = 1;
  }

  public CannyEdgeOperator(float sigma, int low, int high)
  {
    this.sigma = sigma;
    this.low = low;
    this.high = high;
    type = 2;
  }

  public int[][] filter(int[][] src, int width, int height)
  {
    double[][] smooth = smooth(src, width, height);
    magnitude = suppressNonMaxima(smooth, width, height);
    if(type == 1)
    {
      return magnitude;
    }
    return hysteresis(width, height);
  }

  /** the gradient magnitude after non-maximum suppression, 0..255 (after filter) */
  public int[][] getGradientMagnitudeImage()
  {
    return magnitude;
  }

  /** Gaussian smoothing, one pass along the rows, one along the columns */
  private double[][] smooth(int[][] src, int width, int height)
  {
    int radius = (int) Math.ceil(3 * sigma);
    double[] weights = new double[2 * radius + 1];
    double sum = 0;
    for(int i = -radius; i <= radius; i++)
    {
      weights[i + radius] = radius == 0 ? 1 : Math.exp(-i * i / (2.0 * sigma * sigma));
      sum += weights[i + radius];
    }

    double[][] rows = new double[height][width];
    double[][] dst = new double[height][width];
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        for(int i = -radius; i <= radius; i++)
        {
          rows[row][column] += weights[i + radius] * src[row][inside(column + i, width)] / sum;
        }
      }
    }
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        for(int i = -radius; i <= radius; i++)
        {
          dst[row][column] += weights[i + radius] * rows[inside(row + i, height)][column] / sum;
        }
      }
    }
    return dst;
  }

  /**
   * Central-difference gradient; a pixel keeps its magnitude only where it is
   * a maximum along the gradient direction (horizontal, vertical or one of
   * the diagonals); the kept magnitudes are scaled so that the largest is 255.
   */
  private int[][] suppressNonMaxima(double[][] smooth, int width, int height)
  {
    double[][] gx = new double[height][width];
    double[][] gy = new double[height][width];
    double[][] norm = new double[height][width];
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        gx[row][column] = (smooth[row][inside(column + 1, width)] - smooth[row][inside(column - 1, width)]) / 2;
        gy[row][column] = (smooth[inside(row + 1, height)][column] - smooth[inside(row - 1, height)][column]) / 2;
        norm[row][column] = Math.hypot(gx[row][column], gy[row][column]);
      }
    }

    double tan = Math.tan(Math.PI / 8);
    double[][] kept = new double[height][width];
    double max = 0;
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        double x = Math.abs(gx[row][column]);
        double y = Math.abs(gy[row][column]);
        // one step along the gradient, across the edge: the pixel before and the one after
        int stepRow = y <= x * tan ? 0 : gy[row][column] > 0 ? 1 : -1;
        int stepColumn = x <= y * tan ? 0 : gx[row][column] > 0 ? 1 : -1;
        double before = norm[inside(row - stepRow, height)][inside(column - stepColumn, width)];
        double after = norm[inside(row + stepRow, height)][inside(column + stepColumn, width)];
        double value = norm[row][column];
        if(value > before && value >= after)
        {
          kept[row][column] = value;
          max = Math.max(max, value);
        }
      }
    }

    int[][] dst = new int[height][width];
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        dst[row][column] = max == 0 ? 0 : (int) Math.round(255 * kept[row][column] / max);
      }
    }
    return dst;
  }

  /** edges from the pixels of magnitude high or more, grown through those of magnitude low or more */
  private int[][] hysteresis(int width, int height)
  {
    int[][] dst = new int[height][width];
    int[] stack = new int[width * height];
    int top = 0;
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        if(magnitude[row][column] >= high)
        {
          dst[row][column] = 255;
          stack[top++] = row * width + column;
        }
      }
    }
    while(top > 0)
    {
      int pixel = stack[--top];
      int row = pixel / width;
      int column = pixel % width;
      for(int y = Math.max(0, row - 1); y <= Math.min(height - 1, row + 1); y++)
      {
        for(int x = Math.max(0, column - 1); x <= Math.min(width - 1, column + 1); x++)
        {
          if(dst[y][x] == 0 && magnitude[y][x] >= low)
          {
            dst[y][x] = 255;
            stack[top++] = y * width + x;
          }
        }
      }
    }
    return dst;
  }

  /** the nearest coordinate inside the image */
  private int inside(int coordinate, int size)
  {
    return Math.max(0, Math.min(size - 1, coordinate));
  }
}
