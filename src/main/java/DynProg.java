import java.awt.Rectangle;

/**
 * Boundary detection by dynamic programming: the least-cost path that
 * crosses a region from its left to its right column, one pixel a
 * column, stepping at most one row up or down between columns.
 */
public class DynProg
{
  /** the colour the boundary is drawn in */
  private static final int BOUNDARY = 0xffff0000;

  /**
   * Finds the boundary in roi (its corners are taken as pixels, cut to
   * the image) and returns the grey image with the boundary drawn in
   * colour, as packed 0xffRRGGBB values.
   * The cost of a pixel is gradientWeight * (1 - its edge strength, as a
   * share of the strongest in the region) + intensityWeight * its grey
   * level / 255; a step to another row adds distanceWeight.
   * direction: 0 any edge, 1 bright over dark, 2 dark over bright.
   */
  public static int[][] getBoundary(int[][] grey, Rectangle roi, int direction,
    double gradientWeight, double intensityWeight, double distanceWeight)
  {
    int height = grey.length, width = grey[0].length;
    int[][] output = new int[height][width];
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        int value = grey[row][column];
        output[row][column] = 0xff000000 | value << 16 | value << 8 | value;
      }
    }

    int left = Math.max(0, roi.x), right = Math.min(width - 1, roi.x + roi.width);
    int top = Math.max(0, roi.y), bottom = Math.min(height - 1, roi.y + roi.height);
    if(left > right || top > bottom) return output;
    int columns = right - left + 1, rows = bottom - top + 1;

    // edge strength: the gradient, or only its part across the rows for one direction
    double[][] edge = new double[rows][columns];
    double strongest = 0;
    for(int row = 0; row < rows; row++)
    {
      for(int column = 0; column < columns; column++)
      {
        int y = top + row, x = left + column;
        double across = (grey[Math.max(0, y - 1)][x] - grey[Math.min(height - 1, y + 1)][x]) / 2.0;
        double along = (grey[y][Math.min(width - 1, x + 1)] - grey[y][Math.max(0, x - 1)]) / 2.0;
        if(direction == 1) edge[row][column] = Math.max(0, across);
        else if(direction == 2) edge[row][column] = Math.max(0, -across);
        else edge[row][column] = Math.sqrt(across * across + along * along);
        strongest = Math.max(strongest, edge[row][column]);
      }
    }

    // cost[row][column]: least cost of a path from the left column to this pixel
    double[][] cost = new double[rows][columns];
    int[][] from = new int[rows][columns];
    for(int column = 0; column < columns; column++)
    {
      for(int row = 0; row < rows; row++)
      {
        double local = gradientWeight * (strongest > 0 ? 1 - edge[row][column] / strongest : 1)
          + intensityWeight * grey[top + row][left + column] / 255.0;
        double best = 0;
        if(column > 0)
        {
          best = Double.MAX_VALUE;
          for(int step = -1; step <= 1; step++)
          {
            int previous = row + step;
            if(previous < 0 || previous >= rows) continue;
            double c = cost[previous][column - 1] + (step == 0 ? 0 : distanceWeight);
            if(c < best)
            {
              best = c;
              from[row][column] = previous;
            }
          }
        }
        cost[row][column] = local + best;
      }
    }

    int row = 0;
    for(int r = 1; r < rows; r++)
    {
      if(cost[r][columns - 1] < cost[row][columns - 1]) row = r;
    }
    for(int column = columns - 1; column >= 0; column--)
    {
      output[top + row][left + column] = BOUNDARY;
      row = from[row][column];
    }
    return output;
  }
}
