/**
 * Region labelling: every connected region of non-zero pixels gets its own
 * label 1..N, in the order in which the rows first meet them; the background
 * stays 0. Connectivity 4 joins the pixels beside, above and below; 8 also
 * the diagonal ones. The regions are filled from a stack of pixels, not by
 * recursion, so a region may be as large as the image.
 */
public class RegionLabelOperator {

  private int connectivity;
  private int numRegions;

  public RegionLabelOperator(int connectivity){
    this.connectivity = connectivity;
  }

  public int[][] filter(int[][] src, int width, int height){
    int[][] dest = new int[height][width];
    int[] stack = new int[width * height];
    numRegions = 0;
    for (int j = 0; j < height; j++)
      for (int i = 0; i < width; i++) {
        if (src[j][i] == 0 || dest[j][i] != 0)
          continue;
        numRegions++;
        dest[j][i] = numRegions;
        int top = 0;
        stack[top++] = j * width + i;
        while (top > 0) {
          int pixel = stack[--top];
          int y = pixel / width;
          int x = pixel % width;
          for (int v = Math.max(0, y - 1); v <= Math.min(height - 1, y + 1); v++)
            for (int u = Math.max(0, x - 1); u <= Math.min(width - 1, x + 1); u++) {
              boolean neighbour = connectivity == 8 || u == x || v == y;
              if (neighbour && src[v][u] != 0 && dest[v][u] == 0) {
                dest[v][u] = numRegions;
                stack[top++] = v * width + u;
              }
            }
        }
      }
    return dest;
  }

  /** the number of regions labelled by the last filter */
  public int getNumRegions(){
    return numRegions;
  }
}
