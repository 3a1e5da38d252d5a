/*
 * Each test opens the window on a 16 × 15 grey image with shapes at 200 on a background of 50. The
 * thresholded version, tnoiseImage, is what the filters start from. A filter is chosen and applied
 * through filterApply, and the output is checked by counting its pixels at 255, where any value
 * other than 0 or 255 fails. Kernel buttons get the action events AWT would send, and fill and
 * symmetry buttons go through Fixtures.action.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Event;
import org.junit.After;
import org.junit.Test;

/** The jobs of the binary morphology window, driven through its own controls. */
public class BinaryMorphologyTest
{
  private IMPFrame frame;

  /** a 7 x 7 square with a hole in its middle, and a line under it, at 200 on 50, 2 pixels from the borders */
  private static final String[] SHAPES = {
    "................",
    "................",
    "..#######.......",
    "..#######.......",
    "..#######.......",
    "..###.###.......",
    "..#######.......",
    "..#######.......",
    "..#######.......",
    "................",
    "................",
    "................",
    "..#########.....",
    "................",
    "................",
  };

  /**
   * 240 pixels; the count of a complement is AREA less the count of what it complements.
   */
  private static final int AREA = 16 * 15;

  @After
  public void close()
  {
    if(frame != null) frame.dispose();
  }

  private void open(String... rows)
  {
    // 200 lies inside the starting threshold range of 128 .. 255 and 50 lies outside it, which
    // gives 48 + 9 = 57 shape pixels.
    int[][] grey = new int[rows.length][rows[0].length()];
    for(int row = 0; row < rows.length; row++)
      for(int column = 0; column < rows[0].length(); column++)
        grey[row][column] = rows[row].charAt(column) == '#' ? 200 : 50;
    frame = new IMPFrame("Image: test", Fixtures.image(grey), null);
  }

