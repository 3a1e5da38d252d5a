/*
 * Drives the Fourier 2D window the way a user would, through Fixtures.scroll on its scrollbars and
 * Fixtures.action on its choices, then reads back its labels, the marker on the transform and the
 * data arrays of its surface canvases. The instance initializer has the applet open the window,
 * and close disposes it after each test. The index and j1 helpers turn a coordinate into a grid
 * index and give the Bessel value that the Fourier value of the disc is checked against.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import org.junit.After;
import org.junit.Test;

/** The jobs of the Fourier 2D window, opened by its applet SurfacePlotter. */
public class Fourier2DTest
{
  private SurfacePlotter applet = new SurfacePlotter();
  private SurfaceFrame frame;

  {
    // JUnit makes a new test object for each test, so each test gets a window of its own.
    applet.init();
    frame = applet.frame;
  }

  @After
  public void close()
  {
    frame.dispose();
  }

  /** the surfaces' grid: 65 points over -26..26 */
  private static int index(double x)
  {
    // The grid step is 52 / 64 = 0.8125, so x = -26 maps to 0, x = 0 to 32 and x = 9.75 to 44.
    return (int) Math.round((x + 26) / 0.8125);
  }

  /** J1(x) from its series */
  private static double j1(double x)
  {
    double term = x / 2, sum = term;
    for(int k = 1; k < 30; k++)
    {
      // Each series term is the last one times -(x/2)^2 / (k (k+1)), which gives (-1)^k
      // (x/2)^(2k+1) / (k! (k+1)!) without factorials; 30 terms are plenty for the small arguments
      // used here.
      term *= -(x / 2) * (x / 2) / (k * (k + 1));
      sum += term;
    }
    return sum;
  }

  private double fourierValue()
  {
    String text = frame.valLabel.getText();
    // The number is whatever follows "= " in the label, so the label must keep that form.
    return Double.parseDouble(text.substring(text.indexOf("= ") + 2));
  }

  @Test
  public void theAppletOpensTheWindowAndItsCloseDisposesIt()
  {
    assertTrue(frame.isShowing());
    assertEquals("Fourier 2D", frame.getTitle());
    // the marker starts at the shown (u, v)
    assertEquals("u= -13 cycl/im", frame.uLabel.getText());
    assertEquals(-13, frame.canvas_ff.markerU);
    assertEquals(-14, frame.canvas_ff.markerV);
    frame.handleEvent(new Event(frame, Event.WINDOW_DESTROY, null));
    assertFalse(frame.isDisplayable());
  }

  @Test
  public void circularRadiusAndRectangularAxesAndTiltShapeTheFunction()
  {
    float[][] fourier = frame.canvas_ff.data;
    // The test reads the radius from the label rather than working it out from the scroll value.
    Fixtures.scroll(frame, frame.circBar, 16);
    assertEquals("Radius= 10", frame.cLabel.getText());
    float[][] function = frame.canvas_f.data;
    assertEquals(26.0f, function[32][index(9.75)], 0.0f);
    // Columns 44 and 45 are 12 and 13 grid steps right of the centre, just inside and just outside
    // radius 10.
    assertEquals(0.0f, function[32][index(10.5625)], 0.0f);
    assertEquals(0.0f, frame.canvas_fcs.data[32][index(10.5625)], 0.0f);
    // The fourier array was saved before the scroll, so this only differs if the frame put a new
    // transform array in place.
    assertNotEquals(fourier[32][40], frame.canvas_ff.data[32][40], 0.1f);

    frame.type_function.select(1);
    // select alone sends no event, so the action is delivered by hand to make the frame switch to
    // the rectangular controls.
    Fixtures.action(frame, frame.type_function);
    assertFalse(frame.circBar.isVisible());
    assertTrue(frame.tiltBar.isVisible());
    Fixtures.scroll(frame, frame.longBar, 16);
    Fixtures.scroll(frame, frame.shortBar, 21);
    Fixtures.scroll(frame, frame.tiltBar, 1);
    assertEquals("Long axis= 10", frame.lLabel.getText());
    assertEquals("Short axis= 5", frame.sLabel.getText());
    assertEquals("Angle= 180", frame.tLabel.getText());
    function = frame.canvas_f.data;
    assertEquals(26.0f, function[32][index(9.75)], 0.0f);
    assertEquals(26.0f, function[index(4.875)][32], 0.0f);
    // Rows 38 and 39 are 6 and 7 grid steps from the centre: 4.875 lies inside the short axis of
    // 5, 5.6875 outside.
    assertEquals(0.0f, function[index(5.6875)][32], 0.0f);
    // turned by 90 degrees: the long axis along y
    Fixtures.scroll(frame, frame.tiltBar, 91);
    function = frame.canvas_f.data;
    assertEquals(26.0f, function[index(9.75)][32], 0.0f);
    assertEquals(0.0f, function[32][index(9.75)], 0.0f);
  }

