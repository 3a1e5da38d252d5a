/*
 * Each test opens a frame on a black image that holds a block of 200. It sets the translation
 * fields, scale choice, angle bar and moment order through the frame's own controls, then reads
 * back the output image and the moment text fields. transform sets every control before it fires
 * affApply. order hands the frame the action events a real choice would send, because select alone
 * sends none.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import org.junit.After;
import org.junit.Test;

/** The jobs of the affine transform and moments window, driven through its own controls. */
public class AffineMomentsTest
{
  private IMPFrame frame;

  @After
  public void close()
  {
    // A test that fails before it opens a window leaves frame null, so the check keeps close from
    // throwing.
    if(frame != null) frame.dispose();
  }

  /** a black image with a block of 200 over the given rows and columns */
  private void open(int size, int top, int bottom, int left, int right)
  {
    int[][] pixels = new int[size][size];
    // The ranges are inclusive. With bottom below top, as for the massless image further down, no
    // pixel is set and the image stays black.
    for(int row = top; row <= bottom; row++)
      for(int column = left; column <= right; column++)
        pixels[row][column] = 200;
    frame = new IMPFrame("Image: test", Fixtures.image(pixels), null);
  }

  /** a block 10 wide and 4 tall: mass 8000, centroid (24.5, 11.5), mu20 66000, mu02 10000 */
  private void openBlock()
  {
    // For mu20, the ten columns lie 0.5 .. 4.5 from 24.5 on each side, and their squares sum to
    // 82.5. Each column holds 4 × 200 = 800, so 800 × 82.5 = 66000.
    open(64, 10, 13, 20, 29);
  }

  private int[][] transform(int dx, int dy, int scaleIndex, int angle)
  {
    frame.dxValue.setText(String.valueOf(dx));
    frame.dyValue.setText(String.valueOf(dy));
    frame.scaleChoice.select(scaleIndex);
    Fixtures.scroll(frame, frame.angleBar, angle);
    Fixtures.action(frame, frame.affApply);
    return Fixtures.grey(frame.outputImage);
  }

  /** a choice of order, as AWT hands it to handleEvent */
  private void order(int p, int q)
  {
    frame.pChoice.select(p);
    // The event's argument is the selected label, as AWT passes it for a Choice.
    frame.handleEvent(new Event(frame.pChoice, Event.ACTION_EVENT, frame.pChoice.getSelectedItem()));
    frame.qChoice.select(q);
    frame.handleEvent(new Event(frame.qChoice, Event.ACTION_EVENT, frame.qChoice.getSelectedItem()));
  }

  private void assertOutput(String basic, String transl, String scale, String rotation)
  {
    assertEquals(basic + " % difference", frame.baOValue.getText());
    assertEquals(transl + " % difference", frame.trOValue.getText());
    assertEquals(scale + " % difference", frame.scOValue.getText());
    assertEquals(rotation + " % difference", frame.roOValue.getText());
  }

  private static int percent(String text)
  {
    // Takes the signed integer before the first space, so "-85 % difference" gives -85. Text with
    // no space makes substring throw.
    return Integer.parseInt(text.substring(0, text.indexOf(' ')));
  }

  @Test
  public void transformTranslatesRescalesAndRotates()
  {
    openBlock();
    Fixtures.scroll(frame, frame.angleBar, 90);
    assertEquals("Angle: 90 degrees", frame.angleLabel.getText());
    int[][] output = transform(5, 3, 4, 90);
    // moved to rows 13..16, columns 25..34; doubled to rows 26..33, columns 50..69;
    // turned by 90 degrees about (64, 64): output (x, y) is (y, 128 - x) before
    assertEquals(128, output.length);
    assertEquals(128, output[0].length);
    // Output column 95 takes source row 128 - 95 = 33 and column 102 takes row 26, the doubled
    // block's last and first rows, while output rows 50 .. 69 are its columns.
    for(int y = 0; y < 128; y++)
      for(int x = 0; x < 128; x++)
        assertEquals(x + "," + y, x >= 95 && x <= 102 && y >= 50 && y <= 69 ? 200 : 0, output[y][x]);
  }

  @Test
  public void eachScaleCoefficientGivesItsSize()
  {
    openBlock();
    // The seven choices scale the 64-pixel side by 1/4, 1/3, 1/2, 1, 2, 3 and 4; 64 / 3 ≈ 21.3
    // comes out as 21.
    int[] sizes = {16, 21, 32, 64, 128, 192, 256};
    for(int index = 0; index < 7; index++)
    {
      assertEquals(frame.scaleChoice.getItem(index), sizes[index], transform(0, 0, index, 0).length);
      assertEquals(sizes[index], frame.outputImage.getWidth(null));
    }
  }

