/*
 * Tests for the resolution and interpolation window. Each test builds a grey array, opens an
 * IMPFrame on it through Fixtures.image, drives the window's sliders, choices and Apply button
 * through the Fixtures helpers, and reads the output back as grey levels. The frame field holds
 * the window of the current test, and close disposes it after each test. apply needs an open
 * frame: it sets the pixel size, selects the method, posts the choice's action and only then
 * presses Apply.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs of the resolution and interpolation window, driven through its own controls. */
public class InterpolationTest
{
  /**
   * Set by open and null until a test opens a window, so close checks it before disposing.
   */
  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  /**
   * Fills a height by width array indexed [row][column] with value(row, column); image(3, 2, f)
   * gives 2 rows of 3.
   */
  private static int[][] image(int width, int height, java.util.function.IntBinaryOperator value)
  {
    int[][] pixels = new int[height][width];
    for(int row = 0; row < height; row++)
      for(int column = 0; column < width; column++)
        pixels[row][column] = value.applyAsInt(row, column);
    return pixels;
  }

  private void open(int[][] pixels)
  {
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  /** pixel size 2^exponent, then Apply with the method */
  private int[][] apply(int exponent, int method)
  {
    // The slider value is the exponent, so 2 gives pixels of 4 x 4 and 3 gives 8 x 8.
    Fixtures.scroll(frame, frame.resolutionScrollbar, exponent);
    frame.interpolationChoice.select(method);
    Fixtures.action(frame, frame.interpolationChoice);
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  @Test
  public void everyMethodKeepsTheSizeAndLosesDetailFinerThanThePixelSize()
  {
    // stripes one pixel wide: 64, 192, 64, ...
    open(image(64, 64, (row, column) -> column % 2 == 0 ? 64 : 192));
    // Expected level on row 31 for methods 0 to 3, within 1: the first three give 64, the level of
    // the even columns, and the fourth gives 128, the mean of 64 and 192.
    int[] level = {64, 64, 64, 128};
    for(int method = 0; method < 4; method++)
    {
      int[][] output = apply(2, method);
      assertEquals(64, output.length);
      assertEquals(64, output[0].length);
      for(int column = 0; column < 64; column++)
        assertEquals(frame.interpolationChoice.getItem(method), level[method], output[31][column], 1);
    }
  }

  @Test
  public void theConstructorPadsToPowersOfTwoAndTheSliderShowsTheResolution()
  {
    // A 50 x 30 image is padded to 64 x 32: 14 spare columns give 7 zeros on each side and 2 spare
    // rows give 1 on each side, so the 100s span rows 1 to 30 and columns 7 to 56.
    open(image(50, 30, (row, column) -> 100));
    assertEquals(64, frame.widthImage);
    assertEquals(32, frame.heightImage);
    int[][] padded = Fixtures.grey(frame.inputImage);
    assertEquals(0, padded[0][7]);
    assertEquals(100, padded[1][7]);
    assertEquals(100, padded[30][56]);
    assertEquals(0, padded[31][56]);
    assertEquals(0, padded[30][57]);
    assertEquals("Resolution: 64 x 32", frame.resolutionTitle.getText());
    // down to 2 pixels on the shorter side
    assertEquals(5, frame.resolutionScrollbar.getMaximum());
    // A value of 9 still ends at pixels of 16 x 16, and 64 / 16 by 32 / 16 gives 4 x 2.
    Fixtures.scroll(frame, frame.resolutionScrollbar, 9);
    assertEquals("Pixel size: 16 x 16", frame.resolutionLabel.getText());
    assertEquals("Resolution: 4 x 2", frame.resolutionTitle.getText());
  }

  @Test
  public void nearestNeighbourRepeatsTheSampleOfEachBlock()
  {
    // A ramp of 2 * column + row, so nearly every pixel differs and a wrong sample shows up.
    int[][] input = image(64, 64, (row, column) -> 2 * column + row);
    open(input);
    int[][] output = apply(2, 0);
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        assertEquals(input[row - row % 4][column - column % 4], output[row][column]);
  }

  @Test
  public void bilinearAndCubicFollowARampBetweenTheSamples()
  {
    int[][] input = image(64, 64, (row, column) -> 2 * column + row);
    open(input);
    // With pixels of 8 x 8 the samples lie at multiples of 8, and bilinear reproduces the linear
    // ramp exactly between them.
    int[][] bilinear = apply(3, 1);
    // the last sample is at 56: beyond it the ramp cannot go on
    for(int row = 0; row <= 56; row++)
      for(int column = 0; column <= 56; column++)
        assertEquals(input[row][column], bilinear[row][column]);
    // Past the last sample the output keeps its value, so the bottom-right corner equals
    // input[56][56].
    assertEquals(input[56][56], bilinear[63][63]);

    // The cubic parameter shows -0.5 before its slider is moved.
    assertEquals("-0.5", frame.aValueLabel.getText());
    int[][] cubic = apply(3, 2);
    // Checked only away from the image edges, within 1 grey level.
    for(int row = 8; row < 48; row++)
      for(int column = 8; column < 48; column++)
        assertEquals(input[row][column], cubic[row][column], 1);
  }

  @Test
  public void theCubicParameterSetsTheOvershootAtAnEdge()
  {
    // A step from 64 to 192 between columns 31 and 32.
    open(image(64, 64, (row, column) -> column < 32 ? 64 : 192));
    frame.interpolationChoice.select(2);
    Fixtures.action(frame, frame.interpolationChoice);
    // The parameter slider is visible for cubic and hidden again for bilinear at the end of this
    // test.
    assertTrue(frame.aValueScrollbar.isVisible());
    // Value 0 shows -1.0 and value 10 shows -0.0, which fits value / 10 - 1; the default of -0.5
    // sits at 5.
    Fixtures.scroll(frame, frame.aValueScrollbar, 0);
    assertEquals("-1.0", frame.aValueLabel.getText());
    int[][] sharp = apply(3, 2);
    Fixtures.scroll(frame, frame.aValueScrollbar, 10);
    assertEquals("-0.0", frame.aValueLabel.getText());
    int[][] smooth = apply(3, 2);
    int sharpMax = 0, smoothMax = 0, smoothMin = 255;
    for(int column = 0; column < 64; column++)
    {
      sharpMax = Math.max(sharpMax, sharp[20][column]);
      smoothMax = Math.max(smoothMax, smooth[20][column]);
      smoothMin = Math.min(smoothMin, smooth[20][column]);
    }
    // At -1.0 the curve overshoots 192 by more than 10. At 0 it stays between 64 and 192, yet
    // still passes between them at column 28.
    assertTrue(sharpMax > 192 + 10);
    assertEquals(192, smoothMax);
    assertEquals(64, smoothMin);
    assertTrue(smooth[20][28] > 64 && smooth[20][28] < 192);

    frame.interpolationChoice.select(1);
    Fixtures.action(frame, frame.interpolationChoice);
    assertFalse(frame.aValueScrollbar.isVisible());
  }

  @Test
  public void zeroPaddingKeepsTheGreyLevelsAndTheSlowWaves()
  {
    // A flat 100 image keeps 100 everywhere after zero padding with pixels of 8 x 8.
    open(image(64, 64, (row, column) -> 100));
    int[][] flat = apply(3, 3);
    assertEquals(100, flat[0][0]);
    assertEquals(100, flat[40][17]);
    // Disposed here because the next open replaces frame, and close only disposes the last window.
    frame.dispose();

    // one period across the image survives pixels of 4 x 4
    int[][] input = image(64, 64, (row, column) -> (int) Math.round(128 + 60 * Math.cos(2 * Math.PI * row / 64)));
    open(input);
    int[][] wave = apply(2, 3);
    // On every row, column 10 follows the cosine within 12 grey levels.
    for(int row = 0; row < 64; row++) assertEquals(input[row][10], wave[row][10], 12);
  }

  @Test
  public void inspectorScalesImagesSmallerThan256()
  {
    // 128 wide by 64 high, with 9 in the bottom-right pixel and 5 at the centre to mark positions.
    int[][] input = new int[64][128];
    input[63][127] = 9;
    input[32][64] = 5;
    open(input);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down in the canvas at 40, 430
    frame.mouseMove(null, 40 + 255, 430 + 64 + 127);
    // Canvas x 40 + 255 is the last stretched column, 255 / 2 = 127, and y 64 + 127 below the top
    // gives row 63.
    assertEquals("127", frame.insp.xValue.getText());
    assertEquals("63", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    frame.mouseMove(null, 40 + 128, 430 + 64 + 64);
    assertEquals("5", frame.insp.fValue.getText());
    frame.mouseMove(null, 40 + 128, 430 + 30);
    // Only 30 pixels down, the pointer is above the drawn band, so the inspector shows "-".
    assertEquals("-", frame.insp.xValue.getText());
  }
}
