/*
 * Runs the grey erosion, dilation, opening and closing operators directly on tiny images. The
 * worked values show the border, the element's mirroring and where values are clamped to 0 .. 255.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The rules of the grey-level morphological operators that this applet is the first to use. */
public class GreyOperatorsTest
{
  private static int[] row(StandardGreyOperator operator, int... values)
  {
    // Filters a one-row image of width values.length and returns that row.
    return operator.filter(new int[][] {values}, values.length, 1)[0];
  }

  @Test
  public void theElementsPointsOutsideTheImageAreLeftOut()
  {
    int[][] flat = {{100, 100, 100}, {100, 100, 100}};
    // A 5 x 5 element is larger than the 3 x 2 image, and the flat input still comes back
    // unchanged.
    GreyStructElement square = new GreyStructElement(5, 5, new int[25]);
    assertArrayEquals(flat, new GreyErodeOperator(square).filter(flat, 3, 2));
    assertArrayEquals(flat, new GreyDilateOperator(square).filter(flat, 3, 2));
  }

  @Test
  public void dilationIsTheDualOfErosionByTheTurnedElement()
  {
    GreyStructElement ramp = new GreyStructElement(3, 1, new int[] {1, 2, 3});
    GreyStructElement turned = new GreyStructElement(3, 1, new int[] {3, 2, 1});
    // At 0, 10 - 2 = 8 beats 50 - 3 = 47, and at 1, 10 - 1 = 9 is the least.
    assertArrayEquals(new int[] {8, 9, 28}, row(new GreyErodeOperator(ramp), 10, 50, 30));
    // The element is mirrored: at 0, 50 + 1 = 51 beats 10 + 2 = 12.
    assertArrayEquals(new int[] {51, 52, 53}, row(new GreyDilateOperator(ramp), 10, 50, 30));
    assertArrayEquals(new int[] {255 - 51, 255 - 52, 255 - 53}, row(new GreyErodeOperator(turned), 245, 205, 225));
  }

  @Test
  public void onlyTheResultIsLimitedTo0To255()
  {
    GreyStructElement high = new GreyStructElement(3, 1, new int[] {220, 220, 220});
    assertArrayEquals(new int[] {0, 0, 0}, row(new GreyErodeOperator(high), 10, 50, 30));
    assertArrayEquals(new int[] {255, 255, 255}, row(new GreyDilateOperator(high), 10, 50, 30));
    // as a flat opening and closing
    assertArrayEquals(new int[] {10, 30, 30}, row(new GreyOpenOperator(high), 10, 50, 30));
    assertArrayEquals(new int[] {50, 50, 50}, row(new GreyCloseOperator(high), 10, 50, 30));
  }
}
