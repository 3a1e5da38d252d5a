import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.Image;
import java.awt.Scrollbar;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.Arrays;

/**
 * Helpers that the tests of every module share: an Image made from
 * [row][column] values, a window's event fired on one of its controls,
 * and an Image read back.
 */
public class Fixtures
{
  /** a width x height image of one value */
  public static int[][] filled(int width, int height, int value)
  {
    int[][] pixels = new int[height][width];
    for(int[] row : pixels) Arrays.fill(row, value);
    return pixels;
  }

  /** an image of grey levels 0..255 */
  public static Image image(int[][] grey)
  {
    // The grid must be rectangular and non-empty: every row is read with the width of row 0.
    int[][] rgb = new int[grey.length][grey[0].length];
    for(int row = 0; row < grey.length; row++)
    {
      for(int column = 0; column < grey[0].length; column++)
      {
        // The level goes into red, green and blue alike: 200 becomes 0xC8C8C8. Only 0..255 keeps
        // the channels apart.
        rgb[row][column] = grey[row][column] * 0x010101;
      }
    }
    return colourImage(rgb);
  }

  /** an image of packed 0xRRGGBB values */
  public static Image colourImage(int[][] rgb)
  {
    BufferedImage image = new BufferedImage(rgb[0].length, rgb.length, BufferedImage.TYPE_INT_RGB);
    for(int row = 0; row < rgb.length; row++)
    {
      for(int column = 0; column < rgb[0].length; column++)
      {
        image.setRGB(column, row, rgb[row][column]);
      }
    }
    return image;
  }

  /** the packed 0xffRRGGBB values of an image */
  public static int[][] rgb(Image image)
  {
    // No observer: an image whose size is not yet known reports -1.
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    int[] pixels = new int[width * height];
    try
    {
      new PixelGrabber(image, 0, 0, width, height, pixels, 0, width).grabPixels(60000);
    }
    catch(InterruptedException e)
    {
      throw new IllegalStateException(e);
    }
    int[][] result = new int[height][width];
    for(int row = 0; row < height; row++)
    {
      System.arraycopy(pixels, row * width, result[row], 0, width);
    }
    return result;
  }

  /** the grey levels of an image, read as the windows read them (the low byte) */
  public static int[][] grey(Image image)
  {
    int[][] result = rgb(image);
    for(int[] row : result)
    {
      for(int column = 0; column < row.length; column++)
      {
        // The low byte is blue; masking also strips the alpha 0xff that the grabbed values carry.
        row[column] &= 0xff;
      }
    }
    return result;
  }

  /** fires the window's action for a control, with the argument AWT gives it */
  public static boolean action(Component window, Component control)
  {
    // Choice passes its selected item, Checkbox its Boolean state and Button its label, as AWT
    // does.
    Object arg = null;
    if(control instanceof Choice) arg = ((Choice) control).getSelectedItem();
    else if(control instanceof Checkbox) arg = ((Checkbox) control).getState();
    else if(control instanceof Button) arg = ((Button) control).getLabel();
    return window.action(new Event(control, Event.ACTION_EVENT, arg), arg);
  }

  /** moves a scrollbar and fires the window's handleEvent for it */
  public static boolean scroll(Component window, Scrollbar bar, int value)
  {
    bar.setValue(value);
    // setValue clamps to the bar's range, so the event carries the value actually set.
    return window.handleEvent(new Event(bar, Event.SCROLL_ABSOLUTE, bar.getValue()));
  }
}
