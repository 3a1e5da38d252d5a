import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * This class represents a frame with different components
 * Buttons, labels, text boxes, check boxes, etc
 */

public class IMPFrame extends Frame {

	/**
	 * a reference to the applet
	 */

	IMP applet;

	/**
	 * the input canvas
	 */

	IMPCanvas canvas;

	/**
	 * the output canvas
	 */

	IMPCanvas canvas2;

	/**
	 * the close button
	 */

	Button closeButton;

	/**
	 * the labels
	 */

	Label inputLabel;
	Label outputLabel;
	Label dxLabel;
	Label dyLabel;
	Label scaleLabel;
	Label angleLabel;
	Label pLabel;
	Label qLabel;

	/**
	 * the moments display
	 */

	Label baILabel;
	Label trILabel;
	Label scILabel;
	Label roILabel;
	Label baOLabel;
	Label trOLabel;
	Label scOLabel;
	Label roOLabel;

	Label baIValue;
	Label trIValue;
	Label scIValue;
	Label roIValue;

	Label baOValue;
	Label trOValue;
	Label scOValue;
	Label roOValue;

	/**
	 * the textbox
	 */

	TextField dxValue;
	TextField dyValue;

	/**
	 * the choice boxes
	 */

	Choice pChoice;
	Choice qChoice;
	Choice scaleChoice;

	/**
	 * an angle bar
	 */

	Scrollbar angleBar;

	/**
	 * the button
	 */

	Button affApply;

	/**
	 * a status bar
	 */

	Label statusBar;

	/**
	 * image width and height
	 */

	int widthImage;
	int heightImage;

	/**
	 * an image to load
	 */

	Image inputImage;

	/**
	 * another image to load
	 */

	Image noiseImage;

	/**
	 * an output image after the processing
	 */

	Image outputImage;

	/**
	 * displays information on the status line
	 *
	 * @param text a string that represents the information
	 */

	public void updateStatus(String text) {
		// A null text leaves the status bar unchanged.
		if (text != null) {
			statusBar.setText(text);
			repaint();
		}
	}


	/**
	 * extracts the pixel card of an image
	 *
	 * @param image an image
	 * @return return a matrice representing each pixel from the picture
	 */

	public int[][] extractPixelValues(Image image) {
		int i, j;
		int width = image.getWidth(this);
		int height = image.getHeight(this);
		int pixels[] = new int[width * height];
		int mypixels[][] = new int[height][width];
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		try {
			// Waits at most 60 000 ms. If the grab does not complete, the caller gets an all-zero
			// array of the full size.
			boolean result = grabber.grabPixels(60000);
			if (!result) {
				System.err.println("Could not grab");
				return mypixels;
			}
		} catch (InterruptedException ie) {
			System.err.println("Grab interrupted.");
		}

		for (j = 0; j < height; j++)
			for (i = 0; i < width; i++)
				mypixels[j][i] = (pixels[j * width + i]) & 0xFF;
		return mypixels;
	}

	/**
	 * create a picture from a pixel card
	 *
	 * @param pixels a pixel card
	 * @param width  the width of the output picture
	 * @param height the height of the output picture
	 * @return a new picture
	 */

	public Image createImage(int[][] pixels, int width, int height) {
		int i, j, value;
		int[] newpixels = new int[width * height];

		for (j = 0; j < height; j++)
			for (i = 0; i < width; i++) {
				value = pixels[j][i];
				// Builds opaque grey with equal red, green and blue. A value above 255 would spill
				// into the other channels.
				newpixels[j * width + i] = 0xFF000000 | value << 16 | value << 8 | value;
			}
		return createImage(new MemoryImageSource(width, height, newpixels, 0, width));
	}

	/**
	 * class constructor initialize the frame
	 *
	 * @param title title of the frame
	 * @param img   the input image
	 * @param app   a reference to the applet
	 */

	public IMPFrame(String title, Image img, IMP app) {
		super();
		applet = app;
		inputImage = img;
		noiseImage = img;

		// getWidth returns -1 until the image is loaded, and init() passes these sizes to the
		// input canvas, so they must be set first.
		widthImage = inputImage.getWidth(this);
		heightImage = inputImage.getHeight(this);

		setTitle(title);
		setResizable(true);
		init();
		// Must follow init(), since it reads pChoice and qChoice and writes into labels that
		// init() creates.
		computeInputMoments();
		show();
	}

	/**
	 * computes all moments for the input image
	 */

