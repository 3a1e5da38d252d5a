/*
 * JUnit tests that open an IMPFrame on a colour image built by Fixtures and drive its controls:
 * the model choice, the filter choice, the component checkboxes, the noise controls, the apply
 * button and the inspector. They then check the component arrays, the small component canvases,
 * the output image, the input histogram and the inspector readouts. Each test fills the shared
 * frame field through open, and the After method disposes it. The helpers select a choice and then
 * fire its action, so each selection is in place before apply is pressed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs of the colour models window, driven through its own controls. */
public class ColourModelsTest
{
  /**
   * One row of five pixels: red, green, blue, orange (200, 100, 50) and mid grey 128, so a column
   * number in the tests picks one of these colours.
   */
  private static final int[][] COLOURS = {{0xff0000, 0x00ff00, 0x0000ff, 0xc86432, 0x808080}};

  private IMPFrame frame;

  @After
  public void close()
  {
    // A test that fails before open leaves frame null, and this check keeps the disposal from
    // throwing.
    if(frame != null) frame.dispose();
  }

  private void open(int[][] rgb)
  {
    frame = new IMPFrame("Image: test", Fixtures.colourImage(rgb), null);
  }

  private void model(int index)
  {
    // Index 0 is RGB, 1 CMY, 2 IHS and 3 YCbCr, as the labels checked in the first test show.
    frame.colorModelChoice.select(index);
    Fixtures.action(frame, frame.colorModelChoice);
  }

  private int[][] apply(int type)
  {
    // The filter type is fired before filterApply so the chosen mapping is set when the apply
    // runs; the whole output image comes back as packed RGB.
    frame.filterTypeChoice.select(type);
    Fixtures.action(frame, frame.filterTypeChoice);
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.rgb(frame.outputImage);
  }

  private static void assertColour(String what, int r, int g, int b, int actual, int tolerance)
  {
    // Each 8-bit channel is unpacked from the packed pixel, so 0xc86432 gives red 200, green 100
    // and blue 50, each compared within the tolerance.
    assertEquals(what + " red", r, actual >> 16 & 0xff, tolerance);
    assertEquals(what + " green", g, actual >> 8 & 0xff, tolerance);
    assertEquals(what + " blue", b, actual & 0xff, tolerance);
  }

  private void assertComponents(String what, int[] first, int[] second, int[] third)
  {
    // Only row 0 is checked, and only as many columns as the arrays hold, so four-long arrays
    // leave the grey fifth pixel out.
    for(int column = 0; column < first.length; column++)
    {
      assertEquals(what + " 1 of " + column, first[column], frame.component1[0][column]);
      assertEquals(what + " 2 of " + column, second[column], frame.component2[0][column]);
      assertEquals(what + " 3 of " + column, third[column], frame.component3[0][column]);
    }
  }

  @Test
  public void eachColourModelSplitsTheImageIntoThreeComponents()
  {
    open(COLOURS);
    // red, green, blue, (200, 100, 50)
    assertComponents("RGB", new int[] {255, 0, 0, 200}, new int[] {0, 255, 0, 100}, new int[] {0, 0, 255, 50});
    // The first small input canvas draws component 1 in its own colour, so orange's red 200 shows
    // as 0xffc80000.
    assertEquals(0xffc80000, Fixtures.rgb(frame.canvasSmallIn[0].image)[0][3]);
    model(1);
    assertEquals("Magenta", frame.component2Check.getLabel());
    // Each CMY value is 255 minus the RGB value: orange 200, 100, 50 gives 55, 155, 205.
    assertComponents("CMY", new int[] {0, 255, 255, 55}, new int[] {255, 0, 255, 155}, new int[] {255, 255, 0, 205});
    // Cyan 55 is drawn as red 255 - 55 = 200, with green and blue at full.
    assertEquals(0xffc8ffff, Fixtures.rgb(frame.canvasSmallIn[0].image)[0][3]);
    model(2);
    assertEquals("Intensity", frame.equalLabel1.getText());
    // Intensity is the mean of the channels: 255 / 3 = 85 for each pure colour, and (200 + 100 +
    // 50) / 3 = 116.7, rounded to 117, for orange.
    assertComponents("IHS", new int[] {85, 85, 85, 117}, new int[] {0, 85, 170, 14}, new int[] {255, 255, 255, 146});
    // The second small canvas draws green's hue value 85 as a grey level.
    assertEquals(0xff555555, Fixtures.rgb(frame.canvasSmallIn[1].image)[0][1]);
    model(3);
    assertEquals("Cr", frame.component3Check.getLabel());
    // Y weighs red 0.299, green 0.587 and blue 0.114: 0.299 * 255 = 76, and for orange 59.8 + 58.7
    // + 5.7 = 124.
    assertComponents("YCbCr", new int[] {76, 150, 29, 124}, new int[] {84, 43, 255, 85}, new int[] {255, 20, 106, 181});
  }

  @Test
  public void noiseIsSplitAndCountedInTheInputHistogram()
  {
    int[][] rgb = new int[32][32];
    for(int[] row : rgb) java.util.Arrays.fill(row, 0x808080);
    open(rgb);
    frame.noiseChoice.select(2);
    Fixtures.action(frame, frame.noiseChoice);
    Fixtures.scroll(frame, frame.noiseDensity, 100);
    Fixtures.action(frame, frame.noiseApply);
    // each plane gets its own noise: the grey levels are 0, 85, 170 and 255
    int[] grey = new int[256];
    int[][] noisy = Fixtures.rgb(frame.noiseImage);
    for(int row = 0; row < 32; row++)
      for(int column = 0; column < 32; column++)
      {
        int pixel = noisy[row][column];
        // The mean of the three planes is the grey level counted, so one plane at 255 with two at
        // 0 lands on 85.
        grey[((pixel >> 16 & 0xff) + (pixel >> 8 & 0xff) + (pixel & 0xff)) / 3]++;
        // After the noise, the component arrays hold the noisy planes: in RGB, component 1 is red
        // and component 3 is blue.
        assertEquals(pixel >> 16 & 0xff, frame.component1[row][column]);
        assertEquals(pixel & 0xff, frame.component3[row][column]);
      }
    // Levels 85 and 170 arise only when the planes differ, so at least one pixel must have got
    // different noise in different planes.
    assertTrue(grey[85] + grey[170] > 0);
    for(int level = 0; level < 256; level++)
      assertEquals("level " + level, grey[level], frame.inHist.getFrequency(level));
  }

