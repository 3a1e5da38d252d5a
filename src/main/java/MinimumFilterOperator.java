/**
 * Minimum filter: each pixel takes the darkest grey level of its
 * width x height neighbourhood (the part of it inside the image).
 */
public class MinimumFilterOperator
{
  private int width;
  private int height;

  public MinimumFilterOperator(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int[][] filter(int[][] src, int iwidth, int iheight)
  {
    int[][] dst = new int[iheight][iwidth];

    for(int row = 0; row < iheight; row++)
    {
      for(int column = 0; column < iwidth; column++)
      {
        int value = 255;
        for(int y = Math.max(0, row - height / 2); y <= Math.min(iheight - 1, row + height / 2); y++)
        {
          for(int x = Math.max(0, column - width / 2); x <= Math.min(iwidth - 1, column + width / 2); x++)
          {
            value = Math.min(value, src[y][x]);
          }
        }
        dst[row][column] = value;
      }
    }

    return dst;
  }
}
