/**
 * Skeleton by thinning: the border pixels whose removal keeps the shapes
 * and their holes (simple pixels) are removed, one side (north, south,
 * west, east) at a time, until none is left. TYPE_SKELETON_LINE keeps the
 * end points of the lines (one neighbour), so that one-pixel lines stay;
 * TYPE_SKELETON_POINT removes them too, so that a shape without holes
 * shrinks to a point. Outside the image is background.
 */
public class BinarySkeletonOperator extends BinaryMorphologicalOperator {

  public static final int TYPE_SKELETON_LINE = 1;
  public static final int TYPE_SKELETON_POINT = 2;

  // the eight neighbours, counter-clockwise from the east
  private static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};
  private static final int[] DY = {0, -1, -1, -1, 0, 1, 1, 1};
  // the order of the passes: north (neighbour 2), south (6), west (4), east (0)
  private static final int[] SIDES = {2, 6, 4, 0};

  private int type;

  public BinarySkeletonOperator(int type){
    this.type = type;
  }

  public int[][] filter(int[][] src, int width, int height){
    int fg = foreground(src, width, height);
    int[][] dest = new int[height][width];
    for (int j = 0; j < height; j++)
      for (int i = 0; i < width; i++)
        dest[j][i] = src[j][i] != 0 ? fg : 0;

    boolean changed = true;
    boolean[][] border = new boolean[height][width];
    while (changed) {
      changed = false;
      for (int s = 0; s < SIDES.length; s++) {
        int side = SIDES[s];
        // the border pixels of this side, as the pass starts
        for (int j = 0; j < height; j++)
          for (int i = 0; i < width; i++)
            border[j][i] = dest[j][i] != 0 && get(dest, i + DX[side], j + DY[side], width, height) == 0;
        // removed one by one while they stay simple
        for (int j = 0; j < height; j++)
          for (int i = 0; i < width; i++)
            if (border[j][i] && isSimple(dest, i, j, width, height)
                && (type == TYPE_SKELETON_POINT || neighbours(dest, i, j, width, height) > 1)) {
              dest[j][i] = 0;
              changed = true;
            }
      }
    }
    return dest;
  }

  private int get(int[][] pixels, int x, int y, int width, int height){
    if (x < 0 || x >= width || y < 0 || y >= height) return 0;
    return pixels[y][x] != 0 ? 1 : 0;
  }

  private int neighbours(int[][] pixels, int x, int y, int width, int height){
    int n = 0;
    for (int k = 0; k < 8; k++)
      n += get(pixels, x + DX[k], y + DY[k], width, height);
    return n;
  }

  /**
   * Simple: removing the pixel changes neither the 8-connected shapes nor the
   * 4-connected background, that is, its 8-connectivity number is 1.
   */
  private boolean isSimple(int[][] pixels, int x, int y, int width, int height){
    int[] b = new int[9];
    for (int k = 0; k < 8; k++)
      b[k] = 1 - get(pixels, x + DX[k], y + DY[k], width, height);
    b[8] = b[0];
    int c = 0;
    for (int k = 0; k < 8; k += 2)
      c += b[k] - b[k] * b[k + 1] * b[k + 2];
    return c == 1;
  }
}
