/*
 * Tests the rank filter window on small images. apply selects a filter by its index in
 * filterTypeChoice, sets the kernel width and height through the two size choices, presses Apply
 * and reads back the grey output. The tests cover median, minimum, maximum and range results,
 * kernels at and beyond the borders, equalisation, controls hidden for NONE, filtering the last
 * output again and the inspector. One test calls MedianFilterOperator directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The jobs of the rank filters window, driven through its own controls. */
public class RankFiltersTest
{
  /**
   * Item indices in filterTypeChoice.
   */
  private static final int NONE = 0, MEDIAN = 1, MINIMUM = 2, MAXIMUM = 3, RANGE = 4;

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

  /** the filter with a kernel of 1, 3, 5, 7 or 9 columns and rows */
  private int[][] apply(int filter, int width, int height)
  {
    frame.filterTypeChoice.select(filter);
    Fixtures.action(frame, frame.filterTypeChoice);
    // The size item is size / 2, so 1 picks 0, 3 picks 1 and 9 picks 4; an even size such as 2
    // picks the same item as 3.
    frame.xKernelSizeChoice.select(width / 2);
    frame.yKernelSizeChoice.select(height / 2);
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  @Test
  public void medianRemovesSaltAndPepper()
  {
    // Each 3 x 3 window holds at most two outliers among 100s, so the median is 100 everywhere. At
    // a corner only 4 pixels count, for example 255, 100, 100, 100.
    int[][] input = Fixtures.filled(20, 20, 100);
    input[5][5] = 255;
    input[5][6] = 0;
    input[12][3] = 0;
    input[0][0] = 255;
    input[19][19] = 0;
    open(input);
    assertArrayEquals(Fixtures.filled(20, 20, 100), apply(MEDIAN, 3, 3));
  }

  @Test
  public void minimumDarkensAndMaximumBrightensOverTheKernelsWidthAndHeight()
  {
    int[][] input = Fixtures.filled(20, 20, 50);
    input[10][10] = 200;
    input[3][3] = 0;
    open(input);

    // the dark pixel is gone, the bright one spreads along its row only
    int[][] expected = Fixtures.filled(20, 20, 50);
    // A 5 x 1 maximum spreads 200 two columns either side along row 10 only.
    for(int column = 8; column <= 12; column++) expected[10][column] = 200;
    assertArrayEquals(expected, apply(MAXIMUM, 5, 1));

    // the bright pixel is gone, the dark one spreads over 9 columns (less those outside) and 3 rows
    expected = Fixtures.filled(20, 20, 50);
    // A 9 x 3 minimum spreads the 0 at 3, 3 four columns either side, -1 to 7, clipped to 0 to 7,
    // and one row either side.
    for(int row = 2; row <= 4; row++)
      for(int column = 0; column <= 7; column++) expected[row][column] = 0;
    assertArrayEquals(expected, apply(MINIMUM, 9, 3));
  }

  @Test
  public void rangeShowsEdges()
  {
    int[][] input = Fixtures.filled(20, 20, 60);
    for(int row = 0; row < 20; row++)
      for(int column = 10; column < 20; column++) input[row][column] = 160;
    open(input);
    // Only columns 9 and 10 see both 60 and 160 in a 3 x 3 window, giving 100; everywhere else
    // gives 0.
    int[][] range = apply(RANGE, 3, 3);
    for(int row = 0; row < 20; row++)
      for(int column = 0; column < 20; column++)
        assertEquals(column + "," + row, column == 9 || column == 10 ? 100 : 0, range[row][column]);
  }

  @Test
  public void noneHidesTheKernelAndTheApplyButton()
  {
    open(Fixtures.filled(8, 8, 0));
    // The window opens with NONE, so Apply is hidden.
    assertFalse(frame.filterApply.isVisible());
    frame.filterTypeChoice.select(MEDIAN);
    Fixtures.action(frame, frame.filterTypeChoice);
    assertTrue(frame.filterApply.isVisible());
    assertTrue(frame.yKernelSizeChoice.isVisible());
    frame.filterTypeChoice.select(NONE);
    Fixtures.action(frame, frame.filterTypeChoice);
    assertFalse(frame.filterApply.isVisible());
    assertFalse(frame.xKernelSizeChoice.isVisible());
  }

  @Test
  public void equaliseSpreadsTheOutputLevels()
  {
    int[][] input = Fixtures.filled(8, 8, 100);
    for(int row = 0; row < 8; row++) input[row][7] = 110;
    open(input);
    frame.equalCheck.setState(true);
    // A 1 x 1 median leaves the image as it is, so only equalisation acts. 56 of 64 pixels sit at
    // 100, and 56 / 64 * 255 gives 223; the 8 at 110 reach 255.
    int[][] output = apply(MEDIAN, 1, 1);
    assertEquals(223, output[0][0]);
    assertEquals(255, output[0][7]);
  }

  @Test
  public void applyOnOutputFiltersTheLastOutputAgain()
  {
    // One row of 20, all 0 except 90 at column 10.
    int[][] input = Fixtures.filled(20, 1, 0);
    input[0][10] = 90;
    open(input);
    assertFalse(frame.recursCheck.isVisible());
    // The apply-on-output check shows only once a first output exists.
    apply(MAXIMUM, 3, 1);
    assertTrue(frame.recursCheck.isVisible());
    frame.recursCheck.setState(true);
    // The last output already has 90 at columns 9 to 11, so a second 3 x 1 maximum reaches 8 but
    // not 7. With the check off, the input is filtered again and column 8 stays 0.
    int[][] twice = apply(MAXIMUM, 3, 1);
    assertEquals(90, twice[0][8]);
    assertEquals(0, twice[0][7]);
    frame.recursCheck.setState(false);
    assertEquals(0, apply(MAXIMUM, 3, 1)[0][8]);
  }

  @Test
  public void kernelsStayInsideTheImageAtItsBorders()
  {
    int[][] input = new int[4][5];
    for(int row = 0; row < 4; row++)
      for(int column = 0; column < 5; column++) input[row][column] = 10 * column + row;
    open(input);
    // a 9 x 9 kernel is larger than the image: each takes the whole image
    assertArrayEquals(Fixtures.filled(5, 4, 0), apply(MINIMUM, 9, 9));
    assertArrayEquals(Fixtures.filled(5, 4, 43), apply(MAXIMUM, 9, 9));
    // at the corners, only the pixels inside count: 0, 1, 10, 11 and 32, 33, 42, 43
    int[][] median = apply(MEDIAN, 3, 3);
    // With 4 values the median takes the upper middle one: 10 from 0, 1, 10, 11 and 42 from 32,
    // 33, 42, 43.
    assertEquals(10, median[0][0]);
    assertEquals(42, median[3][4]);
    int[][] range = apply(RANGE, 3, 3);
    // Range is 11 - 0 at the corner and 22 - 0 at 1, 1, where the window spans rows and columns 0
    // to 2.
    assertEquals(11, range[0][0]);
    assertEquals(22, range[1][1]);
  }

  @Test
  public void aMedianOfEvenWidthAndHeightTakesTheWindowOfTheNextOddSize()
  {
    int[][] input = new int[5][5];
    for(int row = 0; row < 5; row++)
      for(int column = 0; column < 5; column++) input[row][column] = 10 * column + row;
    // 2 x 2 takes 3 x 3, as the minimum, maximum and range filters do: 11, 12, 13, 21, 22, 23, 31, 32, 33
    assertEquals(22, new MedianFilterOperator(2, 2).filter(input, 5, 5)[2][2]);
  }

  @Test
  public void inspectorScalesImagesSmallerThan256()
  {
    int[][] input = new int[50][100];
    input[49][99] = 9;
    open(input);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down
    frame.mouseMove(null, 10 + 255, 270 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    frame.mouseMove(null, 10 + 128, 270 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