  @Test
  public void theMappingChangesTheTickedComponentsOnly()
  {
    open(COLOURS);
    // Only component 2, green in RGB, is ticked; red and blue pass through unchanged.
    frame.component2Check.setState(true);
    int[][] output = apply(4);
    // green inside 25 .. 204 becomes 255, else 0
    assertColour("red", 255, 0, 0, output[0][0], 0);
    assertColour("green", 0, 0, 0, output[0][1], 0);
    assertColour("orange", 200, 255, 50, output[0][3], 0);
    // The second small output canvas shows orange's mapped green 255.
    assertEquals(0xff00ff00, Fixtures.rgb(frame.canvasSmallOut[1].image)[0][3]);
    // The first output canvas still shows the unticked red 200.
    assertEquals(0xffc80000, Fixtures.rgb(frame.canvasSmallOut[0].image)[0][3]);

    model(1);
    frame.component2Check.setState(false);
    frame.component1Check.setState(true);
    // The ticks outlive the model change, so green is unticked and cyan ticked by hand; red comes
    // back as 255 - 42 = 213, and the tolerance of 1 covers the rounding of 42.5.
    output = apply(0);
    // cyan 55 stretched from 25 .. 205 to 0 .. 255 is 42
    assertColour("orange", 255 - 42, 100, 50, output[0][3], 1);
    // Blue's cyan is 255, which the stretch clamps back to 255, so the pixel is unchanged.
    assertColour("blue", 0, 0, 255, output[0][2], 0);

    // component1Check is still ticked, so in YCbCr only Y is mapped.
    model(3);
    output = apply(0);
    // Y 128 stretched to 146, colour differences kept
    assertColour("grey", 146, 146, 146, output[0][4], 1);
  }

  @Test
  public void equalizeMapsEachComponentWithItsOwnHistogram()
  {
    open(new int[][] {{0x0a6400, 0x0a6432}, {0x146464, 0x1464c8}});
    frame.filterTypeChoice.select(5);
    Fixtures.action(frame, frame.filterTypeChoice);
    assertTrue(frame.equalLabel3.isVisible());
    frame.component1Check.setState(true);
    frame.component2Check.setState(true);
    frame.component3Check.setState(true);
    Fixtures.action(frame, frame.filterApply);
    int[][] output = Fixtures.rgb(frame.outputImage);
    // Each level maps to 255 times the share of pixels at or below it: red 10 is 2 of 4, giving
    // 128; blue 0 is 1 of 4, giving 64; blue 100 is 3 of 4, giving 191; green's single level gives
    // 255.
    assertColour("first", 128, 255, 64, output[0][0], 0);
    assertColour("second", 128, 255, 128, output[0][1], 0);
    assertColour("third", 255, 255, 191, output[1][0], 0);
    assertColour("fourth", 255, 255, 255, output[1][1], 0);
  }

  @Test
  public void applyOnOutputMapsTheLastOutputWhileTheModelStays()
  {
    open(COLOURS);
    frame.component1Check.setState(true);
    // Nothing has been output yet, so there is nothing to apply on.
    assertFalse(frame.recursCheck.isEnabled());
    // red 200 stretched from 25 .. 205 to 0 .. 255 is 248
    assertEquals(248, apply(0)[0][3] >> 16 & 0xff, 1);
    assertTrue(frame.recursCheck.isEnabled());
    frame.recursCheck.setState(true);
    // Ticked, the 248 is stretched again: (248 - 25) * 255 / 180 = 316, clamped to 255.
    assertEquals(255, apply(0)[0][3] >> 16 & 0xff);
    model(1);
    // Changing the model disables recursCheck and unticks it.
    assertFalse(frame.recursCheck.isEnabled());
    assertFalse(frame.recursCheck.getState());
    model(0);
    // Back in RGB the box is enabled but stays unticked, so the next apply maps the original
    // again.
    assertTrue(frame.recursCheck.isEnabled());
    assertEquals(248, apply(0)[0][3] >> 16 & 0xff, 1);
  }

  @Test
  public void inspectorReadsTheImagesWhereThisWindowDrawsThem()
  {
    int[][] grey = new int[50][100];
    // 50 rows by 100 columns, with 9 at the bottom-right pixel and 50 at row 25, column 50.
    grey[49][99] = 0x090909;
    grey[25][50] = 0x323232;
    open(grey);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down
    frame.mouseMove(null, 10 + 255, 440 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    // the small component images are no part of it
    frame.mouseMove(null, 300, 440 + 100);
    assertEquals("-", frame.insp.xValue.getText());
    frame.component1Check.setState(true);
    apply(0);
    // red 50 stretched to 35, the other two kept: grey (35 + 50 + 50) / 3
    frame.mouseMove(null, 456 + 128, 440 + 64 + 64);
    assertEquals("50", frame.insp.xValue.getText());
    assertEquals("25", frame.insp.yValue.getText());
    assertEquals("45", frame.insp.fValue.getText());
    // y 30 is above the image, which starts 64 pixels down.
    frame.mouseMove(null, 456 + 128, 440 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
