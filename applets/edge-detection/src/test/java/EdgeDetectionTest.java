/*
 * JUnit tests for the edge detection IMPFrame: a filter is selected and fired, then applied to a
 * grey image, and output levels are read at known positions. Choices 0..6 are kernel filters with
 * the Gauss bar hidden; choices 7 and 8 are Canny types with a sigma scrollbar and threshold
 * scrollbars, whose labels and bounds are checked. One test calls CannyEdgeOperator directly to
 * read its gradient magnitudes and check that weak edges survive only when joined to strong ones.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs of the edge detection window, driven through its own controls. */
public class EdgeDetectionTest
{
  /**
   * Positions of the two Canny entries in filterTypeChoice.
   */
  private static final int CANNY_1 = 7, CANNY_2 = 8;

  private IMPFrame frame;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  private void open(int[][] pixels)
  {
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  private void select(int filter)
  {
    frame.filterTypeChoice.select(filter);
    Fixtures.action(frame, frame.filterTypeChoice);
  }

  private int[][] apply()
  {
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  /** a bright pixel in the middle of a black image */
  private static int[][] dot(int size)
  {
    int[][] pixels = new int[size][size];
    // The centre is size / 2, so 20 for 41.
    pixels[size / 2][size / 2] = 255;
    return pixels;
  }

  @Test
  public void eachKernelFilterShowsItsEdges()
  {
    // a band 10 brighter over columns 8..11, a step 20 up from row 8 on
    int[][] input = new int[16][16];
    // Levels are 100, 110 in the band, and 120 or 130 from row 8 down.
    for(int row = 0; row < 16; row++)
      for(int column = 0; column < 16; column++)
        input[row][column] = 100 + (column >= 8 && column < 12 ? 10 : 0) + (row >= 8 ? 20 : 0);
    open(input);
    // at a rising and a falling edge across the columns, at the edge across the rows, on a flat area
    int[][] expected = {
      {30, 30, 0, 0}, {0, 0, 60, 0}, {30, 30, 60, 0},
      {40, 40, 0, 0}, {0, 0, 80, 0}, {40, 40, 80, 0},
      {118, 138, 108, 128}};
    // Read at [2][7], just before the band, [2][11], its last column, [7][2], just above the step,
    // and [2][2], far from all of them. In each of the first six rows the row step of 20 gives
    // twice the band's value, since the band is 10 high. The last filter adds the signed response
    // to 128: 128 - 10, 128 + 10, 128 - 20.
    for(int filter = 0; filter < expected.length; filter++)
    {
      select(filter);
      assertFalse(frame.GaussBar.isVisible());
      int[][] output = apply();
      int[] actual = {output[2][7], output[2][11], output[7][2], output[2][2]};
      // The failure message names the filter by its choice label.
      assertArrayEquals(frame.filterTypeChoice.getItem(filter), expected[filter], actual);
    }
  }

  @Test
  public void cannyType1ShowsTheRidgeOfTheGradientAtTheSigmaSet()
  {
    open(dot(41));
    select(CANNY_1);
    // Canny type 1 shows the sigma bar but no threshold bars.
    assertTrue(frame.GaussBar.isVisible());
    assertFalse(frame.threshold1Bar.isVisible());
    Fixtures.scroll(frame, frame.GaussBar, 5);
    // The label shows a tenth of the scroll value.
    assertEquals("Gauss sigma: 0.5", frame.GaussLabel.getText());
    int[][] output = apply();
    // At sigma 0.5 the ridge lies one column from the dot, and nothing reaches four columns out or
    // the corner.
    assertTrue(output[20][21] > 200);
    assertEquals(0, output[20][24]);
    assertEquals(0, output[0][0]);

    Fixtures.scroll(frame, frame.GaussBar, 40);
    output = apply();
    // At a scroll of 40 the ridge moves out to four columns, and the first ring goes dark.
    assertTrue(output[20][24] > 200);
    assertEquals(0, output[20][21]);
  }

  @Test
  public void cannyType2GivesEdgesBetweenThresholdsKeptInOrder()
  {
    int[][] input = new int[16][16];
    // Black left half and 200 from column 8 on: one vertical step.
    for(int row = 0; row < 16; row++)
      for(int column = 8; column < 16; column++) input[row][column] = 200;
    open(input);
    select(CANNY_2);
    assertTrue(frame.threshold2Bar.isVisible());
    // The defaults are 20 and 70.
    assertEquals("Threshold 1: 20", frame.threshold1Label.getText());
    assertEquals("Threshold 2: 70", frame.threshold2Label.getText());
    Fixtures.scroll(frame, frame.threshold1Bar, 200);
    // Threshold 1 cannot rise above threshold 2, so 200 is held at 70.
    assertEquals("Threshold 1: 70", frame.threshold1Label.getText());
    Fixtures.scroll(frame, frame.threshold2Bar, 10);
    // Nor can threshold 2 fall below threshold 1, now 70.
    assertEquals("Threshold 2: 70", frame.threshold2Label.getText());
    Fixtures.scroll(frame, frame.threshold1Bar, 20);

    int[][] output = apply();
    for(int row = 0; row < 16; row++)
    {
      int edges = 0;
      for(int column = 0; column < 16; column++)
      {
        // The output is binary.
        assertTrue(output[row][column] == 0 || output[row][column] == 255);
        if(output[row][column] == 255)
        {
          // Each row has exactly one edge pixel, at column 7 or 8 beside the step.
          assertEquals(7.5, column, 1);
          edges++;
        }
      }
      assertEquals(1, edges);
    }
  }

  @Test
  public void hysteresisKeepsWeakEdgesThatTouchAStrongOneAndSigmaZeroWorks()
  {
    // a shape whose left edge is strong at the top and weak below, and apart a weak edge alone
    int[][] input = new int[20][30];
    for(int row = 0; row < 20; row++)
    {
      // Columns 6..14 are 100 above row 10 and 40 below; columns 22..29 are 40 throughout.
      for(int column = 6; column < 15; column++) input[row][column] = row < 10 ? 100 : 40;
      for(int column = 22; column < 30; column++) input[row][column] = 40;
    }
    // Sigma 0 with thresholds 60 and 200; the second call changes only the low one.
    CannyEdgeOperator canny = new CannyEdgeOperator(0, 60, 200);
    int[][] edges = canny.filter(input, 30, 20);
    int[][] magnitude = canny.getGradientMagnitudeImage();
    // The edge sits between columns 5 and 6, so the larger of the two is read.
    int weak = Math.max(magnitude[15][5], magnitude[15][6]);
    assertTrue(Math.max(magnitude[3][5], magnitude[3][6]) > 200);
    assertTrue(weak > 60 && weak < 110);
    // The lone edge is also a step from 0 to 40, so its magnitude matches.
    assertEquals(weak, Math.max(magnitude[15][21], magnitude[15][22]));

    assertEquals(255, Math.max(edges[3][5], edges[3][6]));
    // The weak part is kept because it joins the strong part above it.
    assertEquals(255, Math.max(edges[15][5], edges[15][6]));
    for(int row = 0; row < 20; row++)
      for(int column = 18; column < 26; column++) assertEquals(0, edges[row][column]);

    // a low threshold above the weak edges drops them
    edges = new CannyEdgeOperator(0, 110, 200).filter(input, 30, 20);
    assertEquals(255, Math.max(edges[3][5], edges[3][6]));
    assertEquals(0, Math.max(edges[15][5], edges[15][6]));
  }

  @Test
  public void inspectorScalesImagesSmallerThan256()
  {
    int[][] input = new int[50][100];
    input[49][99] = 9;
    open(input);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down
    frame.mouseMove(null, 10 + 255, 360 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    frame.mouseMove(null, 10 + 128, 360 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
