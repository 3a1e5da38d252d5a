import java.util.Locale;

/**
 * Writes a value as a short "mantissa x 10^exponent" text, the mantissa
 * with four significant digits.
 */
public class MantissaExponentOperator
{
  private double value;

  public MantissaExponentOperator(double value)
  {
    this.value = value;
  }

  public String convertToString()
  {
    String text = String.format(Locale.ROOT, "%.3e", value);
    int e = text.indexOf('e');
    // NaN and Infinity have no exponent
    if(e < 0)
    {
      return text;
    }
    return text.substring(0, e) + " x 10^" + Integer.parseInt(text.substring(e + 1));
  }
}
