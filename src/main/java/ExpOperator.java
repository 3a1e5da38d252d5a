/**
 * Exponential grey map operator: exp(k * level) with k = ln(255) / 255,
 * scaled to run from (sourceMin, targetMin) to (sourceMax, targetMax),
 * flat outside the source range.
 */
public class ExpOperator extends GreyMapOperator
{
  /**
   * @param sourceMin Source range low value.
   * @param sourceMax Source range high value.
   * @param targetMin Target range low value.
   * @param targetMax Target range high value.
   */
  public ExpOperator(int sourceMin, int sourceMax, int targetMin, int targetMax)
  {
    super();
    double k = Math.log(255) / 255.0;
    double low = Math.exp(k * sourceMin);
    double scale = (targetMax - targetMin) / (Math.exp(k * sourceMax) - low);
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
        setTableEntry(level, (int) Math.round(scale * (Math.exp(k * level) - low) + targetMin));
      }
    }
  }
}
