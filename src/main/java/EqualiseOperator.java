/**
 * Histogram equalisation grey map operator.
 */
public class EqualiseOperator extends GreyMapOperator
{
  public EqualiseOperator(Histogram histogram)
  {
    super();
    // The floor of 1 maps every level to 0 for an empty histogram instead of dividing by zero.
    double count = Math.max(1, histogram.getCumulativeFrequency(255));
    for(int level = 0; level < 256; level++)
    {
      // For example, a level with half the count at or below it maps to 128.
      setTableEntry(level, (int) Math.round(255 * histogram.getCumulativeFrequency(level) / count));
    }
  }
}
