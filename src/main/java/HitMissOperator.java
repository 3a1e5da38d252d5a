/**
 * Hit-or-miss transform: 1 where the neighbourhood of the pixel (the element
 * put on it by its origin) matches every value of the element that is not
 * -1 (don't care): 1 on the foreground, 0 on the background. The element's
 * points that fall outside the image are left out.
 */
public class HitMissOperator extends BinaryMorphologicalOperator {

  private BinaryStructElement structElement;

  public HitMissOperator(BinaryStructElement se){
    structElement = se;
  }

  public int[][] filter(int[][] src, int width, int height){
    int[][] dest = new int[height][width];
    BinaryStructElement se = structElement;
    for (int j = 0; j < height; j++)
      for (int i = 0; i < width; i++) {
        boolean matches = true;
        for (int k = 0; k < se.width * se.height && matches; k++) {
          int x = i + k % se.width - se.width / 2;
          int y = j + k / se.width - se.height / 2;
          if (se.data[k] != -1 && x >= 0 && x < width && y >= 0 && y < height
              && (src[y][x] != 0 ? 1 : 0) != se.data[k])
            matches = false;
        }
        dest[j][i] = matches ? 1 : 0;
      }
    return dest;
  }
}