  @Test
  public void momentsOfTheOrderChosenAndTheirChangeAfterEachTransform()
  {
    openBlock();
    assertEquals("", frame.baOValue.getText());
    order(0, 0);
    assertEquals("8.000 x 10^3", frame.baIValue.getText());
    assertEquals("8.000 x 10^3", frame.trIValue.getText());
    assertEquals("1.000 x 10^0", frame.scIValue.getText());
    assertEquals("1.000 x 10^0", frame.roIValue.getText());
    order(2, 0);
    // 800 * (20^2 + .. + 29^2); mu20; mu20 / 8000^2; |mu20 - mu02 + 2i mu11| / 8000^2
    assertEquals("4.868 x 10^6", frame.baIValue.getText());
    assertEquals("6.600 x 10^4", frame.trIValue.getText());
    assertEquals("1.031 x 10^-3", frame.scIValue.getText());
    // mu11 is 0 because the block is symmetric about its centroid, leaving |66000 - 10000| /
    // 8000^2 = 8.75e-4.
    assertEquals("8.750 x 10^-4", frame.roIValue.getText());

    // Moving by (5, 3) at size index 3 turns m20 into 800 × (25^2 + .. + 34^2) = 7028000, which is
    // 44 % above 4868000, while the three invariants stay at 0 %.
    transform(5, 3, 3, 0);
    assertOutput("44", "0", "0", "0");
    // mu20 and mu02 swap places
    transform(0, 0, 3, 90);
    assertOutput("353", "-85", "-85", "0");
    // mu20 times 2^4, the block's 20 columns spread a little more than twice 10
    transform(0, 0, 4, 0);
    assertOutput("1533", "1512", "1", "0");
    // a new order updates the output side as well
    order(0, 0);
    assertOutput("300", "300", "0", "0");
  }

  @Test
  public void onlyTheRotationMomentStaysAtAnyAngle()
  {
    open(64, 22, 41, 17, 46);
    order(2, 0);
    // A 30 by 20 block turned by 30 degrees changes mu20 / m00^2 by more than 10 %, while the
    // rotation value stays within 2 %.
    transform(0, 0, 3, 30);
    assertTrue(frame.scOValue.getText(), Math.abs(percent(frame.scOValue.getText())) > 10);
    assertTrue(frame.roOValue.getText(), Math.abs(percent(frame.roOValue.getText())) <= 2);
    order(3, 1);
    transform(0, 0, 3, 30);
    assertTrue(frame.roOValue.getText(), Math.abs(percent(frame.roOValue.getText())) <= 2);
  }

  @Test
  public void mantissaAndExponentAtTheirEdges()
  {
    // 9.9996 rounds to 10.000 at three decimals, so the mantissa carries into the exponent. A
    // negative value keeps its sign on the mantissa, and 0.5 gets exponent -1.
    assertEquals("1.000 x 10^25", new MantissaExponentOperator(9.9996e24).convertToString());
    assertEquals("-5.000 x 10^-1", new MantissaExponentOperator(-0.5).convertToString());
    // an image without mass has no centroid
    open(8, 0, -1, 0, -1);
    // Zero mass prints as a zero mantissa with exponent 0, and the centroid's 0 / 0 makes the
    // translation value NaN.
    assertEquals("0.000 x 10^0", frame.baIValue.getText());
    assertEquals("NaN", frame.trIValue.getText());
  }

  @Test
  public void aTranslationThatIsNoIntegerIsToldAndTransformsNothing()
  {
    openBlock();
    // An empty field and 1.5 are both refused with a status message and no output image. The valid
    // pair that follows gives the 64-pixel image and the ready status.
    frame.dxValue.setText("");
    Fixtures.action(frame, frame.affApply);
    assertEquals("Translation is not an integer.", frame.statusBar.getText());
    assertEquals(null, frame.outputImage);
    frame.dxValue.setText("2");
    frame.dyValue.setText("1.5");
    Fixtures.action(frame, frame.affApply);
    assertEquals("Translation is not an integer.", frame.statusBar.getText());
    assertEquals(null, frame.outputImage);
    assertEquals(64, transform(2, 1, 3, 0).length);
    assertEquals("- Ready -", frame.statusBar.getText());
  }
}
