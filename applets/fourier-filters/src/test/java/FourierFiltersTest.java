/*
 * Opens the Fourier filters window on small grey images made in the test and works its noise,
 * filter, view and inspector controls, reading the results from its histogram, its output image
 * and the inspector's labels. A choice change takes a select followed by Fixtures.action, and a
 * filter takes effect only once the Apply button's action is sent, after which outputImage can be
 * turned into grey levels with Fixtures.grey. Stripes of 192 and 64 in alternate columns hold just
 * the mean and the highest horizontal frequency, so each filter's result is either flat 128, the
 * stripes alone, nothing, or the whole input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import org.junit.After;
import org.junit.Test;

/** The jobs of the Fourier filters window, driven through its own controls. */
public class FourierFiltersTest
{
  private IMPFrame frame;

  @After
  public void close()
  {
    // frame stays null when a test fails before it opens one.
    if(frame != null) frame.dispose();
  }

  /** 128 + 64 * (-1)^x: the mean and the highest horizontal frequency only */
  private static int[][] stripes(int width, int height)
  {
    // Indexed [row][column], the layout Fixtures.image and Fixtures.grey use here.
    int[][] pixels = new int[height][width];
    for(int row = 0; row < height; row++)
      for(int column = 0; column < width; column++)
        pixels[row][column] = column % 2 == 0 ? 192 : 64;
    return pixels;
  }

