/*
 * JUnit tests for IMPFrame3D, a window over a sequence of grey frames with a 5 x 5 x 5 grid of
 * coefficient fields indexed [z][y][x], which filters across pixels and frames. open builds the
 * frames through Fixtures with a delay of 20 each. type sets a field and sends KEY_RELEASE. apply
 * presses filterApply, which produces every output frame, and returns one of them. The tests also
 * drive playback on the controller thread, the frame scrollbar, the histogram view and the
 * inspector window.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.Image;
import java.util.Arrays;
import java.util.function.IntUnaryOperator;
import org.junit.After;
import org.junit.Test;

/** The jobs of the 3-D convolution window (IMP3D's window), driven through its own controls. */
public class Convolution3DTest
{
  private IMPFrame3D frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  /** frames filled with level(z), spot added to the centre of the middle one */
  private void open(int frames, int width, int height, IntUnaryOperator level, int spot)
  {
    Image[] images = new Image[frames];
    int[] delays = new int[frames];
    for(int z = 0; z < frames; z++)
    {
      int[][] pixels = new int[height][width];
      for(int[] row : pixels) Arrays.fill(row, level.applyAsInt(z));
      // Only the middle frame, frames / 2, gets the spot, at pixel (height / 2, width / 2).
      pixels[height / 2][width / 2] += z == frames / 2 ? spot : 0;
      images[z] = Fixtures.image(pixels);
      delays[z] = 20;
    }
    frame = new IMPFrame3D("Image: test", images, delays, null);
  }

  /** types a coefficient ([z][y][x] of the 5 x 5 x 5 grid) and releases the key */
  private void type(int z, int y, int x, String text)
  {
    frame.elements[z][y][x].setText(text);
    frame.handleEvent(new Event(frame.elements[z][y][x], Event.KEY_RELEASE, null));
  }

