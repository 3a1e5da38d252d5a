/**
 * Binary closing: dilates the input with the stored structuring element, then erodes that result
 * with the same element. The element is replaced by its rotated version once, in the constructor.
 */
public class BinaryCloseOperator extends BinaryMorphologicalOperator {

  private BinaryStructElement structElement;

  public BinaryCloseOperator(BinaryStructElement se){
	  structElement = se.getRotatedVersion();
  }

  public int[][] filter(int[][] inPixels, int iwidth, int iheight){
    int[][] auxPixels = new int[iheight][iwidth];
    BinaryDilateOperator binaryDilate = new BinaryDilateOperator(structElement);
    auxPixels = binaryDilate.filter(inPixels, iwidth, iheight);
    BinaryErodeOperator binaryErode = new BinaryErodeOperator(structElement);
    return binaryErode.filter(auxPixels, iwidth, iheight);
  }
}