  private int[][] apply(int filter)
  {
    frame.filterTypeChoice.select(filter);
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  /** the pixels at 255; fails on a value other than 0 and 255 */
  private static int count(int[][] pixels)
  {
    int n = 0;
    for(int[] row : pixels)
      for(int value : row)
      {
        // The assertion fails on any output that is not binary.
        assertTrue(value == 0 || value == 255);
        if(value == 255) n++;
      }
    return n;
  }

  private void press(Button element)
  {
    // The label is the event's argument, as AWT gives it for a Button action.
    frame.handleEvent(new Event(element, Event.ACTION_EVENT, element.getLabel()));
  }

  @Test
  public void thresholdsStayInOrderAndApplyThresholdingKeepsTheLevelsBetween()
  {
    open(SHAPES);
    // 128 .. 255 at the start: the shapes
    assertEquals(57, count(Fixtures.grey(frame.tnoiseImage)));
    Fixtures.scroll(frame, frame.th1Bar, 100);
    assertEquals("Threshold low: 100", frame.th1Label.getText());
    Fixtures.scroll(frame, frame.th2Bar, 60);
    assertEquals("Threshold high: 60", frame.th2Label.getText());
    // Setting the high threshold to 60, below the low one at 100, pulls the low one to 59. Raising
    // the low one to 200 pushes the high one to 201, so low stays below high.
    assertEquals("Threshold low: 59", frame.th1Label.getText());
    Fixtures.scroll(frame, frame.th1Bar, 200);
    assertEquals("Threshold high: 201", frame.th2Label.getText());
    Fixtures.scroll(frame, frame.th1Bar, 40);
    Fixtures.scroll(frame, frame.th2Bar, 100);
    assertEquals("Threshold low: 40", frame.th1Label.getText());
    Fixtures.action(frame, frame.thApply);
    int[][] thresholded = Fixtures.grey(frame.tnoiseImage);
    assertEquals(255, thresholded[0][0]);
    assertEquals(0, thresholded[2][2]);
    // At 40 .. 100 only the background's 50 passes, so 240 - 57 = 183 pixels are set. The shapes
    // dilated cover 9 × 9 + 11 × 3 = 114 pixels, which leaves 126 for the eroded background.
    assertEquals(AREA - 57, count(thresholded));
    // the filters start from it: the background eroded is the complement of the shapes dilated
    assertEquals(AREA - 114, count(apply(0)));
  }

  @Test
  public void theKernelButtonsFillsAndSymmetries()
  {
    open(SHAPES);
    assertFalse(frame.element11.isVisible());
    frame.sizeChoice.select(1);
    // The size choice's action shows the larger kernel's buttons, which are hidden at the starting
    // size.
    Fixtures.action(frame, frame.sizeChoice);
    assertTrue(frame.element11.isVisible());
    Fixtures.action(frame, frame.bAll1);
    press(frame.element11);
    assertEquals("0", frame.element11.getLabel());
    Fixtures.action(frame, frame.bS);
    // corners reads kernelData at 0, 4, 20 and 24, the corners of a row-major 5 × 5 kernel. After
    // bS all four are 0, while index 12, the centre, stays 1.
    assertEquals("0 0 0 0", corners());
    assertEquals(1, frame.kernelData[12]);
    Fixtures.action(frame, frame.bISH);
    assertEquals("0 1 0 1", corners());
    Fixtures.action(frame, frame.bISV);
    assertEquals("0 0 1 1", corners());
    Fixtures.action(frame, frame.bAll0);
    assertEquals(0, frame.kernelData[12]);

    // the element shifts the shapes by its points: top left, by (-2, -2)
    press(frame.element11);
    int[][] dilated = apply(1);
    // A one-point element only shifts the shapes, so the count stays 57. (0, 0) comes from the
    // square's corner at (2, 2), (3, 3) from the hole at (5, 5), and row 10, column 8 from the
    // line's end at column 10.
    assertEquals(57, count(dilated));
    assertEquals(255, dilated[0][0]);
    assertEquals(0, dilated[3][3]);
    assertEquals(255, dilated[10][8]);
    assertEquals(0, dilated[10][9]);
  }

  private String corners()
  {
    int[] k = frame.kernelData;
    return k[0] + " " + k[4] + " " + k[20] + " " + k[24];
  }

  @Test
  public void eachFilterOnTheThresholdedImage()
  {
    open(SHAPES);
    // Each count follows from the shapes. Erosion leaves the ring's 16 and dilation gives 114.
    // Opening keeps the square's 48, and closing gives its 49 plus the line's 9. Top-hat leaves
    // the line and its dual the hole. The skeleton has 12 ring pixels plus the line, and the point
    // version those 12 plus one line pixel.
    int[] counts = {16, 114, 48, 58, 9, 1, 21, 13};
    int[][] pixels = {{3, 3}, {1, 1}, {5, 4}, {5, 5}, {12, 2}, {5, 5}, {3, 4}, {12, 10}};
    for(int filter = 0; filter < 8; filter++)
    {
      int[][] output = apply(filter);
      String name = frame.filterTypeChoice.getItem(filter);
      assertEquals(name, counts[filter], count(output));
      assertEquals(name, 255, output[pixels[filter][0]][pixels[filter][1]]);
    }
    // the skeletons keep the hole and the line's ends; the point keeps one pixel of the line
    assertEquals(0, apply(6)[5][5]);
    assertEquals(255, apply(6)[12][2]);
    assertEquals(0, apply(7)[12][2]);
  }

  @Test
  public void invertOutputAndApplyOnOutput()
  {
    open(SHAPES);
    assertFalse(frame.recursCheck.isVisible());
    apply(0);
    assertTrue(frame.recursCheck.isVisible());
    frame.recursCheck.setState(true);
    // the eroded ring dilated: the opening
    assertEquals(48, count(apply(1)));
    frame.recursCheck.setState(false);
    frame.invertCheck.setState(true);
    int[][] inverted = apply(1);
    assertEquals(AREA - 114, count(inverted));
    assertEquals(0, inverted[1][1]);
    // Inverting the 114-pixel dilation sets 126 pixels. (1, 1) lies in the dilated square, and
    // (10, 5) lies in the empty row between it and the dilated line.
    assertEquals(255, inverted[10][5]);
  }

  @Test
  public void onlyTheActionOfAKernelButtonTogglesIt()
  {
    open(SHAPES);
    int[] ids = {Event.MOUSE_ENTER, Event.MOUSE_DOWN, Event.MOUSE_UP, Event.MOUSE_EXIT, Event.KEY_PRESS, Event.KEY_RELEASE};
    // Each non-action event leaves element22 at its starting "1"; only the action event that press
    // sends turns it to "0".
    for(int i = 0; i < ids.length; i++)
    {
      frame.handleEvent(new Event(frame.element22, ids[i], null));
      assertEquals("event " + ids[i], "1", frame.element22.getLabel());
    }
    press(frame.element22);
    assertEquals("0", frame.element22.getLabel());
  }
}
