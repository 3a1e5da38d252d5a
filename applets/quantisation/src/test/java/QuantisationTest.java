/*
 * Tests the bits-per-pixel window on a 16 x 16 ramp holding each grey level once. For each bit
 * count b from 1 to 8, the output must hold exactly 2^b levels from 0 to 255 in equal bins, and 8
 * bits must give back the input. A second test checks how the inspector maps points onto a 100 x
 * 50 image.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.TreeSet;
import org.junit.After;
import org.junit.Test;

/** The bits-per-pixel window, driven through its own controls. */
public class QuantisationTest
{
  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  private void open(int[][] pixels)
  {
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  @Test
  public void bBitsGiveTwoToTheBGreyLevelsFromBlackToWhite()
  {
    // every grey level once
    int[][] ramp = new int[16][16];
    // Level 37 goes to row 2, column 5.
    for(int level = 0; level < 256; level++) ramp[level / 16][level % 16] = level;
    open(ramp);
    for(int bits = 1; bits <= 8; bits++)
    {
      Fixtures.scroll(frame, frame.noOfBitsScrollbar, bits);
      assertEquals(Integer.toString(bits), frame.noOfBitsLabel.getText());
      Fixtures.action(frame, frame.filterApply);
      int[][] output = Fixtures.grey(frame.outputImage);
      TreeSet<Integer> levels = new TreeSet<>();
      for(int[] row : output) for(int value : row) levels.add(value);
      // For b = 3: 8 distinct levels including 0 and 255, with 256 >> 3 = 32 input levels falling
      // in the white bin.
      assertEquals(1 << bits, levels.size());
      assertEquals(0, (int) levels.first());
      assertEquals(255, (int) levels.last());
      // equal bins: white holds 256 / 2^b levels
      assertEquals(256 >> bits, frame.outHist.getFrequency(255));
      if(bits == 8) for(int row = 0; row < 16; row++) assertArrayEquals(ramp[row], output[row]);
    }
  }

  @Test
  public void inspectorScalesImagesSmallerThan256()
  {
    int[][] input = new int[50][100];
    input[49][99] = 9;
    input[25][50] = 5;
    open(input);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down in the canvas at 40, 430
    frame.mouseMove(null, 40 + 255, 430 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    // The middle of the stretched image, 128 by 64, maps to pixel 50, 25, which holds 5.
    frame.mouseMove(null, 40 + 128, 430 + 64 + 64);
    assertEquals("5", frame.insp.fValue.getText());
    frame.mouseMove(null, 40 + 128, 430 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
