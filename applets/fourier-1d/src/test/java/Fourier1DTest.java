import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Event;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/** The jobs of the 1-D Fourier window, driven through its own controls and canvases. */
public class Fourier1DTest
{
  /**
   * Opaque red as getRGB reports it; a TYPE_INT_RGB image always reads back with alpha 0xff.
   */
  private static final int RED = 0xffff0000;

  private IMPFrame frame;

  @After
  public void close()
  {
    // A test that fails before building its window leaves frame null.
    if(frame != null) frame.dispose();
  }

  private void select(Choice choice, int index)
  {
    choice.select(index);
    Fixtures.action(frame, choice);
  }

  private static void drag(Canvas canvas, int fromX, int toX)
  {
    // The row is fixed at 100; only the column counts when dragging.
    canvas.mouseDown(new Event(canvas, Event.MOUSE_DOWN, null), fromX, 100);
    canvas.mouseDrag(new Event(canvas, Event.MOUSE_DRAG, null), toX, 100);
    canvas.mouseUp(new Event(canvas, Event.MOUSE_UP, null), toX, 100);
  }

  /** what a canvas draws */
  private static BufferedImage plot(Canvas canvas)
  {
    // 322 by 322 covers each canvas' whole drawing area, so every column and row the helpers scan
    // exists.
    BufferedImage image = new BufferedImage(322, 322, BufferedImage.TYPE_INT_RGB);
    canvas.paint(image.getGraphics());
    return image;
  }

  /** the first red row of column x (the curve's highest point there), 322 if none */
  private static int top(BufferedImage plot, int x)
  {
    // Row 20 is a value of 1 and row 160 the axis, so a smaller row means a larger value.
    for(int y = 0; y < 322; y++) if(plot.getRGB(x, y) == RED) return y;
    return 322;
  }

  /** the last red row of column x, -1 if none */
  private static int bottom(BufferedImage plot, int x)
  {
    for(int y = 321; y >= 0; y--) if(plot.getRGB(x, y) == RED) return y;
    return -1;
  }

  /** the number of columns whose curve rises above row y */
  private static int columnsAbove(BufferedImage plot, int y)
  {
    int n = 0;
    for(int x = 0; x < 322; x++) if(top(plot, x) < y) n++;
    return n;
  }

  /** the number of red pixels off the horizontal axis (row 160) */
  private static int offAxis(BufferedImage plot)
  {
    int n = 0;
    for(int x = 0; x < 322; x++)
      for(int y = 0; y < 322; y++) if(y != 160 && plot.getRGB(x, y) == RED) n++;
    return n;
  }

  private static int nonZero(double[] f)
  {
    int n = 0;
    for(double v : f) if(v != 0) n++;
    return n;
  }

  @Test
  public void runAppletOpensTheWindowWithAllFourPlotsDrawn()
  {
    IMP launcher = new IMP();
    launcher.init();
    Fixtures.action(launcher, launcher.loadApplet);
    frame = (IMPFrame) launcher.impFrame;
    assertTrue(frame.isShowing());
    // box of half-width 50, u = 2.5: each curve is 1 (row 20) at the origin (column 161)
    assertEquals(100, nonZero(frame.canvas.getF()));
    assertEquals(2.5, frame.canvas2.getU(), 0);
    assertEquals(2.5, frame.canvas3.getU(), 0);
    Canvas[] canvases = {frame.canvas, frame.canvas2, frame.canvas3, frame.canvas4};
    // Every curve peaks at column 161, the column of t = 0 and u = 0.
    for(Canvas canvas : canvases) assertEquals(20, top(plot(canvas), 161));
  }

  @Test
  public void eachSignalTypeGivesItsProductAndTransform()
  {
    frame = new IMPFrame();
    select(frame.signalChoice, 1); // ramp
    double[] f = frame.canvas.getF();
    // Sample index 160 is t = 0, so f[185] is t = 25; the ramp there is 25 / 50 = 0.5.
    assertEquals(0.5, f[185], 1e-9);
    assertEquals(-0.5, f[135], 1e-9);
    BufferedImage product = plot(frame.canvas3);
    assertEquals(160, top(product, 136));
    assertTrue(bottom(product, 136) > 220);
    assertEquals(0, offAxis(plot(frame.canvas4))); // no real part

    select(frame.signalChoice, 2); // Dirac at t = 49
    f = frame.canvas.getF();
    assertEquals(1, nonZero(f));
    // Index 209 is t = 160 + 49.
    assertEquals(2, f[209], 0);
    assertEquals(1, columnsAbove(plot(frame.canvas3), 160));
    BufferedImage transform = plot(frame.canvas4);
    assertEquals(20, top(transform, 161)); // cos(2 pi 0.05 u): 1 at u = 0, -1 at u = 10
    assertEquals(300, bottom(transform, 181));

    select(frame.signalChoice, 0); // box
    assertEquals(100, nonZero(frame.canvas.getF()));
    assertEquals(100, columnsAbove(plot(frame.canvas3), 159));
  }

