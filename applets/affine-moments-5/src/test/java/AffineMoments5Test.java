import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The Transform of the affine transform and moments window as written a second time. */
public class AffineMoments5Test
{
  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  @Test
  public void transformMovesAndDoublesAndShowsTheChangeOfEachMoment()
  {
    // a block 10 wide and 4 tall at rows 10..13, columns 20..29
    int[][] pixels = new int[64][64];
    for(int row = 10; row <= 13; row++)
      for(int column = 20; column <= 29; column++)
        pixels[row][column] = 200;
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
    frame.pChoice.select(2);
    frame.qChoice.select(0);
    frame.dxValue.setText("5");
    frame.dyValue.setText("3");
    // Index 4 selects scale 2.
    frame.scaleChoice.select(4);
    Fixtures.action(frame, frame.affApply);

    // moved to rows 13..16, columns 25..34, then doubled
    int[][] output = Fixtures.grey(frame.outputImage);
    // The 64-row image doubled gives 128 rows.
    assertEquals(128, output.length);
    // The first block pixel after the move, (13, 25), doubled becomes (26, 50).
    assertEquals(200, output[26][50]);
    // The last block pixel, (16, 34), covers up to (33, 69) once doubled.
    assertEquals(200, output[33][69]);
    assertEquals(0, output[25][50]);
    assertEquals(0, output[33][70]);
    // Doubling both axes multiplies a second-order central moment about 16-fold, which is +1500%.
    // The normalised scale and rotation moments stay close to their input values.
    assertEquals("1512 % difference", frame.trOValue.getText());
    assertEquals("1 % difference", frame.scOValue.getText());
    assertEquals("0 % difference", frame.roOValue.getText());
  }
}
