/**
 * Binary erosion: foreground where the element, put on the pixel by its
 * origin, lies in the foreground. The element's points that fall outside
 * the image are left out, as they are by the dilation (its dual).
 */
public class BinaryErodeOperator extends BinaryMorphologicalOperator {

  private BinaryStructElement structElement;

  public BinaryErodeOperator(BinaryStructElement se){
    structElement = se;
  }

  public int[][] filter(int[][] src, int width, int height){
    int[][] dest = new int[height][width];
    int fg = foreground(src, width, height);
    BinaryStructElement se = structElement;
    for (int j = 0; j < height; j++)
      for (int i = 0; i < width; i++) {
        boolean fits = true;
        for (int k = 0; k < se.width * se.height && fits; k++) {
          int x = i + k % se.width - se.width / 2;
          int y = j + k / se.width - se.height / 2;
          if (se.data[k] == 1 && x >= 0 && x < width && y >= 0 && y < height && src[y][x] == 0)
            fits = false;
        }
        dest[j][i] = fits ? fg : 0;
      }
    return dest;
  }
}
