/**
 * Builds kernels from the first width*height coefficients, copied into a new array and optionally
 * scaled to sum to one, then handed to FKernel.
 */
public class StandardKernel extends FKernel
{
  public static StandardKernel createKernel
    (
      int width, int height,
      float[] coeff)
  {
    return createKernel(width, height, coeff, false);
  }

  public static StandardKernel createKernel
    (
      int width, int height,
      float[] coeff,
      boolean normalise)
  {
    float[] data = new float[width*height];
    int len = width * height;
    // The copy keeps normalisation from changing the caller's array; a coeff shorter than
    // width*height throws.
    for (int i = 0 ; i < len ; i++) data[i] = coeff[i];
    if (normalise) normaliseCoefficients(data);
    return new StandardKernel(width, height, data);
  }

  /**
   * Normalise the coefficients so that they
   * do not change the image brightness
   * in filtering operation.
   */

  private static void normaliseCoefficients(float[] coeff)
  {
    float sum = 0;
    for(int i=0; (i<coeff.length); i++) sum += coeff[i];
    // Only sums above 1.001 are rescaled: nine ones become 1/9 each. Sums at or below this,
    // including zero, stay unchanged.
    if (sum > 1.001f)
    {
      for(int i=0; (i<coeff.length); i++) coeff[i] /= sum;
    }
  }

  public StandardKernel(int width, int height, float[] data)
  {
    super (width, height, data);
  }
}
