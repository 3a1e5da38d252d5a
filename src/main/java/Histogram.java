/**
 * Grey-level histogram of an image: 256 bins, a value outside
 * 0..255 counts at the nearest end.
 */
public class Histogram
{
  private int[] frequency = new int[256];
  private int[] cumulative = new int[256];
  private int maxIndex;

  public Histogram(int[][] pixels, int width, int height)
  {
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        frequency[Math.max(0, Math.min(255, pixels[row][column]))]++;
      }
    }

    int sum = 0;
    for(int level = 0; level < 256; level++)
    {
      sum += frequency[level];
      cumulative[level] = sum;
      if(frequency[level] > frequency[maxIndex])
      {
        maxIndex = level;
      }
    }
  }

  public int getFrequency(int level)
  {
    return frequency[level];
  }

  public int getMaxFrequency()
  {
    return frequency[maxIndex];
  }

  /** the most frequent level */
  public int getMaxIndex()
  {
    return maxIndex;
  }

  /** number of pixels at this level or below */
  public int getCumulativeFrequency(int level)
  {
    return cumulative[level];
  }
}
