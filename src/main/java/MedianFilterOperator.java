import java.util.Arrays;

/**
 * Median filter: each pixel takes the median grey level of its
 * width x height neighbourhood (the part of it inside the image).
 */
public class MedianFilterOperator
{
  private int width;
  private int height;

  public MedianFilterOperator(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int[][] filter(int[][] src, int iwidth, int iheight)
  {
    int[][] dst = new int[iheight][iwidth];
    // Room for the full window, odd as the loops make it (width 4 gives 5); reused for every
    // pixel.
    int[] values = new int[(width / 2 * 2 + 1) * (height / 2 * 2 + 1)];

    for(int row = 0; row < iheight; row++)
    {
      for(int column = 0; column < iwidth; column++)
      {
        int count = 0;
        for(int y = Math.max(0, row - height / 2); y <= Math.min(iheight - 1, row + height / 2); y++)
        {
          for(int x = Math.max(0, column - width / 2); x <= Math.min(iwidth - 1, column + width / 2); x++)
          {
            values[count++] = src[y][x];
          }
        }
        // Near the border fewer values fit; sorting only count of them ignores older entries
        // beyond.
        Arrays.sort(values, 0, count);
        // For an even count this takes the upper middle, e.g. index 3 of 6.
        dst[row][column] = values[count / 2];
      }
    }

    return dst;
  }
}
