/**
 * Range filter: each pixel takes the difference between the brightest
 * and the darkest grey level of its width x height neighbourhood.
 */
public class RangeFilterOperator
{
  private int width;
  private int height;

  public RangeFilterOperator(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int[][] filter(int[][] src, int iwidth, int iheight)
  {
    int[][] max = new MaximumFilterOperator(width, height).filter(src, iwidth, iheight);
    int[][] min = new MinimumFilterOperator(width, height).filter(src, iwidth, iheight);

    for(int row = 0; row < iheight; row++)
    {
      for(int column = 0; column < iwidth; column++)
      {
        max[row][column] -= min[row][column];
      }
    }

    return max;
  }
}