  @Test
  public void uAndVMoveTheKernelAndTheMarkerAndShowTheFourierValue()
  {
    Fixtures.scroll(frame, frame.uBar, 17);
    Fixtures.scroll(frame, frame.vBar, 16);
    assertEquals("u= 1 cycl/im", frame.uLabel.getText());
    assertEquals("v= 0 cycl/im", frame.vLabel.getText());
    assertEquals(1, frame.canvas_ff.markerU);
    assertEquals(0, frame.canvas_ff.markerV);
    // real part: cos(pi x / 26), from -13 to 13
    assertEquals(13.0f, frame.canvas_cs.data[5][32], 1e-4f);
    assertEquals(-13.0f, frame.canvas_cs.data[5][0], 1e-4f);
    // the Airy function of the radius 15 disc
    double a = 2 * 15 * Math.PI / 65;
    assertTrue(frame.valLabel.getText().startsWith("Fourier value at (1, 0) = "));
    assertEquals(2 * Math.PI * j1(a) / a, fourierValue(), 1e-5);

    // at (0, 0) its limit, pi; the kernel is flat apart from two points
    Fixtures.scroll(frame, frame.uBar, 16);
    // As a goes to 0, J1(a) / a goes to 1/2, so 2 pi J1(a) / a gives pi; the label prints it as a
    // float.
    assertEquals("Fourier value at (0, 0) = " + (float) Math.PI, frame.valLabel.getText());
    assertEquals(130.0, frame.canvas_cs.fzmax, 1e-3);
    assertEquals(32.0, frame.canvas_cs.surfz[32][32], 1e-3);
  }

  @Test
  public void imaginaryPartShowsTheSineKernelAndNoFourierValue()
  {
    Fixtures.scroll(frame, frame.uBar, 17);
    Fixtures.scroll(frame, frame.vBar, 16);
    frame.type_kernel.select(1);
    Fixtures.action(frame, frame.type_kernel);
    // With the sine kernel the centre column is sin 0 = 0, and index(13) = 48 is x = 13, where
    // sin(pi 13 / 26) = 1 gives 13.
    assertEquals(0.0f, frame.canvas_cs.data[5][32], 1e-4f);
    assertEquals(13.0f, frame.canvas_cs.data[5][index(13)], 1e-4f);
    // The disc is symmetric about the origin, so its imaginary part and the shown value are both
    // 0.
    assertEquals(0.0f, frame.canvas_ff.data[32][32], 0.0f);
    assertEquals(0.0, fourierValue(), 0.0);
  }

  @Test
  public void draggingTurnsASurfaceAndARightButtonDragMovesIt()
  {
    SurfaceCanvas canvas = frame.canvas_f;
    int corner = canvas.surfh[0][0];
    Event event = new Event(canvas, Event.MOUSE_DOWN, null);
    canvas.mouseDown(event, 100, 100);
    // A 30 by 10 pixel drag sets azimuth 100 and altitude 40; the corner's projected height
    // changes with the view.
    canvas.mouseDrag(event, 130, 110);
    assertEquals(100.0, canvas.az, 0.0);
    assertEquals(40.0, canvas.alt, 0.0);
    assertNotEquals(corner, canvas.surfh[0][0]);

    // the right button: the surface follows the pointer from where it is
    double x = canvas.translx, y = canvas.transly;
    // In the old AWT event model a right-button press carries META_MASK.
    event.modifiers = Event.META_MASK;
    canvas.mouseDown(event, 100, 100);
    canvas.mouseDrag(event, 110, 105);
    // The translation grows by the pointer's movement, 10 and 5, from wherever the surface already
    // was.
    assertEquals(x + 10, canvas.translx, 0.0);
    assertEquals(y + 5, canvas.transly, 0.0);
  }
}
