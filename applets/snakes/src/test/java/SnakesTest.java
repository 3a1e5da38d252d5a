/*
 * Drives the snake window as a user would: mouse-down events posted to its canvas place start
 * points, Fixtures presses buttons and moves sliders, and the snake then runs on frame.acmSnakes,
 * a thread the tests join before they read any result. Each test opens its own IMPFrame over
 * contour1.gif or a generated image. load reads the grey copy into contour before each test, and
 * close shuts the window afterwards and waits for the thread so no snake outlives its test.
 * onContour compares the red pixels of the output image with the dark pixels of that grey copy, so
 * every settling check relies on contour being loaded first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Image;
import java.awt.Label;
import java.awt.Scrollbar;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Snakes: an active contour from points clicked around a shape. */
public class SnakesTest
{
  /**
   * Opaque red as an ARGB int, the colour the start polygon and the snake are drawn in on the
   * output image, going by the assertions that compare pixels with it.
   */
  private static final int RED = 0xffff0000;
  /**
   * Status text expected when a snake ends near the edge of the image; two tests compare against
   * it.
   */
  private static final String BORDER =
    "- Snake very close to image boundaries. Place start points to start a new snake. -";

  /**
   * Null until open runs, so close has nothing to shut for a test that fails before that.
   */
  private IMPFrame frame;
  /** contour1.gif: a dark ellipse on a bright background */
  private int[][] contour;

  @Before
  public void load() throws Exception
  {
    // Indexed [y][x] with grey levels 0 to 255, as the loops below read it; darker than 128 counts
    // as the ellipse.
    contour = Fixtures.grey(ImageIO.read(new File("contour1.gif")));
  }

  @After
  public void close() throws Exception
  {
    if(frame == null) return;
    // The close button goes first, then close waits up to 10 s for a snake thread still running;
    // the thread is null if no snake was ever started.
    Fixtures.action(frame, frame.closeButton);
    if(frame.acmSnakes != null) frame.acmSnakes.join(10000);
  }

  private void open(Image image)
  {
    frame = new IMPFrame("Image: test", image, null);
  }

  /** a click on the canvas, at canvas coordinates, passed on as AWT passes it */
  private void click(int x, int y)
  {
    // Posting the event, rather than calling mouseDown directly, lets the canvas dispatch it
    // through its own handler; when, key and modifiers are left at 0.
    frame.canvas.postEvent(new Event(frame.canvas, 0, Event.MOUSE_DOWN, x, y, 0, 0));
  }

  /** eight points around the ellipse, 256 x 256 drawn at 1:1 */
  private void clickAround()
  {
    // Clockwise from the top; the first three repeat the points that
    // theSnakeSettlesOnTheContourAndStopEndsIt clicks by hand.
    int[][] points = {{128, 40}, {230, 60}, {245, 128}, {230, 200}, {128, 215}, {25, 200}, {12, 128}, {25, 60}};
    for(int[] p : points) click(p[0], p[1]);
  }

  /** waits for the snake's thread to end */
  private void join() throws InterruptedException
  {
    frame.acmSnakes.join(10000);
    // A thread still alive after 10 s fails here instead of hanging the test.
    assertFalse(frame.acmSnakes.isAlive());
  }

  /** whether the snake drawn on the output lies on the ellipse's outline, all the way round */
  private boolean onContour()
  {
    int[][] out = Fixtures.rgb(frame.outputImage);
    // Bounding boxes as {minX, minY, maxX, maxY}, started empty so the first extend sets all four
    // sides; if no pixel is red, snake stays empty and the check at the end fails.
    int[] shape = {256, 256, -1, -1}, snake = {256, 256, -1, -1};
    for(int y = 0; y < 256; y++)
      for(int x = 0; x < 256; x++)
      {
        if(contour[y][x] < 128) extend(shape, x, y);
        if(out[y][x] != RED) continue;
        extend(snake, x, y);
        // Counts dark pixels in the 7 x 7 window round a red pixel, clamped at the image edge; 0
        // means the pixel lies in the background and 49 inside the ellipse, so only a mix keeps it
        // near the outline.
        int dark = 0;
        for(int dy = -3; dy <= 3; dy++)
          for(int dx = -3; dx <= 3; dx++)
            if(contour[Math.max(0, Math.min(255, y + dy))][Math.max(0, Math.min(255, x + dx))] < 128) dark++;
        if(dark == 0 || dark == 49) return false;
      }
    // Each side of the red box must lie within 3 pixels of the ellipse's box: a snake that follows
    // only the top half of the outline leaves maxY short and fails.
    for(int i = 0; i < 4; i++)
      if(Math.abs(shape[i] - snake[i]) > 3) return false;
    return true;
  }

