import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

/** Shape reconstruction from Fourier descriptors, through its window and its descriptor. */
public class FourierDescriptorsTest
{
  /**
   * Only the tests that open a window set this; the others leave it null, so closing has to check.
   */
  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  /** radius 60 + 20 cos 3t + 6 cos 7t from the centre of a 256 x 256 image, in shape on background */
  private static int[][] lobes(int shape, int background)
  {
    int[][] pixels = new int[256][256];
    for(int row = 0; row < 256; row++)
    {
      for(int column = 0; column < 256; column++)
      {
        // Rows grow downward, so 128 - row makes the angle run anticlockwise with 0 pointing
        // right, as the degree-indexed radius of the descriptor is read in the tests below.
        double t = Math.atan2(128 - row, column - 128);
        // At 0 degrees the radius is 60 + 20 + 6 = 86; at 60 degrees cos 3t is -1 and cos 7t is
        // 0.5, so 60 - 20 + 3 = 43.
        boolean inside = Math.hypot(column - 128, 128 - row) <= 60 + 20 * Math.cos(3 * t) + 6 * Math.cos(7 * t);
        pixels[row][column] = inside ? shape : background;
      }
    }
    return pixels;
  }

  private void open(int[][] pixels)
  {
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  /** whether the plot draws its blue line through x, y (give or take 2 pixels up or down) */
  private static boolean plotted(IMPFourier plot, int x, int y)
  {
    BufferedImage image = new BufferedImage(300, 250, BufferedImage.TYPE_INT_RGB);
    plot.paint(image.getGraphics());
    for(int dy = -2; dy <= 2; dy++)
      if(image.getRGB(x, y + dy) == Color.blue.getRGB()) return true;
    return false;
  }

  private int mismatches(int descriptors)
  {
    Fixtures.scroll(frame, frame.reconstructScroll, descriptors);
    // The label must show the count the scrollbar was set to before the filter is applied.
    assertEquals(Integer.toString(descriptors), frame.reconstructLabel.getText());
    Fixtures.action(frame, frame.filterApply);
    // A pixel counts as wrong when the output differs from the drawn shape by more than 20 grey
    // levels.
    int[][] input = lobes(40, 230);
    int[][] output = Fixtures.grey(frame.outputImage);
    int count = 0;
    for(int row = 0; row < 256; row++)
      for(int column = 0; column < 256; column++)
        if(Math.abs(input[row][column] - output[row][column]) > 20) count++;
    return count;
  }

  @Test
  public void openingAContourImageShowsThePlotsAndAReconstruction()
  {
    open(lobes(40, 230));
    // amplitude 1 at descriptor 0, in the middle of the log axis
    assertTrue(plotted(frame.fourierCanvas, 30, 120));
    // the highest radius, 86 at 0 degrees, at the top (y 20), half of it at 60 degrees half-way
    // up the 200 pixels (x = 30 + 60 * 225 / 360)
    assertTrue(plotted(frame.radiusCanvas1, 30, 20));
    assertTrue(plotted(frame.radiusCanvas1, 67, 120));
    // five descriptors hold the three lobes, not the seven small ones: 79 and 39, 80 at most
    assertTrue(plotted(frame.radiusCanvas2, 30, 220 - 200 * 79 / 80));
    assertTrue(plotted(frame.radiusCanvas2, 67, 220 - 200 * 39 / 80));
    int[][] output = Fixtures.grey(frame.outputImage);
    // Five descriptors give 79 at 0 degrees, so 75 out is inside and 85 outside; dx 25, dy 43 is
    // about 50 out at 60 degrees, beyond 39.
    assertEquals(40, output[128][128 + 75]);
    assertEquals(230, output[128][128 + 85]);
    assertEquals(230, output[128 - 43][128 + 25]);
  }

  @Test
  public void moreDescriptorsFollowTheOutlineMoreClosely()
  {
    open(lobes(40, 230));
    int one = mismatches(1);
    // one descriptor: the circle of the mean radius
    assertTrue(plotted(frame.radiusCanvas2, 67, 20));
    // The circle has radius 60, so 75 out is background.
    assertEquals(230, Fixtures.grey(frame.outputImage)[128][128 + 75]);
    int four = mismatches(4);
    int eight = mismatches(8);
    int twenty = mismatches(20);
    assertTrue(one > 3000);
    assertTrue(four < one / 2);
    assertTrue(eight < four / 2);
    assertTrue(twenty < four / 2);
  }

  /**
   * The test fails after 10 seconds instead of holding up the run.
   */
  @Test(timeout = 10000)
  public void aShapeOfAFewPixelsIsPlottedUpToItsRadius()
  {
    int[][] dot = Fixtures.filled(256, 256, 230);
    for(int row = 125; row <= 131; row++)
      for(int column = 125; column <= 131; column++)
        if(Math.hypot(column - 128, row - 128) <= 3) dot[row][column] = 40;
    // a plot of its own, not shown, so that only this test paints it
    IMPFourier plot = new IMPFourier();
    plot.setDescriptor(new FourierDescriptor(dot));
    plot.chooseGraph(1);
    // its highest radius, 3 at 0 degrees, at the top
    assertTrue(plotted(plot, 30, 20));
  }

  @Test
  public void descriptorsAreNormalisedAndTheShapeIsTheCentresSideOfMidGrey()
  {
    // a light shape on a dark background is measured the same way
    FourierDescriptor descriptor = new FourierDescriptor(lobes(220, 30));
    assertEquals(86, descriptor.getRadius()[0], 1);
    assertEquals(43, descriptor.getRadius()[60], 1);
    double[] amplitude = descriptor.getAmplitude();
    assertEquals(1, amplitude[0], 1e-9);
    // 20 cos 3t splits into two terms of 10, and dividing by the mean 60 gives 10 / 60; 6 cos 7t
    // likewise gives 3 / 60.
    assertEquals(10 / 60.0, amplitude[3], 0.01);
    assertEquals(3 / 60.0, amplitude[7], 0.01);
    for(int k = 0; k < 20; k++) assertTrue(amplitude[k] > 0);
    descriptor.setNoOfDescriptors(1);
    assertEquals(60, descriptor.getReconstructedRadius()[0], 1);
    int[][] disc = descriptor.reconstructImage();
    // The reconstruction keeps the shape's grey 220 and the background's 30.
    assertEquals(220, disc[128][128 + 55]);
    assertEquals(30, disc[128][128 + 65]);

    // no shape: the radius runs to the border of the image
    int[][] flat = new int[100][60];
    descriptor = new FourierDescriptor(flat);
    assertEquals(29, descriptor.getRadius()[0]);
    assertEquals(50, descriptor.getRadius()[90]);
    assertEquals(49, descriptor.getRadius()[270]);
    assertEquals(30, descriptor.getRadius()[180]);
    for(int k = 0; k < 20; k++) assertTrue(descriptor.getAmplitude()[k] > 0);
  }
}
