/**
 * Grey-level structuring element: width x height heights, row by row,
 * any integer. Its origin is its centre (width / 2, height / 2).
 */
public class GreyStructElement
{
  int width;
  int height;
  int[] data;

  public GreyStructElement(int width, int height, int[] data)
  {
    this.width = width;
    this.height = height;
    this.data = data;
  }
}