  private void open(int[][] pixels)
  {
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  private int[][] applyFilter(int type)
  {
    frame.filterTypeChoice.select(type);
    // The action lets the frame show or hide the controls that go with the new type before Apply
    // is sent.
    Fixtures.action(frame, frame.filterTypeChoice);
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  private static void assertImage(String what, int[][] expected, int[][] actual, int tolerance)
  {
    // Sizes come from expected, so actual must be at least that large.
    for(int row = 0; row < expected.length; row++)
      for(int column = 0; column < expected[0].length; column++)
        assertEquals(what + " at " + column + "," + row, expected[row][column], actual[row][column], tolerance);
  }

  @Test
  public void noiseChangesTheInputAndItsHistogramAndOriginalRestoresIt()
  {
    int[][] flat = Fixtures.filled(64, 64, 128);
    open(flat);
    Image input = frame.inputImage;

    frame.noiseChoice.select(1);
    Fixtures.action(frame, frame.noiseChoice);
    assertTrue(frame.noiseStd.isVisible());
    Fixtures.scroll(frame, frame.noiseStd, 60);
    assertEquals("60", frame.noiseStdValue.getText());
    Fixtures.action(frame, frame.noiseApply);
    // Noise with standard deviation 60 leaves fewer than a quarter of the 4096 pixels at the
    // original 128.
    assertTrue(frame.inHist.getFrequency(128) < 64 * 64 / 4);

    frame.noiseChoice.select(2);
    Fixtures.action(frame, frame.noiseChoice);
    Fixtures.scroll(frame, frame.noiseDensity, 50);
    assertEquals("50 %", frame.noiseDensityValue.getText());
    Fixtures.action(frame, frame.noiseApply);
    int salted = frame.inHist.getFrequency(0) + frame.inHist.getFrequency(255);
    // Density 50 % should turn about 2048 pixels into 0 or 255, within 300 for the randomness, and
    // every other pixel must stay at exactly 128.
    assertEquals(64 * 64 / 2, salted, 300);
    assertEquals(64 * 64 - salted, frame.inHist.getFrequency(128));

    frame.noiseChoice.select(3);
    Fixtures.action(frame, frame.noiseChoice);
    Fixtures.scroll(frame, frame.noiseMean, 100);
    Fixtures.action(frame, frame.noiseApply);
    // With this noise no single grey level holds a quarter of the pixels.
    assertTrue(frame.inHist.getMaxFrequency() < 64 * 64 / 4);

    frame.noiseChoice.select(0);
    Fixtures.action(frame, frame.noiseChoice);
    assertFalse(frame.noiseMean.isVisible());
    Fixtures.action(frame, frame.noiseApply);
    // Choice 0 puts back the very same Image object, checked by identity, not a copy.
    assertTrue(frame.noiseImage == input);
    assertEquals(64 * 64, frame.inHist.getFrequency(128));
  }

  @Test
  public void aClickOnTheDensityBarMovesItTheFirstTimeSaltAndPepperIsShown() throws Exception
  {
    open(Fixtures.filled(64, 64, 128));
    int mean = frame.noiseMean.getValue();
    frame.noiseChoice.select(2);
    Fixtures.action(frame, frame.noiseChoice);
    // A real mouse click through Robot, since the scrollbar has to respond to an on-screen press;
    // the waits let the window appear and the click be delivered.
    Robot robot = new Robot();
    robot.waitForIdle();
    robot.delay(500);
    Point bar = frame.noiseDensity.getLocationOnScreen();
    // The press lands 5 pixels from the right end of the density bar, halfway down it.
    robot.mouseMove(bar.x + frame.noiseDensity.getWidth() - 5, bar.y + frame.noiseDensity.getHeight() / 2);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
    robot.delay(500);
    assertNotEquals("0 %", frame.noiseDensityValue.getText());
    // The mean bar must be unchanged, so the click reached the density bar and not the one placed
    // under it before.
    assertEquals(mean, frame.noiseMean.getValue());
  }

  @Test
  public void eachFilterKeepsItsBandAndRemovesTheRest()
  {
    int[][] input = stripes(64, 64);
    // The stripes without their mean, which the test expects as 64 on even columns and 0 on odd
    // ones.
    int[][] highOnly = new int[64][64];
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        highOnly[row][column] = column % 2 == 0 ? 64 : 0;
    // By type modulo 4: only the mean, only the stripes, neither, and both.
    int[][][] expected = {Fixtures.filled(64, 64, 128), highOnly, Fixtures.filled(64, 64, 0), input};
    open(input);
    Fixtures.scroll(frame, frame.radiusBar, 50);
    Fixtures.scroll(frame, frame.bandBar, 50);
    // No action is sent for the order; the frame reads it when Apply runs, as the later check with
    // order 0 shows.
    frame.orderChoice.select(4);
    for(int type = 0; type < 8; type++)
    {
      // Types 4 to 7 give the same four results within 4 grey levels and show the order choice;
      // the types from 2 on in each group show the band bar.
      assertImage(frame.filterTypeChoice.getItem(type), expected[type % 4], applyFilter(type), type > 3 ? 4 : 1);
      assertEquals(type > 3, frame.orderChoice.isVisible());
      assertEquals(type % 4 >= 2, frame.bandBar.isVisible());
    }
    // a lower order lets more of the stopped band through
    frame.orderChoice.select(0);
    // Column 0 is a bright stripe at 192, so more than 138 means part of the stripes got through
    // type 4 at order 0.
    assertTrue(applyFilter(4)[5][0] > 128 + 10);
  }

  @Test
  public void theBandSliderShowsItsRangeAroundTheRadius()
  {
    open(stripes(16, 16));
    Fixtures.scroll(frame, frame.radiusBar, 40);
    assertEquals("radius: 0.4", frame.radiusLabel.getText());
    Fixtures.scroll(frame, frame.bandBar, 20);
    // Scroll 20 gives a band of 0.2 centred on the radius 0.4.
    assertEquals("Band width: 0.3 -> 0.5", frame.bandLabel.getText());
    // the band is kept inside 0 .. 1
    Fixtures.scroll(frame, frame.bandBar, 95);
    // A band of 95 would start below 0, so its lower end is shown as 0.0.
    assertEquals("Band width: 0.0 -> 0.8", frame.bandLabel.getText());
  }

  @Test
  public void fftWindowingDarkensTheBorders()
  {
    open(Fixtures.filled(64, 64, 200));
    frame.windowingChoice.select(2);
    // Type 3 passed the stripes unchanged above, so the dark corner and the bright centre come
    // from the windowing alone.
    int[][] output = applyFilter(3);
    assertTrue(output[0][0] < 30);
    assertTrue(output[32][32] > 190);
  }

  @Test
  public void equaliseSpreadsTheOutputLevels()
  {
    open(stripes(64, 64));
    frame.equalCheck.setState(true);
    int[][] output = applyFilter(3);
    assertEquals(255, output[0][0]);
    // With equalising the two stripe levels 192 and 64 come out as 255 and 128.
    assertEquals(128, output[0][1]);
  }

  @Test
  public void applyOnOutputFiltersTheLastOutputAgain()
  {
    open(stripes(64, 64));
    // The recursive option only appears once there is an output to filter again.
    assertFalse(frame.recursCheck.isVisible());
    applyFilter(2);
    assertTrue(frame.recursCheck.isVisible());
    frame.recursCheck.setState(true);
    // The band-pass output above is all 0, so its low-pass is 0 too, while the input's low-pass is
    // its mean 128.
    assertImage("low-pass of the band-pass", Fixtures.filled(64, 64, 0), applyFilter(0), 1);
    frame.recursCheck.setState(false);
    assertImage("low-pass of the input", Fixtures.filled(64, 64, 128), applyFilter(0), 1);
  }

  @Test
  public void anyImageSizeIsFilteredAtItsOwnSize()
  {
    int[][] input = stripes(50, 30);
    open(input);
    int[][] output = applyFilter(3);
    assertEquals(30, output.length);
    assertEquals(50, output[0].length);
    // Column 24 is an even, bright stripe and column 25 an odd, dark one, checked to within 40.
    assertEquals(192, output[15][24], 40);
    assertEquals(64, output[15][25], 40);
  }

  @Test
  public void histogramViewReplacesTheImages()
  {
    open(stripes(16, 16));
    frame.viewChoice.select(1);
    Fixtures.action(frame, frame.viewChoice);
    assertTrue(frame.histCanvas1.isVisible());
    assertFalse(frame.canvas.isVisible());
    // Half of the 256 pixels in the 16 by 16 stripes are 64.
    assertEquals(128, frame.histCanvas1.hist.getFrequency(64));
    frame.viewChoice.select(0);
    Fixtures.action(frame, frame.viewChoice);
    assertTrue(frame.canvas2.isVisible());
    assertFalse(frame.histCanvas2.isVisible());
  }

  @Test
  public void inspectorShowsThePixelUnderTheCursorAndClosesFromItsOwnButton()
  {
    open(stripes(256, 256));
    Fixtures.action(frame, frame.inspButton);
    assertEquals("Close inspector", frame.inspButton.getLabel());
    // The input is drawn with its corner at (10, 410) and the output at (340, 410), so these
    // points are pixel (31, 100) of each image, 64 in the input's odd column.
    frame.mouseMove(null, 10 + 31, 410 + 100);
    assertEquals("31", frame.insp.xValue.getText());
    assertEquals("100", frame.insp.yValue.getText());
    assertEquals("64", frame.insp.fValue.getText());
    // the output is not there before the first Apply
    frame.mouseMove(null, 340 + 30, 410 + 100);
    assertEquals("-", frame.insp.fValue.getText());
    applyFilter(3);
    frame.mouseMove(null, 340 + 30, 410 + 100);
    // After the band-stop Apply, output column 30, an even column, holds 192.
    assertEquals("192", frame.insp.fValue.getText());
    // x = 300 is 290 pixels into the input, past its 256 columns and short of the output, so
    // nothing is under the pointer.
    frame.mouseMove(null, 300, 410 + 100);
    assertEquals("-", frame.insp.xValue.getText());

    IMPInspector insp = frame.insp;
    Fixtures.action(insp, insp.closeButton);
    // The inspector's own close button must also reset the frame's flag and its button label.
    assertFalse(frame.inspOnScreen);
    assertEquals("Open inspector", frame.inspButton.getLabel());
    assertFalse(insp.isDisplayable());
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
    frame.mouseMove(null, 10 + 255, 410 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    // Screen (128, 64) inside the image scales to 128 * 100 / 256 = 50 and 64 * 50 / 128 = 25, the
    // pixel set to 5.
    frame.mouseMove(null, 10 + 128, 410 + 64 + 64);
    assertEquals("5", frame.insp.fValue.getText());
    // y = 30 is above the drawn image, which starts 64 pixels down, so no pixel is shown.
    frame.mouseMove(null, 10 + 128, 410 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }

  @Test
  public void closeButtonDisposesTheWindowAndItsInspector()
  {
    open(stripes(16, 16));
    Fixtures.action(frame, frame.inspButton);
    IMPInspector insp = frame.insp;
    Fixtures.action(frame, frame.closeButton);
    assertFalse(frame.isDisplayable());
    assertFalse(insp.isDisplayable());
  }
}
