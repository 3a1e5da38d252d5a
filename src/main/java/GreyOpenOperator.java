/**
 * Grey-level opening: erosion, then dilation by the same element, limited
 * to 0..255 at the end only.
 */
public class GreyOpenOperator extends StandardGreyOperator
{
  private GreyStructElement element;

  public GreyOpenOperator(GreyStructElement element)
  {
    this.element = element;
  }

  public int[][] filter(int[][] source, int width, int height)
  {
    int[][] eroded = new GreyErodeOperator(element).erode(source, width, height);
    int[][] opened = new GreyDilateOperator(element).dilate(eroded, width, height);
    return GreyErodeOperator.clamp(opened, width, height);
  }
}
