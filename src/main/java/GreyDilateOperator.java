/**
 * Grey-level dilation: the maximum over the element, turned by 180 degrees
 * and put on the pixel by its origin, of the image plus the element's height,
 * limited to 0..255: the dual of the erosion. The element's points that fall
 * outside the image are left out.
 */
public class GreyDilateOperator extends StandardGreyOperator
{
  private GreyStructElement element;

  public GreyDilateOperator(GreyStructElement element)
  {
    this.element = element;
  }

  public int[][] filter(int[][] source, int width, int height)
  {
    return GreyErodeOperator.clamp(dilate(source, width, height), width, height);
  }

  /** the dilation, not limited */
  int[][] dilate(int[][] source, int width, int height)
  {
    int[][] result = new int[height][width];

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        int max = Integer.MIN_VALUE;
        for(int k = 0; k < element.width * element.height; k++)
        {
          int x = column - (k % element.width - element.width / 2);
          int y = row - (k / element.width - element.height / 2);
          if(x >= 0 && x < width && y >= 0 && y < height)
          {
            max = Math.max(max, source[y][x] + element.data[k]);
          }
        }
        result[row][column] = max;
      }
    }

    return result;
  }
}
