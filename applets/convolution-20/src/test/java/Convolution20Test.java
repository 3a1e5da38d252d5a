/*
 * JUnit tests that open an IMPFrame on a grey image from Fixtures and set the 5 x 5 coefficient
 * fields and the size, fill and symmetry controls as a user would. They then press apply and read
 * the output grey levels. Typing sets a field's text and then sends a KEY_RELEASE event to
 * handleEvent, which is when the frame takes up the value and fills in any dependent fields. Each
 * test opens a fresh frame, and the After method disposes it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Event;
import org.junit.After;
import org.junit.Test;

/** The jobs of the convolution window as written a second time, driven through its own controls. */
public class Convolution20Test
{
  private IMPFrame frame;

  @After
  public void close()
  {
    // A test that fails before open leaves frame null.
    if(frame != null) frame.dispose();
  }

  private void open(int[][] pixels)
  {
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  /** types a coefficient (the 5 x 5 grid, row by row) and releases the key */
  private void type(int element, String text)
  {
    frame.elements[element].setText(text);
    frame.handleEvent(new Event(frame.elements[element], Event.KEY_RELEASE, null));
  }

  private void choose(Checkbox fill)
  {
    // setState fires no event, so the action is fired to make the frame take up the choice.
    fill.setState(true);
    Fixtures.action(frame, fill);
  }

  private void size(int size)
  {
    // Size 3 gives index 0, size 5 gives index 1.
    frame.sizeChoice.select(size / 2 - 1);
    Fixtures.action(frame, frame.sizeChoice);
  }

  private int[][] apply()
  {
    Fixtures.action(frame, frame.filterApply);
    return Fixtures.grey(frame.outputImage);
  }

  private String[] texts(int... elements)
  {
    String[] texts = new String[elements.length];
    for(int i = 0; i < elements.length; i++) texts[i] = frame.elements[elements[i]].getText();
    return texts;
  }

  @Test
  public void theIdentityKernelReturnsTheImage()
  {
    int[][] input = new int[10][12];
    for(int row = 0; row < 10; row++)
      for(int column = 0; column < 12; column++) input[row][column] = (row * 37 + column * 11) % 256;
    // (row * 37 + column * 11) % 256 varies the levels over 0..255, so a shifted or blended pixel
    // would show.
    open(input);
    // The default kernel has 1 at the centre, element 12.
    assertEquals("1", frame.elements[12].getText());
    assertArrayEquals(input, apply());
  }

  @Test
  public void onesBlurOverTheKernelSizeAndTheBordersKeepTheirLevel()
  {
    int[][] input = Fixtures.filled(20, 20, 100);
    input[10][10] = 250;
    open(input);
    // The default kernel is 3 x 3, so the outer ring, element 0 included, is hidden.
    assertFalse(frame.elements[0].isVisible());
    Fixtures.action(frame, frame.bAll1);
    int[][] blur = apply();
    // Nine ones average the spot with eight 100s: (8 * 100 + 250) / 9 = 116.7, giving 117; two
    // columns away the spot is out of reach.
    assertEquals(117, blur[10][11]);
    assertEquals(100, blur[10][12]);
    // The corner stays at 100 instead of darkening at the border.
    assertEquals(100, blur[0][0]);

    size(5);
    assertTrue(frame.elements[0].isVisible());
    blur = apply();
    // With 25 ones: (24 * 100 + 250) / 25 = 106; three columns away is out of reach.
    assertEquals(106, blur[10][12]);
    assertEquals(100, blur[10][13]);
    assertEquals(100, blur[19][19]);
  }

  @Test
  public void fillButtonsSetEveryCoefficient()
  {
    open(Fixtures.filled(8, 8, 100));
    Fixtures.action(frame, frame.bAll1);
    // All 25 fields are filled, the hidden ring included.
    for(int i = 0; i < 25; i++) assertEquals("1", frame.elements[i].getText());
    Fixtures.action(frame, frame.bAll0);
    for(int i = 0; i < 25; i++) assertEquals("0", frame.elements[i].getText());
    // An all-zero kernel yields black everywhere.
    assertArrayEquals(Fixtures.filled(8, 8, 0), apply());
  }

  @Test
  public void aDifferenceKernelShowsEdges()
  {
    int[][] input = Fixtures.filled(12, 6, 100);
    for(int row = 0; row < 6; row++)
      for(int column = 4; column < 8; column++) input[row][column] = 160;
    open(input);
    type(12, "0");
    type(11, "-1");
    type(13, "1");
    // The kernel -1, 0, 1 along the row gives right neighbour minus left: at column 3, 160 - 100 =
    // 60; at column 7, 100 - 160 = -60.
    int[][] edges = apply();
    // a rising edge shows its height, a falling one is clamped to black, flat areas are black
    for(int column = 0; column < 12; column++) assertEquals("" + column, column == 3 || column == 4 ? 60 : 0, edges[2][column]);
  }

  @Test
  public void symmetriesFillTheDependentCoefficientsAsYouType()
  {
    open(Fixtures.filled(8, 8, 100));
    // The inner 3 x 3 is 6, 7, 8 / 11, 12, 13 / 16, 17, 18; these five follow from 6, 7 and 11.
    int[] dependent = {8, 13, 16, 17, 18};

    choose(frame.bS);
    assertFalse(frame.elements[8].isEnabled());
    type(6, "2");
    type(7, "3");
    type(11, "4");
    // The full symmetry mirrors both ways: 8, 16 and 18 copy 6, 13 copies 11, and 17 copies 7.
    assertArrayEquals(new String[] {"2", "4", "2", "3", "2"}, texts(dependent));

    choose(frame.bISH);
    // The change recomputes at once without typing: 8, 13 and 18 are negated, and 16 and 17 keep
    // their sign.
    assertArrayEquals(new String[] {"-2", "-4", "2", "3", "-2"}, texts(dependent));

    choose(frame.bISV);
    type(7, "5");
    // Now 16, 17 and 18 are negated, while 8 and 13 copy 6 and 11.
    assertArrayEquals(new String[] {"2", "4", "-2", "-5", "-2"}, texts(dependent));

    choose(frame.bN);
    assertTrue(frame.elements[8].isEnabled());
    type(6, "9");
    // With no symmetry the fields are freed and keep their last values when 6 changes.
    assertArrayEquals(new String[] {"2", "4", "-2", "-5", "-2"}, texts(dependent));
  }

  @Test
  public void equaliseSpreadsTheOutputLevels()
  {
    int[][] input = Fixtures.filled(8, 8, 100);
    for(int row = 0; row < 8; row++) input[row][7] = 110;
    open(input);
    frame.equalCheck.setState(true);
    int[][] output = apply();
    // The default kernel leaves the image as it is; 56 of 64 pixels are 100, giving 255 * 56 / 64
    // = 223, and 110, the top level, gives 255.
    assertEquals(223, output[0][0]);
    assertEquals(255, output[0][7]);
  }

  @Test
  public void applyOnOutputFiltersTheLastOutputAgain()
  {
    int[][] input = Fixtures.filled(9, 1, 0);
    input[0][4] = 90;
    open(input);
    // Beside the centre's 1 these make three ones, so column 3 is (0 + 0 + 90) / 3 = 30.
    type(11, "1");
    type(13, "1");
    assertFalse(frame.recursCheck.isVisible());
    assertEquals(30, apply()[0][3]);
    assertTrue(frame.recursCheck.isVisible());
    frame.recursCheck.setState(true);
    // The second pass reads the first output, where columns 3..5 are 30: (0 + 0 + 30) / 3 = 10.
    assertEquals(10, apply()[0][2]);
    frame.recursCheck.setState(false);
    // Unticked, the original is filtered again, and column 2 is too far from the 90.
    assertEquals(0, apply()[0][2]);
  }

  @Test
  public void inspectorScalesImagesSmallerThan256()
  {
    int[][] input = new int[50][100];
    input[49][99] = 9;
    open(input);
    Fixtures.action(frame, frame.inspButton);
    // stretched to 256 x 128, drawn 64 pixels down
    frame.mouseMove(null, 10 + 255, 440 + 64 + 127);
    assertEquals("99", frame.insp.xValue.getText());
    assertEquals("49", frame.insp.yValue.getText());
    assertEquals("9", frame.insp.fValue.getText());
    // y 30 is above the image, which starts 64 pixels down.
    frame.mouseMove(null, 10 + 128, 440 + 30);
    assertEquals("-", frame.insp.xValue.getText());
  }
}