  @Test
  public void draggingTheSignalsEdgeWidensItAndTheProductAndTransformFollow()
  {
    frame = new IMPFrame();
    // Row 90 lies halfway between row 20 (value 1) and the axis at row 160.
    int lobe = columnsAbove(plot(frame.canvas4), 90); // F(u) > 0.5
    // Column 210 is the box's right edge, t = 49; dropping at column 260 makes the half-width 260
    // - 160 = 100.
    drag(frame.canvas, 210, 260);
    assertEquals(100, frame.canvas.getWidth());
    assertEquals(200, nonZero(frame.canvas.getF()));
    assertTrue(columnsAbove(plot(frame.canvas3), 159) > 190);
    int narrower = columnsAbove(plot(frame.canvas4), 90);
    // Doubling the box halves the main lobe; the + 1 allows one column of rounding.
    assertTrue(lobe + " -> " + narrower, narrower <= lobe / 2 + 1);
  }

  @Test
  public void onlyTheEdgeIsDraggedAndOnlyWithinTheCanvas()
  {
    frame = new IMPFrame();
    // Column 180 is too far from the edge at 210 to grab it; 208 and 212 are near enough.
    drag(frame.canvas, 180, 260); // not at the edge
    assertEquals(50, frame.canvas.getWidth());
    drag(frame.canvas, 212, 150); // left of t = 0
    assertEquals(50, frame.canvas.getWidth());
    drag(frame.canvas, 208, 400); // right of the canvas
    assertEquals(50, frame.canvas.getWidth());
    // Column 320 gives a half-width of 320 - 160 = 160, so 2 * 160 samples are non-zero.
    drag(frame.canvas, 208, 320); // to the canvas' last column
    assertEquals(160, frame.canvas.getWidth());
    assertEquals(320, nonZero(frame.canvas.getF()));
  }

  @Test
  public void draggingOnTheTransformSetsU()
  {
    frame = new IMPFrame();
    // Two columns per unit of u: column 201 gives (201 - 161) / 2 = 20.
    drag(frame.canvas4, 150, 201);
    assertEquals(20, frame.canvas2.getU(), 0);
    assertEquals(20, frame.canvas3.getU(), 0);
    // cos(2 pi 0.02 t) is -1 at t = 25 (column 186), in the kernel and the box product
    assertEquals(300, bottom(plot(frame.canvas2), 186));
    assertEquals(300, bottom(plot(frame.canvas3), 186));
    // The last column, 321, holds u at (321 - 161) / 2 = 80.
    drag(frame.canvas4, 150, 600); // held at the canvas' edge
    assertEquals(80, frame.canvas2.getU(), 0);
  }

  @Test
  public void cosOrSinAndRealOrImaginaryPart()
  {
    frame = new IMPFrame();
    select(frame.kernelChoice, 1); // sin: 0 at t = 0, the box product odd
    assertEquals(160, top(plot(frame.canvas2), 161));
    BufferedImage product = plot(frame.canvas3);
    assertEquals(160, top(product, 136));
    assertTrue(bottom(product, 136) > 160);
    assertTrue(top(product, 186) < 160);
    select(frame.kernelChoice, 0);
    assertEquals(20, top(plot(frame.canvas2), 161));

    select(frame.partChoice, 1); // a box's transform has no imaginary part
    assertEquals(0, offAxis(plot(frame.canvas4)));
    select(frame.partChoice, 0);
    assertEquals(20, top(plot(frame.canvas4), 161));
  }

  @Test
  public void closeButtonAndWindowCloseDispose()
  {
    frame = new IMPFrame();
    Fixtures.action(frame, frame.closeButton);
    assertFalse(frame.isDisplayable());
    frame = new IMPFrame();
    frame.handleEvent(new Event(frame, Event.WINDOW_DESTROY, null));
    assertFalse(frame.isDisplayable());
  }
}
