import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs of the Hough lines window, driven through its own controls. */
public class HoughLinesTest
{
  /**
   * Opaque red in ARGB. Pixels are compared to it exactly, so any other shade of red does not
   * count.
   */
  private static final int RED = 0xffff0000;

  /** rectangle.gif's rectangles (left, right, top, bottom, all included) and their grey levels */
  private static final int[][] RECTANGLES = {{30, 130, 40, 120, 180}, {170, 230, 30, 110, 140}, {100, 220, 150, 220, 240}};

  private IMPFrame frame;

  @After
  public void close()
  {
    // The field is still null when a test fails before opening a window.
    if(frame != null) frame.dispose();
  }

  /** rectangle.gif as the window reads it: three filled rectangles on black */
  private void openRectangles()
  {
    int[][] grey = new int[256][256];
    for(int[] r : RECTANGLES)
      for(int row = r[2]; row <= r[3]; row++)
        for(int column = r[0]; column <= r[1]; column++) grey[row][column] = r[4];
    frame = new IMPFrame("Image: rectangle.gif", Fixtures.image(grey), null);
  }

  private int[][] press(java.awt.Button button)
  {
    Fixtures.action(frame, button);
    return Fixtures.rgb(frame.outputImage);
  }

  private int lines()
  {
    String status = frame.statusBar.getText();
    assertTrue(status, status.startsWith("Number of lines detected: "));
    // 26 is the length of the "Number of lines detected: " prefix checked above, so the rest is
    // the count; changing the message means changing both.
    return Integer.parseInt(status.substring(26));
  }

  /** the centres of the red crosses: red pixels with red on their four sides */
  private static int crosses(int[][] rgb)
  {
    int n = 0;
    // The border rows and columns are skipped so that all four neighbours exist; a cross centred
    // on the border is not counted.
    for(int row = 1; row < rgb.length - 1; row++)
      for(int column = 1; column < rgb[0].length - 1; column++)
        if(rgb[row][column] == RED && rgb[row - 1][column] == RED && rgb[row + 1][column] == RED
            && rgb[row][column - 1] == RED && rgb[row][column + 1] == RED)
        {
          n++;
        }
    return n;
  }

  @Test
  public void filterDrawsTheCannyEdgesInRedOverTheInput()
  {
    // a strong square (200 on 0) and a weak one (50 on 0)
    int[][] grey = new int[40][80];
    for(int row = 10; row < 30; row++)
      for(int column = 10; column < 30; column++)
      {
        grey[row][column] = 200;
        grey[row][column + 40] = 50;
      }
    frame = new IMPFrame("Image: test", Fixtures.image(grey), null);
    assertFalse(frame.showApply.isEnabled());
    Fixtures.scroll(frame, frame.GaussBar, 10);

    // type 1: the magnitude at half the largest or more; the weak square's edges are below it
    int[][] output = press(frame.filterApply);
    assertTrue(frame.showApply.isEnabled() && frame.binApply.isEnabled() && frame.houghApply.isEnabled());
    assertTrue(frame.distValue.isEnabled() && frame.anglValue.isEnabled() && frame.fracBar.isEnabled());
    // Math.max picks RED from the pair because an opaque grey below 255 is a smaller int than RED;
    // a white pixel would win instead.
    assertEquals(RED, Math.max(output[20][9], output[20][10]));
    // 200 * 0x010101 is 0xc8c8c8: grey 200 in all three channels, so the square's inside is left
    // as the input.
    assertEquals(0xff000000 | 200 * 0x010101, output[20][20]);
    assertEquals(0xff000000, output[5][5]);
    for(int row = 0; row < 40; row++)
      for(int column = 40; column < 80; column++) assertTrue(output[row][column] != RED);

    // type 2: hysteresis between the thresholds; a low threshold 2 keeps the weak edges too
    frame.filterTypeChoice.select(1);
    Fixtures.action(frame, frame.filterTypeChoice);
    assertTrue(frame.threshold2Bar.isVisible());
    output = press(frame.filterApply);
    assertEquals(RED, Math.max(output[20][9], output[20][10]));
    assertTrue(output[20][49] != RED && output[20][50] != RED);
    Fixtures.scroll(frame, frame.threshold2Bar, 40);
    output = press(frame.filterApply);
    assertEquals(RED, Math.max(output[20][49], output[20][50]));
    assertEquals(0xff000000 | 50 * 0x010101, output[20][60]);
  }

