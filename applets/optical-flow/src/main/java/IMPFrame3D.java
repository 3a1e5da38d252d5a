/*
 * Runs a two-image optical-flow window: it shows a pair of greyscale frames, lets the user add
 * Gaussian, salt-and-pepper or speckle noise to both, and computes the flow between them. The
 * constructor keeps three parallel image arrays: the untouched inputs, the noisy versions that
 * every later step reads, and the flow results. Pixel data goes from Image to int[height][width]
 * through extractPixelValues and back through createImage, and both the noise button and the flow
 * button run that round trip on both images. The AWT event methods route scrollbar, choice and
 * button events, and mouseMove maps cursor positions onto image pixels for the inspector window.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * A sub-Frame of the 3D version of the IMP applet.
 */
public
class IMPFrame3D extends IMPFrame {

  // Constants to indicate image format
  final static int GREY = 0;
  /**
   * Read and write modes for extractPixelValues and createImage. RED, GREEN and BLUE select one
   * 8-bit channel, GREY averages or replicates all three, and RGB passes packed ARGB ints through
   * unchanged.
   */
  final static int RED = 1;
  final static int GREEN = 2;
  final static int BLUE = 3;
  final static int RGB = 4;

  // The main IMP applet running this frame
  IMP3D applet;

  // The two Canvasses on which the images are displayed (IMPCanvas)
  IMPCanvas canvas;
  IMPCanvas canvas2;

  // The inspector Window and its Button
  IMPInspector insp;

  // The Button to close this window
  Button closeButton;

  // Width, height and number of the images
  int widthImage, heightImage, noOfImages;

  // The input images (read-only)
  Image inputImage[];

  // The noise images
  Image noiseImage[];

  // The output images
  Image outputImage[];

  // The labels displayed in this Frame
  Label
    inputImageLabel,            // "Image 1"
    outputImageLabel,           // "Image 2"
    noiseLabel,                 // "Noise:"

    noiseMeanLabel,             // "Mean:"
    noiseDensityLabel,         // "Density:"
    noiseStdLabel,              // "Std dev:"
    noiseMeanValue,
    noiseDensityValue,
    noiseStdValue,

    smoothingLabel,    // Helper for smoothingScrollbar and related methods
    smoothingTitle,                                 // "Smoothing:"
    lambdaLabel,       // Helper for lambdaScrollbar and related methods
    lambdaTitle,                                      // "Lambda:"
    outputLabel,                                // "Histogram mapping:"

    filterLabel,

    statusBar,         // Status bar used to display latest user action
    h1Label,                              // Displayed on histogram 1
    h2Label;                              // Displayed on histogram 2

  // The histogram canvasses
  IMPHist histCanvas1, histCanvas2;

  // The histograms of both input images
  Histogram inHist1, inHist2;

  // The Buttons and Scrollbars of this window
  Choice noiseChoice;
  Scrollbar noiseMean, noiseDensity, noiseStd; // The 3 noise parameters
  Scrollbar smoothingScrollbar, lambdaScrollbar; // The scrollbars used to
                                                 // control the smoothing
                                                 // and regularisation
                                                 // parameter, resp.
  Button noiseApply;
  Choice filterTypeChoice;
  Button filterApply;

  // Dropdown to choose different view
  Choice viewChoice;

  // Create the Frame and initialize it
  public IMPFrame3D(String title, Image image[], int delay[], IMP imp) {

    // The cast throws ClassCastException unless imp is really an IMP3D.
    applet = (IMP3D) imp;
    // Array clone copies only the references, so the three arrays start out sharing the same Image
    // objects but can have entries replaced independently. Because noiseImage starts as the
    // inputs, the flow button works before any noise is added.
    inputImage = image.clone();
    noiseImage = image.clone();
    outputImage = image.clone();
    // The size comes from the first image and is taken to hold for the second as well. getWidth
    // and getHeight return -1 while the image is not yet loaded.
    widthImage = inputImage[0].getWidth(this);
    heightImage = inputImage[0].getHeight(this);
    // Only the first two images are processed, whatever the length of the array passed in.
    noOfImages = 2;
    
    setTitle(title);
    setResizable(true);
    init();
    show();
  }