  private int[][] apply(int z)
  {
    // Every frame is filtered; z only picks the one returned.
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage[z]);
  }

  @Test
  public void theIdentityKernelReturnsEveryFrame()
  {
    // Levels 0, 40, 80 and 120, with 100 added at frame 2; the default kernel has 1 at the centre
    // [2][2][2].
    open(4, 6, 5, z -> 40 * z, 100);
    assertEquals("1", frame.elements[2][2][2].getText());
    apply(0);
    for(int z = 0; z < 4; z++) assertArrayEquals(Fixtures.grey(frame.origImage[z]), Fixtures.grey(frame.outputImage[z]));
  }

  @Test
  public void onesBlurInSpaceAndTimeOverTheKernelSize()
  {
    open(5, 9, 9, z -> 0, 250);
    Fixtures.action(frame, frame.bAll1);
    // 250 / 27 over 3 x 3 pixels of frames 1..3
    assertEquals(9, apply(1)[3][5]);
    // Row 2 is two rows from the spot, as frame 0 is two frames from it, so both are out of a
    // 3-deep kernel's reach.
    assertEquals(0, apply(1)[2][4]);
    assertEquals(0, apply(0)[4][4]);

    // Index 1 is the 5 x 5 x 5 size, and the fill is pressed again after the change.
    frame.sizeChoice.select(1);
    Fixtures.action(frame, frame.sizeChoice);
    assertTrue(frame.elements[0][0][0].isVisible());
    Fixtures.action(frame, frame.bAll1);
    // 250 / 125 over 5 x 5 pixels of every frame
    assertEquals(2, apply(0)[2][6]);
    assertEquals(0, apply(0)[1][6]);

    Fixtures.action(frame, frame.bAll0);
    // The zero fill empties the fields, and the output is black.
    assertEquals("", frame.elements[0][0][0].getText());
    assertEquals(0, apply(2)[4][4]);
  }

  @Test
  public void symmetryMirrorsTheCoefficientsAsYouType()
  {
    // Four 3 x 3 frames at 0, 30, 60 and 90.
    open(4, 3, 3, z -> 30 * z, 0);
    frame.bS.setState(true);
    Fixtures.action(frame, frame.bS);
    type(1, 2, 2, "1");
    // Symmetry mirrors through the grid centre: [1][2][2] to [3][2][2], and [1][1][2] to
    // [3][3][2].
    assertEquals("1", frame.elements[3][2][2].getText());
    type(1, 1, 2, "5");
    assertEquals("5", frame.elements[3][3][2].getText());
    // Clearing the field clears its mirror too, leaving ones at z 1, 2 and 3 on the centre pixel.
    type(1, 1, 2, "");
    // (previous + this + next frame) / 3, the first frame repeated at the start
    assertEquals(30, apply(1)[1][1]);
    // Frame 0: (0 + 0 + 30) / 3 = 10; frame 3: (60 + 90 + 90) / 3 = 80, the last frame repeated at
    // the end.
    assertEquals(10, apply(0)[1][1]);
    assertEquals(80, apply(3)[1][1]);
    // a kernel that sums to 0 is not divided: the second difference in time
    type(2, 2, 2, "-2");
    // Kernel 1, -2, 1 in time: frame 0 is 0 - 0 + 30 = 30, and frame 1 is 0 - 60 + 60 = 0.
    assertEquals(30, apply(0)[1][1]);
    assertEquals(0, apply(1)[1][1]);
  }

  @Test
  public void applyOnOutputFiltersTheLastOutputAgain()
  {
    open(1, 9, 1, z -> 0, 90);
    // One 9 x 1 frame with 90 at column 4; ones at x 1 and x 3 beside the centre make three.
    type(2, 2, 1, "1");
    type(2, 2, 3, "1");
    assertFalse(frame.recursCheck.isEnabled());
    // (0 + 0 + 90) / 3 = 30, and recursCheck is enabled only once an output exists.
    assertEquals(30, apply(0)[0][3]);
    assertTrue(frame.recursCheck.isEnabled());
    frame.recursCheck.setState(true);
    // The first output has 30 at columns 3..5, so column 2 becomes 10; unticked, the original
    // gives 0.
    assertEquals(10, apply(0)[0][2]);
    frame.recursCheck.setState(false);
    assertEquals(0, apply(0)[0][2]);
  }

  @Test
  public void playShowsEachFrameLoopsUntilStopAndTheScrollbarChoosesOne() throws Exception
  {
    open(4, 4, 4, z -> 10 * z, 0);
    Fixtures.scroll(frame, frame.frameScrollbar, 3);
    // Scroll value 3 is the third frame, one-based in the label and zero-based in currentFrame.
    assertEquals("Frame: 3 of 4", frame.labelFrame.getText());
    assertEquals(2, frame.currentFrame);

    Fixtures.action(frame, frame.bPlay);
    // Playback runs on the controller thread, and the scrollbar is locked while it plays.
    assertFalse(frame.frameScrollbar.isEnabled());
    // Without loop, playback stops on the last frame by itself; the join waits at most 5 seconds.
    frame.controller.join(5000);
    assertEquals("- Ready -", frame.statusBar.getText());
    assertEquals("Frame: 4 of 4", frame.labelFrame.getText());
    assertTrue(frame.bPlay.isEnabled() && frame.frameScrollbar.isEnabled() && !frame.bStop.isEnabled());

    frame.loopCheck.setState(true);
    Fixtures.action(frame, frame.bPlay);
    Thread.sleep(300);
    // With loop ticked the thread is still alive after 300 ms, and only bStop ends it.
    assertTrue(frame.controller.isAlive());
    assertEquals("- Playing -", frame.statusBar.getText());
    Fixtures.action(frame, frame.bStop);
    frame.controller.join(5000);
    assertFalse(frame.controller.isAlive());
    assertEquals("- Ready -", frame.statusBar.getText());
  }

  @Test
  public void histogramsFollowTheFrameShown()
  {
    open(3, 4, 4, z -> 10 * z, 0);
    frame.viewChoice.select(1);
    Fixtures.action(frame, frame.viewChoice);
    // View 1 swaps the image canvas for histogram canvases.
    assertTrue(frame.histCanvas1.isVisible() && !frame.canvas.isVisible());
    Fixtures.action(frame, frame.bAll1);
    apply(0);
    Fixtures.scroll(frame, frame.frameScrollbar, 3);
    // Scrolling to the third frame shows that frame's input histogram, inHist[2].
    assertSame(frame.inHist[2], frame.histCanvas1.hist);
    // (10 + 20 + 20) / 3, the last frame repeated at the end
    assertEquals(17, frame.histCanvas2.hist.getMaxIndex());
  }

  @Test
  public void inspectorReadsTheFrameShownAndClosesFromItsWindow()
  {
    open(3, 100, 50, z -> 10 * z, 0);
    Fixtures.action(frame, frame.inspButton);
    Fixtures.scroll(frame, frame.frameScrollbar, 3);
    // stretched to 256 x 128, drawn 64 pixels down
    frame.mouseMove(null, 10 + 255, 440 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("20", frame.insp.fValue.getText());
    // The output image is drawn from x 340, and there is no output yet.
    frame.mouseMove(null, 340 + 128, 440 + 64);
    assertEquals("-", frame.insp.fValue.getText());

    // the input shown stays the original frame when the output is filtered again
    Fixtures.action(frame, frame.bAll0);
    // The zero fill makes the output black; a second apply on the output leaves the input shown at
    // the original 20.
    apply(2);
    frame.recursCheck.setState(true);
    apply(2);
    frame.mouseMove(null, 10 + 128, 440 + 64);
    assertEquals("20", frame.insp.fValue.getText());
    frame.mouseMove(null, 340 + 128, 440 + 64);
    assertEquals("0", frame.insp.fValue.getText());

    // The inspector's own close button clears the frame's flag and resets its button label.
    Fixtures.action(frame.insp, frame.insp.closeButton);
    assertFalse(frame.inspOnScreen);
    assertEquals("Open inspector", frame.inspButton.getLabel());
  }

  @Test
  public void aFractionalCoefficientWeighsAsTyped()
  {
    open(1, 9, 1, IntUnaryOperator.identity(), 90);
    type(2, 2, 2, "0.5");
    // A lone centre of 0.5 is divided by its own sum of 0.5, giving 90 back.
    assertEquals(90, apply(0)[0][4]);
    type(2, 2, 3, "0.5");
    // A second 0.5 at x 3 makes the sum 1: 0.5 * 90 + 0.5 * 0 = 45.
    assertEquals(45, apply(0)[0][4]);
  }
}
