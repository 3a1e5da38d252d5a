/*
 * The pad window is opened as a user would open it, by initialising the IMP launcher and firing
 * its loadApplet button, and the frame it created is then taken. Shapes are drawn on the 15 × 15
 * input pad with mouse presses and drags at computed screen points. A filter is chosen and
 * applied, and the 15 × 15 output data is turned back into rows of '.' and '#' to compare with
 * expected pictures. Hit-or-miss kernel cells are clicked the same way at their own screen points.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Event;
import org.junit.After;
import org.junit.Test;

/** The jobs of the binary morphology pad, opened by the "Run applet" launcher. */
public class BinaryMorphologyPadTest
{
  private IMPFrame frame;

  /** a 7 x 7 square with a hole in its middle, and a line under it */
  private static final String[] SHAPES = {
    "...............",
    ".#######.......",
    ".#######.......",
    ".#######.......",
    ".###.###.......",
    ".#######.......",
    ".#######.......",
    ".#######.......",
    "...............",
    "...............",
    "...............",
    ".#########.....",
  };

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  private void open()
  {
    IMP launcher = new IMP();
    // The launcher is initialised before its button is fired, and the window comes back through
    // impFrame; the cast fails if it is not an IMPFrame.
    launcher.init();
    Fixtures.action(launcher, launcher.loadApplet);
    frame = (IMPFrame) launcher.impFrame;
  }

  /**
   * The pad starts at (10, 80) and spans 250 pixels over 15 cells, about 16.7 each. Multiplying
   * before dividing, column 14 gives 10 + 3500 / 15 + 8 = 251, which is 8 pixels into its cell.
   */
  private static int padX(int column) { return 10 + column * 250 / 15 + 8; }
  private static int padY(int row) { return 80 + row * 250 / 15 + 8; }

  private static Event mouse(int x, int y, int modifiers)
  {
    // The same MOUSE_DOWN event serves both presses and drags, since the tests call mouseDown and
    // mouseDrag directly with the coordinates; only its modifiers vary.
    return new Event(null, 0, Event.MOUSE_DOWN, x, y, 0, modifiers);
  }

  /** presses on the first cell and drags to the last one, through the cells between */
  private void stroke(int row, int from, int to)
  {
    // A stroke whose from equals its to is a single press.
    frame.mouseDown(mouse(padX(from), padY(row), 0), padX(from), padY(row));
    for(int column = from + 1; column <= to; column++)
      frame.mouseDrag(mouse(padX(column), padY(row), 0), padX(column), padY(row));
  }

  private void draw(String... rows)
  {
    for(int row = 0; row < rows.length; row++)
      for(int column = 0; column < 15; column++)
        if(rows[row].charAt(column) == '#')
        {
          // A run of '#' in a row is drawn as one stroke, and column jumps to the run's end so the
          // loop resumes after it. Every row must hold 15 characters.
          int end = column;
          while(end + 1 < 15 && rows[row].charAt(end + 1) == '#') end++;
          stroke(row, column, end);
          column = end;
        }
  }

  private static String[] picture(int[] data, int rows)
  {
    String[] picture = new String[rows];
    for(int row = 0; row < rows; row++)
    {
      StringBuilder line = new StringBuilder();
      // Data is row-major with 15 cells to a row, and any nonzero cell shows as '#'.
      for(int column = 0; column < 15; column++) line.append(data[row * 15 + column] == 0 ? '.' : '#');
      picture[row] = line.toString();
    }
    return picture;
  }

  private String[] apply(int filter)
  {
    frame.filterTypeChoice.select(filter);
    // select fires nothing by itself, so the choice's action is sent before Apply. That action is
    // what shows or hides the don't-care control, as the hit-or-miss test shows.
    Fixtures.action(frame, frame.filterTypeChoice);
    Fixtures.action(frame, frame.filterApply);
    return picture(frame.elementsDataO, 15);
  }

  /** the rows given, then empty rows down to the pad's 15 */
  private static String[] rows(String... first)
  {
    String[] rows = new String[15];
    // Arrays.fill puts the same empty row in every slot. Given more than 15 rows, the copy would
    // overflow.
    java.util.Arrays.fill(rows, "...............");
    System.arraycopy(first, 0, rows, 0, first.length);
    return rows;
  }

  private static int count(int[] data)
  {
    int n = 0;
    // The sum counts the cells set to 1 while cells hold only 0 or 1, as the full pad's total of
    // 225 shows.
    for(int value : data) n += value;
    return n;
  }