  private static void extend(int[] box, int x, int y)
  {
    box[0] = Math.min(box[0], x);
    box[1] = Math.min(box[1], y);
    box[2] = Math.max(box[2], x);
    box[3] = Math.max(box[3], y);
  }

  /** lets the snake deform until it lies on the contour (30 s at most), then stops it */
  private void settleAndStop() throws InterruptedException
  {
    // Polls every 50 ms; after 30 s it stops the snake anyway and the final assertion fails.
    long end = System.currentTimeMillis() + 30000;
    while(!onContour() && System.currentTimeMillis() < end) Thread.sleep(50);
    Fixtures.action(frame, frame.stop);
    join();
    assertTrue(onContour());
  }

  @Test
  public void theSnakeSettlesOnTheContourAndStopEndsIt() throws Exception
  {
    open(ImageIO.read(new File("contour1.gif")));
    // a click beside the canvas places no point
    frame.mouseDown(new Event(frame, Event.MOUSE_DOWN, null), 100, 100);
    click(128, 40);
    click(230, 60);
    // Two points are not enough to start; the third enables Start.
    assertFalse(frame.start.isEnabled());
    click(245, 128);
    assertTrue(frame.start.isEnabled());
    // the start points as a red polygon
    assertEquals(RED, Fixtures.rgb(frame.outputImage)[60][230]);
    assertEquals(RED, Fixtures.rgb(frame.outputImage)[50][180]);
    clickAround();
    // 3 points by hand plus 8 from clickAround: repeated positions are kept as separate points.
    assertEquals(11, frame.startPoints.size());
    Fixtures.action(frame, frame.start);
    assertFalse(frame.start.isEnabled());
    assertTrue(frame.stop.isEnabled());
    // no points while it runs
    click(128, 128);
    assertEquals(11, frame.startPoints.size());
    settleAndStop();
    assertEquals("- Stopped. Place start points to start a new snake. -", frame.statusBar.getText());
    // Stopping clears the points, and a fresh click is accepted again.
    assertEquals(0, frame.startPoints.size());
    assertFalse(frame.stop.isEnabled());
    click(128, 40);
    assertEquals(1, frame.startPoints.size());
  }

  @Test
  public void aBrightObjectNeedsItsChoice() throws Exception
  {
    // 270 minus each grey level makes the dark ellipse bright without moving its outline, so
    // onContour can still check against contour.
    int[][] inverted = new int[256][256];
    for(int y = 0; y < 256; y++)
      for(int x = 0; x < 256; x++)
        inverted[y][x] = 270 - contour[y][x];
    open(Fixtures.image(inverted));
    frame.b2d.setState(true);
    clickAround();
    Fixtures.action(frame, frame.start);
    settleAndStop();
    // as a dark object, the snake grows out to the border
    frame.d2b.setState(true);
    // Stopping cleared the points, so they are placed again for the second run.
    clickAround();
    Fixtures.action(frame, frame.start);
    join();
    assertEquals(BORDER, frame.statusBar.getText());
  }

