/*
 * Tests the optical-flow window. open builds three frames of a 16 x 16 square at 200 on a ground
 * of 40, shifted by dx, dy from frame to frame, and hands them to IMPFrame3D. calculate presses
 * Apply and reads both output images as packed RGB. The first output is checked as a colour coding
 * the direction of motion. The second is checked as the horizontal component in red and the
 * vertical in green, with 128 meaning no motion. close disposes the window from the last open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import org.junit.After;
import org.junit.Test;

/** The jobs of optical-flow's 3-D window (IMP3D's window), driven through its own controls. */
public class OpticalFlowTest
{
  private IMPFrame3D frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  /** frames of a light 16 x 16 square on a dark ground, moved by dx, dy from frame to frame */
  private void open(int width, int height, int dx, int dy)
  {
    Image[] images = new Image[3];
    for(int z = 0; z < 3; z++)
    {
      int[][] pixels = new int[height][width];
      for(int row = 0; row < height; row++)
        for(int column = 0; column < width; column++)
        {
          // Frame z moves the square's top-left corner to 24 + z * dx, 24 + z * dy; for z = 2 and
          // dx = 2 it covers columns 28 to 43.
          int x = column - 24 - z * dx, y = row - 24 - z * dy;
          pixels[row][column] = x >= 0 && x < 16 && y >= 0 && y < 16 ? 200 : 40;
        }
      images[z] = Fixtures.image(pixels);
    }
    frame = new IMPFrame3D("Image: test", images, new int[] {100, 100, 100}, null);
  }

  private int[][][] calculate()
  {
    Fixtures.action(frame, frame.filterApply);
    // Only the two output images, 0 and 1, are read.
    return new int[][][] {Fixtures.rgb(frame.outputImage[0]), Fixtures.rgb(frame.outputImage[1])};
  }

  private static int red(int rgb)
  {
    // Red is bits 16 to 23 of a packed RGB value and green is bits 8 to 15; the tests take blue
    // inline as the low byte.
    return (rgb >> 16) & 0xff;
  }

  private static int green(int rgb)
  {
    return (rgb >> 8) & 0xff;
  }

  @Test
  public void noiseIsAddedToBothFrames()
  {
    open(64, 64, 2, 0);
    frame.noiseChoice.select(2);
    Fixtures.action(frame, frame.noiseChoice);
    Fixtures.scroll(frame, frame.noiseDensity, 100);
    Fixtures.action(frame, frame.noiseApply);
    // No pixel of either frame keeps the ground level 40, and in each frame the 0 and 255 counts
    // fill all 64 * 64 pixels.
    assertEquals(0, frame.inHist1.getFrequency(40) + frame.inHist2.getFrequency(40));
    assertEquals(64 * 64, frame.inHist1.getFrequency(0) + frame.inHist1.getFrequency(255));
    assertEquals(64 * 64, frame.inHist2.getFrequency(0) + frame.inHist2.getFrequency(255));
  }

  @Test
  public void theFlowShowsWhereTheShapeMovesAndNothingElsewhere()
  {
    open(64, 64, 2, 0);
    int[][][] flow = calculate();
    // moving right: red in both views, no vertical component
    int centre = flow[0][32][32];
    // In the first view the centre of the square is strong red, with green and blue below a
    // quarter of red. In the second view red is above 170 and green is 128 within 3, meaning no
    // vertical motion.
    assertTrue(red(centre) > 100 && green(centre) < red(centre) / 4 && (centre & 0xff) < red(centre) / 4);
    assertTrue(red(flow[1][32][32]) > 170);
    assertEquals(128, green(flow[1][32][32]), 3);
    // still ground far from the square
    assertTrue((flow[0][60][4] & 0xffffff) < 0x101010);
    assertEquals(128, red(flow[1][60][4]), 3);

    open(64, 64, 0, -2);
    flow = calculate();
    // moving up: no horizontal component, the vertical one negative, hue a quarter turn on
    assertEquals(128, red(flow[1][32][32]), 3);
    // Moving up, green falls below 90 for the negative vertical component, and the first view
    // turns green with little blue.
    assertTrue(green(flow[1][32][32]) < 90);
    assertTrue(green(flow[0][32][32]) > 100 && (flow[0][32][32] & 0xff) < 30);
  }

  @Test
  public void smoothingAndLambdaShowTheirValuesAndChangeTheFlow()
  {
    open(64, 64, 2, 0);
    Fixtures.scroll(frame, frame.smoothingScrollbar, 7);
    // The smoothing label shows the slider value itself, while the lambda label shows value / 10,
    // so 109 reads 10.9.
    assertEquals("7", frame.smoothingLabel.getText());
    int smoothed = calculate()[0][32][32];
    Fixtures.scroll(frame, frame.lambdaScrollbar, 109);
    assertEquals("10.9", frame.lambdaLabel.getText());
    int stiff = calculate()[0][32][32];
    Fixtures.scroll(frame, frame.smoothingScrollbar, 1);
    // Smoothing and lambda each change the flow at the square's centre.
    assertNotEquals(smoothed, stiff);
    assertNotEquals(stiff, calculate()[0][32][32]);
  }

  @Test
  public void inspectorReadsBothFramesAndClosesFromItsWindow()
  {
    open(100, 50, 2, 0);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down; column 25 is in the square in frame 1 only
    frame.mouseMove(null, 340 + 64, 330 + 64 + 70);
    assertEquals("25", frame.insp.xValue.getText());
    assertEquals("27", frame.insp.yValue.getText());
    assertEquals("40", frame.insp.fValue.getText());
    frame.mouseMove(null, 40 + 64, 330 + 64 + 70);
    assertEquals("200", frame.insp.fValue.getText());
    frame.mouseMove(null, 40 + 128, 330 + 30);
    assertEquals("-", frame.insp.xValue.getText());

    // Closing from the inspector's own button clears inspOnScreen and restores the button label.
    Fixtures.action(frame.insp, frame.insp.closeButton);
    assertFalse(frame.inspOnScreen);
    assertEquals("Open inspector", frame.inspButton.getLabel());
  }
}
