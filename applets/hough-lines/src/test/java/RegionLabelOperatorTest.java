import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules of the region labelling that the Hough lines use on their votes. */
public class RegionLabelOperatorTest
{
  private static int[][] image(String... rows)
  {
    int[][] pixels = new int[rows.length][rows[0].length()];
    for(int row = 0; row < rows.length; row++)
      for(int column = 0; column < rows[0].length(); column++)
      {
        char c = rows[row].charAt(column);
        // '.' is 0, '#' is 255 and a digit is its own value, so input and expected labels can be
        // drawn as the same kind of picture.
        pixels[row][column] = c == '.' ? 0 : c == '#' ? 255 : c - '0';
      }
    return pixels;
  }

  @Test
  public void regionsAreLabelledInTheOrderTheRowsMeetThemByTheirConnectivity()
  {
    // a U whose arms the first row meets apart, a pixel, a pixel touching a bar by a corner only
    int[][] src = image(
        "#.#...#",
        "#.#....",
        "###.#..",
        ".....##");
    RegionLabelOperator eight = new RegionLabelOperator(8);
    assertArrayEquals(image(
        "1.1...2",
        "1.1....",
        "111.3..",
        ".....33"), eight.filter(src, 7, 4));
    // With 8-connectivity the pixel that touches the bar only at a corner joins it, which gives 3
    // regions. With 4-connectivity it stays apart, which gives 4.
    assertEquals(3, eight.getNumRegions());

    RegionLabelOperator four = new RegionLabelOperator(4);
    assertArrayEquals(image(
        "1.1...2",
        "1.1....",
        "111.3..",
        ".....44"), four.filter(src, 7, 4));
    assertEquals(4, four.getNumRegions());
    // The count reflects only the last filter call; an image of zeros gives 0.
    four.filter(image("...", "..."), 3, 2);
    assertEquals(0, four.getNumRegions());
  }
}
