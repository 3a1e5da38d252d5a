/*
 * Each test builds small images from rows of '#' and '.', calls an operator's filter with the
 * width and height taken from the array, and compares whole results. Structuring elements are
 * given as width, height and row-major data. The cases cover points beyond the border, the duality
 * of dilation and erosion, closing and opening by even-sized elements, and skeletons.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules of the binary morphological operators that the pad is the first to use. */
public class BinaryOperatorsTest
{
  private static int[][] image(int value, String... rows)
  {
    // Rows are read to the first row's length; '#' becomes the given value and every other
    // character 0.
    int[][] pixels = new int[rows.length][rows[0].length()];
    for(int row = 0; row < rows.length; row++)
      for(int column = 0; column < rows[0].length(); column++)
        pixels[row][column] = rows[row].charAt(column) == '#' ? value : 0;
    return pixels;
  }

  private static int[][] filter(BinaryMorphologicalOperator operator, int[][] pixels)
  {
    return operator.filter(pixels, pixels[0].length, pixels.length);
  }

  private static BinaryStructElement element(int width, int height, int... data)
  {
    return new BinaryStructElement(width, height, data);
  }

  @Test
  public void theElementsPointsOutsideTheImageAreLeftOut()
  {
    BinaryStructElement square = element(3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1);
    int[][] full = image(255, "###", "###");
    // On a 3 × 2 image the square's points beyond the border are ignored rather than read as
    // background. So a full image erodes to itself, and a corner pixel dilates only into the 2 × 2
    // block inside. Hit-or-miss marks its matches with 1 whatever the input value.
    assertArrayEquals(full, filter(new BinaryErodeOperator(square), full));
    assertArrayEquals(image(255, "##.", "##."), filter(new BinaryDilateOperator(square), image(255, "#..", "...")));
    assertArrayEquals(image(1, "###", "###"), filter(new HitMissOperator(square), full));
  }

  @Test
  public void dilationIsTheDualOfErosionByTheTurnedElement()
  {
    // an L: the origin and the points to its right and below
    BinaryStructElement l = element(3, 3, 0, 0, 0, 0, 1, 1, 0, 1, 0);
    int[][] image = image(1, "#....", "..##.", "..#..", ".....");
    int[][] background = image(1, ".####", "##..#", "##.##", "#####");
    // Pixel (0, 0) gives (0, 0), (0, 1) and (1, 0). The pair in row 1 fills that row's columns 2
    // .. 4 and puts (2, 2) and (2, 3) under it.
    assertArrayEquals("dilation shifts the shape by each point",
        image(1, "##...", "#.###", "..##.", "..#.."), filter(new BinaryDilateOperator(l), image));
    // The background is the image's complement, and the expected erosion is the complement of the
    // dilation: row 0 "##..." becomes "..###".
    assertArrayEquals("the background eroded by the turned element",
        image(1, "..###", ".#...", "##..#", "##.##"), filter(new BinaryErodeOperator(l.getRotatedVersion()), background));
  }

  @Test
  public void closingByAnEvenElementFillsTheGapsAndIsStable()
  {
    // the Hough lines' element: even sizes, printed
    BinaryStructElement se = element(2, 3, 1, 1, 1, 1, 1, 1);
    // toString gives the size as width x height, then one line of space-separated values per row.
    assertEquals("BinaryStructElement 2x3\n1 1\n1 1\n1 1", se.toString());
    String empty = ".........";
    int[][] votes = image(255, empty, empty, "..##.#...", empty, "..##.#.#.", empty, empty);
    int[][] closed = filter(new BinaryCloseOperator(se), votes);
    // The 2 × 3 element bridges the one-column gap at column 4 across rows 2 .. 4, and closing the
    // result again changes nothing.
    assertArrayEquals(image(255, empty, empty, "..####...", "..####...", "..######.", empty, empty), closed);
    assertArrayEquals(closed, filter(new BinaryCloseOperator(se), closed));
    String pair = "..##.....";
    // Opening by a 2 × 1 pair keeps only horizontal pairs, so the lone pixels at columns 5 and 7
    // go.
    assertArrayEquals(image(255, empty, empty, pair, empty, pair, empty, empty), filter(new BinaryOpenOperator(element(2, 1, 1, 1)), votes));
  }

  @Test
  public void skeletonsKeepHolesAndTheForegroundValue()
  {
    // the ring loses its corners, not its hole
    int[][] ring = image(255, ".....", ".###.", ".#.#.", ".###.", ".....");
    assertArrayEquals(image(255, ".....", "..#..", ".#.#.", "..#..", "....."),
        filter(new BinarySkeletonOperator(BinarySkeletonOperator.TYPE_SKELETON_POINT), ring));
    int[][] block = image(255, "####", "####", "####");
    int[][] point = filter(new BinarySkeletonOperator(BinarySkeletonOperator.TYPE_SKELETON_POINT), block);
    int sum = 0;
    for(int[] row : point) for(int value : row) sum += value;
    // A sum of 255 means the 4 × 3 block shrank to exactly one pixel, and that pixel kept the
    // value 255.
    assertEquals(255, sum);
  }
}
