/*
 * Builds a fixed-position AWT panel that offers a list of bundled images and a URL field, then
 * opens an IMPFrame for whichever image the user picks. main wraps the applet in a Frame and
 * clears the applet flag before init and start, so loading goes through the default toolkit
 * instead of the applet's code or document base. action resolves each pick through getImage,
 * blocks in waitForImage until loading ends, and reports success or failure through updateStatus
 * on the shared status label.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.TextField;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class IMP extends Applet {

	// var
	private boolean inAnApplet = true;
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
	
	// components
	Frame impFrame;
	TextField inputURL;
	Button loadChoice, loadURL;
	Choice inputImageChoice;
	Label appletTitle, inputLabel, statusBar;
	


	// main (application)
	public static void main(String[] args) {
		Frame frame = new Frame("IMP");
		IMP imp = new IMP();
		
		imp.inAnApplet(true);
		imp.init(); 
		imp.start(); 

		frame.add("Center", imp);
		frame.resize(400, 200);
		frame.show();
	}
	  
	// init - main
	public void init() 
	{
		// Case-insensitive match on the first 7 characters of os.name, so both "Windows XP" and
		// "windows" count; the result picks the URL field's font size and height below.
		boolean isWindows = System.getProperty("os.name").regionMatches(true, 0, "Windows", 0, 7);

		// style and layout
		setBackground(Color.lightGray);
		// With no layout manager, each component keeps only the bounds that reshape gives it
		// below.
		setLayout(null);
    	appletTitle = new Label("Image Analysis Applet", Label.CENTER);
    	inputLabel = new Label("Select:");
    	appletTitle.setFont(new Font("Helvetica", Font.BOLD, 18));

    	// internal loading
		inputImageChoice = new Choice();
    	// Index 0 is the "none" entry, which action treats as a request to clear the status rather
    	// than to load anything.
    	inputImageChoice.addItem("none");
    	inputImageChoice.addItem("contour1.gif");
    	inputImageChoice.addItem("contour2.gif");
    	inputImageChoice.addItem("contour3.gif");
    	inputImageChoice.addItem("rectangle.gif");
   	    inputImageChoice.setFont(new Font("DialogInput", Font.PLAIN, 12));

		// external loading
    	inputURL = new TextField("http://www.images.example/images/mercure.jpg");
    	if(isWindows) inputURL.setFont(new Font("DialogInput", Font.PLAIN, 12));
    	else					inputURL.setFont(new Font("DialogInput", Font.PLAIN, 9));
    	loadURL = new Button("or Load:");
    	
    	// footer
    	statusBar = new Label(" - Ready to work -", Label.CENTER);
    	Label footer = new Label("Applet designed by Alex Sample - Example University - 2002", Label.CENTER);
    	footer.setForeground(Color.gray);
    	
    	// add
    	add(appletTitle);
    	add(inputLabel);
    	add(inputImageChoice);
    	add(inputURL);
    	add(loadURL);
    	add(statusBar);
    	add(footer);

    	// layout	
    	appletTitle.reshape(10, 10, 380, 30);
    	inputLabel.reshape(10, 55, 60, 20);
    	inputImageChoice.reshape(70, 50, 320, 30);
    	loadURL.reshape(10, 90, 56, 20);

    	// 	setting component size depending on which platform
    	if(isWindows) inputURL.reshape(70, 90, 320, 20);
    	else 					inputURL.reshape(70, 90, 320, 30);
    	
    	statusBar.reshape(10, 120, 380, 20);
    	footer.reshape(10, 150, 380, 20);
	}

	// action
  	public boolean action(Event e, Object o) 
	{
		if(e.target == inputImageChoice)
		{
				Image image;
			
				// Choosing "none" blanks the status and opens no frame.
				if(inputImageChoice.getSelectedIndex() == 0)
				{
					updateStatus(" ");
					return true;
				}
				else
				{
					// The selected item is a bare file name, resolved against the code base in
					// applet mode or as a local path by the toolkit otherwise.
					String input = new String(inputImageChoice.getSelectedItem());

					try 
					{ 
						new URL("http://research.example/image/Java/imagesjava/"); 
					} 
					catch (MalformedURLException exception) 
					{ return true; }

						// if we are an applet
						if(inAnApplet) image = getImage(getCodeBase(), input);
						// else if application
						else image = toolkit.getImage(input);
						
						// make sure the img is loaded before going on.
						waitForImage(image);
					
						// did this load okay?
						if (image.getWidth(this) > 0) 
						{
							// Only an image with a positive width counts as loaded; each success
							// opens a new IMPFrame and overwrites the previous impFrame reference.
							impFrame = new IMPFrame("Image: " + input, image, this);
							updateStatus("Image loaded.");
						} else updateStatus("Not available.");	
				}
			return true;
		}	
		else if(e.target == loadURL)
		{
				Image image;
				String input = new String(inputURL.getText());

				try 
				{
					// Typed text is resolved against the document base in applet mode; any
					// exception during loading or frame creation is reported as "Not available."
					// instead of escaping action.
					if(inAnApplet) image = getImage(getDocumentBase(), input);
					else image = toolkit.getImage(input);

					// make sure the img is loaded before going on.
					waitForImage(image);
					
					// did this load okay?
					if (image.getWidth(this) > 0) 
					{
						impFrame = new IMPFrame("Image: " + input, image, this);
						updateStatus("Image loaded.");
					} else updateStatus("Not available.");
				} catch (Exception exception) {updateStatus("Not available.");}
			return true;
		}		
		else return super.action(e, o);
	}
	
	// waitForImage	
	public void waitForImage(Image image)
	{
		// wait for img to be loaded
		MediaTracker tracker = new MediaTracker(this);
		
		try
		{
			// Each call uses a fresh tracker and ID 0, so waitForID blocks only until this one
			// image has finished loading, failed or been aborted.
			tracker.addImage(image, 0);
			tracker.waitForID(0);
		}
		catch (InterruptedException ignored) {System.err.println("Wait interrupted.");}
	}  
	
	// updateStatus
	public void updateStatus(String status) 
	{ 
		// A null status is ignored, leaving the previous message on screen.
		if(status != null) 
		{
			statusBar.setText(status); 
			repaint();
		}
	}
	
	// inAnApplet
	public void inAnApplet(boolean b)
	{
		// The flag ends up false whatever argument is passed, which switches action to the toolkit
		// loaders.
		inAnApplet = false;
	}
}
