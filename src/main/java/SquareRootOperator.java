/**
 * Square root grey map operator.
 */
public class SquareRootOperator extends GreyMapOperator
{
  ////////////////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  ////////////////////////////////////////////////////////////////////////////////////////

  public SquareRootOperator()
  {
    // Maps the full 0..255 range onto 0..255.
    super();
    computeMapping(0, 255, 0, 255);
  }

  public SquareRootOperator(int sourceMin, int sourceMax)
  {
    super();
    computeMapping(sourceMin, sourceMax, 0, 255);
  }

  /**
   * Compute the mapping function.
   *
   * @param sourceMin Source range low value.
   * @param sourceMax Source range high value.
   * @param targetMin Target range low value.
   * @param targetMax Target range high value.
   */
  public SquareRootOperator
    (
      int sourceMin, int sourceMax,
      int targetMin, int targetMax
    )
  {
    super();
    computeMapping(sourceMin, sourceMax,
                   targetMin, targetMax);
  }

  public void computeMapping
    (
      int sourceMin, int sourceMax,
      int targetMin, int targetMax
    )
  {
    int min = sourceMin;
    int max = sourceMax;

    // Reversed or equal bounds are swapped, and the low end becomes max - 1 so the range is never
    // empty. For example, (100, 100) becomes 99..100.
    if(min >= max)
    {
      int tmp = min;
      min = max - 1;
      max = tmp;
    }
    if(min < 0)
    {
      min = 0;
    }
    if(max > 255)
    {
      max = 255;
    }

    // Scale is chosen so that index min maps to targetMin and index max to targetMax. With the
    // defaults it is 255 / sqrt(255), about 15.97.
    double sourceRangeConstant = Math.sqrt(min);
    double scaleConstant = (targetMax - targetMin) / ((Math.sqrt(max)) - sourceRangeConstant);


    int index;
    // Table entries below min, and from max through 255, are held at the target ends.
    for(index = 0; index < min; index++)
    {
      setTableEntry(index, targetMin);
    }

    for(; index < max; index++)
    {
      setTableEntry(index, ((int) Math.round(scaleConstant * ((Math.sqrt(index)) - sourceRangeConstant) + targetMin)));
    }

    for(; index < 256; index++)
    {
      setTableEntry(index, targetMax);
    }
  }
}
