/*
 * Drives the frequency-band equaliser window through its own widgets. Each test builds a synthetic
 * grey image and opens an IMPFrame on it, then moves band sliders with Fixtures.scroll, presses
 * Apply and reads the output back as grey levels. The frame is shared test state: open creates it
 * and close disposes it after each test. A slider position p reads as the gain (20 - p) / 10, so 0
 * shows "2.0", 10 shows "1.0", 16 shows "0.4" and 20 shows "0.0".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs of the frequency-band equaliser, driven through its own controls. */
public class FrequencyBandsTest
{
  /**
   * Null until open runs, which is why close checks it before disposing.
   */
  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  /**
   * 128 + 60 cos(2 pi 8 x / 64): the mean (band 0) and r = 8 / 32 = 0.25,
   * which lies in band 13 (0.225 .. 0.293)
   */
  private static int[][] wave()
  {
    // The cosine repeats every 8 columns, so column 0 is 128 + 60 = 188 and column 4 is 128 - 60 =
    // 68, on every row.
    int[][] pixels = new int[64][64];
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        pixels[row][column] = (int) Math.round(128 + 60 * Math.cos(2 * Math.PI * 8 * column / 64));
    return pixels;
  }

  /** 64 left of column 32, 192 from it on */
  private static int[][] step()
  {
    int[][] pixels = new int[64][64];
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        pixels[row][column] = column < 32 ? 64 : 192;
    return pixels;
  }

