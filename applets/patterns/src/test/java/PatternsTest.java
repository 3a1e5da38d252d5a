/*
 * Tests the cos / sin pattern generator, opened on an 8 x 8 black image held in the field and
 * disposed after each test. Each slider bandAmp[k][i] sets the amplitude of one wave, Apply draws
 * the sum of the waves as a 256 x 256 grey output, and reset moves every slider back. One test
 * instead checks the launcher with a path that holds no image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

/** The cos / sin pattern generator, driven through its own controls. */
public class PatternsTest
{
  private IMPFrame frame = new IMPFrame("Image: test", Fixtures.image(new int[8][8]), null);

  @After
  public void close()
  {
    frame.dispose();
  }

  private int[][] apply()
  {
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  /** the slider's amplitude is 1 - value / 10 */
  private void amplitude(int k, int i, int value)
  {
    // Value 0 gives amplitude 1.0, value 5 gives 0.5, and value 10, the reset position, gives 0.
    Fixtures.scroll(frame, frame.bandAmp[k][i], value);
  }

  @Test
  public void theLauncherOpensNoWindowForAPathThatHoldsNoImage()
  {
    IMP launcher = new IMP();
    launcher.inAnApplet(true);
    launcher.init();
    launcher.inputURL.setText("missing.gif");
    Fixtures.action(launcher, launcher.loadURL);
    assertEquals("Not available.", launcher.statusBar.getText());
    assertNull(launcher.impFrame);
  }

  @Test
  public void eachSliderAddsItsWaveAtItsFrequency()
  {
    for(int k = 0; k < 4; k++)
    {
      for(int i = 0; i < 5; i++)
      {
        Fixtures.action(frame, frame.reset);
        amplitude(k, i, 0);
        assertEquals("1.0", frame.bandLabel[k][i].getText());
        int[][] output = apply();
        // 2^i periods across the 256 x 256 output, along x for k = 0, 1 and y for k = 2, 3
        int period = 256 >> i;
        // For i = 2 the period is 64 pixels. Even k peaks at 0, a cosine, and odd k at period / 4
        // = 16, a sine. The trough lies half a period after the peak.
        int peak = k % 2 == 0 ? 0 : period / 4;
        String what = frame.bandTitle[k][i].getText() + " " + k;
        // Samples every 37th position across the other axis: 0, 37, ..., 222.
        for(int n = 0; n < 256; n += 37)
        {
          int[] top = k < 2 ? new int[] {n, peak} : new int[] {peak, n};
          int[] bottom = k < 2 ? new int[] {n, peak + period / 2} : new int[] {peak + period / 2, n};
          assertEquals(what, 255, output[top[0]][top[1]]);
          assertEquals(what, 0, output[bottom[0]][bottom[1]]);
        }
        assertEquals(256, output.length);
        assertEquals(256, output[0].length);
      }
    }
  }

  @Test
  public void applyShowsTheSumAndResetClearsIt()
  {
    amplitude(0, 0, 5);
    amplitude(2, 0, 5);
    assertEquals("0.5", frame.bandLabel[0][0].getText());
    int[][] output = apply();
    // Two half-amplitude one-period cosines, one along each axis, add 64 or -64 to 127. The origin
    // gives 255 and half a period along one axis gives 127. Half a period along both gives 127 -
    // 64 - 64 = -1, which shows as 0.
    assertEquals(127 + 64 + 64, output[0][0]);
    assertEquals(127 + 64 - 64, output[128][0]);
    assertEquals(127 - 64 + 64, output[0][128]);
    assertEquals(0, output[128][128]);

    Fixtures.action(frame, frame.reset);
    assertEquals("0.0", frame.bandLabel[0][0].getText());
    // Reset puts the slider at 10, amplitude 0, so Apply gives a flat 127.
    assertEquals(10, frame.bandAmp[2][0].getValue());
    output = apply();
    for(int[] row : output) for(int value : row) assertEquals(127, value);
  }
}
