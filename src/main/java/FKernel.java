import java.awt.image.Kernel;

/**
 * Convolution kernel of float coefficients, given row by row.
 */
public class FKernel extends Kernel
{
  public FKernel(int width, int height, float[] data)
  {
    super(width, height, data);
  }
}
