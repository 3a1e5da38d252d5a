import java.awt.EventQueue;

/**
 * Threshold selection: the iterative mid-point and minimum error methods
 * (on their own thread, reporting to the window), optimal thresholding of
 * two Gaussian classes, high-pass masking and local thresholding. A pixel
 * below the threshold is background (0), the others object (255).
 */
public class Threshold
{
  /** the iterations stop here if the threshold has not settled */
  private static final int MAX_ITERATIONS = 100;

  /**
   * Mid-point method: the new threshold is halfway between the means of
   * the pixels below and at or above the current one, until it settles.
   */
  public void midPoint(int[][] grey, int start, IMPFrame f)
  {
    iterate(grey, start, f, false);
  }

  /**
   * Minimum error method: each class is taken as a Gaussian weighted by
   * its share of the pixels; the new threshold is where the two cross,
   * until it settles.
   */
  public void minimumError(int[][] grey, int start, IMPFrame f)
  {
    iterate(grey, start, f, true);
  }

  private void iterate(final int[][] grey, final int start, final IMPFrame f, final boolean gaussian)
  {
    new Thread()
    {
      public void run()
      {
        int threshold = start;
        for(int iteration = 1; iteration <= MAX_ITERATIONS; iteration++)
        {
          double[] below = classOf(grey, 0, threshold);
          double[] above = classOf(grey, threshold, 256);
          int next;
          // an empty class is taken to lie at the threshold itself
          if(!gaussian || below[0] == 0 || above[0] == 0)
          {
            next = (int) Math.round(((below[0] == 0 ? threshold : below[1])
              + (above[0] == 0 ? threshold : above[1])) / 2.0);
          }
          else
          {
            next = crossing(below[1], below[2], below[0], above[1], above[2], above[0]);
          }
          final int shown = next;
          final int iterations = iteration;
          EventQueue.invokeLater(new Runnable()
          {
            public void run()
            {
              f.updateThreshold(shown, iterations);
            }
          });
          if(next == threshold) break;
          threshold = next;
        }
        EventQueue.invokeLater(new Runnable()
        {
          public void run()
          {
            f.setReady();
          }
        });
      }
    }.start();
  }

  /** count, mean and standard deviation of the pixels in low .. high - 1 */
  private static double[] classOf(int[][] grey, int low, int high)
  {
    double count = 0, sum = 0, squares = 0;
    for(int row = 0; row < grey.length; row++)
    {
      for(int column = 0; column < grey[row].length; column++)
      {
        int value = grey[row][column];
        if(value >= low && value < high)
        {
          count++;
          sum += value;
          squares += (double) value * value;
        }
      }
    }
    if(count == 0) return new double[] {0, 0, 0};
    double mean = sum / count;
    return new double[] {count, mean, Math.sqrt(Math.max(0, squares / count - mean * mean))};
  }

  /**
   * Optimal thresholding: the level where the background and object
   * Gaussians, weighted by the a-priori probability, cross. The a-priori
   * probability is that of the brighter class.
   */
  public static int optimal(double bgMean, double bgStd, double objMean, double objStd, double priori)
  {
    double objPriori = objMean < bgMean ? 1.0 - priori : priori;
    return crossing(bgMean, bgStd, 1.0 - objPriori, objMean, objStd, objPriori);
  }