  private void open(int[][] pixels)
  {
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  /**
   * Presses Apply with the sliders as they stand at that moment and returns the output as a
   * row-major grey array.
   */
  private int[][] apply()
  {
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  private void bands(int from, int to, int value)
  {
    for(int band = from; band < to; band++) Fixtures.scroll(frame, frame.bandAmp[band], value);
  }

  @Test
  public void eachBandSliderScalesOnlyItsBand()
  {
    open(wave());
    // Position 20 is gain 0, so with band 13 silenced the wave vanishes and every column falls to
    // the mean, 128.
    Fixtures.scroll(frame, frame.bandAmp[13], 20);
    assertEquals("0.0", frame.bandLabel[13].getText());
    int[][] output = apply();
    for(int column = 0; column < 8; column++) assertEquals(128, output[10][column], 1);

    Fixtures.scroll(frame, frame.bandAmp[13], 0);
    assertEquals("2.0", frame.bandLabel[13].getText());
    output = apply();
    // Gain 2 doubles the amplitude from 60 to 120, giving 128 + 120 = 248 at the peak and 128 -
    // 120 = 8 at the trough.
    assertEquals(248, output[10][0], 1);
    assertEquals(8, output[10][4], 1);

    // the neighbouring bands do not hold the wave
    Fixtures.scroll(frame, frame.bandAmp[13], 10);
    bands(12, 13, 20);
    bands(14, 15, 20);
    // Band 13 is back at gain 1 and both neighbours are at 0, yet the peak keeps its input value
    // 188.
    assertEquals(188, apply()[10][0], 1);
  }

  @Test
  public void fiveTenAndTwentyBandsLinkTheSlidersInGroups()
  {
    open(wave());
    Fixtures.scroll(frame, frame.bandAmp[0], 0);
    Fixtures.scroll(frame, frame.bandAmp[1], 20);
    // Item 1 links the sliders in pairs and averages each pair, so bands 0 and 1, at 0 and 20,
    // both become 10.
    frame.bandChoice.select(1);
    Fixtures.action(frame, frame.bandChoice);
    // the pair takes its mean, only the first of it is shown
    assertEquals(10, frame.bandAmp[0].getValue());
    assertEquals(10, frame.bandAmp[1].getValue());
    assertFalse(frame.bandAmp[1].isVisible());
    // Moving the shown slider of a pair also moves its hidden partner.
    Fixtures.scroll(frame, frame.bandAmp[14], 16);
    assertEquals(16, frame.bandAmp[15].getValue());
    assertEquals("0.4", frame.bandLabel[15].getText());

    // Item 0 links groups of four: bands 12 to 15 held 10, 10, 16 and 16, whose mean is 13.
    frame.bandChoice.select(0);
    Fixtures.action(frame, frame.bandChoice);
    assertEquals(13, frame.bandAmp[12].getValue());
    assertTrue(frame.bandAmp[12].isVisible());
    assertFalse(frame.bandAmp[14].isVisible());
    Fixtures.scroll(frame, frame.bandAmp[12], 20);
    for(int band = 12; band < 16; band++) assertEquals(20, frame.bandAmp[band].getValue());
    // Band 16 starts the next group, so it keeps 10.
    assertEquals(10, frame.bandAmp[16].getValue());
    int[][] output = apply();
    // Band 13 is in the silenced group, so the wave is gone and column 0 drops to the mean.
    assertEquals(128, output[10][0], 1);

    frame.bandChoice.select(2);
    // Item 2 shows all twenty sliders unlinked, so moving band 12 leaves band 13 at 20.
    Fixtures.action(frame, frame.bandChoice);
    for(int band = 0; band < 20; band++) assertTrue(frame.bandAmp[band].isVisible());
    Fixtures.scroll(frame, frame.bandAmp[12], 0);
    assertEquals(20, frame.bandAmp[13].getValue());
  }

  @Test
  public void resetSetsEveryBandBackToOne()
  {
    open(wave());
    // Position 3 on every band, which is gain 1.7, gives reset a change to undo.
    bands(0, 20, 3);
    Fixtures.action(frame, frame.reset);
    for(int band = 0; band < 20; band++)
    {
      assertEquals(10, frame.bandAmp[band].getValue());
      assertEquals("1.0", frame.bandLabel[band].getText());
    }
    int[][] output = apply();
    int[][] input = wave();
    // With every gain at 1, the output matches the input within one grey level.
    for(int column = 0; column < 64; column++) assertEquals(input[7][column], output[7][column], 1);
  }

  @Test
  public void lowerHighBandsSmoothAndLowerLowBandsLeaveTheEdges()
  {
    open(step());
    // Gain 0 on bands 10 to 19 removes the higher frequencies, which blurs the step at column 32.
    bands(10, 20, 20);
    int[][] smooth = apply();
    // the edge spreads over several columns, the flat parts stay
    assertTrue(smooth[20][30] > 64 + 10 && smooth[20][33] < 192 - 10);
    assertEquals(64, smooth[20][16], 10);
    assertEquals(192, smooth[20][48], 10);

    Fixtures.action(frame, frame.reset);
    // Reset first, so that only bands 0 to 9 are silenced, leaving the high frequencies.
    bands(0, 10, 20);
    int[][] edges = apply();
    // the flat parts fall to black, the edges stay bright
    assertTrue(edges[20][16] < 20 && edges[20][48] < 20);
    assertTrue(edges[20][32] > 40);
    // Taking the image as repeating, column 63 (192) meets column 0 (64), so one end column is
    // expected to be bright too.
    assertTrue(edges[20][0] > 40 || edges[20][63] > 40);
  }

  @Test
  public void inspectorScalesImagesSmallerThan256()
  {
    // The image is 100 x 50, smaller than 256 on both sides, so the inspector stretches it.
    int[][] input = new int[50][100];
    input[49][99] = 9;
    input[25][50] = 5;
    open(input);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down in the canvas at 40, 430
    frame.mouseMove(null, 40 + 255, 430 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    // View point 128, 64 maps to pixel 50, 25, which is set to 5.
    frame.mouseMove(null, 40 + 128, 430 + 64 + 64);
    assertEquals("5", frame.insp.fValue.getText());
    // A point 30 pixels down lies above the image, which starts 64 down, so the readout shows "-".
    frame.mouseMove(null, 40 + 128, 430 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
