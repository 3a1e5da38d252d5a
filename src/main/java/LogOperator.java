/**
 * Logarithm grey map operator: log(1 + level), scaled to run from
 * (sourceMin, targetMin) to (sourceMax, targetMax), flat outside the
 * source range.
 */
public class LogOperator extends GreyMapOperator
{
  /**
   * @param sourceMin Source range low value.
   * @param sourceMax Source range high value.
   * @param targetMin Target range low value.
   * @param targetMax Target range high value.
   */
  public LogOperator(int sourceMin, int sourceMax, int targetMin, int targetMax)
  {
    super();
    double low = Math.log(1 + sourceMin);
    double scale = (targetMax - targetMin) / (Math.log(1 + sourceMax) - low);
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
        setTableEntry(level, (int) Math.round(scale * (Math.log(1 + level) - low) + targetMin));
      }
    }
  }
}
