/*
 * Tests region growing. Clicks posted on the input canvas as MOUSE_DOWN events add seeds, and a
 * META_MASK click removes the nearest one. filterActiv grows regions whose pixels keep their input
 * level in imout while all other pixels become 0. thbar sets the allowed distance to the region
 * mean, and FilterChoice item 1 switches to eight neighbours. RegionGrower is also run directly to
 * read its mask and status image.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Event;
import java.awt.Point;
import org.junit.After;
import org.junit.Test;

/** Region growing from seeds clicked on the input image. */
public class RegionGrowingTest
{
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

  /** a click on the input canvas, at canvas coordinates, passed on as AWT passes it */
  private void click(int x, int y, int modifiers)
  {
    // An AWT 1.0 Event with id MOUSE_DOWN, key 0 and the given modifiers; AWT sets META_MASK for
    // the right mouse button.
    frame.canvas.postEvent(new Event(frame.canvas, 0, Event.MOUSE_DOWN, x, y, 0, modifiers));
  }

  /** columns below 24 at 50, from 40 at 200, between at 120 */
  private static int[][] threeAreas()
  {
    int[][] pixels = new int[64][64];
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        pixels[row][column] = column < 24 ? 50 : column < 40 ? 120 : 200;
    return pixels;
  }

  @Test
  public void leftClickAddsASeedAndRightClickRemovesTheNearest()
  {
    open(threeAreas());
    // 64 x 64 drawn 256 x 256 at 10, 330 in the window
    click(100, 60, 0);
    click(200, 200, 0);
    assertEquals(2, frame.nbseeds);
    assertEquals(new Point(25, 15), frame.seeds[0]);
    assertEquals(new Point(50, 50), frame.seeds[1]);
    // 96, 64 becomes 24, 16, nearest to the seed at 25, 15. The remaining seed then moves to index
    // 0.
    click(96, 64, Event.META_MASK);
    assertEquals(1, frame.nbseeds);
    assertEquals(new Point(50, 50), frame.seeds[0]);
    // the cross of a seed must fit in the image
    click(6, 100, 0);
    click(250, 100, 0);
    click(100, 252, 0);
    assertEquals(1, frame.nbseeds);
    click(247, 247, 0);
    assertEquals(new Point(61, 61), frame.seeds[1]);
    // Twenty more clicks against the limit leave the count at 20 and set the status message.
    for(int i = 0; i < 20; i++) click(20 + 8 * i, 100, 0);
    assertEquals(20, frame.nbseeds);
    assertEquals("Limited to 20 seeds", frame.status_bar.getText());
    Fixtures.action(frame, frame.resetButton);
    assertEquals(0, frame.nbseeds);
    // clicks on the output or with the histograms shown place no seed
    frame.canvas2.postEvent(new Event(frame.canvas2, 0, Event.MOUSE_DOWN, 100, 100, 0, 0));
    frame.SwitchView.select(1);
    Fixtures.action(frame, frame.SwitchView);
    click(100, 100, 0);
    assertEquals(0, frame.nbseeds);
  }

  @Test
  public void applyShowsTheRegionsGrownFromTheSeeds()
  {
    int[][] input = threeAreas();
    open(input);
    // Seeds at 5, 5 in the 50 band and 55, 50 in the 200 band. The 120 band is left out, so 16
    // columns of 64 rows give 1024 zeros in the output histogram.
    click(20, 20, 0);
    click(220, 200, 0);
    Fixtures.action(frame, frame.filterActiv);
    int[][] output = Fixtures.grey(frame.imout);
    for(int row = 0; row < 64; row++)
      for(int column = 0; column < 64; column++)
        assertEquals(column < 24 || column >= 40 ? input[row][column] : 0, output[row][column]);
    assertEquals(64 * 16, frame.hist2.getFrequency(0));
    // within 80 of the mean, the middle joins the regions
    Fixtures.scroll(frame, frame.thbar, 80);
    assertEquals("Dist. to mean: 80", frame.thval.getText());
    Fixtures.action(frame, frame.filterActiv);
    // Column 30 lies in the 120 band, which is now grown.
    assertEquals(120, Fixtures.grey(frame.imout)[10][30]);
    assertEquals("- Ready -", frame.status_bar.getText());
  }

