/*
 * Shows a small launcher panel whose single button opens an IMPFrame built with no arguments. main
 * hosts it in a 400 by 200 Frame and runs init, then start, as a browser would. init places the
 * title, button and credit label at fixed bounds, and action catches the button press.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;

public class IMP extends Applet {
  private boolean inAnApplet = true;
  private Toolkit toolkit = Toolkit.getDefaultToolkit();
  Frame       impFrame;
  Button      loadApplet;
  Label       appletTitle;

  // Construct the application
  public static void main(String[] args) {

    Frame frame = new Frame("IMP");
    IMP applet = new IMP();
    applet.init();
    applet.start();
    frame.add("Center", applet);
    frame.resize(400,200);
    frame.show();
  }

  // Initialize the applet
  @Override
  public void init() {

    setBackground(Color.lightGray);
    setLayout(null);

    appletTitle = new Label("Image Analysis Applet",Label.CENTER);
    loadApplet = new Button("Run applet");
    Label author = new Label("Applet designed by Alex Sample - Example Institute - 2000",Label.CENTER);
    author.setForeground(Color.gray);

    add(appletTitle);
    add(loadApplet);
    add(author);

    appletTitle.reshape(10,10,380,30);
    // With a null layout, these bounds give the button a full-width row between the title and the
    // credit label.
    loadApplet.reshape(10,90,380,30);
    author.reshape(10,150,380,20);
  }

  @Override
  @SuppressWarnings("deprecation")
  public boolean action(Event e, Object arg) {
    // Each press creates a new IMPFrame and replaces the impFrame reference; all other events fall
    // through to the Applet default.
    if (e.target == loadApplet) {
      impFrame = new IMPFrame();
      return true;
    }
    else
      return super.action(e, arg);
  }
}