	private void computeInputMoments() {
		int inPixels[][] = extractPixelValues(inputImage);
		MomentsOperator mOp = new MomentsOperator(inPixels, widthImage, heightImage);
		double baI = mOp.getMomentBasic(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		// Raw values are shown unformatted, so large moments appear in Double's own notation, such
		// as 2254000.0.
		baIValue.setText(String.valueOf(baI));

		double trI = mOp.getMomentTransl(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		trIValue.setText(String.valueOf(trI));

		double scI = mOp.getMomentScale(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		scIValue.setText(String.valueOf(scI));

		double roI = mOp.getMomentRotation(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		roIValue.setText(String.valueOf(roI));
	}

	/**
	 * set the value for angle parameter
	 *
	 * @param x the angle value
	 */

	private void setAngle(int x) {
		angleLabel.setText("Angle: " + Integer.toString(x) + " degrees");
	}

	/**
	 * computes all moments for the output image
	 */

	private void computeOutputMoments() {
		// nothing to show before the first transform
		if (outputImage == null)
			return;
		int inPixels[][] = extractPixelValues(inputImage);
		int outPixels[][] = extractPixelValues(outputImage);
		MomentsOperator mOp = new MomentsOperator(inPixels, widthImage, heightImage);
		mOp.getMomentBasic(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		mOp.getMomentTransl(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		mOp.getMomentScale(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		mOp.getMomentRotation(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());

		mOp = new MomentsOperator(outPixels, outputImage.getWidth(this), outputImage.getHeight(this));
		double baO = mOp.getMomentBasic(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		double trO = mOp.getMomentTransl(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		double scO = mOp.getMomentScale(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
		double roO = mOp.getMomentRotation(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());

		// The output side shows raw moment values, not a change relative to the input.
		baOValue.setText(String.valueOf(baO));
		trOValue.setText(String.valueOf(trO));
		scOValue.setText(String.valueOf(scO));
		roOValue.setText(String.valueOf(roO));
	}


	/**
	 * this method get called by the system when an
	 * event occurs
	 *
	 * @param event an Event object with information about the event
	 * @param arg   argument for the event
	 * @return true if the event has been treaded, false otherwise
	 */

	public boolean action(Event event, Object arg) {
		int dx, dy, angle, ww, hh, sel;
		double scale;

		if (event.target == closeButton) {
			dispose();
			return true;
		}
		else if (event.target == affApply) {
			extractPixelValues(inputImage);
			int outPixels[][] = extractPixelValues(inputImage);

			try {
				// parseInt rejects surrounding spaces. On failure, the earlier output image and
				// moments are kept.
				dx = Integer.parseInt(dxValue.getText());
				dy = Integer.parseInt(dyValue.getText());
			} catch (NumberFormatException e) {
				updateStatus("Translation is not an integer.");
				return true;
			}
			// Index minus 3 maps the list "1/4".."4" to scales: index 0 gives 1/(1+3) = 1/4, index
			// 3 gives 1, and index 6 gives 4.
			sel = scaleChoice.getSelectedIndex() - 3;
			if (sel < 0)
				scale = 1. / (1 - sel);
			else
				scale = sel + 1.;
			angle = angleBar.getValue();

			updateStatus("Please wait...");
			AffineOperator affOp = new AffineOperator(dx, dy, scale, angle);
			// Translation runs at the input size. rescaleImage then produces ww × hh.
			outPixels = affOp.translateImage(outPixels, widthImage, heightImage);
			// The cast truncates, so a 64-pixel side at scale 1/3 becomes 21.
			ww = (int) (widthImage * scale);
			hh = (int) (heightImage * scale);
			int[][] dest = affOp.rescaleImage(outPixels, widthImage, heightImage);
			// The rotation must get the rescaled size, so it comes after rescaleImage.
			dest = affOp.rotateImage(dest, ww, hh);

			outputImage = createImage(dest, ww, hh);
			canvas2.setImage(outputImage, ww, hh);

			computeOutputMoments();
		updateStatus("- Ready -");
		return true;
	}
	return super.
	action(event, arg);
}

/**
 * The user interface is created here
 */

public void init() {
	setBackground(Color.lightGray);

	// 542 = 10 + 256 + 10 + 256 + 10 for the two 256-wide columns and their margins. The close
	// button ends at y 626.
	resize(542, 656);
	setLayout(null);

	// labels

	// ---- inputs ----
	inputLabel = new Label("Input image", Label.CENTER);
	// affine transforms
	dxLabel = new Label("Translation on x:");
	dxValue = new TextField("0");
	dyLabel = new Label("Translation on y:");
	dyValue = new TextField("0");
	scaleLabel = new Label("Scale coefficient:");
	// scale choice
	scaleChoice = new Choice();
	scaleChoice.addItem("1/4");
	scaleChoice.addItem("1/3");
	scaleChoice.addItem("1/2");
	scaleChoice.addItem("1");
	scaleChoice.addItem("2");
	scaleChoice.addItem("3");
	scaleChoice.addItem("4");
	scaleChoice.select(3);
	angleLabel = new Label("Angle: 0 degrees");
	// AWT limits the value to maximum minus visible, so the angle ranges over 0..359.
	angleBar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 360);
	// affine transform button
	affApply = new Button("Transform");
	// ---- output ----
	outputLabel = new Label("Output image", Label.CENTER);
	// p-order moment
	pLabel = new Label("Order p:");
	pChoice = new Choice();
	// An item's index equals its label, and the index is used directly as the order p.
	pChoice.addItem("0");
	pChoice.addItem("1");
	pChoice.addItem("2");
	pChoice.addItem("3");
	pChoice.select(1);
	// q-order moment
	qLabel = new Label("Order q:");
	qChoice = new Choice();
	qChoice.addItem("0");
	qChoice.addItem("1");
	qChoice.addItem("2");
	qChoice.addItem("3");
	qChoice.select(1);
	// input image moments
	baILabel = new Label("Basic: ");
	trILabel = new Label("Translation: ");
	scILabel = new Label("Scale: ");
	roILabel = new Label("Rotation: ");
	// output image moments
	baOLabel = new Label("Basic: ");
	trOLabel = new Label("Translation: ");
	scOLabel = new Label("Scale: ");
	roOLabel = new Label("Rotation: ");
	// empty labels for the moment values
	baIValue = new Label();
	trIValue = new Label();
	scIValue = new Label();
	roIValue = new Label();

	baOValue = new Label();
	trOValue = new Label();
	scOValue = new Label();
	roOValue = new Label();
	statusBar = new Label("- Ready -", Label.CENTER);
	statusBar.setBackground(Color.black);
	statusBar.setForeground(Color.white);

	canvas = new IMPCanvas();
	canvas.setImage(inputImage, widthImage, heightImage);

	canvas2 = new IMPCanvas();

	// close button
	closeButton = new Button("Close this window");

	// adding components

	add(closeButton);
	add(inputLabel);
	add(dxLabel);
	add(dxValue);
	add(dyLabel);
	add(dyValue);
	add(scaleLabel);
	add(scaleChoice);
	add(angleLabel);
	add(angleBar);
	add(affApply);

	add(outputLabel);
	add(pLabel);
	add(qLabel);
	add(pChoice);
	add(qChoice);

	add(baILabel);
	add(trILabel);
	add(scILabel);
	add(roILabel);
	add(baOLabel);
	add(trOLabel);
	add(scOLabel);
	add(roOLabel);
	add(baIValue);
	add(trIValue);
	add(scIValue);
	add(roIValue);
	add(baOValue);
	add(trOValue);
	add(scOValue);
	add(roOValue);

	add(statusBar);
	add(canvas);
	add(canvas2);

	// spacing the components
	// x, y - top left corner, then width and height

	inputLabel.reshape(10, 30, 256, 20);
	dxLabel.reshape(10, 70, 128, 20);
	dxValue.reshape(202, 70, 64, 20);
	dyLabel.reshape(10, 90, 128, 20);
	dyValue.reshape(202, 90, 64, 20);
	scaleLabel.reshape(10, 115, 128, 20);
	scaleChoice.reshape(202, 110, 64, 30);
	angleLabel.reshape(10, 140, 128, 20);
	angleBar.reshape(138, 140, 128, 20);
	affApply.reshape(10, 180, 256, 20);
	baILabel.reshape(10, 220, 96, 20);
	trILabel.reshape(10, 240, 96, 20);
	scILabel.reshape(10, 260, 96, 20);
	roILabel.reshape(10, 280, 96, 20);
	baIValue.reshape(106, 220, 160, 20);
	trIValue.reshape(106, 240, 160, 20);
	scIValue.reshape(106, 260, 160, 20);
	roIValue.reshape(106, 280, 160, 20);

	outputLabel.reshape(276, 30, 256, 20);
	pLabel.reshape(276, 75, 128, 20);
	pChoice.reshape(468, 70, 64, 30);
	qLabel.reshape(276, 105, 128, 20);
	qChoice.reshape(468, 100, 64, 30);
	baOLabel.reshape(276, 220, 96, 20);
	trOLabel.reshape(276, 240, 96, 20);
	scOLabel.reshape(276, 260, 96, 20);
	roOLabel.reshape(276, 280, 96, 20);
	baOValue.reshape(372, 220, 160, 20);
	trOValue.reshape(372, 240, 160, 20);
	scOValue.reshape(372, 260, 160, 20);
	roOValue.reshape(372, 280, 160, 20);

	statusBar.reshape(10, 310, 522, 20);

	canvas.reshape(10, 340, 256, 256);
	canvas2.reshape(276, 340, 256, 256);

	closeButton.reshape(10, 606, 522, 20);
}


/**
 * this method get called by the system when an
 * event occurs
 *
 * @param event an Event object with information about the event
 * @return true if the event has been treaded, false otherwise
 */

public boolean handleEvent(Event event) {
	if (event.id == Event.WINDOW_DESTROY) {
		// The window close box and the close button both dispose the frame.
		dispose();
		return true;
	} else if (event.target == pChoice || event.target == qChoice) {
		// Input labels are refreshed for the new orders. Output labels are left alone until a
		// transform exists.
		computeInputMoments();
		computeOutputMoments();
		return true;
	} else if (event.target == angleBar) {
		setAngle(angleBar.getValue());
		return true;
	}

	return super.

	handleEvent(event);
}

}
