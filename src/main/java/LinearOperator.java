/**
 * Linear grey map operator: a straight line from (sourceMin, targetMin)
 * to (sourceMax, targetMax), flat outside the source range.
 */
public class LinearOperator extends GreyMapOperator
{
  /**
   * @param sourceMin Source range low value.
   * @param sourceMax Source range high value.
   * @param targetMin Target range low value.
   * @param targetMax Target range high value.
   */
  public LinearOperator(int sourceMin, int sourceMax, int targetMin, int targetMax)
  {
    super();
    double scale = (double) (targetMax - targetMin) / (sourceMax - sourceMin);
    for(int level = 0; level < 256; level++)
    {
      if(level < sourceMin)
      {
        setTableEntry(level, targetMin);
      }
      else if(level >= sourceMax)
      {
        setTableEntry(level, targetMax);
      }
      else
      {
        setTableEntry(level, (int) Math.round(scale * (level - sourceMin) + targetMin));
      }
    }
  }
}
