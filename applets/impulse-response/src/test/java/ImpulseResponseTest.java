/*
 * Drives the impulse-response window that the IMP launcher opens. A test fills the 25 kernel
 * fields, sends button actions or key events, and checks the response mesh, the Zmin and Zmax
 * labels, the 3-D canvas data and the slice window. The fields are 5 x 5 row-major with index 12
 * at the centre, and at size 3 the outer ring, such as 0 and 10, is hidden. An Apply enables the
 * slice button. The frame and any slice frame are disposed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Event;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/** The jobs of the impulse-response window, opened by the "Run applet" launcher. */
public class ImpulseResponseTest
{
  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null)
    {
      // The slice frame is its own window, disposed before the frame that made it.
      if(frame.sliceFrame != null) frame.sliceFrame.dispose();
      frame.dispose();
    }
  }

  private void open()
  {
    // init builds the launcher's controls, then the loadApplet action creates the window, which is
    // read back from impFrame.
    IMP launcher = new IMP();
    launcher.init();
    Fixtures.action(launcher, launcher.loadApplet);
    frame = (IMPFrame) launcher.impFrame;
  }

  /** sets the kernel fields, row-major 5 x 5 */
  private void kernel(int... weights)
  {
    // weights needs at least 25 values, where index i is row i / 5 and column i % 5.
    for(int i = 0; i < 25; i++) frame.elements[i].setText(String.valueOf(weights[i]));
  }

  private void press(Component control)
  {
    Fixtures.action(frame, control);
  }

  /** the canvas drawn into an image */
  private static BufferedImage painted(Component canvas)
  {
    BufferedImage image = new BufferedImage(canvas.getWidth() + 2, canvas.getHeight() + 2, BufferedImage.TYPE_INT_RGB);
    canvas.paint(image.getGraphics());
    return image;
  }

  private static int bluePixels(BufferedImage image)
  {
    int count = 0;
    for(int y = 0; y < image.getHeight(); y++)
      for(int x = 0; x < image.getWidth(); x++)
        if((image.getRGB(x, y) & 0xff) > 128 && (image.getRGB(x, y) >> 16 & 0xff) < 100) count++;
    return count;
  }

  @Test
  public void runAppletOpensTheWindowWithA3x3KernelOf1s()
  {
    open();
    assertTrue(frame.isShowing());
    assertEquals("Impulse response", frame.getTitle());
    assertEquals(3, frame.sizeKernel);
    assertEquals("1", frame.elements[0].getText());
    assertFalse(frame.elements[0].isVisible());
    assertTrue(frame.elements[6].isVisible());
    assertFalse(frame.sliceButton.isEnabled());
  }

  @Test
  public void kernelSizeShowsTheOuterRingAnd3x3KeepsOnlyTheCentre()
  {
    open();
    frame.sizeChoice.select(1);
    press(frame.sizeChoice);
    assertEquals(5, frame.sizeKernel);
    assertTrue(frame.elements[0].isVisible());
    // a single weight two columns left of the centre: cos 2u + sin 2u
    kernel(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    press(frame.filterApply);
    double[][] mesh = frame.iOp.getResponseMesh();
    assertEquals(1.0, mesh[16][20], 1e-9);
    assertEquals(-1.0, mesh[5][12], 1e-9);

    frame.sizeChoice.select(0);
    // Back at 3 x 3, the outer weight at 10 is hidden and stored as 0 on Apply, so the response is
    // 0 everywhere.
    press(frame.sizeChoice);
    assertFalse(frame.elements[10].isVisible());
    press(frame.filterApply);
    assertEquals(0.0f, frame.kernelData[10], 0.0f);
    assertEquals("Zmin = 0.0", frame.zminLabel.getText());
  }

  @Test
  public void fillWith0sAnd1sSetsEveryField()
  {
    open();
    press(frame.bAll0);
    // Rewrites all 25 fields, the hidden ones included, and kernelData follows at once.
    for(int i = 0; i < 25; i++) assertEquals("0", frame.elements[i].getText());
    assertEquals(0.0f, frame.kernelData[12], 0.0f);
    press(frame.bAll1);
    for(int i = 0; i < 25; i++) assertEquals("1", frame.elements[i].getText());
    assertEquals(1.0f, frame.kernelData[6], 0.0f);
  }

  @Test
  public void symmetryAndAntiSymmetriesFillTheMirroredFields()
  {
    open();
    // Only the top-left 3 x 3 quadrant is set, and the symmetry buttons fill the rest from it.
    kernel(1, 2, 3, 0, 0, 5, 6, 7, 0, 0, 10, 11, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    press(frame.bS);
    // Index 3 mirrors 1 across the centre column, 18 mirrors 6 through the centre, and 24 mirrors
    // 0.
    assertEquals("2", frame.elements[3].getText());
    assertEquals("6", frame.elements[18].getText());
    assertEquals("1", frame.elements[24].getText());

    // The box is ticked before its event is sent, as a click would leave it.
    frame.bISH.setState(true);
    press(frame.bISH);
    // The right half is the left half negated (4 = -1, 13 = -11), and the bottom half copies the
    // top (15 = 5, 17 = 7).
    assertEquals("-1", frame.elements[4].getText());
    assertEquals("-11", frame.elements[13].getText());
    assertEquals("5", frame.elements[15].getText());
    assertEquals("7", frame.elements[17].getText());

    // typing in a field fills in by the chosen rule
    frame.bISV.setState(true);
    frame.elements[7].setText("4");
    // A key release applies the ticked rule at once: 17 becomes -4 and 16 becomes -6, 3 copies 1,
    // and kernelData updates without Apply.
    frame.handleEvent(new Event(frame.elements[7], Event.KEY_RELEASE, null));
    assertEquals("-4", frame.elements[17].getText());
    assertEquals("2", frame.elements[3].getText());
    assertEquals("-6", frame.elements[16].getText());
    assertEquals(-6.0f, frame.kernelData[16], 0.0f);
  }

  @Test
  public void applyPlotsTheResponseAndItsRangeAndTheColourChoiceRecolours()
  {
    open();
    // the 3 x 3 box: (1 + 2 cos u)(1 + 2 cos v), a low-pass bump
    press(frame.filterApply);
    assertTrue(frame.zminLabel.getText().startsWith("Zmin = -3.0"));
    assertEquals("Zmax = 9.0", frame.zmaxLabel.getText());
    assertEquals(3.0f, frame.canvas3d.data[16][16], 1e-6f);
    assertEquals(-1.0f, frame.canvas3d.data[16][0], 1e-6f);
    assertTrue(frame.colorChoice.isVisible());
    assertTrue(frame.sliceButton.isEnabled());

    // Selecting without sending the event leaves the old colours, so no blue pixels are drawn yet.
    frame.colorChoice.select(0);
    assertEquals(0, bluePixels(painted(frame.canvas3d)));
    press(frame.colorChoice);
    assertTrue(bluePixels(painted(frame.canvas3d)) > 1000);

    // vertically anti-symmetric: 1 above the centre, -1 below gives 2 sin v
    frame.bISV.setState(true);
    press(frame.bAll0);
    frame.elements[7].setText("1");
    press(frame.bISV);
    press(frame.filterApply);
    // The response 2 sin v runs from -2 to 2.
    assertEquals(-2.0, frame.zMin, 1e-9);
    assertEquals(3.0f, frame.canvas3d.data[24][5], 1e-6f);
    assertEquals(-3.0f, frame.canvas3d.data[8][5], 1e-6f);

    // the centre weight alone: a flat response
    kernel(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    press(frame.filterApply);
    assertEquals("Zmax = 5.0", frame.zmaxLabel.getText());
    // A lone centre weight w gives the constant w.
    assertEquals(5.0f, frame.canvas3d.data[20][20], 0.0f);
  }

  @Test
  public void sliceFrameShowsTheMapAndTheProfileAlongADraggedDirection()
  {
    open();
    press(frame.filterApply);
    press(frame.sliceButton);
    IMPFrameSlice slice = frame.sliceFrame;
    assertEquals("Close slice", frame.sliceButton.getLabel());
    // the map, v upwards: the peak 9 in the centre, -3 at (0, pi) and (-pi, 0)
    int[][] map = Fixtures.grey(slice.inputImage);
    assertEquals(255, map[128][128]);
    assertEquals(0, map[0][128]);
    assertEquals(0, map[128][0]);
    // The map sends -3 to 0 and 9 to 255, so the corner (pi, pi), where (-1)(-1) = 1, gets (1 + 3)
    // / 12 * 255 = 85.
    assertEquals(85, map[0][0]);

    // Dragging straight up from the map centre 128, 128 sets the direction to pi / 2.
    slice.canvas.mouseDrag(new Event(slice.canvas, Event.MOUSE_DRAG, null), 128, 10);
    assertEquals(Math.PI / 2, slice.canvas.getAngle(), 1e-9);
    int[] profile = slice.iOp.getSlice(Math.PI / 2);
    // 9 at the centre at the top, -3 at the ends at the bottom, zero a quarter up
    assertEquals(1, profile[128]);
    assertEquals(255, profile[0]);
    assertEquals(255 - 64, profile[256]);
    // drawn as one line through every point (off the grey zero line)
    BufferedImage drawn = painted(slice.canvas2);
    // Column x plots profile[256 - x], and points on the zero row are skipped because the grey
    // line covers them.
    for(int x = 1; x < 256; x++)
      if(profile[256 - x] != profile[256]) assertEquals("column " + x, 0xffffff, drawn.getRGB(x, profile[256 - x]) & 0xffffff);

    // Apply passes a new mask to the open slice frame
    press(frame.bAll0);
    press(frame.filterApply);
    // An all-zero kernel gives a flat 0 response, which lands at the map's middle grey, 128.
    assertEquals(128, Fixtures.grey(slice.inputImage)[10][10]);

    // Closing from the slice frame resets the parent's flag and button label and disposes the
    // slice frame.
    Fixtures.action(slice, slice.closeButton);
    assertFalse(frame.sliceOnScreen);
    assertEquals("Open slice", frame.sliceButton.getLabel());
    assertFalse(slice.isDisplayable());
  }

  @Test
  public void closeDisposesTheWindowAndItsSliceFrame()
  {
    open();
    press(frame.filterApply);
    press(frame.sliceButton);
    // Close disposes the slice frame together with the main window.
    press(frame.closeButton);
    assertFalse(frame.isDisplayable());
    assertFalse(frame.sliceFrame.isDisplayable());
  }

  @Test
  public void aKernelValueThatIsNoIntegerIsToldAndNotApplied()
  {
    open();
    // An empty field fails the integer check on key release, and the status bar reports it.
    frame.elements[12].setText("");
    frame.handleEvent(new Event(frame.elements[12], Event.KEY_RELEASE, null));
    assertEquals("Kernel value is not an integer.", frame.statusBar.getText());
    // A lone minus sign fails too, Apply does not run, and the slice button stays disabled.
    frame.elements[12].setText("-");
    press(frame.filterApply);
    assertEquals("Kernel value is not an integer.", frame.statusBar.getText());
    assertFalse(frame.sliceButton.isEnabled());
    frame.elements[12].setText("-2");
    // A valid value restores the ready status and updates kernelData without Apply.
    frame.handleEvent(new Event(frame.elements[12], Event.KEY_RELEASE, null));
    assertEquals("- Ready -", frame.statusBar.getText());
    assertEquals(-2.0f, frame.kernelData[12], 0.0f);
  }
}
