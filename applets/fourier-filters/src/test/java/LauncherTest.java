/*
 * Drives the IMP image launcher after inAnApplet(true), init and start, and checks that choosing a
 * sample image or typing a file path opens an IMPFrame on that image, while a path that cannot be
 * read only changes the status bar. The window it opens is disposed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

/** The image launcher, run as an application the way its main makes it. */
public class LauncherTest
{
  private IMP launcher = new IMP();

  {
    launcher.inAnApplet(true);
    launcher.init();
    launcher.start();
  }

  @After
  public void close()
  {
    // impFrame is null when no image was opened.
    if(launcher.impFrame != null) launcher.impFrame.dispose();
  }

  @Test
  public void choosingASampleImageOpensTheWindow()
  {
    launcher.inputImageChoice.select("contour1.gif");
    Fixtures.action(launcher, launcher.inputImageChoice);
    assertEquals("Image loaded.", launcher.statusBar.getText());
    IMPFrame frame = (IMPFrame) launcher.impFrame;
    assertEquals("Image: contour1.gif", frame.getTitle());
    assertEquals(256, frame.widthImage);
    // dark shape in the centre, light background
    int[][] grey = Fixtures.grey(frame.inputImage);
    // contour1.gif has a dark shape of 40 in its centre on a background of 230.
    assertEquals(40, grey[128][128]);
    assertEquals(230, grey[5][5]);
  }

  @Test
  public void loadOpensATypedPathAndAWrongOneIsNotAvailable() throws Exception
  {
    // A black 40 by 30 PNG in a temporary file, so the test needs no image of its own on disk.
    File file = File.createTempFile("imp", ".png");
    file.deleteOnExit();
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
    launcher.inputURL.setText(file.getPath());
    Fixtures.action(launcher, launcher.loadURL);
    assertEquals("Image loaded.", launcher.statusBar.getText());
    assertEquals(40, ((IMPFrame) launcher.impFrame).widthImage);
    launcher.impFrame.dispose();
    // Clearing the reference lets the next check prove that the failing load opens no window.
    launcher.impFrame = null;

    launcher.inputURL.setText(file.getPath() + ".missing");
    Fixtures.action(launcher, launcher.loadURL);
    // A missing file only sets the status bar text; no window is made.
    assertEquals("Not available.", launcher.statusBar.getText());
    assertNull(launcher.impFrame);
  }
}
