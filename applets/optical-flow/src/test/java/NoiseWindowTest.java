/*
 * Tests the noise window of the optical-flow applet on a flat image of grey 128. Salt-and-pepper
 * noise at full density sets each pixel to 0 or 255. Apply copies the noisy image and its
 * histogram to the output, and the apply-on-output check reuses the last output instead. The
 * inspector maps canvas points onto images smaller than 256. Each test opens its own frame, and
 * close disposes it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs of optical-flow's noise window (IMP's window), driven through its own controls. */
public class NoiseWindowTest
{
  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  private void open(int width, int height)
  {
    int[][] flat = new int[height][width];
    for(int[] row : flat) java.util.Arrays.fill(row, 128);
    frame = new IMPFrame("Image: test", Fixtures.image(flat), null);
  }

  /**
   * Choice item 2 with density 100 turns every pixel to 0 or 255, which the tests read back from
   * the histograms.
   */
  private void addSaltAndPepper()
  {
    frame.noiseChoice.select(2);
    Fixtures.action(frame, frame.noiseChoice);
    Fixtures.scroll(frame, frame.noiseDensity, 100);
    Fixtures.action(frame, frame.noiseApply);
  }

  @Test
  public void applyCopiesTheNoisyImageAndItsHistogram()
  {
    open(32, 32);
    addSaltAndPepper();
    // After noise is added, no input pixel keeps the flat level 128.
    assertEquals(0, frame.inHist.getFrequency(128));
    Fixtures.action(frame, frame.filterApply);
    assertArrayEquals(Fixtures.grey(frame.noiseImage), Fixtures.grey(frame.outputImage));
    assertEquals(frame.inHist.getFrequency(0), frame.outHist.getFrequency(0));
    // All 1024 output pixels fall in the 0 or 255 bins.
    assertEquals(32 * 32, frame.outHist.getFrequency(0) + frame.outHist.getFrequency(255));
  }

  @Test
  public void applyOnOutputCopiesTheLastOutput()
  {
    open(32, 32);
    // The apply-on-output check is enabled only once an output exists.
    assertFalse(frame.recursCheck.isEnabled());
    Fixtures.action(frame, frame.filterApply);
    assertTrue(frame.recursCheck.isEnabled());
    addSaltAndPepper();
    frame.recursCheck.setState(true);
    // With the check on, Apply copies the earlier noise-free output, so all 1024 pixels stay 128.
    // With it off, the noisy input is used again.
    Fixtures.action(frame, frame.filterApply);
    assertEquals(32 * 32, frame.outHist.getFrequency(128));
    frame.recursCheck.setState(false);
    Fixtures.action(frame, frame.filterApply);
    assertEquals(0, frame.outHist.getFrequency(128));
  }

  @Test
  public void inspectorReadsImagesSmallerThan256()
  {
    open(50, 100);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 128 x 256, drawn 64 pixels right
    frame.mouseMove(null, 40 + 64 + 127, 430 + 255);
    assertEquals("49", frame.insp.xValue.getText());
    assertEquals("99", frame.insp.yValue.getText());
    assertEquals("128", frame.insp.fValue.getText());
    // The output canvas at x 340 shows "-" until Apply fills it.
    frame.mouseMove(null, 340 + 64 + 64, 430 + 128);
    assertEquals("-", frame.insp.fValue.getText());
    Fixtures.action(frame, frame.filterApply);
    frame.mouseMove(null, 340 + 64 + 64, 430 + 128);
    // After Apply, stretched column 64 maps to 64 * 50 / 128 = 25.
    assertEquals("25", frame.insp.xValue.getText());
    assertEquals("128", frame.insp.fValue.getText());
    frame.mouseMove(null, 340 + 30, 430 + 128);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
