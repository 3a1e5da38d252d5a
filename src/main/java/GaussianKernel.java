/**
 * Kernel of the Gaussian of a given sigma, reaching three sigma from its
 * centre, normalised to a sum of 1.
 */
public class GaussianKernel extends StandardKernel
{
  public GaussianKernel(float sigma)
  {
    super(size(sigma), size(sigma), coefficients(sigma));
  }

  private static int size(float sigma)
  {
    return 2 * (int) Math.ceil(3 * sigma) + 1;
  }

  private static float[] coefficients(float sigma)
  {
    int size = size(sigma);
    int centre = size / 2;
    float[] data = new float[size * size];
    float sum = 0;
    for(int row = 0; row < size; row++)
    {
      for(int column = 0; column < size; column++)
      {
        int r2 = (row - centre) * (row - centre) + (column - centre) * (column - centre);
        data[row * size + column] = sigma > 0 ? (float) Math.exp(-r2 / (2.0 * sigma * sigma)) : 1;
        sum += data[row * size + column];
      }
    }
    for(int i = 0; i < data.length; i++)
    {
      data[i] /= sum;
    }
    return data;
  }
}
