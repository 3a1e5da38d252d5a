import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.util.Arrays;
import java.util.function.DoubleUnaryOperator;
import java.util.function.IntUnaryOperator;
import org.junit.After;
import org.junit.Test;

/** The jobs of the histogram mapping window, driven through its own controls. */
public class HistogramMappingTest
{
  /**
   * Each test opens one window; close() disposes it afterwards so windows do not pile up between
   * tests.
   */
  private IMPFrame frame;

  @After
  public void close()
  {
    // Stays null when a test fails before open() runs.
    if(frame != null) frame.dispose();
  }

  /** every grey level once: 16 x 16, level = 16 * row + column */
  private static int[][] ramp()
  {
    int[][] pixels = new int[16][16];
    // For example, level 37 lands at row 2, column 5, so the output is read back at the same
    // place.
    for(int level = 0; level < 256; level++) pixels[level / 16][level % 16] = level;
    return pixels;
  }

  private void open(int[][] pixels)
  {
    // There is no applet, so the window runs on its own.
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  /** drags on the graph as the mouse does, from one point to another */
  private void drag(int x1, int y1, int x2, int y2)
  {
    // Only a press and a drag are sent. The limits are read straight after the drag.
    frame.mapCanvas.mouseDown(new Event(frame.mapCanvas, Event.MOUSE_DOWN, null), x1, y1);
    frame.mapCanvas.mouseDrag(new Event(frame.mapCanvas, Event.MOUSE_DRAG, null), x2, y2);
  }

  private int[][] apply(int type)
  {
    // select() posts no event, so the choice's action is sent by hand before Apply. Otherwise the
    // window would keep the previous mapping type.
    frame.filterTypeChoice.select(type);
    Fixtures.action(frame, frame.filterTypeChoice);
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  private static void assertMapping(String what, IntUnaryOperator expected, int[][] output)
  {
    // A tolerance of 1 absorbs rounding differences between this formula and the operator's.
    for(int level = 0; level < 256; level++)
      assertEquals(what + " of " + level, expected.applyAsInt(level), output[level / 16][level % 16], 1);
  }

  @Test
  public void eachMappingFollowsTheLimitsDraggedOnTheGraph()
  {
    open(ramp());
    // the graph's origin is at (12, 266); the two levels start at its top and bottom
    drag(12 + 25, 138, 12 + 50, 138);
    drag(12 + 205, 138, 12 + 200, 138);
    drag(12 + 128, 266, 12 + 128, 266 - 20);
    drag(12 + 128, 11, 12 + 128, 266 - 220);
    assertEquals(50, frame.mapCanvas.getTh1());
    assertEquals(200, frame.mapCanvas.getTh2());
    assertEquals(20, frame.mapCanvas.getLowLevel());
    assertEquals(220, frame.mapCanvas.getHighLevel());

    // the curves that the graph draws, from (50, 20) to (200, 220)
    double k = Math.log(255) / 255;
    DoubleUnaryOperator[] curves = {v -> v, Math::sqrt, v -> Math.exp(k * v), v -> Math.log(1 + v)};
    for(int type = 0; type < 4; type++)
    {
      DoubleUnaryOperator f = curves[type];
      double from = f.applyAsDouble(50), to = f.applyAsDouble(200);
      // For example, Linear at 125: 20 + 200 * 75 / 150 = 120. Below 50 the output is 20; from 200
      // up it is 220.
      assertMapping(frame.filterTypeChoice.getItem(type), v -> v < 50 ? 20 : v >= 200 ? 220
        : (int) Math.round(20 + 200 * (f.applyAsDouble(v) - from) / (to - from)), apply(type));
    }
    // The band includes 50 and leaves 200 out. Inside the band the output is the high level;
    // outside it is the low level.
    assertMapping("Thresholds", v -> v >= 50 && v < 200 ? 220 : 20, apply(4));
    // every level once: the cumulative histogram is a straight line
    assertMapping("Equalise", v -> (int) Math.round(255 * (v + 1) / 256.0), apply(5));
  }

  @Test
  public void invertImageTurnsTheMappingUpsideDown()
  {
    open(ramp());
    frame.invertCheck.setState(true);
    frame.handleEvent(new Event(frame.invertCheck, Event.ACTION_EVENT, true));
    // These are the default limits 25 and 205. For example, level 115 gives 255 - 127.5 = 127.5,
    // which rounds to 128.
    assertMapping("inverted Linear", v -> v < 25 ? 255 : v >= 205 ? 0 : (int) Math.round(255 - 255 * (v - 25) / 180.0),
      apply(0));
    assertMapping("inverted Thresholds", v -> v > 25 && v <= 205 ? 0 : 255, apply(4));
    // the graph turns upside down too: the low level is now the line at the top,
    // and where it is dragged to (y = 40, level 226 on the axis) is what comes out
    drag(12 + 128, 11, 12 + 128, 40);
    // Inverted, the level reads 256 - 226 = 30, and level 0, below the band, comes out as 255 - 30
    // = 225.
    assertEquals(30, frame.mapCanvas.getLowLevel());
    assertEquals(225, apply(0)[0][0]);
  }

  @Test
  public void noiseIsAddedBeforeTheMapping()
  {
    // A flat grey image at 128, so any other value must come from the noise.
    int[][] flat = new int[32][32];
    for(int[] row : flat) Arrays.fill(row, 128);
    open(flat);
    frame.noiseChoice.select(2);
    Fixtures.action(frame, frame.noiseChoice);
    Fixtures.scroll(frame, frame.noiseDensity, 100);
    Fixtures.action(frame, frame.noiseApply);
    // At 100 % salt and pepper density, no pixel keeps level 128.
    assertEquals(0, frame.inHist.getFrequency(128));
    int[][] output = apply(0);
    int dark = 0;
    for(int[] row : output)
      for(int value : row)
      {
        // With the default limits, 0 maps to 0 and 255 to 255.
        assertTrue(value == 0 || value == 255);
        if(value == 0) dark++;
      }
    // The input histogram counts the noisy image, not the original.
    assertEquals(frame.inHist.getFrequency(0), dark);
    assertEquals(dark, frame.outHist.getFrequency(0));
  }

  @Test
  public void inspectorReadsImagesSmallerThan256()
  {
    // 50 rows by 100 columns. The 9 sits at the bottom-right corner.
    int[][] input = new int[50][100];
    input[49][99] = 9;
    input[25][50] = 5;
    open(input);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down
    frame.mouseMove(null, 40 + 255, 430 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    apply(4);
    // The output view starts at x 340. The 5 at row 25, column 50 falls outside the 50..200 band
    // and reads 0.
    frame.mouseMove(null, 340 + 128, 430 + 64 + 64);
    assertEquals("50", frame.insp.xValue.getText());
    assertEquals("0", frame.insp.fValue.getText());
    // y 460 lies above the strip drawn 64 pixels down, so no pixel is under the mouse.
    frame.mouseMove(null, 340 + 128, 430 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
