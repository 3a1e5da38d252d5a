/**
 * Moments of a grey-level image, the grey levels taken as mass: x is the
 * column, y the row. The raw moment m_pq, the central moment mu_pq (taken
 * about the centroid: invariant to translation), the central moment
 * normalised by the mass (invariant to scale as well) and, invariant to
 * rotation as well, the magnitude of the normalised complex moment.
 */
public class MomentsOperator
{
  private int[][] pixels;
  private int width;
  private int height;
  private double mass;
  private double xCentre;
  private double yCentre;

  public MomentsOperator(int[][] pixels, int width, int height)
  {
    this.pixels = pixels;
    this.width = width;
    this.height = height;
    mass = getMomentBasic(0, 0);
    xCentre = getMomentBasic(1, 0) / mass;
    yCentre = getMomentBasic(0, 1) / mass;
  }

  /** the raw moment m_pq: sum of x^p y^q f(x, y) */
  public double getMomentBasic(int p, int q)
  {
    return sum(p, q, 0, 0);
  }

  /** the central moment mu_pq: sum of (x - xc)^p (y - yc)^q f(x, y) */
  public double getMomentTransl(int p, int q)
  {
    return sum(p, q, xCentre, yCentre);
  }

  /** mu_pq / mu_00^(1 + (p + q) / 2): a scale s multiplies mu_pq by s^(p + q + 2) */
  public double getMomentScale(int p, int q)
  {
    return getMomentTransl(p, q) / Math.pow(mass, 1 + (p + q) / 2.0);
  }

  /**
   * |c_pq| / mu_00^(1 + (p + q) / 2), with the central complex moment
   * c_pq = sum of (x + iy)^p (x - iy)^q f(x, y) = sum of r^(p + q) e^(i(p - q)phi) f(x, y):
   * a rotation by theta only multiplies c_pq by e^(i(p - q)theta).
   */
  public double getMomentRotation(int p, int q)
  {
    double real = 0;
    double imaginary = 0;

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        double x = column - xCentre;
        double y = row - yCentre;
        double radius = Math.pow(Math.hypot(x, y), p + q) * pixels[row][column];
        double angle = (p - q) * Math.atan2(y, x);
        real += radius * Math.cos(angle);
        imaginary += radius * Math.sin(angle);
      }
    }

    return Math.hypot(real, imaginary) / Math.pow(mass, 1 + (p + q) / 2.0);
  }

  private double sum(int p, int q, double x0, double y0)
  {
    double moment = 0;

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        moment += Math.pow(column - x0, p) * Math.pow(row - y0, q) * pixels[row][column];
      }
    }

    return moment;
  }
}
