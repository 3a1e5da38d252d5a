import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The Transform of the affine transform and moments window that shows raw moment values. */
public class AffineMoments6Test
{
  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  @Test
  public void transformMovesTheImageAndShowsTheOutputMoments()
  {
    // a block 10 wide and 4 tall at rows 10..13, columns 20..29
    int[][] pixels = new int[64][64];
    for(int row = 10; row <= 13; row++)
      for(int column = 20; column <= 29; column++)
        pixels[row][column] = 200;
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
    // m11 = 200 * (20 + .. + 29) * (10 + .. + 13)
    assertEquals("2254000.0", frame.baIValue.getText());
    frame.pChoice.select(2);
    frame.qChoice.select(0);
    frame.dxValue.setText("5");
    frame.dyValue.setText("3");
    // Scale stays at "1" and the angle at 0, so the output keeps the 64 × 64 size.
    Fixtures.action(frame, frame.affApply);

    // moved to rows 13..16, columns 25..34
    int[][] output = Fixtures.grey(frame.outputImage);
    // (13, 25) is the block's first pixel after moving 3 down and 5 right. The next two checks are
    // its neighbours above and to the left.
    assertEquals(200, output[13][25]);
    assertEquals(0, output[12][25]);
    assertEquals(0, output[13][24]);
    // 800 * (25^2 + .. + 34^2); mu20 as before; mu20 / 8000^2; |mu20 - mu02| / 8000^2
    assertEquals("7028000.0", frame.baOValue.getText());
    // Each column holds 800. Its squared distances from 29.5 sum to 82.5, and 800 × 82.5 = 66 000.
    // The mass is 200 × 40 = 8000.
    assertEquals("66000.0", frame.trOValue.getText());
    // 66 000 / 64 000 000 = 1.03125e-3.
    assertEquals(1.03125e-3, Double.parseDouble(frame.scOValue.getText()), 1e-12);
    // mu02 = 2000 × (2.25 + 0.25 + 0.25 + 2.25) = 10 000, and (66 000 - 10 000) / 64 000 000 =
    // 8.75e-4.
    assertEquals(8.75e-4, Double.parseDouble(frame.roOValue.getText()), 1e-12);
  }
}