  @Test
  public void drawingOnThePadWithItsButtons()
  {
    open();
    assertEquals("Binary morphology", frame.getTitle());
    stroke(2, 3, 6);
    assertEquals("...####........", picture(frame.elementsDataI, 3)[2]);
    assertEquals(Color.black, frame.elementsI[2 * 15 + 4].getBackground());
    // a meta click swaps Draw 1 for Draw 0 and draws nothing
    frame.mouseDown(mouse(padX(0), padY(0), Event.META_MASK), padX(0), padY(0));
    assertTrue(frame.draw0I.getState());
    assertEquals(0, frame.elementsDataI[0]);
    // With Draw 0 on, dragging over columns 4 and 5 clears them, leaving set cells at columns 3
    // and 6 and a white cell where one was cleared.
    stroke(2, 4, 5);
    assertEquals("...#..#........", picture(frame.elementsDataI, 3)[2]);
    assertEquals(Color.white, frame.elementsI[2 * 15 + 4].getBackground());

    Fixtures.action(frame, frame.bInvI);
    // Two cells were left set, so inverting all 225 cells leaves 223.
    assertEquals(225 - 2, count(frame.elementsDataI));
    Fixtures.action(frame, frame.bAll0I);
    assertEquals(0, count(frame.elementsDataI));
    Fixtures.action(frame, frame.bAll1I);
    assertEquals(225, count(frame.elementsDataI));
    Fixtures.action(frame, frame.bRandomI);
    int ones = count(frame.elementsDataI);
    // Random fill only gets loose bounds on the 225 cells; the loop then checks that each cell's
    // colour follows its value.
    assertTrue(ones > 50 && ones < 175);
    for(int i = 0; i < 225; i++)
      assertEquals(frame.elementsDataI[i] == 1 ? Color.black : Color.white, frame.elementsI[i].getBackground());
  }

  @Test
  public void eachFilterShowsItsResultOverTheInput()
  {
    open();
    draw(SHAPES);
    String[] none = rows();
    String[] ring = none.clone();
    ring[2] = "..#####........";
    ring[3] = ring[4] = ring[5] = "..#...#........";
    ring[6] = "..#####........";
    // The results match a 3 × 3 square of ones as the kernel. Erosion strips one cell from the
    // square's outer edge and around the hole, and the one-row line vanishes.
    assertArrayEquals("erode", ring, apply(0));
    String[] dilated = rows(
      "#########......", "#########......", "#########......", "#########......", "#########......",
      "#########......", "#########......", "#########......", "#########......", "...............",
      "###########....", "###########....", "###########....");
    // Dilation grows the square from rows 1 .. 7 to rows 0 .. 8, and the line from columns 1 .. 9
    // to columns 0 .. 10 over rows 10 .. 12.
    assertArrayEquals("dilate", dilated, apply(1));
    String[] square = rows(SHAPES);
    square[11] = none[11];
    assertArrayEquals("open", square, apply(2));
    String[] filled = rows(SHAPES);
    filled[4] = SHAPES[1];
    // Closing fills the one-cell hole, so row 4 matches the full row 1. Top-hat is the input less
    // its opening, which is the line; its dual is the closing less the input, which is the hole at
    // (4, 4).
    assertArrayEquals("close", filled, apply(3));
    String[] line = none.clone();
    line[11] = SHAPES[11];
    assertArrayEquals("top-hat", line, apply(4));
    String[] hole = none.clone();
    hole[4] = "....#..........";
    assertArrayEquals("dual of top-hat", hole, apply(5));
    // the red X's mark the input's pixels
    assertEquals("X", frame.elementsO[4 * 15 + 3].getText());
    assertEquals(" ", frame.elementsO[4 * 15 + 4].getText());
    assertEquals(Color.red, frame.elementsO[0].getForeground());
    // The hole cell is black because the dual of top-hat set it, and it has no X because the input
    // is 0 there.
    assertEquals(Color.black, frame.elementsO[4 * 15 + 4].getBackground());

    String[] skeleton = none.clone();
    skeleton[2] = skeleton[6] = "...###.........";
    skeleton[3] = skeleton[4] = skeleton[5] = "..#...#........";
    skeleton[11] = SHAPES[11];
    // Skeletonising takes the ring's four corners off and keeps the line. The skeleton to a point
    // then shrinks the line to its last cell, column 9, and hides the kernel pad.
    assertArrayEquals("skeleton", skeleton, apply(7));
    skeleton[11] = ".........#.....";
    assertArrayEquals("skeleton to a point", skeleton, apply(8));
    assertFalse(frame.elementsE[0].isVisible());

    // the city-block distances of the input's pixels to the background
    apply(9);
    // Cell (2, 2) is two steps from row 0 and from column 0, and cell (3, 4) is one step from the
    // hole; cells outside the shapes show a blank.
    String[] distances = {"1", "2", "2", "1", " ", "1", " "};
    int[] cells = {1 * 15 + 1, 2 * 15 + 2, 2 * 15 + 4, 3 * 15 + 4, 4 * 15 + 4, 11 * 15 + 5, 0};
    for(int i = 0; i < cells.length; i++) assertEquals(distances[i], frame.elementsO[cells[i]].getText());
    assertEquals(Color.white, frame.elementsO[1 * 15 + 1].getBackground());
  }

