/**
 * Binary opening keeps only the foreground where the structuring element fits wholly inside, then
 * spreads it back to the element's extent, so specks and parts narrower than the element vanish.
 */
public class BinaryOpenOperator extends BinaryMorphologicalOperator {

  private BinaryStructElement structElement;

  public BinaryOpenOperator(BinaryStructElement se){
    structElement = se;
  }

  /** erode, then dilate by the same element */
  public int[][] filter(int[][] inPixels, int iwidth, int iheight){
    BinaryErodeOperator binaryErode = new BinaryErodeOperator(structElement);
    int[][] auxPixels = binaryErode.filter(inPixels, iwidth, iheight);
    BinaryDilateOperator binaryDilate = new BinaryDilateOperator(structElement);
    return binaryDilate.filter(auxPixels, iwidth, iheight);
  }
}