  @Test
  public void theSlidersReachTheSnakeAndDefaultValuesRestoreThem() throws Exception
  {
    // A horizontal ramp from 0 to 252 in steps of 4 gives the snake an image to run on briefly.
    int[][] ramp = new int[64][64];
    for(int y = 0; y < 64; y++)
      for(int x = 0; x < 64; x++)
        ramp[y][x] = 4 * x;
    open(Fixtures.image(ramp));
    Scrollbar[] bars = {frame.tensile, frame.flexural, frame.external, frame.minDist, frame.maxDist,
      frame.minAng, frame.maxAng, frame.threshold, frame.smoothing, frame.inflation, frame.damping,
      frame.infRev, frame.infHist};
    Label[] labels = {frame.tensileL, frame.flexuralL, frame.externalL, frame.minDistL, frame.maxDistL,
      frame.minAngL, frame.maxAngL, frame.thresholdL, frame.smoothingL, frame.inflationL, frame.dampingL,
      frame.infRevL, frame.infHistL};
    // Slider positions; each label shows position / scale, with the scales listed below, so
    // threshold 45 / 100 reads "0.45" and tensile 25 / 10 reads "2.5".
    int[] values = {25, 12, 80, 6, 12, 40, 60, 45, 2, 15, 50, 5, 12};
    String[] texts = {"2.5", "1.2", "80", "6", "12", "40", "60", "0.45", "2", "1.5", "0.50", "5", "12"};
    String[] defaults = {"1.0", "0.5", "50", "4", "9", "20", "30", "0.60", "3", "1.0", "0.80", "3", "10"};
    int[] defaultValues = new int[13];
    for(int i = 0; i < 13; i++)
    {
      // Positions before scrolling, to compare with after the defaults button.
      defaultValues[i] = bars[i].getValue();
      assertEquals(defaults[i], labels[i].getText());
      Fixtures.scroll(frame, bars[i], values[i]);
      assertEquals(texts[i], labels[i].getText());
    }
    frame.b2d.setState(true);
    click(100, 100);
    click(150, 100);
    click(125, 150);
    Fixtures.action(frame, frame.start);
    // Start and then Stop straight away: the run is only there so the sliders' values reach the
    // snake's fields.
    Fixtures.action(frame, frame.stop);
    join();
    ACMSnakes snake = frame.acmSnakes;
    // Tensile and flexural are held as the negatives of their shown values, hence -a and -b.
    double[] set = {-snake.a, -snake.b, snake.p, snake.minSpacing, snake.maxSpacing, snake.minAngle,
      snake.maxAngle, snake.threshold, snake.smoothSigma, snake.q, snake.qdamp, snake.infinityThreshold,
      snake.infinityHistory};
    double[] scales = {10, 10, 1, 1, 1, 1, 1, 100, 1, 10, 100, 1, 1};
    for(int i = 0; i < 13; i++) assertEquals(values[i] / scales[i], set[i], 1e-9);
    Fixtures.action(frame, frame.defaultValues);
    for(int i = 0; i < 13; i++)
    {
      assertEquals(defaultValues[i], bars[i].getValue());
      assertEquals(defaults[i], labels[i].getText());
    }
    // d2b is on after the defaults, although b2d was set above.
    assertTrue(frame.d2b.getState());
  }

  @Test
  public void theSnakeSettlesOnANoisyImage() throws Exception
  {
    open(ImageIO.read(new File("contour1.gif")));
    // noise clears the points: a start without them ends at once
    clickAround();
    // Choice.select sends no event, so the action is sent as well; choice 1 with noiseStd at 60,
    // then Apply, changes the image and drops the start points.
    frame.noiseChoice.select(1);
    Fixtures.action(frame, frame.noiseChoice);
    Fixtures.scroll(frame, frame.noiseStd, 60);
    Fixtures.action(frame, frame.noiseApply);
    assertEquals(0, frame.startPoints.size());
    Fixtures.action(frame, frame.start);
    join();
    assertEquals("- No snake nodes. Place start points to start a new snake. -", frame.statusBar.getText());
    clickAround();
    int[][] out = Fixtures.grey(frame.outputImage);
    int changed = 0;
    for(int y = 0; y < 256; y++)
      for(int x = 0; x < 256; x++)
        if(out[y][x] != contour[y][x]) changed++;
    // Over 30000 of the 65536 pixels must differ from the clean grey image, so the noise really is
    // in the output; onContour still checks against the clean outline.
    assertTrue(changed > 30000);
    Fixtures.action(frame, frame.start);
    settleAndStop();
  }

  @Test
  public void aSnakeAtTheBorderStopsWithItsMessage() throws Exception
  {
    open(ImageIO.read(new File("contour1.gif")));
    // a point on the edge has no room for its marker
    click(0, 100);
    assertEquals("- Snake outside image boundaries. Place start points to start a new snake. -",
      frame.statusBar.getText());
    assertEquals(0, frame.startPoints.size());
    // points a pixel or two from the edge: the snake stops before it reads outside the image
    click(1, 1);
    click(254, 2);
    click(253, 254);
    click(2, 253);
    Fixtures.action(frame, frame.start);
    join();
    assertEquals(BORDER, frame.statusBar.getText());
  }

  @Test
  public void clearedStartPointsDisableStart() throws Exception
  {
    open(ImageIO.read(new File("contour1.gif")));
    click(128, 40);
    click(230, 60);
    click(245, 128);
    assertTrue(frame.start.isEnabled());
    // Apply with no noise chosen still clears the points and disables Start.
    Fixtures.action(frame, frame.noiseApply);
    assertFalse(frame.start.isEnabled());
    click(128, 40);
    click(230, 60);
    click(245, 128);
    // a point on the edge clears them too
    click(0, 100);
    assertEquals(0, frame.startPoints.size());
    assertFalse(frame.start.isEnabled());
  }
}