  // This method initializes the Frame
  public void init() {

    // With a null layout every component below is placed by reshape in window pixels. The offsets
    // used by inImage and transformCoord (40, 340 and 330) must match the canvas positions set
    // here.
    setBackground(Color.lightGray);
    resize(630, 670);
    setLayout(null);	

    inputImageLabel = new Label("Image 1", Label.CENTER);
    outputImageLabel = new Label("Image 2", Label.CENTER);

    noiseLabel = new Label("Noise:");
    noiseChoice = new Choice();
    noiseChoice.addItem("Original image");
    noiseChoice.addItem("Gaussian");
    noiseChoice.addItem("Salt & pepper");
    noiseChoice.addItem("Speckle");

    noiseMeanLabel   = new Label("Mean:", Label.RIGHT);
    noiseDensityLabel  = new Label("Density:", Label.RIGHT);
    noiseStdLabel    = new Label("Std dev:", Label.RIGHT);

    noiseMeanValue   = new Label("0", Label.RIGHT);
    noiseDensityValue  = new Label("0 %", Label.RIGHT);
    noiseStdValue    = new Label("0", Label.RIGHT);

    // An AWT Scrollbar reaches at most its maximum minus its visible amount of 1, so mean and std
    // dev run from 0 to 255 and density from 0 to 100.
    noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
    noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
    noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);

    noiseApply = new Button("Add noise");