  @Test
  public void eightNeighboursCrossDiagonalCorners()
  {
    // Top-left and bottom-right quadrants at 50, the others at 200, so the two 50 areas touch only
    // corner to corner at 7, 7 and 8, 8.
    int[][] input = new int[16][16];
    for(int row = 0; row < 16; row++)
      for(int column = 0; column < 16; column++)
        input[row][column] = (row < 8) == (column < 8) ? 50 : 200;
    open(input);
    // A seed at 10, 10. With four neighbours the region cannot reach 12, 12; with eight it can,
    // while the 200 quadrant at 4, 12 stays 0.
    click(40, 40, 0);
    Fixtures.action(frame, frame.filterActiv);
    assertEquals(0, Fixtures.grey(frame.imout)[12][12]);
    frame.FilterChoice.select(1);
    Fixtures.action(frame, frame.filterActiv);
    assertEquals(50, Fixtures.grey(frame.imout)[12][12]);
    assertEquals(0, Fixtures.grey(frame.imout)[4][12]);
  }

  @Test
  public void applyWithoutSeedsGrowsNothing()
  {
    open(threeAreas());
    Fixtures.action(frame, frame.filterActiv);
    assertEquals(64 * 64, frame.hist2.getFrequency(0));
    assertEquals("- Ready -", frame.status_bar.getText());
  }

  @Test
  public void theMeanFollowsTheRegionAndTheStatusImageTellsRegionsApart()
  {
    // a ramp of one level a column: the running mean carries the region past 5 levels from its seed
    int[][] ramp = new int[8][40];
    for(int row = 0; row < 8; row++)
      for(int column = 0; column < 40; column++)
        ramp[row][column] = 100 + column;
    Point[] seeds = {new Point(0, 4), new Point(39, 4), null};
    RegionGrower grower = new RegionGrower(ramp, 40, 8, seeds, 2, 4, 5, true);
    grower.growToCompletion();
    int[][] mask = grower.getMask();
    // The mask labels each region by the number of its seed, 1 or 2.
    assertEquals(1, mask[0][8]);
    assertEquals(2, mask[7][31]);
    int[][] status = grower.getStatusImage();
    // The status image shows 255 at a seed and 85 and 170 for regions 1 and 2.
    assertEquals(255, status[4][0]);
    assertEquals(85, status[0][8]);
    assertEquals(170, status[7][31]);
    // with the seed's level as the mean, it stops at 5 levels
    grower = new RegionGrower(ramp, 40, 8, seeds, 1, 4, 5, false);
    grower.growToCompletion();
    // The seed at column 0 has level 100, so with a limit of 5 the region reaches column 5, level
    // 105, but not column 6.
    assertEquals(1, grower.getMask()[4][5]);
    assertEquals(0, grower.getMask()[4][6]);
    assertEquals(0, grower.getStatusImage()[4][6]);
  }

  @Test
  public void smallImagesMapClicksAndTheInspectorOntoTheirPixels()
  {
    int[][] input = new int[50][100];
    input[49][99] = 9;
    input[25][50] = 5;
    open(input);
    // stretched to 256 x 128, drawn 64 pixels down
    click(128, 64 + 64, 0);
    assertEquals(new Point(50, 25), frame.seeds[0]);
    click(128, 60, 0);
    assertEquals(1, frame.nbseeds);
    Fixtures.action(frame, frame.inspButton);
    // The inspector reads the same mapping on the canvas at 10, 330: the last stretched column and
    // row give pixel 99, 49.
    frame.mouseMove(null, 10 + 255, 330 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    frame.mouseMove(null, 10 + 128, 330 + 64 + 64);
    assertEquals("5", frame.insp.fValue.getText());
  }
}
