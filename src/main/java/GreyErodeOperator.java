/**
 * Grey-level erosion: the minimum over the element, put on the pixel by its
 * origin, of the image less the element's height, limited to 0..255. The
 * element's points that fall outside the image are left out.
 */
public class GreyErodeOperator extends StandardGreyOperator
{
  private GreyStructElement element;

  public GreyErodeOperator(GreyStructElement element)
  {
    this.element = element;
  }

  public int[][] filter(int[][] source, int width, int height)
  {
    return clamp(erode(source, width, height), width, height);
  }

  /** the erosion, not limited */
  int[][] erode(int[][] source, int width, int height)
  {
    int[][] result = new int[height][width];

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        int min = Integer.MAX_VALUE;
        for(int k = 0; k < element.width * element.height; k++)
        {
          int x = column + k % element.width - element.width / 2;
          int y = row + k / element.width - element.height / 2;
          if(x >= 0 && x < width && y >= 0 && y < height)
          {
            min = Math.min(min, source[y][x] - element.data[k]);
          }
        }
        result[row][column] = min;
      }
    }

    return result;
  }

  /** values limited to 0..255 */
  static int[][] clamp(int[][] values, int width, int height)
  {
    int[][] result = new int[height][width];

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        result[row][column] = Math.max(0, Math.min(255, values[row][column]));
      }
    }

    return result;
  }
}
