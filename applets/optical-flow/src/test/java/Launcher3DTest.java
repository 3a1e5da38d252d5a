/*
 * Tests the image-sequence launcher, which the instance initialiser sets up as an application by
 * calling inAnApplet(true), init and start. Picking runner.gif from the list opens an IMPFrame3D.
 * A one-frame GIF or a path to no file leaves only a status message. close disposes any window the
 * launcher still holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

/** The image-sequence launcher, run as an application the way its main makes it. */
public class Launcher3DTest
{
  private IMP3D launcher = new IMP3D();

  {
    launcher.inAnApplet(true);
    launcher.init();
    launcher.start();
  }

  @After
  public void close()
  {
    if(launcher.impFrame3D != null) launcher.impFrame3D.dispose();
  }

  @Test
  public void anAnimatedGifOpensTheWindowAndOtherFilesSayWhy() throws Exception
  {
    launcher.inputImageChoice.select("runner.gif");
    Fixtures.action(launcher, launcher.inputImageChoice);
    assertEquals("Images loaded.", launcher.statusBar.getText());
    IMPFrame3D frame = (IMPFrame3D) launcher.impFrame3D;
    assertEquals("Image: runner.gif", frame.getTitle());
    assertEquals(128, frame.widthImage);
    frame.dispose();
    // Cleared after disposing, so the final assertNull shows that the failing loads opened no new
    // window.
    launcher.impFrame3D = null;

    File file = File.createTempFile("imp", ".gif");
    file.deleteOnExit();
    // A single 40 x 30 grey frame written as a GIF, which the launcher rejects as not animated.
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_GRAY), "gif", file);
    launcher.inputURL.setText(file.getPath());
    Fixtures.action(launcher, launcher.loadURL);
    assertEquals("File is not an animated GIF.", launcher.statusBar.getText());

    launcher.inputURL.setText(file.getPath() + ".missing");
    // A path with no file behind it gives a different message from a file that is not animated.
    Fixtures.action(launcher, launcher.loadURL);
    assertEquals("Not available.", launcher.statusBar.getText());
    assertNull(launcher.impFrame3D);
  }
}