  @Test
  public void hitMissFindsTheKernelsPatternWithItsDontCares()
  {
    open();
    draw(SHAPES);
    assertFalse(frame.drawXE.isVisible());
    frame.filterTypeChoice.select(6);
    Fixtures.action(frame, frame.filterTypeChoice);
    assertTrue(frame.drawXE.isVisible());
    // 0 0 X / 0 1 1 / X 1 X: an upper left corner
    Fixtures.action(frame, frame.bAll0E);
    // The kernel is cleared first, so the cells not clicked stay 0, and cells set with Draw X show
    // gray.
    frame.draw1E.setState(true);
    kernel(1, 1);
    kernel(1, 2);
    kernel(2, 1);
    frame.drawXE.setState(true);
    kernel(0, 2);
    kernel(2, 0);
    kernel(2, 2);
    assertEquals(Color.gray, frame.elementsE[2].getBackground());
    Fixtures.action(frame, frame.filterApply);
    // Only the square's top left cell (1, 1) has 0 above and to its left and 1 to its right and
    // below; the line's cells fail because row 12 under them is empty.
    assertEquals(".#.............", picture(frame.elementsDataO, 2)[1]);
    assertEquals(1, count(frame.elementsDataO));

    // another filter turns the don't cares into 1's
    frame.filterTypeChoice.select(0);
    Fixtures.action(frame, frame.filterTypeChoice);
    assertFalse(frame.drawXE.isVisible());
    assertArrayEquals(new int[] {0, 0, 1, 0, 1, 1, 1, 1, 1}, frame.elementsDataE);
  }

  private void kernel(int row, int column)
  {
    // The kernel pad starts at (366, 150) with 25-pixel cells, so adding 12 hits a cell's middle.
    int x = 366 + column * 25 + 12;
    int y = 150 + row * 25 + 12;
    frame.mouseDown(mouse(x, y, 0), x, y);
  }

  @Test
  public void applyOnOutputFiltersTheLastOutput()
  {
    open();
    draw(SHAPES);
    assertFalse(frame.recursCheck.isVisible());
    apply(0);
    assertTrue(frame.recursCheck.isVisible());
    // The check shows only once a filter has run. With it on, Apply works on the last output, so
    // dilating the eroded ring gives back the opening, hole included.
    frame.recursCheck.setState(true);
    // the eroded ring dilated: the opening
    String[] opened = apply(1);
    assertEquals(SHAPES[4], opened[4]);
    assertEquals("...............", opened[11]);
  }

  @Test
  public void applyOnOutputAfterTheChessboardDistanceTakesTheShapesItShows()
  {
    open();
    draw(SHAPES);
    apply(0);
    apply(9);
    // After the distance filter, the next recursive apply starts from the input's shapes, so
    // opening gives the input's square without the line.
    frame.recursCheck.setState(true);
    // the input's shapes opened, not the eroded ring shown before
    String[] square = rows(SHAPES);
    square[11] = "...............";
    assertArrayEquals(square, apply(2));
    // the distances of the output's pixels: the dilated shapes' border is 1
    apply(1);
    // The dilation before this worked on the opened square and grew it to rows 0 .. 8, so the
    // distances read 1 at (0, 0) and 2 at (1, 1).
    apply(9);
    assertEquals("1", frame.elementsO[0].getText());
    assertEquals("2", frame.elementsO[1 * 15 + 1].getText());
  }

  @Test
  public void anotherFilterDrawsNoDontCareIntoItsKernel()
  {
    open();
    frame.filterTypeChoice.select(6);
    Fixtures.action(frame, frame.filterTypeChoice);
    frame.drawXE.setState(true);
    frame.filterTypeChoice.select(0);
    Fixtures.action(frame, frame.filterTypeChoice);
    // Leaving hit-or-miss for erosion brings back Draw 1, so a click on the cleared kernel writes
    // 1 and paints the cell black.
    assertTrue(frame.draw1E.getState());
    Fixtures.action(frame, frame.bAll0E);
    kernel(0, 0);
    assertEquals(1, frame.elementsDataE[0]);
    assertEquals(Color.black, frame.elementsE[0].getBackground());
  }
}