    // Smoothing starts at 3 and ranges from 1 to 10. A block step of 2 pages from 3 through 5, 7
    // and 9.
    smoothingScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 3, 1, 1, 11);
    smoothingScrollbar.setBlockIncrement(2);
    smoothingLabel = new Label("3", Label.RIGHT);
    smoothingTitle = new Label("Smoothing:");

    // The scrollbar holds ten times the lambda that is shown, so 1 to 109 maps to 0.1 to 10.9, and
    // the start value 10 gives the label 1.0.
    lambdaScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 10, 1, 1, 110);
    lambdaLabel = new Label("1.0", Label.RIGHT);
    lambdaTitle = new Label("Lambda:");

    outputLabel = new Label("Histogram mapping:", Label.CENTER);

    filterApply = new Button("Calculate optical flow");

    statusBar = new Label("- Ready -", Label.CENTER);
    statusBar.setBackground(Color.black);
    statusBar.setForeground(Color.white);

    canvas = new IMPCanvas();
    canvas.setImage(inputImage[0], widthImage, heightImage);

    canvas2 = new IMPCanvas();
    canvas2.setImage(inputImage[1], widthImage, heightImage);

    h1Label = new Label("Histogram image 1:", Label.CENTER);
    h2Label = new Label("Histogram image 2:", Label.CENTER);

    histCanvas1 = new IMPHist();
    histCanvas2 = new IMPHist();

    viewChoice = new Choice();
    viewChoice.addItem("Show images");
    viewChoice.addItem("Show histograms");

    closeButton = new Button("Close this window");
    add(closeButton);

    add(inputImageLabel);
    add(outputImageLabel);

    add(noiseLabel);
    add(noiseLabel);
    add(noiseChoice);

    add(noiseMeanLabel);
    add(noiseMeanValue);
    add(noiseMean);

    add(noiseDensityLabel);
    add(noiseDensityValue);
    add(noiseDensity);

    add(noiseStdLabel);
    add(noiseStdValue);
    add(noiseStd);

    add(noiseApply);

    add(smoothingScrollbar);
    add(smoothingLabel);
    add(smoothingTitle);

    add(lambdaScrollbar);
    add(lambdaLabel);
    add(lambdaTitle);

    add(filterApply);

    add(statusBar);
    add(canvas);
    add(canvas2);

    add(h1Label);
    add(h2Label);

    add(histCanvas1);
    add(histCanvas2);

    add(viewChoice);

    inputImageLabel.reshape(10, 300, 256, 20);
    outputImageLabel.reshape(340, 300, 256, 20);

    noiseLabel.reshape(10, 70, 256, 20);
    noiseChoice.reshape(10, 90, 256, 30);

    noiseMeanLabel.reshape(10, 120, 60, 20);
    noiseMeanValue.reshape(70, 120, 50, 20);
    noiseMean.reshape(130, 120, 136, 20);

    // The mean and density controls share one rectangle, and the noise choice handler never shows
    // both at once.
    noiseDensityLabel.reshape(10, 120, 60, 20);
    noiseDensityValue.reshape(70, 120, 50, 20);
    noiseDensity.reshape(130, 120, 136, 20);

    noiseStdLabel.reshape(10, 140, 60, 20);
    noiseStdValue.reshape(70, 140, 50, 20);
    noiseStd.reshape(130, 140, 136, 20);

    noiseApply.reshape(10, 170, 256, 20);

    smoothingTitle.reshape(340, 70, 80, 20);
    smoothingLabel.reshape(410, 70, 30, 20);
    smoothingScrollbar.reshape(460, 70, 140, 20);

    lambdaTitle.reshape(340, 100, 80, 20);
    lambdaLabel.reshape(410, 100, 30, 20);
    lambdaScrollbar.reshape(460, 100, 140, 20);

    filterApply.reshape(340, 170, 256, 20);

    statusBar.reshape(10, 245, 596, 20);
    viewChoice.reshape(10, 265, 596, 30);

    canvas.reshape(40, 330, 256, 256);
    canvas2.reshape(340, 330, 256, 256);

    // The histogram labels and canvases overlap the image canvases, and viewChoice decides which
    // of the two sets is visible.
    h1Label.reshape(40, 330, 150, 20);
    h2Label.reshape(340, 330, 150, 20);

    histCanvas1.reshape(10, 350, 300, 250);
    histCanvas2.reshape(310, 350, 300, 250);

    closeButton.reshape(302, 610, 293, 20);

    // inspButton and inspOnScreen are not declared in this class, so they come from its superclass
    // chain.
    inspButton = new Button("Open inspector");
    add(inspButton);
    inspButton.reshape(10, 610, 292, 20);

    // addNotify creates the native peers of the frame and its children before the visibility of
    // single controls is changed below.
    addNotify();
    // Original image is selected at first, so all noise parameter controls start hidden, and the
    // view starts on the images rather than the histograms.
    noiseMeanLabel.setVisible(false);
    noiseMeanValue.setVisible(false);
    noiseMean.setVisible(false);
    noiseDensityLabel.setVisible(false);
    noiseDensityValue.setVisible(false);
    noiseDensity.setVisible(false);
    noiseStdLabel.setVisible(false);
    noiseStdValue.setVisible(false);
    noiseStd.setVisible(false);

    h1Label.setVisible(false);
    h2Label.setVisible(false);

    histCanvas1.setVisible(false);
    histCanvas2.setVisible(false);

    // Compute histograms
    int inPixels[][] = extractPixelValues(inputImage[0],
					  IMPFrame3D.GREY);
    // The histograms are built from averaged grey values, the same form the noise and flow steps
    // read.
    inHist1 = new Histogram(inPixels, widthImage, heightImage);
    histCanvas1.setHist(inHist1);
    inPixels = extractPixelValues(inputImage[1],
				  IMPFrame3D.GREY);
    inHist2 = new Histogram(inPixels, widthImage, heightImage);
    histCanvas2.setHist(inHist2);
  }

  // This method handles all the events
  public boolean handleEvent(Event ev) {

    // Closing the window also disposes an open inspector, which was created with this frame as its
    // parent argument.
    if(ev.id == Event.WINDOW_DESTROY) {
      if(inspOnScreen) {
	insp.dispose();
      }
      dispose();
      return true;
    }
    // Event handling for the noise mean scrollbar
    if (ev.target == noiseMean) {
      // Each noise scrollbar goes through its setter, which keeps the value label and the
      // scrollbar in step. Events not handled here fall through to super.
      setnoiseMean(noiseMean.getValue());
      return true;
    }

    // Event handling for the noise density scrollbar
    if(ev.target == noiseDensity) {
      setnoiseDensity(noiseDensity.getValue());
      return true;
    }

    // Event handling for the noise std dev scrollbar
    if(ev.target == noiseStd) {
      setnoiseStd(noiseStd.getValue());
      return true;
    }

    // Event handling for the smoothingScrollbar
    if (ev.target == smoothingScrollbar) {
      smoothingLabel.setText(Integer.toString(smoothingScrollbar.getValue()));
      return true;
    }

    // Event handling for the lambdaScrollbar
    if (ev.target == lambdaScrollbar) {
      // The scrollbar value is divided by 10 and shown with one decimal, e.g. 25 gives "2.5".
      lambdaLabel.setText(double2string(lambdaScrollbar.getValue()/10.0, 1));
      return true;
    }

    return super.handleEvent(ev);
  }

  /**
   * Writes the value into its label and moves the scrollbar to it, so the mean can also be set
   * from code.
   */
  public void setnoiseMean(int noiseMeanVal) {

    noiseMeanValue.setText(Integer.toString(noiseMeanVal));
    noiseMean.setValue(noiseMeanVal);
    repaint();
  }

  public void setnoiseDensity(int noiseDensityVal) {

    // Density is shown as a percent, e.g. 37 becomes "37 %". Applying the noise later divides it
    // by 100.
    noiseDensityValue.setText(Integer.toString(noiseDensityVal)+" %");
    noiseDensity.setValue(noiseDensityVal);
    repaint();
  }

  public void setnoiseStd(int noiseStdVal) {

    noiseStdValue.setText(Integer.toString(noiseStdVal));
    noiseStd.setValue(noiseStdVal);
    repaint();
  }

  // This method handles the Buttons and Choices
  public boolean action(Event ev, Object arg) {

    // Event handling for the closeButton
    if (ev.target == closeButton) {
      if(inspOnScreen) {
	insp.dispose();
      }
      dispose();
      return true;
    }

    // Event handling for the inspButton
    if(ev.target == inspButton) {
      // The button toggles the inspector. Its label and inspOnScreen flip together, and mouseMove
      // feeds the inspector only while the flag is set.
      if(!inspOnScreen) {
	inspButton.setLabel("Close inspector");
	inspOnScreen = true;
	insp = new IMPInspector(this, getTitle());
      }
      else {
	inspButton.setLabel("Open inspector");
	inspOnScreen = false;
	insp.dispose();
      }
      return true;
    }

    if(ev.target == noiseChoice) {
      // Shows just the parameters each noise type reads: mean and std dev for Gaussian, density
      // for salt & pepper, and the mean only for speckle.
      switch(noiseChoice.getSelectedIndex()) {
      case 0: // Original image
	noiseMeanLabel.setVisible(false);
	noiseMeanValue.setVisible(false);
	noiseMean.setVisible(false);
	noiseDensityLabel.setVisible(false);
	noiseDensityValue.setVisible(false);
	noiseDensity.setVisible(false);
	noiseStdLabel.setVisible(false);
	noiseStdValue.setVisible(false);
	noiseStd.setVisible(false);
	break;
      case 1: // Gaussian
	noiseMeanLabel.setVisible(true);
	noiseMeanValue.setVisible(true);
	noiseMean.setVisible(true);
	noiseDensityLabel.setVisible(false);
	noiseDensityValue.setVisible(false);
	noiseDensity.setVisible(false);
	noiseStdLabel.setVisible(true);
	noiseStdValue.setVisible(true);
	noiseStd.setVisible(true);
	break;
      case 2: // Salt & pepper
	noiseMeanLabel.setVisible(false);
	noiseMeanValue.setVisible(false);
	noiseMean.setVisible(false);
	noiseDensityLabel.setVisible(true);
	noiseDensityValue.setVisible(true);
	noiseDensity.setVisible(true);
	noiseStdLabel.setVisible(false);
	noiseStdValue.setVisible(false);
	noiseStd.setVisible(false);
	break;
      case 3: // Speckle
	noiseMeanLabel.setVisible(true);
	noiseMeanValue.setVisible(true);
	noiseMean.setVisible(true);
	noiseDensityLabel.setVisible(false);
	noiseDensityValue.setVisible(false);
	noiseDensity.setVisible(false);
	noiseStdLabel.setVisible(false);
	noiseStdValue.setVisible(false);
	noiseStd.setVisible(false);
	break;
      }
      repaint();
      return true;
    }

    // Event handling for the addNoiseButton
    if(ev.target == noiseApply) {

      // Show wait message in the status bar
      updateStatus("Please wait...");
      // Noise is always added to the untouched input images, so pressing the button again replaces
      // earlier noise rather than stacking on top of it.
      for (int i=0; i<noOfImages; i++) {

	// Extract pixel values
	int pixels[][] = extractPixelValues(inputImage[i],
					    IMPFrame3D.GREY);

	// See which noise type is selected and make appropriate noise
	int noiseMode = noiseChoice.getSelectedIndex();
	// With no noise, pixels still hold the grey values of the input, so the histogram below
	// reflects the original image.
	if(noiseMode == 0) {
	  noiseImage[i] = inputImage[i];
	}
	else {
	  // The parameters are scaled to fractions: a mean of 128 gives 128/255 ≈ 0.502, a density of
	  // 25 gives 0.25, and a std dev of 51 gives 0.2.
	  double noiseVal;
	  // Salt & pepper uses the density, the other types the mean
	  if(noiseMode == 2)
	    noiseVal = noiseDensity.getValue()/100.0;
	  else
	    noiseVal = noiseMean.getValue()/255.0;
	  double noiseStdDev = noiseStd.getValue()/255.0;

	  NoiseOperator noise = new NoiseOperator(noiseMode, noiseVal,
						  noiseStdDev);
	  pixels = noise.filter(pixels, widthImage, heightImage);
	  // The noisy pixels are kept only as a grey Image. Later steps extract them again from this
	  // Image rather than keeping the array.
	  noiseImage[i] = createImage(pixels, widthImage, heightImage,
				      IMPFrame3D.GREY);
	}
	// Index 0 feeds the left histogram and index 1 the right one.
	if(i==0) {
	  inHist1 = new Histogram(pixels, widthImage, heightImage);
	}
	else {
	  inHist2 = new Histogram(pixels, widthImage, heightImage);
	}
      }

      // Both canvases switch back to the noisy or original images, replacing any flow output shown
      // before.
      canvas.setImage(noiseImage[0], widthImage, heightImage);
      canvas2.setImage(noiseImage[1], widthImage, heightImage);
      histCanvas1.setHist(inHist1);
      histCanvas2.setHist(inHist2);

      updateStatus("- Ready -");
      return true;
    }

    // Event handler for the viewChoice
    if (ev.target == viewChoice) {
      // Index 0 shows the images, and any other index shows the histograms with their labels.
      boolean showImages = (viewChoice.getSelectedIndex() == 0);
      canvas.setVisible(showImages);
      canvas2.setVisible(showImages);
      h1Label.setVisible(!showImages);
      h2Label.setVisible(!showImages);
      histCanvas1.setVisible(!showImages);
      histCanvas2.setVisible(!showImages);
      repaint();
      return true;
    }

    if(ev.target == filterApply) {
      updateStatus("Please wait...");
      // The flow input is a [2][height][width] stack of grey frames. The rows allocated here are
      // replaced by the arrays that extractPixelValues returns from the current noise images.
      int[][][] flow = new int[2][heightImage][widthImage];
      flow[0] = extractPixelValues(noiseImage[0], IMPFrame3D.GREY);
      flow[1] = extractPixelValues(noiseImage[1], IMPFrame3D.GREY);
      // Lambda is the scrollbar value divided by 10, and smoothing is passed as is. The defaults
      // give 1.0 and 3.
      flow = OptFlow.getFlow(flow, lambdaScrollbar.getValue()/10.0,
			     smoothingScrollbar.getValue());
      // Each flow plane is written in RGB mode, so its ints are used as packed ARGB pixels,
      // including their alpha byte.
      outputImage[0] = createImage(flow[0], widthImage, heightImage,
				   IMPFrame3D.RGB);
      outputImage[1] = createImage(flow[1], widthImage, heightImage,
				   IMPFrame3D.RGB);
      canvas.setImage(outputImage[0], widthImage, heightImage);
      canvas2.setImage(outputImage[1], widthImage, heightImage);
      updateStatus("- Ready -");
      return true;
    }

    return super.action(ev, arg);
  }

  public void updateStatus(String statusString) {

    // A null message is ignored and leaves the previous text in place.
    if(statusString != null) {
      statusBar.setText(statusString);
      repaint();
    }
  }

  /**
   * Formats a non-negative number by truncation, not rounding. floor gives the whole part, and the
   * tenths digit (plus the hundredths when prec is 2) comes from d scaled by 10 or 100, modulo 10.
   * For example, 3.147 with prec 2 gives "3.14", and any prec other than 2 yields one decimal.
   */
  private String double2string(double d, int prec)
  {
    if (prec==2)
      return Integer.toString((int)Math.floor(d))+"."+Integer.toString(((int)(d*10.0))%10)
	+ Integer.toString(((int)(d*100.0))%10);
    else
      return Integer.toString((int)Math.floor(d))+"."+Integer.toString(((int)(d*10.0))%10);
  }

  /**
   * Copies a rectangular 2D array element by element, sized from its first row, so the copy shares
   * no rows with src. An empty src throws ArrayIndexOutOfBoundsException at src[0].
   */
  private int[][] copyPixels(int[][] src) {

    int maxX, maxY;

    maxX = src.length;
    maxY = src[0].length;
    int dest[][] = new int[maxX][maxY];
    for(int j=0;j<maxX;j++) {
      for(int k=0;k<maxY;k++) {
	dest[j][k] = src[j][k];
      }
    }
    return dest;
  }

  /**
   * The same copy for a 3D stack, sized from src[0] and src[0][0].
   */
  private int[][][] copyPixels(int[][][] src) {

    int maxN, maxX, maxY;

    maxN = src.length;
    maxX = src[0].length;
    maxY = src[0][0].length;
    int dest[][][] = new int[maxN][maxX][maxY];
    for(int i=0;i<maxN;i++) {
      for(int j=0;j<maxX;j++) {
	for(int k=0;k<maxY;k++) {
	  dest[i][j][k] = src[i][j][k];
	}
      }
    }
    return dest;
  }
  
  // This method extracts the greyscale values of all the pixels
  public int[][] extractPixelValues(Image tmpImage, int readMode) {

    // The image must be fully loaded for these sizes to be real. The result is indexed
    // [row][column].
    int tmpWidth = tmpImage.getWidth(this);
    int tmpHeight = tmpImage.getHeight(this);

    int pixelValue[] = new int[tmpWidth*tmpHeight];
    int pixelValues[][] = new int[tmpHeight][tmpWidth];

    // Grab the pixels
    PixelGrabber pixelGrabber = new PixelGrabber(tmpImage, 0, 0,
				       tmpWidth, tmpHeight,
				       pixelValue, 0, tmpWidth);
    try {
      // grabPixels waits up to 60 seconds. On timeout or failure an all-zero array is returned
      // without remapping, and after an interrupt the method goes on with whatever pixels were
      // grabbed.
      if (!pixelGrabber.grabPixels(60000)) {
	System.err.println("Could not grab");
	return pixelValues;
      }
    } catch (InterruptedException e) {
      System.err.println("Grab interrupted.");
    }

    // Integer division truncates, e.g. 0xFF102030 gives (48 + 32 + 16) / 3 = 32. The alpha byte is
    // ignored.
    if(readMode == IMPFrame3D.GREY) {
      // Average of the red, green and blue components
      for (int i=0 ; i<tmpHeight ; i++)
	for(int j=0; j<tmpWidth; j++)
	  pixelValues[i][j] = ((pixelValue[i*tmpWidth+j] & 0xff)
			       + ((pixelValue[i*tmpWidth+j]>>>8) & 0xff)
			       + ((pixelValue[i*tmpWidth+j]>>>16) & 0xff)) / 3;
    }

    else if(readMode == IMPFrame3D.RGB) {
      for (int i=0 ; i<tmpHeight ; i++)
	for(int j=0; j<tmpWidth; j++)
	  pixelValues[i][j] = pixelValue[i*tmpWidth+j];
    }

    else {
      // Turns RED, GREEN and BLUE (1, 2, 3) into byte indexes 2, 1 and 0, so the shift is 16, 8 or
      // 0 bits. GREEN, for example, shifts right by 8 and masks one byte.
      readMode = 3 - readMode;
      for (int i=0 ; i<tmpHeight ; i++)
	for(int j=0; j<tmpWidth; j++)
	  pixelValues[i][j] = (pixelValue[i*tmpWidth+j]>>>(8*readMode)) & 0xff;
    }

  
    // Clamps the values into 0 to 255. Grey averages and single channels already lie in that
    // range.
    pixelValues = remapPixels(pixelValues, tmpWidth, tmpHeight);

    return pixelValues;
  }

  // This method creates an RGB image from pixel values
  public Image createImage(int[][] tmpPixels, int tmpWidth, int tmpHeight,
			   int mode) {

    // Packs the rows into a row-major buffer with stride tmpWidth, which MemoryImageSource reads
    // with offset 0 and scan size tmpWidth. Rows stay top to bottom, with no flip.
    int inPixels[] = new int[tmpWidth*tmpHeight];

    for(int i=0;i<tmpHeight;i++) {
      for(int j=0;j<tmpWidth;j++) {
	int tmpValue = tmpPixels[i][j];
	// A mode matching none of the cases leaves the pixel 0, which is transparent black.
	switch(mode) {
	// The channel modes put the value into one byte with full alpha. They expect values from 0 to
	// 255, since larger ones spill into the neighbouring bytes.
	case RED:
	  inPixels[i*tmpWidth+j] = (0xFF000000 | (tmpValue <<
					       16));
	  break;
	case GREEN:
	  inPixels[i*tmpWidth+j] = (0xFF000000 | (tmpValue <<
					       8));
	  break;
	case BLUE:
	  inPixels[i*tmpWidth+j] = (0xFF000000 | tmpValue);
	  break;
	case GREY:
	  inPixels[i*tmpWidth+j] = (0xFF000000 | (tmpValue << 16) |
				    (tmpValue << 8) | tmpValue);
	  break;
	// RGB mode copies the int unchanged, alpha included.
	case RGB:
	  inPixels[i*tmpWidth+j] = tmpValue;
	  break;
	}
      }
    }

    MemoryImageSource tmpSource = new MemoryImageSource(tmpWidth,
							tmpHeight,
							inPixels, 0, tmpWidth);
    return createImage(tmpSource);
  }

  // This method clamps all the pixel values to the range 0 to 255
  public int[][] remapPixels(int[][] inPixels, int tmpWidth,
			     int tmpHeight) {

    // Works in place: the array passed in is changed and returned, so the caller and the result
    // share it.
    for(int i=0; i<tmpHeight; i++) {
      for(int j=0; j<tmpWidth; j++) {

	// Remap the lower limit
	if(inPixels[i][j] < 0)
	  inPixels[i][j] = 0;

	// Remap the upper limit
	if(inPixels[i][j] > 255)
	  inPixels[i][j] = 255;

      }
    }
    return inPixels;
  }

  // Event handler for mouse movement
  public boolean mouseMove(Event evt, int x, int y) {

    // Mouse moves are ignored while the inspector is closed.
    if(!inspOnScreen) {
      return true;
    }

    Point evtPt = new Point(x, y);
    Point trPt = new Point();

    // z is 0 outside both images, 1 for the left one and 2 for the right one. The histogram view
    // (index 1) ignores positions.
    int z = inImage(evtPt);
    if(z != 0 && viewChoice.getSelectedIndex() != 1) {
      trPt = transformCoord(evtPt, z);
      if(z == 1) {
	// Each move grabs and averages the whole noise image again to read one pixel, indexed [y][x].
	int[][] inPixels = extractPixelValues(noiseImage[0], IMPFrame3D.GREY);
	insp.updateValues(trPt, inPixels[trPt.y][trPt.x]);
      }
      else {
	// The right image reports values from noiseImage[1], the same image its canvas shows after
	// noise is applied.
	if(outputImage[0] != null) {
	  int[][] inPixels = extractPixelValues(noiseImage[1], IMPFrame3D.GREY);
	  insp.updateValues(trPt, inPixels[trPt.y][trPt.x]);
	}
	else {
	  insp.resetValues();
	}
      }
    }
    else {
      insp.resetValues();
    }
    return true;
  }

  /**
   * Splits at x 335 between the left canvas (origin 40, 330) and the right one (origin 340, 330),
   * then rejects points in the padding of the 256 by 256 canvas. For example, 320 by 240 gives an
   * aspect of 1.333 and paddingY = 128 - round(96) = 32, so only canvas rows 32 to 223 count.
   */
  private int inImage(Point pt) {

    int imNo, paddingX, paddingY;

    double aspectRatio = ((double) widthImage/ (double) heightImage);

    int x = pt.x;
    int y = pt.y;

    // Points with x from 335 to 339 get image 2 with a negative x, so they fail the bounds test
    // below.
    if(x < 335) {
      imNo = 1;
      x -= 40;
    }
    else {
      imNo = 2;
      x -= 340;
    }
    y -= 330;

    paddingX = 0;
    paddingY = 0;

    // Only the shorter side is padded, and square images get no padding.
    if(aspectRatio > 1)
      paddingY = 128 - (int) Math.round(128/aspectRatio);
    else if(aspectRatio < 1)
      paddingX = 128 - (int) Math.round(128*aspectRatio);
    
    if(x<paddingX || x>=256-paddingX || y<paddingY || y>=256-paddingY)
      imNo = 0;

    return imNo;
  }

  /**
   * Maps a window point to image pixel coordinates. For example, with a 320 by 240 image, the
   * point (200, 400) on the left becomes canvas (160, 70), which is (160, 38) after paddingY of 32
   * and (200, 47) after scaling by 1.25.
   */
  private Point transformCoord(Point pt, int z) {

    int inpX, inpY;

    double aspectRatio = ((double) widthImage/ (double) heightImage);

    int x = pt.x;
    int y = pt.y;

    if(z == 1)
      x -= 40;
    else
      x -= 340;

    y -= 330;

    int paddingX = 0;
    int paddingY = 0;

    if(aspectRatio > 1)
      paddingY = 128 - (int) Math.round(128/aspectRatio);
    else if(aspectRatio < 1)
      paddingX = 128 - (int) Math.round(128*aspectRatio);

    int newX = x - paddingX;
    int newY = y - paddingY;

    // Scales by the longer side over 256, which undoes fitting the image into the canvas. The cast
    // to int truncates toward zero.
    int maxXY = Math.max(widthImage, heightImage);
    inpX = (int) (newX * maxXY/256.0);
    inpY = (int) (newY * maxXY/256.0);

    return new Point(inpX, inpY);
  }
}
