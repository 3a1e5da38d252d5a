/*
 * Drives the grey-level morphology window through its own controls. Each test sets the structuring
 * element's height fields, picks an operator in filterTypeChoice and presses Apply. It then checks
 * the output pixels, the output histogram or the kernel array. open builds a 12 x 12 image of 100
 * holding one bright and one dark pixel, so an operator's effect shows as a count of pixels at one
 * level. The frame, and the inspector when it is on screen, are disposed after each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs of the grey-level morphology window, driven through its own controls. */
public class GreyMorphologyTest
{
  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null)
    {
      // The inspector is its own window, so it is disposed separately, before the frame.
      if(frame.inspOnScreen) frame.insp.dispose();
      frame.dispose();
    }
  }

  /** 100, with a bright pixel (200) at 3,3 and a dark one (20) at 8,8 */
  private void open()
  {
    int[][] pixels = new int[12][12];
    for(int[] row : pixels) java.util.Arrays.fill(row, 100);
    pixels[3][3] = 200;
    pixels[8][8] = 20;
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  private void fill(String value)
  {
    // Writes one value into the fill field and presses the fill button, which sets every element
    // height at once.
    frame.allValue.setText(value);
    Fixtures.action(frame, frame.bAll);
  }

  private int[][] apply(int filter)
  {
    // The indices used below are 0 erode, 1 dilate, 2 open, 3 close, 4 top-hat and 5 dual top-hat.
    frame.filterTypeChoice.select(filter);
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  /** the pixels at a value */
  private static int count(int[][] pixels, int value)
  {
    int n = 0;
    // Counts exact matches, which measures how far an operator spread or removed a pixel.
    for(int[] row : pixels) for(int v : row) if(v == value) n++;
    return n;
  }

  @Test
  public void eachFilterWithAFlatElement()
  {
    open();
    fill("0");
    // A flat 3 x 3 element takes the 3 x 3 minimum: the bright pixel disappears, and the dark one
    // grows to 9 pixels that reach 7,9.
    int[][] eroded = apply(0);
    assertEquals(100, eroded[3][3]);
    assertEquals(9, count(eroded, 20));
    assertEquals(20, eroded[7][9]);
    int[][] dilated = apply(1);
    assertEquals(9, count(dilated, 200));
    assertEquals(200, dilated[2][4]);
    assertEquals(100, dilated[8][8]);
    int[][] opened = apply(2);
    assertEquals(100, opened[3][3]);
    assertEquals(20, opened[8][8]);
    // Opening removes the bright pixel and keeps the dark one, so 144 - 1 = 143 pixels stay at
    // 100, and the output histogram agrees.
    assertEquals(143, count(opened, 100));
    assertEquals(143, frame.outHist.getFrequency(100));
    int[][] closed = apply(3);
    assertEquals(200, closed[3][3]);
    assertEquals(143, count(closed, 100));
    // the top-hats, stretched to 0 .. 255
    int[][] topHat = apply(4);
    // Input minus opening is nonzero only at the bright pixel, a difference of 100, and stretching
    // maps that to 255.
    assertEquals(255, topHat[3][3]);
    assertEquals(143, count(topHat, 0));
    // Closing minus input is nonzero only at the dark pixel, 100 - 20 = 80, which stretching maps
    // to 255.
    int[][] dualTopHat = apply(5);
    assertEquals(255, dualTopHat[8][8]);
    assertEquals(143, count(dualTopHat, 0));
  }

  @Test
  public void theElementsHeightsAddAndOpeningStaysFlat()
  {
    open();
    // 128 everywhere at the start
    assertEquals("128", frame.element33.getText());
    // 100 - 128 falls below 0, so erosion with the default heights clamps every pixel to 0.
    assertEquals(144, count(apply(0), 0));
    int[][] dilated = apply(1);
    // 100 + 128 = 228, and 200 + 128 = 328 clamps to 255.
    assertEquals(228, dilated[0][0]);
    assertEquals(255, dilated[3][3]);
    int[][] opened = apply(2);
    // Dilation adds the uniform 128 and erosion takes it off again, so opening matches the flat
    // result.
    assertEquals(100, opened[3][3]);
    assertEquals(20, opened[8][8]);
    // a height at the top left lifts the pixel above left of the bright one
    fill("0");
    frame.element22.setText("50");
    dilated = apply(1);
    // Only element22 is 50. Output 2,2 reaches the bright pixel through it, giving 200 + 50 = 250,
    // while 4,4 reaches it through a zero height and stays 200.
    assertEquals(250, dilated[2][2]);
    assertEquals(200, dilated[4][4]);
  }

  @Test
  public void kernelSizeFillAndSymmetries()
  {
    open();
    // element11 belongs to the outer ring of the 5 x 5 element, so it is hidden at 3 x 3.
    assertFalse(frame.element11.isVisible());
    frame.element22.setText("5");
    frame.element23.setText("7");
    frame.element32.setText("9");
    frame.element33.setText("1");
    Fixtures.action(frame, frame.bS);
    // The symmetric fill copies the set heights to their mirror positions, stored row-major:
    // corners 5, edge middles 7 and 9, centre 1.
    assertArrayEquals(new int[] {5, 7, 5, 9, 1, 9, 5, 7, 5}, frame.kernelData);
    Fixtures.action(frame, frame.bISH);
    // Horizontal anti-symmetry negates the right column.
    assertArrayEquals(new int[] {5, 7, -5, 9, 1, -9, 5, 7, -5}, frame.kernelData);
    Fixtures.action(frame, frame.bISV);
    // Vertical anti-symmetry negates the bottom row and leaves the right column a positive mirror
    // again.
    assertArrayEquals(new int[] {5, 7, 5, 9, 1, 9, -5, -7, -5}, frame.kernelData);

    frame.sizeChoice.select(1);
    Fixtures.action(frame, frame.sizeChoice);
    assertTrue(frame.element11.isVisible());
    fill("3");
    assertEquals(25, frame.kernelData.length);
    // The 1-D kernel is wrapped as a one-row image so that count can scan it.
    assertEquals(25, count(new int[][] {frame.kernelData}, 3));
    Fixtures.action(frame, frame.bISH);
    // In 5 x 5 row-major order, index 4 is top right, 20 bottom left and 24 bottom right, and only
    // the right column turns negative.
    assertEquals(-3, frame.kernelData[4]);
    assertEquals(3, frame.kernelData[20]);
    assertEquals(-3, frame.kernelData[24]);
  }

  @Test
  public void invertOutputAndApplyOnOutput()
  {
    open();
    fill("0");
    // The box for reapplying to the output appears only after a first Apply has produced an
    // output.
    assertFalse(frame.recursCheck.isVisible());
    apply(2);
    assertTrue(frame.recursCheck.isVisible());
    frame.recursCheck.setState(true);
    frame.invertCheck.setState(true);
    // the closing of the opening: neither pixel is left
    assertEquals(144, count(apply(3), 155));
  }

  @Test
  public void inspectorScalesImagesSmallerThan256()
  {
    int[][] input = new int[50][100];
    input[49][99] = 9;
    input[25][50] = 5;
    frame = new IMPFrame("Image: test", Fixtures.image(input), null);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down
    frame.mouseMove(null, 10 + 255, 490 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    frame.mouseMove(null, 10 + 128, 490 + 64 + 64);
    assertEquals("5", frame.insp.fValue.getText());
    frame.mouseMove(null, 10 + 128, 490 + 30);
    assertEquals("-", frame.insp.xValue.getText());
    fill("0");
    apply(1);
    // The output canvas is at 340, 490, and flat dilation keeps that corner at 9 because its
    // neighbours are 0.
    frame.mouseMove(null, 340 + 255, 490 + 64 + 127);
    assertEquals("9", frame.insp.fValue.getText());
  }
}
