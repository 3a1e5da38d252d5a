/**
 * Kernel with the coefficients the user typed (a StandardKernel).
 */
public class OwnKernel extends StandardKernel
{
  public OwnKernel(int width, int height, float[] data)
  {
    super(width, height, data);
  }
}