  @Test
  public void houghShowsTheVotesWithACrossAtEachLineAndItsFieldsChangeIt()
  {
    openRectangles();
    Fixtures.action(frame, frame.filterApply);
    int[][] votes = press(frame.showApply);
    // The vote image has one row per angle and one column per distance, 256 of each by default.
    assertEquals(256, votes.length);
    assertEquals(256, votes[0].length);
    int lines = lines();
    assertEquals(lines, crosses(votes));
    // the vertical edges vote at 90 degrees, half way down the angles
    int vertical = 0;
    for(int column = 0; column < 256; column++)
      if(votes[128][column] == RED && votes[127][column] == RED && votes[129][column] == RED) vertical++;
    assertTrue(vertical >= 4);
    // log scale: grey votes, the empty bins black
    assertEquals(0xff000000, votes[128][0]);

    // The fields set the image size: 60 angles give 60 rows and 120 distances give 120 columns.
    frame.distValue.setText("120");
    frame.anglValue.setText("60");
    votes = press(frame.showApply);
    assertEquals(60, votes.length);
    assertEquals(120, votes[0].length);
    assertEquals(lines(), crosses(votes));

    frame.distValue.setText("256");
    frame.anglValue.setText("256");
    // A higher fraction drops the weaker peaks but keeps the strongest ones.
    Fixtures.scroll(frame, frame.fracBar, 95);
    assertEquals("Fraction: 95%", frame.fracLabel.getText());
    press(frame.showApply);
    assertTrue(lines() < lines);
    assertTrue(lines() > 0);
  }

  @Test
  public void binaryShowsTheThresholdedClosedAndLabelledVotes()
  {
    openRectangles();
    Fixtures.action(frame, frame.filterApply);
    int[][] regions = press(frame.binApply);
    // the labels' grey levels on black, one level a region
    java.util.Set<Integer> levels = new java.util.HashSet<>();
    int black = 0;
    for(int[] row : regions)
      for(int value : row)
      {
        if(value == 0xff000000) black++;
        else if(value != RED) levels.add(value);
      }
    // More than 58982 of the 65536 pixels must be black.
    assertTrue(black > 256 * 256 * 9 / 10);
    // the rectangles' twelve edges: a region each but where two close parallel ones join
    assertTrue(lines() >= 9);
    assertTrue(levels.size() >= lines());
    assertEquals(lines(), crosses(regions));
  }

  /** fails on a red pixel farther than 6 pixels from the lines of the rectangles' edges */
  private static void assertAlongTheEdges(int[][] output)
  {
    for(int row = 0; row < 256; row++)
      for(int column = 0; column < 256; column++)
        if(output[row][column] == RED)
        {
          // 256 is larger than any distance inside the image.
          double distance = 256;
          for(int[] r : RECTANGLES)
          {
            // an edge lies between the rectangle's last pixel and the first one outside
            distance = Math.min(distance, Math.min(Math.abs(column - r[0] + 0.5), Math.abs(column - r[1] - 0.5)));
            distance = Math.min(distance, Math.min(Math.abs(row - r[2] + 0.5), Math.abs(row - r[3] - 0.5)));
          }
          assertTrue("red at " + column + ", " + row, distance <= 6);
        }
  }

  @Test
  public void unHoughDrawsTheLinesAlongTheRectanglesEdges()
  {
    openRectangles();
    Fixtures.action(frame, frame.filterApply);
    int[][] output = press(frame.houghApply);
    assertEquals("- Ready -", frame.statusBar.getText());
    // the angles and distances come in bins of 0.7 degrees and about 2 pixels
    assertAlongTheEdges(output);
    // the left edges' lines, at 90 degrees, run straight down the whole image
    for(int column : new int[] {30, 100, 130, 170})
    {
      // Rows 0 and 255 prove the line spans the whole height. The edge at column - 0.5 may be
      // drawn on either side.
      assertEquals(RED, Math.max(output[0][column - 1], output[0][column]));
      assertEquals(RED, Math.max(output[255][column - 1], output[255][column]));
    }
    // lines along the top edges of the left and the bottom rectangle (the right one's, 10 pixels
    // above the left one's and shorter, joins its votes)
    for(int[] r : new int[][] {RECTANGLES[0], RECTANGLES[2]})
    {
      // For example, (30 + 130) / 2 = 80.
      int middle = (r[0] + r[1]) / 2;
      assertEquals(RED, Math.max(Math.max(output[r[2] - 2][middle], output[r[2] - 1][middle]), output[r[2]][middle]));
    }
    // the rest is the input
    assertEquals(0xff000000 | 240 * 0x010101, output[200][160]);

    // with more angles, a line close to horizontal meets a single row
    frame.anglValue.setText("600");
    frame.distValue.setText("300");
    assertAlongTheEdges(press(frame.houghApply));
  }
}
