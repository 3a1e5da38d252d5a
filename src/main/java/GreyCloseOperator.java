/**
 * Grey-level closing: dilation, then erosion by the same element, limited
 * to 0..255 at the end only.
 */
public class GreyCloseOperator extends StandardGreyOperator
{
  private GreyStructElement element;

  public GreyCloseOperator(GreyStructElement element)
  {
    this.element = element;
  }

  public int[][] filter(int[][] source, int width, int height)
  {
    int[][] dilated = new GreyDilateOperator(element).dilate(source, width, height);
    int[][] closed = new GreyErodeOperator(element).erode(dilated, width, height);
    return GreyErodeOperator.clamp(closed, width, height);
  }
}
