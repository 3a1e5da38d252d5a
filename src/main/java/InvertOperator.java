/**
 * Invert grey map operator: 255 - level.
 */
public class InvertOperator extends GreyMapOperator
{
  public InvertOperator()
  {
    super();
    for(int level = 0; level < 256; level++)
    {
      setTableEntry(level, 255 - level);
    }
  }
}