  /**
   * The grey level nearest to where p1 * N(m1, s1) and p2 * N(m2, s2)
   * cross (of two crossings, the one nearer the middle of the means);
   * a standard deviation counts at least one grey level. Where they do
   * not cross, the class that is above everywhere takes every level.
   */
  private static int crossing(double m1, double s1, double p1, double m2, double s2, double p2)
  {
    if(m1 > m2) return crossing(m2, s2, p2, m1, s1, p1);
    double v1 = Math.max(1.0, s1 * s1), v2 = Math.max(1.0, s2 * s2);
    // (t-m1)^2/v1 - (t-m2)^2/v2 + ln(v1/v2) - 2 ln(p1/p2) = 0
    double a = 1.0 / v1 - 1.0 / v2;
    double b = -2.0 * (m1 / v1 - m2 / v2);
    double c = m1 * m1 / v1 - m2 * m2 / v2 + Math.log(v1 / v2) - 2.0 * Math.log(p1 / p2);
    double middle = (m1 + m2) / 2.0, t;
    if(Math.abs(a) < 1e-12)
    {
      if(m1 == m2) t = p1 >= p2 ? 255 : 0;
      else t = -c / b;
    }
    else
    {
      double discriminant = b * b - 4.0 * a * c;
      // no crossing: the broader class is above everywhere
      if(discriminant < 0) t = a < 0 ? 255 : 0;
      else
      {
        double r1 = (-b + Math.sqrt(discriminant)) / (2.0 * a);
        double r2 = (-b - Math.sqrt(discriminant)) / (2.0 * a);
        t = Math.abs(r1 - middle) < Math.abs(r2 - middle) ? r1 : r2;
      }
    }
    return (int) Math.max(0, Math.min(255, Math.round(t)));
  }

  /**
   * High-pass masking: the threshold is the mean grey level of the pixels
   * with the strongest Laplacian response (level per cent of the image),
   * which lie on the borders between the classes.
   */
  public static int highPassMasking(int[][] grey, int level)
  {
    int height = grey.length, width = grey[0].length;
    int[][] response = new int[height][width];
    int[] frequency = new int[8 * 255 + 1];
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        int sum = 0;
        for(int dy = -1; dy <= 1; dy++)
          for(int dx = -1; dx <= 1; dx++)
            sum += grey[clamp(row + dy, height)][clamp(column + dx, width)];
        response[row][column] = Math.abs(9 * grey[row][column] - sum);
        frequency[response[row][column]]++;
      }
    }

    // the lowest response still among the strongest level per cent
    int wanted = Math.max(1, (int) Math.round(width * height * level / 100.0));
    int cut = frequency.length - 1;
    int strongest = frequency[cut];
    while(strongest < wanted)
    {
      strongest += frequency[--cut];
    }

    double sum = 0;
    int count = 0;
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        if(response[row][column] >= cut)
        {
          sum += grey[row][column];
          count++;
        }
      }
    }
    return (int) Math.round(sum / count);
  }

  /**
   * Local thresholding in a (2 size + 1) square window: where the window's
   * contrast (maximum - minimum) is at least level, a pixel is object if it
   * reaches the window's mid-range (maximum + minimum) / 2; in a window of
   * lower contrast, if that mid-range reaches mid-grey.
   */
  public static int[][] local(int[][] grey, int level, int size)
  {
    int height = grey.length, width = grey[0].length;
    int[][] output = new int[height][width];
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        int min = 255, max = 0;
        for(int y = Math.max(0, row - size); y <= Math.min(height - 1, row + size); y++)
        {
          for(int x = Math.max(0, column - size); x <= Math.min(width - 1, column + size); x++)
          {
            min = Math.min(min, grey[y][x]);
            max = Math.max(max, grey[y][x]);
          }
        }
        double middle = (max + min) / 2.0;
        boolean object = max - min >= level ? grey[row][column] >= middle : middle >= 128;
        output[row][column] = object ? 255 : 0;
      }
    }
    return output;
  }

  public static double getMean(int[][] grey)
  {
    double sum = 0;
    int count = 0;
    for(int row = 0; row < grey.length; row++)
    {
      for(int column = 0; column < grey[row].length; column++)
      {
        int value = grey[row][column];
        sum += value;
        count++;
      }
    }
    return sum / count;
  }

  public static double getStdDev(int[][] grey)
  {
    double mean = getMean(grey), sum = 0;
    int count = 0;
    for(int row = 0; row < grey.length; row++)
    {
      for(int column = 0; column < grey[row].length; column++)
      {
        int value = grey[row][column];
        sum += (value - mean) * (value - mean);
        count++;
      }
    }
    return Math.sqrt(sum / count);
  }

  private static int clamp(int index, int length)
  {
    return Math.max(0, Math.min(length - 1, index));
  }
}
