/*
 * Tests each threshold method through the window's controls. A synthetic grey image is opened in
 * IMPFrame, and the method is picked by its index in thresholdChoice. Sliders and buttons are
 * driven through Fixtures, and results are read from the output image and from the red line
 * painted on histCanvas3. The iterative methods run on their own thread and report through the
 * event queue, so applyAndWait presses Apply on the event thread and waits for Apply to be enabled
 * again before anything is read. Every test opens its own frame, and close disposes it afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/** The thresholding methods, driven through the window's own controls. */
public class ThresholdingTest
{
  private IMPFrame frame;

  @After
  public void close()
  {
    // The frame is null if open never ran.
    if(frame != null) frame.dispose();
  }

  private void open(int[][] pixels)
  {
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  private void method(int index)
  {
    // Choice.select sends no event, so the action is passed on explicitly to switch to the
    // method's controls.
    frame.thresholdChoice.select(index);
    Fixtures.action(frame, frame.thresholdChoice);
  }

  /** the level of the red line on the small histogram, or -1 */
  private int redLine()
  {
    // The small histogram is painted into a 258 x 100 image off screen. The first column with over
    // 90 of its 98 inner rows red is the threshold line, and x - 1 turns that column into a grey
    // level, since the histogram starts one pixel in.
    BufferedImage shown = new BufferedImage(258, 100, BufferedImage.TYPE_INT_RGB);
    frame.histCanvas3.paint(shown.getGraphics());
    for(int x = 1; x < 258; x++)
    {
      int red = 0;
      for(int y = 1; y < 99; y++) if(shown.getRGB(x, y) == 0xffff0000) red++;
      if(red > 90) return x - 1;
    }
    return -1;
  }

  /** dark class {20, 80} three times as large as bright class {170, 230} */
  private static int[][] twoClasses()
  {
    // Columns 0 to 47 alternate 20 and 80 (mean 50, deviation 30), and columns 48 to 63 alternate
    // 170 and 230 (mean 200, deviation 30): 3072 dark pixels against 1024 bright.
    int[][] pixels = new int[64][64];
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        pixels[row][column] = column < 48 ? (column % 2 == 0 ? 20 : 80) : (column % 2 == 0 ? 170 : 230);
    return pixels;
  }

  /** Apply on the event thread, as AWT calls it, then wait for the iterations to end */
  private void applyAndWait() throws Exception
  {
    // Apply runs on the event thread, which starts the method's thread. The loop then polls every
    // 10 ms, for up to 10 s, until Apply is enabled again.
    EventQueue.invokeAndWait(() -> Fixtures.action(frame, frame.filterApply));
    long end = System.currentTimeMillis() + 10000;
    while(!frame.filterApply.isEnabled() && System.currentTimeMillis() < end) Thread.sleep(10);
    // An empty task on the event queue lets any updates still queued run before the label and the
    // line are read.
    EventQueue.invokeAndWait(() -> { });
    assertTrue(frame.filterApply.isEnabled());
  }

  private static void assertBinary(int[][] input, int threshold, int[][] output)
  {
    // Below the threshold is 0, and at or above it 255.
    for(int row = 0; row < input.length; row++)
      for(int column = 0; column < input[0].length; column++)
        assertEquals(input[row][column] < threshold ? 0 : 255, output[row][column]);
  }

  @Test
  public void simpleThresholdFollowsTheSlider()
  {
    // Each grey level from 0 to 255 appears exactly once, so 100 pixels fall below a threshold of
    // 100.
    int[][] input = new int[16][16];
    for(int row = 0; row < 16; row++)
      for(int column = 0; column < 16; column++)
        input[row][column] = row * 16 + column;
    open(input);
    assertEquals(128, redLine());
    Fixtures.scroll(frame, frame.thresholdScrollbar, 100);
    assertEquals("100", frame.scrollLabel.getText());
    assertEquals(100, redLine());
    Fixtures.action(frame, frame.filterApply);
    assertBinary(input, 100, Fixtures.grey(frame.outputImage));
    assertEquals(100, frame.outHist.getFrequency(0));
    assertEquals("- Ready -", frame.statusBar.getText());
  }

  @Test
  public void midpointIteratesFromTheStartValue() throws Exception
  {
    int[][] input = twoClasses();
    open(input);
    method(1);
    assertTrue(frame.startValueLabel.isVisible());
    assertTrue(frame.iteration.isVisible());
    // For the iterative methods, the slider sets the start value.
    Fixtures.scroll(frame, frame.thresholdScrollbar, 250);
    applyAndWait();
    // 250 -> (87.5 + 250) / 2 = 169 -> (50 + 200) / 2 = 125 -> 125
    assertEquals("Number of iterations: 3", frame.iteration.getText());
    assertEquals(125, redLine());
    assertBinary(input, 125, Fixtures.grey(frame.outputImage));
    assertEquals("- Ready -", frame.statusBar.getText());
  }

  @Test
  public void minimumErrorMovesTowardsTheSmallerClass() throws Exception
  {
    open(twoClasses());
    method(2);
    // Any start from 81 to 170 splits the pixels into {20, 80} and {170, 230}, so the first step
    // gives 132 and the second returns it unchanged, ending after 2 iterations.
    applyAndWait();
    // equal variances 900: 125 + 900 ln(3) / 150 = 131.6
    assertEquals(132, redLine());
    assertEquals("Number of iterations: 2", frame.iteration.getText());
  }

  private void select(int x1, int y1, int x2, int y2)
  {
    assertTrue(frame.canvas.mouseDown(new Event(frame.canvas, Event.MOUSE_DOWN, null), x1, y1));
    assertTrue(frame.canvas.mouseDrag(new Event(frame.canvas, Event.MOUSE_DRAG, null), x2, y2));
    frame.canvas.update(frame.canvas.getGraphics());
  }

  @Test
  public void optimalThresholdNeedsBothClassesAndFollowsTheBrighterClassPriori()
  {
    // left half {10, 70}, right half {170, 230}: means 40 and 200, std 30
    int[][] input = new int[64][64];
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        input[row][column] = (column < 32 ? 10 : 170) + (column % 2) * 60;
    open(input);
    method(3);
    assertTrue(frame.backgroundButton.isVisible());
    // Apply stays disabled until both background and object have been taken from a selection.
    assertFalse(frame.filterApply.isEnabled());
    // This drag covers only pixels of the left half, and the next only the right half, as the
    // means 40 and 200 confirm.
    select(4, 4, 120, 250);
    Fixtures.action(frame, frame.backgroundButton);
    assertEquals(40, frame.bgMean, 1e-9);
    assertEquals(30, frame.bgStdDev, 1e-9);
    assertFalse(frame.filterApply.isEnabled());
    select(136, 4, 252, 250);
    Fixtures.action(frame, frame.objectButton);
    assertEquals(200, frame.objMean, 1e-9);
    assertTrue(frame.filterApply.isEnabled());

    Fixtures.action(frame, frame.filterApply);
    // With the slider's first priori, the two Gaussians of equal deviation cross at the middle of
    // the means, (40 + 200) / 2 = 120, which means equal weights.
    assertEquals(120, redLine());
    assertBinary(input, 120, Fixtures.grey(frame.outputImage));
    // 120 + 900 ln(0.05 / 0.95) / 160 = 103.4: a likelier bright class takes more levels
    Fixtures.scroll(frame, frame.prioriScrollbar, 18);
    assertEquals("0.95", frame.scrollLabel.getText());
    Fixtures.action(frame, frame.filterApply);
    assertEquals(103, redLine());
    // the priori refers to the brighter class, whichever was classified as object
    select(4, 4, 120, 250);
    Fixtures.action(frame, frame.objectButton);
    select(136, 4, 252, 250);
    Fixtures.action(frame, frame.backgroundButton);
    Fixtures.action(frame, frame.filterApply);
    assertEquals(103, redLine());
    Fixtures.scroll(frame, frame.prioriScrollbar, 0);
    Fixtures.action(frame, frame.filterApply);
    // With the slider at 0 the threshold is 137, about 120 + 16.6, the mirror of 103.4 about 120,
    // which matches a bright-class priori of 0.05.
    assertEquals(137, redLine());
  }

  @Test
  public void highPassMaskingTakesTheMeanOfTheStrongestEdges()
  {
    // a 200 square of 16 x 16 on 40: mean 50, edge pixels on both sides
    int[][] input = new int[64][64];
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        input[row][column] = row >= 24 && row < 40 && column >= 24 && column < 40 ? 200 : 40;
    open(input);
    method(4);
    assertTrue(frame.highPassScrollbar.isVisible());
    // At 1 per cent, 41 of the 4096 pixels are wanted. The 4 inner corners respond 800, then 56
    // inner and 56 outer pixels along the sides respond 480, so all 116 are taken. Their mean is
    // (60 x 200 + 56 x 40) / 116 = 123.
    Fixtures.scroll(frame, frame.highPassScrollbar, 1);
    Fixtures.action(frame, frame.filterApply);
    int edges = redLine();
    assertTrue("threshold " + edges, edges > 100 && edges < 140);
    assertBinary(input, edges, Fixtures.grey(frame.outputImage));
    // half of the pixels: every response counts, down to the flat ones
    Fixtures.scroll(frame, frame.highPassScrollbar, 50);
    Fixtures.action(frame, frame.filterApply);
    // The 2048 pixels wanted reach down to response 0, so all 4096 count: (256 x 200 + 3840 x 40)
    // / 4096 = 50.
    assertEquals(50, redLine());
  }

  @Test
  public void localThresholdingComparesEachPixelWithItsWindow()
  {
    // a 180 dot on 140: inside the window of the dot a pixel is below the mid-range 160
    int[][] input = new int[15][15];
    for(int[] row : input) java.util.Arrays.fill(row, 140);
    input[7][7] = 180;
    open(input);
    method(5);
    assertTrue(frame.localSizeChoice.isVisible());
    assertFalse(frame.histCanvas3.isVisible());
    // The dot's contrast of 40 reaches this level of 20, so windows holding the dot compare with
    // the mid-range 160.
    Fixtures.scroll(frame, frame.localScrollbar, 20);
    for(int size = 0; size < 3; size++)
    {
      // A pixel size + 1 to the right still has the dot in its window and falls below 160. One
      // further out, the pixel sees a flat 140, whose mid-range reaches mid-grey, so the choice at
      // index size reaches size + 1 pixels each way.
      frame.localSizeChoice.select(size);
      Fixtures.action(frame, frame.filterApply);
      int[][] output = Fixtures.grey(frame.outputImage);
      assertEquals(255, output[7][7]);
      assertEquals(0, output[7][7 + size + 1]);
      assertEquals(255, output[7][7 + size + 2]);
    }
    // contrast 40 below the level: the mid-range 160 is over mid-grey
    Fixtures.scroll(frame, frame.localScrollbar, 50);
    Fixtures.action(frame, frame.filterApply);
    assertEquals(255, Fixtures.grey(frame.outputImage)[7][8]);
    // and a dark flat image under it
    frame.dispose();
    open(new int[][] {{100, 100}, {100, 100}});
    method(5);
    Fixtures.action(frame, frame.filterApply);
    // Contrast 0 stays under the level, so the mid-range 100, below mid-grey, makes the pixel 0.
    assertEquals(0, Fixtures.grey(frame.outputImage)[0][0]);
  }

  @Test
  public void inspectorScalesImagesSmallerThan256()
  {
    int[][] input = new int[50][100];
    input[49][99] = 9;
    input[25][50] = 5;
    open(input);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down
    frame.mouseMove(null, 40 + 255, 430 + 64 + 127);
    // The last drawn pixel maps back to column 99 and row 49, where the 9 was placed.
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    // Halfway across and down, 128 of 256 and 64 of 128, gives column 50 and row 25.
    frame.mouseMove(null, 40 + 128, 430 + 64 + 64);
    assertEquals("5", frame.insp.fValue.getText());
    // 30 pixels down lies above the image, which is drawn from 64 down, so the inspector shows
    // "-".
    frame.mouseMove(null, 40 + 128, 430 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
