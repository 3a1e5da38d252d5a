/**
 * Binary dilation: the union of the foreground shifted by each point of the
 * element, that is, foreground where the element turned by 180 degrees and
 * put on the pixel by its origin meets the foreground. The dual of the
 * erosion: the background dilated is the foreground eroded by the turned element.
 */
public class BinaryDilateOperator extends BinaryMorphologicalOperator {

  private BinaryStructElement structElement;

  public BinaryDilateOperator(BinaryStructElement se){
    structElement = se;
  }

  public int[][] filter(int[][] src, int width, int height){
    int[][] dest = new int[height][width];
    int fg = foreground(src, width, height);
    BinaryStructElement se = structElement;
    for (int j = 0; j < height; j++)
      for (int i = 0; i < width; i++) {
        boolean hits = false;
        for (int k = 0; k < se.width * se.height && !hits; k++) {
          int x = i - (k % se.width - se.width / 2);
          int y = j - (k / se.width - se.height / 2);
          if (se.data[k] == 1 && x >= 0 && x < width && y >= 0 && y < height && src[y][x] != 0)
            hits = true;
        }
        dest[j][i] = hits ? fg : 0;
      }
    return dest;
  }
}
