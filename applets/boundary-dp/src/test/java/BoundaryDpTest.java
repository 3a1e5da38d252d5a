/*
 * Each test opens the window on a grey image, may drag a selection on its canvas and adjust the
 * weight scrollbars, then fires Apply. apply reads the RGB output, where the boundary is drawn in
 * red, as one row per column, and asserts that no column holds two red pixels. The inspector test
 * moves the mouse over the frame and reads the inspector's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import org.junit.After;
import org.junit.Test;

/** The boundary found by dynamic programming, driven through the window's own controls. */
public class BoundaryDpTest
{
  /**
   * Opaque pure red in ARGB, the colour of a boundary pixel in the output.
   */
  private static final int RED = 0xffff0000;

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

  /** rows from[i] .. from[i + 1] - 1 at level[i] */
  private static int[][] bands(int width, int height, int[] from, int[] level)
  {
    int[][] pixels = new int[height][width];
    // Bands are laid over each other in order, so from must ascend. A row takes the level of the
    // last band whose start is not after it.
    for(int row = 0; row < height; row++)
      for(int column = 0; column < width; column++)
        for(int i = 0; i < from.length; i++)
          if(row >= from[i]) pixels[row][column] = level[i];
    return pixels;
  }

  private void select(int x1, int y1, int x2, int y2)
  {
    // Both handlers must report the event as handled.
    assertTrue(frame.canvas.mouseDown(new Event(frame.canvas, Event.MOUSE_DOWN, null), x1, y1));
    assertTrue(frame.canvas.mouseDrag(new Event(frame.canvas, Event.MOUSE_DRAG, null), x2, y2));
    frame.canvas.update(frame.canvas.getGraphics());
  }

  /** the row of the boundary in each column, -1 where there is none */
  private int[] apply()
  {
    Fixtures.action(frame, frame.filterApply);
    int[][] output = Fixtures.rgb(frame.outputImage);
    int[] rows = new int[output[0].length];
    for(int column = 0; column < rows.length; column++)
    {
      rows[column] = -1;
      for(int row = 0; row < output.length; row++)
      {
        if(output[row][column] != RED) continue;
        // A second red pixel in one column fails, so the result is at most one row per column.
        assertEquals("one boundary pixel in column " + column, -1, rows[column]);
        rows[column] = row;
      }
    }
    return rows;
  }

  @Test
  public void theBoundaryCrossesTheSelectedRegionOnTheEdge()
  {
    int[][] input = bands(64, 64, new int[] {0, 32}, new int[] {200, 50});
    open(input);
    // image columns 10 .. 40, rows 20 .. 50
    select(40, 80, 164, 204);
    int[] rows = apply();
    for(int column = 0; column < 64; column++)
      // the edge is rows 31 / 32; the intensity weight takes the darker one
      assertEquals("column " + column, column >= 10 && column <= 40 ? 32 : -1, rows[column]);
    int[][] output = Fixtures.rgb(frame.outputImage);
    // Pixels off the boundary keep their grey as opaque RGB with the level in each channel: 200 ×
    // 0x010101 = 0xc8c8c8.
    assertEquals(0xff000000 | 200 * 0x010101, output[31][20]);
    assertEquals(0xff000000 | 50 * 0x010101, output[32][5]);
    assertEquals("- Ready -", frame.statusBar.getText());
  }

  @Test
  public void theBoundaryTypeChoosesBrightOverDarkOrDarkOverBright()
  {
    open(bands(32, 64, new int[] {0, 20, 44}, new int[] {200, 50, 200}));
    frame.cb1.setState(true);
    // The bands are 200 over rows 0 .. 19, 50 over rows 20 .. 43 and 200 again from row 44. With
    // cb1 set the boundary takes row 20, the dark band's top, and with cb2 set it takes row 43,
    // the dark band's bottom.
    assertEquals(20, apply()[5]);
    frame.cb2.setState(true);
    assertEquals(43, apply()[5]);
  }

  @Test
  public void theDistanceWeightStraightensTheBoundary()
  {
    // an edge that climbs one row every four columns, from row 40 to row 25
    int[][] input = new int[64][64];
    // Integer division puts the edge at row 40 - column / 4, which is row 40 in column 0 and row
    // 25 in column 63.
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        input[row][column] = row < 40 - column / 4 ? 200 : 50;
    open(input);
    Fixtures.scroll(frame, frame.gradScroll, 10);
    Fixtures.scroll(frame, frame.intScroll, 0);
    Fixtures.scroll(frame, frame.distScroll, 0);
    int[] rows = apply();
    // With only the gradient weight, the boundary follows the edge within one row at both ends.
    assertEquals(40, rows[0], 1);
    assertEquals(25, rows[63], 1);
    // a step costs more than leaving the edge for ten columns
    Fixtures.scroll(frame, frame.distScroll, 100);
    assertEquals("100 %", frame.distLabel.getText());
    rows = apply();
    // At full distance weight the boundary ends at the same row on both sides.
    assertEquals(rows[0], rows[63]);
  }

  @Test
  public void applyIsDisabledWhileGradientAndIntensityWeightsAreZero()
  {
    open(bands(16, 16, new int[] {0, 8}, new int[] {200, 50}));
    Fixtures.scroll(frame, frame.gradScroll, 0);
    assertEquals("0 %", frame.gradLabel.getText());
    assertTrue(frame.filterApply.isEnabled());
    Fixtures.scroll(frame, frame.intScroll, 0);
    // With both weights at 0, Apply is disabled, and the distance weight alone does not enable it
    // again; 10 % intensity does.
    assertFalse(frame.filterApply.isEnabled());
    Fixtures.scroll(frame, frame.distScroll, 30);
    assertFalse(frame.filterApply.isEnabled());
    Fixtures.scroll(frame, frame.intScroll, 10);
    assertTrue(frame.filterApply.isEnabled());
  }

  @Test
  public void theWholeImageSelectionStaysInsideTheImage()
  {
    // 256 x 255 is drawn 256 high: its last row on screen maps one row past the image
    open(bands(256, 255, new int[] {0, 100}, new int[] {200, 50}));
    // No selection is dragged, so Apply covers the whole image, and the band edge at row 100 is
    // found at both end columns.
    int[] rows = apply();
    assertEquals(100, rows[0]);
    assertEquals(100, rows[255]);
  }

  @Test
  public void inspectorScalesImagesSmallerThan256()
  {
    int[][] input = new int[50][100];
    input[49][99] = 9;
    input[25][50] = 5;
    open(input);
    // The inspector's fields follow the mouse over the image at (40, 430).
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down
    frame.mouseMove(null, 40 + 255, 430 + 64 + 127);
    // The point 255 across and 127 down maps to 255 × 100 / 256 ≈ 99.6 and 127 × 50 / 128 ≈ 49.6.
    // These show as 99 and 49, the pixel holding 9.
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    frame.mouseMove(null, 40 + 128, 430 + 64 + 64);
    // The middle point gives 128 × 100 / 256 = 50 and 64 × 50 / 128 = 25, the pixel holding 5.
    assertEquals("5", frame.insp.fValue.getText());
    // At 30 pixels down the mouse is above the image, which starts 64 down, so the x field shows
    // "-".
    frame.mouseMove(null, 40 + 128, 430 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
