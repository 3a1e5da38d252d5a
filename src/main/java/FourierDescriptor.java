/**
 * Fourier descriptors of the shape in a grey image. The shape is the
 * part of the image on the same side of the mid grey level as the image
 * centre; its radius is measured from the centre, one value a degree
 * (0 to the right, counter-clockwise), and described by its Fourier
 * series. The first n descriptors rebuild the shape.
 */
public class FourierDescriptor
{
  private int width, height;
  private int[] radius = new int[360];
  private double[] re = new double[181];
  private double[] im = new double[181];
  private int noOfDescriptors = 1;
  private int insideLevel, outsideLevel;

  public FourierDescriptor(int[][] grey)
  {
    height = grey.length;
    width = grey[0].length;
    int centreX = width / 2;
    int centreY = height / 2;

    int min = 255, max = 0;
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        min = Math.min(min, grey[row][column]);
        max = Math.max(max, grey[row][column]);
      }
    }
    int threshold = (min + max) / 2;
    boolean centreDark = grey[centreY][centreX] <= threshold;

    // grey levels of the shape and of the rest
    long insideSum = 0, outsideSum = 0;
    int insideCount = 0;
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        if((grey[row][column] <= threshold) == centreDark)
        {
          insideSum += grey[row][column];
          insideCount++;
        }
        else outsideSum += grey[row][column];
      }
    }
    insideLevel = (int) (insideSum / Math.max(1, insideCount));
    outsideLevel = (int) (outsideSum / Math.max(1, width * height - insideCount));

    // radius: steps along the ray while the next pixel is in the shape
    for(int angle = 0; angle < 360; angle++)
    {
      double cos = Math.cos(Math.toRadians(angle));
      double sin = Math.sin(Math.toRadians(angle));
      int r = 0;
      while(true)
      {
        int column = (int) Math.round(centreX + (r + 1) * cos);
        int row = (int) Math.round(centreY - (r + 1) * sin);
        if(column < 0 || column >= width || row < 0 || row >= height) break;
        if((grey[row][column] <= threshold) != centreDark) break;
        r++;
      }
      radius[angle] = r;
    }

    // descriptors: the Fourier coefficients of the radius
    for(int k = 0; k < re.length; k++)
    {
      for(int angle = 0; angle < 360; angle++)
      {
        re[k] += radius[angle] * Math.cos(2 * Math.PI * k * angle / 360) / 360;
        im[k] -= radius[angle] * Math.sin(2 * Math.PI * k * angle / 360) / 360;
      }
    }
  }

  /** radius in pixels, one value a degree */
  public int[] getRadius()
  {
    return radius;
  }

  /**
   * Amplitude of each descriptor divided by that of the first (the mean
   * radius), so the first is 1; a zero amplitude is given as 1e-6, for
   * the log axis.
   */
  public double[] getAmplitude()
  {
    double[] amplitude = new double[re.length];
    double first = Math.hypot(re[0], im[0]);
    for(int k = 0; k < re.length; k++)
    {
      amplitude[k] = Math.max(1e-6, Math.hypot(re[k], im[k]) / first);
    }
    return amplitude;
  }

  /** 1..20 descriptors for the reconstruction */
  public void setNoOfDescriptors(int n)
  {
    noOfDescriptors = n;
  }

  /** radius from the first n descriptors, one value a degree */
  public int[] getReconstructedRadius()
  {
    int[] reconstructed = new int[360];
    for(int angle = 0; angle < 360; angle++)
    {
      double r = re[0];
      for(int k = 1; k < noOfDescriptors; k++)
      {
        double phase = 2 * Math.PI * k * angle / 360;
        r += 2 * (re[k] * Math.cos(phase) - im[k] * Math.sin(phase));
      }
      reconstructed[angle] = Math.max(0, (int) Math.round(r));
    }
    return reconstructed;
  }

  /** the shape rebuilt from the first n descriptors, in its own and the background's grey levels */
  public int[][] reconstructImage()
  {
    int[] reconstructed = getReconstructedRadius();
    int[][] pixels = new int[height][width];
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        double x = column - width / 2;
        double y = height / 2 - row;
        int angle = (int) Math.round(Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        boolean inside = Math.hypot(x, y) <= reconstructed[angle];
        pixels[row][column] = inside ? insideLevel : outsideLevel;
      }
    }
    return pixels;
  }
}
