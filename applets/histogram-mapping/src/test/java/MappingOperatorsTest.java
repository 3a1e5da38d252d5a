import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The rules of the grey map operators that this applet is the first to use. */
public class MappingOperatorsTest
{
  private static int[] filter(GreyMapOperator operator, int... values)
  {
    // A one-row image, as wide as the values given.
    return operator.filter(new int[][] {values}, values.length, 1)[0];
  }

  @Test
  public void thresholdsCompareTheValuesAsTheyAreAtBothEdges()
  {
    // Hough votes: far above 255, and a threshold above it too
    assertArrayEquals(new int[] {0, 0, 255, 255}, filter(new ThresholdOperator(1000, false), -1, 999, 1000, 70000));
    // Inverted, a value equal to the threshold counts as reaching it and goes to 0.
    assertArrayEquals(new int[] {255, 0, 0}, filter(new ThresholdOperator(100, true), 99, 100, 300));
    // a band, both ends in
    assertArrayEquals(new int[] {0, 255, 255, 0}, filter(new ThresholdOperator(10, 20, false), 9, 10, 20, 21));
    assertArrayEquals(new int[] {255, 0, 0, 255}, filter(new ThresholdOperator(10, 20, true), 9, 10, 20, 21));
    // the graph's band leaves its upper end out; its levels can run to -1 and 256
    assertArrayEquals(new int[] {0, 255, 255, 0}, filter(new ThresholdOperator(10, 20, false, -1, 256), 9, 10, 19, 20));
    // With levels 7 and 40, inverted: inside the band gives 7, and outside, including the upper
    // end 20, gives 40.
    assertArrayEquals(new int[] {40, 7, 40}, filter(new ThresholdOperator(10, 20, true, 7, 40), 9, 10, 20));
  }

  @Test
  public void curvesStayInsideTheGreyLevelsWhateverTheirLimits()
  {
    // Values outside 0..255 and limits at -1 and 256 must still produce outputs clamped to 0..255.
    int[] outside = {-7, 0, 255, 300};
    int[] ends = {0, 0, 255, 255};
    assertArrayEquals(ends, filter(new LinearOperator(0, 255, -1, 256), outside));
    assertArrayEquals(ends, filter(new ExpOperator(0, 255, -1, 256), outside));
    assertArrayEquals(ends, filter(new LogOperator(0, 255, -1, 256), outside));
    // 255 - v is clamped too. For example, -7 gives 262, which becomes 255.
    assertArrayEquals(new int[] {255, 255, 0, 0}, filter(new InvertOperator(), outside));
  }
}
