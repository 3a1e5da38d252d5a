/*
 * Builds a small AWT panel where the user picks a bundled GIF name or types a location, then
 * decodes that GIF and, if it has several frames, opens an IMPFrame3D window with the frames and
 * their delays. init places every widget at fixed coordinates. action reacts to the choice list
 * and the load button, and updateStatus reports the result on the status label. main hosts the
 * panel in a Frame and calls init, then start, before showing it.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;

import com.madgag.gif.fmsware.GifDecoder;

public class IMP3D extends IMP
{
   private static int MAX_IMAGES = 100;
   private boolean inAnApplet = true;
   private Toolkit toolkit = Toolkit.getDefaultToolkit();
   /**
    * Holds the one window opened by the last load; each new load disposes it first, so at most one
    * is shown.
    */
   Frame impFrame3D;

   TextField inputURL;

   Button loadChoice;
   Button loadURL;
   Choice inputImageChoice;
   Label appletTitle;
   Label inputLabel;
   Label statusBar;

   public boolean action(Event evt, Object arg)
   {
   	String input = null;

      if (evt.target == inputImageChoice) {
	 // Index 0 is the "none" entry, which only clears the status line.
	 if (inputImageChoice.getSelectedIndex() == 0) {
	    updateStatus(" ");
      	    return true;
	 }
	 // As an applet whose codebase has a scheme (indexOf above 0), the bundled name is resolved
	 // against the codebase, e.g. codebase plus "cells.gif"; otherwise the bare name goes to the
	 // decoder unchanged.
	 if (inAnApplet && getCodeBase().toString().indexOf("://")>0)
	      input = getCodeBase() + inputImageChoice.getSelectedItem();
	      else input = inputImageChoice.getSelectedItem();
	 System.out.println(input);
      } else if (evt.target == loadURL) {
	 input = new String(inputURL.getText());
      } else
	 return(super.action(evt, arg));

      // Disposes the previous window before the new input is decoded.
      if (impFrame3D != null) impFrame3D.dispose();

      GifDecoder d = new GifDecoder();
      d.read(input);

      // Frames and delays go into parallel arrays of the same length; index i in both describes
      // frame i.
      int n = d.getFrameCount();
      Image[] imageIn = new Image[n];
      int[] delay = new int[n];

      for (int i = 0; i < n; i++) {
         imageIn[i] = d.getFrame(i);
         delay[i] = d.getDelay(i);
      }

      // Only a multi-frame GIF opens a window; a single frame gets a message, and zero frames
      // report "Not available."
      if (n > 1) {
         updateStatus("Images loaded.");
         impFrame3D = new IMPFrame3D("Image: " + input, imageIn, delay, this);
         updateStatus("Images loaded.");
         return true;
      }

      if (n == 1) {
         updateStatus("File is not an animated GIF.");
         return true;
      }

      updateStatus("Not available.");

      return true;
   }

   public void inAnApplet(boolean inAnApplet)
   { this.inAnApplet = false; }

   public void init()
   {
   	Component aboutLabel;
   	// Case-insensitive match on the first seven characters of os.name; outside Windows the text
   	// field gets a smaller font and a taller box.
   	boolean isWindows = System.getProperty("os.name").regionMatches(true, 0, "Windows", 0, 7);
      setBackground(Color.lightGray);
      // With no layout manager, each component is placed only by the reshape bounds set at the end
      // of init.
      setLayout(null);

     	appletTitle = new Label("Image Processing Applet", Label.CENTER);
     	inputLabel = new Label("Select:");

      appletTitle.setFont(new Font("Helvetica", Font.BOLD, 18));

      inputImageChoice = new Choice();
      inputImageChoice.addItem("none");
      inputImageChoice.addItem("camel.gif");
      inputImageChoice.addItem("can.gif");
      inputImageChoice.addItem("cells.gif");
      inputImageChoice.addItem("heart.gif");
      inputImageChoice.addItem("runner.gif");

      inputImageChoice.setFont(new Font("Courier", Font.PLAIN, 12));

      inputURL = new TextField("http://www.university.example/~someuser/gallery/photo.jpg");
		if (isWindows) inputURL.setFont(new Font("DialogInput", Font.PLAIN, 12));
		else inputURL.setFont(new Font("DialogInput", Font.PLAIN, 9));

      loadURL = new Button("or Load");
      statusBar = new Label(" - Ready to work -", Label.CENTER);
      aboutLabel = new Label("Applet designed by Alex Sample - Example University - 2002",
			     Label.CENTER);
	aboutLabel.setForeground(Color.gray);

      add(appletTitle);
     	add(inputLabel);
      add(inputImageChoice);
      add(inputURL);
      add(loadURL);
     	add(statusBar);
      add(aboutLabel);

	appletTitle.reshape(10, 10, 380, 30);
     	inputLabel.reshape(10, 55, 60, 20);
	inputImageChoice.reshape(70, 50, 320, 30);
      loadURL.reshape(10, 90, 56, 20);
	if (isWindows) inputURL.reshape(70, 90, 320, 20);
	else inputURL.reshape(70, 90, 320, 30);
	statusBar.reshape(10, 120, 380, 20);
	aboutLabel.reshape(10, 150, 380, 20);
   }

   public static void main (String args[])
   {
      Frame frame = new Frame("IMP3D");
      IMP3D      imp  = new IMP3D();
      imp.inAnApplet(true);

      imp.init();
      imp.start();

      frame.add("Center", imp);
      frame.resize(400, 200);
      frame.show();
   }

	public void updateStatus(String str)
	{
		// A null message is ignored, so the label keeps its last text.
		if (str != null)
		{
			statusBar.setText(str);
			repaint();
		}
	}

}
