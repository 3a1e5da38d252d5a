/**
 * Threshold operator: one value for the pixels inside a range, another
 * for the rest. The pixel values are compared as they are, not limited
 * to 0..255 (the Hough votes run far above it).
 */
public class ThresholdOperator extends GreyMapOperator
{
  // the range, both ends included
  private int low;
  private int high;
  private int inside = 255;
  private int outside = 0;

  /** 255 from the threshold up, else 0; invert swaps them */
  public ThresholdOperator(int threshold, boolean invert)
  {
    this(threshold, Integer.MAX_VALUE, invert);
  }

  /** 255 from low to high, else 0; invert swaps them */
  public ThresholdOperator(int low, int high, boolean invert)
  {
    super();
    this.low = low;
    this.high = high;
    if(invert)
    {
      inside = 0;
      outside = 255;
    }
  }

  /**
   * targetHigh from t1 up to below t2, else targetLow; invert swaps
   * them. Target values are limited to 0..255.
   */
  public ThresholdOperator(int t1, int t2, boolean invert, int targetLow, int targetHigh)
  {
    this(t1, t2 - 1, invert);
    targetLow = Math.max(0, Math.min(255, targetLow));
    targetHigh = Math.max(0, Math.min(255, targetHigh));
    inside = invert ? targetLow : targetHigh;
    outside = invert ? targetHigh : targetLow;
  }

  public int[][] filter(int[][] src, int width, int height)
  {
    int[][] dst = new int[height][width];

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        int value = src[row][column];
        dst[row][column] = value >= low && value <= high ? inside : outside;
      }
    }

    return dst;
  }
}
