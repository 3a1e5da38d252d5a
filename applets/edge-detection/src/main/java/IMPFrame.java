/*
 * Builds an AWT window that adds synthetic noise to a grayscale image, runs a chosen
 * edge-detection filter on it, and shows both results side by side as images or as histograms.
 * Data flows from inputImage through the noise step into noiseImage, then through the filter step
 * into outputImage. Each step converts the Image to an int[row][column] gray array with
 * extractPixelValues, hands the array to an operator object, and rebuilds an Image with
 * createImage. Mouse moves over either image feed pixel coordinates and gray values to an optional
 * inspector window, using the same 256-pixel canvas geometry that init lays out.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame {

	IMP applet;
	
	// "Inspecteur" window variables
	IMPCanvas canvas;
	IMPCanvas canvas2;
	IMPInspector insp;
	Button inspButton;	
	/**
	 * True exactly while insp refers to an open inspector; every dispose of insp is guarded by
	 * this flag, and mouseMove does nothing while it is false.
	 */
	boolean inspOnScreen = false;
	
	/**
	 * Read once from the source image in the constructor; all pixel arrays and coordinate
	 * transforms assume every image here has these dimensions.
	 */
	int widthImage;
	int heightImage;

	Button closeButton;
	/**
	 * The original image, never reassigned after construction, so each "Add noise" starts from
	 * clean pixels instead of stacking noise.
	 */
	Image inputImage;
	/**
	 * The image shown in the left canvas; it is either inputImage or a noisy copy, and it is the
	 * default source for the filter step.
	 */
	Image noiseImage;
	/**
	 * The latest filter result; when "Apply on output" is ticked it becomes the next filter's
	 * input, letting filters chain.
	 */
	Image outputImage;
	
	Label inputLabel;
	Label noiseLabel;
	Label noiseMeanLabel;
	Label noiseDensityLabel;
	Label noiseStdLabel;

	Label noiseMeanValue;
	Label noiseDensityValue;
	Label noiseStdValue;
	Label outputLabel;
	
	Choice noiseChoice;
	Scrollbar noiseMean;
	Scrollbar noiseDensity;
	Scrollbar noiseStd;
	
	Button noiseApply;

	Checkbox equalCheck;
	Checkbox recursCheck;
	Button filterApply;
	Label statusBar;
	
	Choice filterTypeChoice;
	Label filterLabel;
	
	Label GaussLabel;
	Label threshold1Label;
	Label threshold2Label;	
	
	Scrollbar GaussBar;
	Scrollbar threshold1Bar;
	Scrollbar threshold2Bar;

	IMPHist histCanvas1;
	IMPHist histCanvas2;
	
	Histogram inHist;
	Histogram outHist;
	
	Choice viewChoice;

	// Constructeur
	public IMPFrame(String title, Image img, IMP applet) {

		// All three image fields start as the same input so that filtering or inspecting before
		// any noise is added still has a valid source.
		this.applet = applet;
		
		inputImage = img;
		outputImage = img;
		noiseImage = img;
		// The size must be known before init runs, because init builds the input histogram from a
		// pixel array of this size.
		widthImage = inputImage.getWidth(this);
		heightImage = inputImage.getHeight(this);

		setTitle(title);		
		setResizable(true);
		// Components are created and placed before show so the window appears already populated.
		init();
		show();
	}
	
	// init graphical components
	public void init() {
	 	setBackground(Color.lightGray);
		resize(620, 686);
		setLayout(null);

	// labels for image titles
		inputLabel = new Label("Input image", Label.CENTER);
		noiseLabel = new Label("Noise:");

		// noise filter selection and controls 
		noiseChoice = new Choice();
		noiseChoice.addItem("Original image");
		noiseChoice.addItem("Gaussian");
		noiseChoice.addItem("Salt & pepper");
		noiseChoice.addItem("Speckle");
		
		noiseMeanLabel = new Label("Mean:", Label.RIGHT);
		noiseDensityLabel = new Label("Density:", Label.RIGHT);
		noiseStdLabel = new Label("Std dev:", Label.RIGHT);
		noiseMeanValue = new Label("0", Label.RIGHT);
		noiseDensityValue = new Label("0 %", Label.RIGHT);
		noiseStdValue = new Label("0",Label.RIGHT);
		
		// Slider ranges: a maximum of 256 with a visible amount of 1 gives values 0..255 for mean
		// and std; density gives 0..100 percent.
		noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
		noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
		noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
		noiseApply = new Button("Add noise");

	// filter selection and controls 
		outputLabel = new Label("Output image", Label.CENTER);
		filterLabel = new Label("Filter:");
		filterTypeChoice = new Choice();
		filterTypeChoice.addItem("Prewitt horizontal");
		filterTypeChoice.addItem("Prewitt vertical");
		filterTypeChoice.addItem("Prewitt combined");
		filterTypeChoice.addItem("Sobel horizontal");
		filterTypeChoice.addItem("Sobel vertical");
		filterTypeChoice.addItem("Sobel combined");
		filterTypeChoice.addItem("Laplacian");
		filterTypeChoice.addItem("Canny type 1");
		filterTypeChoice.addItem("Canny type 2");
		
		GaussLabel = new Label("Gauss sigma: 2.0", Label.CENTER);
		// The value is sigma times ten: minimum 2, maximum 105 and visible amount 5 give 2..100,
		// so sigma runs from 0.2 to 10.0 and starts at 2.0.
		GaussBar = new Scrollbar(Scrollbar.HORIZONTAL, 20, 5, 2, 105);
		
		threshold1Label = new Label("Threshold 1: 20", Label.CENTER);
		// Threshold sliders give values 1..255; their starting values 20 and 70 match their labels
		// and keep threshold 1 at or below threshold 2.
		threshold1Bar = new Scrollbar(Scrollbar.HORIZONTAL, 20, 1, 1, 256);
		
		threshold2Label = new Label("Threshold 2: 70", Label.CENTER);
		threshold2Bar = new Scrollbar(Scrollbar.HORIZONTAL, 70, 1, 1, 256);
		
		filterApply = new Button("Apply");
		
		statusBar = new Label("- Ready -", Label.CENTER);
		
		statusBar.setBackground(Color.black);
		statusBar.setForeground(Color.white);

		equalCheck = new Checkbox("Equalise histogram");
		recursCheck = new Checkbox("Apply on output");
		recursCheck.setState(false);
		addNotify();
		// Hidden until a filter has been applied once; mouseMove also treats its visibility as the
		// sign that outputImage holds a filter result.
		recursCheck.setVisible(false);
		
  // image canvas
		canvas = new IMPCanvas();
		canvas.setImage(inputImage, widthImage, heightImage);
		canvas2 = new IMPCanvas();
		histCanvas1 = new IMPHist();
		histCanvas2 = new IMPHist();

  // histogram/image display choice
		viewChoice = new Choice();
		viewChoice.addItem("Show images");
		viewChoice.addItem("Show histograms");

  // Layout creation and componement placement		
		closeButton = new Button("Close this window");

		add(closeButton);

		add (inputLabel);
		add (noiseLabel);
		
		add (noiseLabel);
		add (noiseChoice);
		add (noiseMeanLabel);
		add (noiseMeanValue);
		add (noiseMean);
		add (noiseDensityLabel);
		add (noiseDensityValue);
		add (noiseDensity);
		add (noiseStdLabel);
		add (noiseStdValue);
		add (noiseStd);
		add (noiseApply);
		
		add (outputLabel);
		add (filterLabel);
		add (filterTypeChoice);
		add (GaussLabel);
		add (GaussBar);
		add (threshold1Label);
		add (threshold1Bar);
		add (threshold2Label);
		add (threshold2Bar);
		
		add (equalCheck);
		add (recursCheck);
		add (filterApply);
		
		add (statusBar);		
		
		add (canvas);
		add (canvas2);

		add	(histCanvas1);
		add (histCanvas2);
				
		add (viewChoice);


		// Fixed pixel layout (null layout manager): left column at x=10, right column at x=340,
		// each 256 wide; inImage and transformCoord hard-code the same origins.
		inputLabel.reshape(10, 50, 256, 20);
		noiseLabel.reshape(10, 70, 256, 20);
		noiseChoice.reshape(10, 90, 256, 30);
		noiseMeanLabel.reshape(10, 120, 60, 20);
		noiseMeanValue.reshape(70, 120, 50, 20);
		noiseMean.reshape(130, 120, 136, 20);
		// Density controls sit on the same row as the mean controls; the noise-type switch never
		// shows both groups at once, so they do not overlap on screen.
		noiseDensityLabel.reshape(10, 120, 60, 20);
		noiseDensityValue.reshape(70, 120, 50, 20);
		noiseDensity.reshape(130, 120, 136, 20);
		noiseStdLabel.reshape(10, 140, 60, 20);
		noiseStdValue.reshape(70, 140, 50, 20);
		noiseStd.reshape(130, 140, 136, 20);
		noiseApply.reshape(10, 170, 256, 20);
		
		outputLabel.reshape(340, 50, 256, 20);
		filterLabel.reshape(340, 70, 256, 20);
		filterTypeChoice.reshape(340, 90, 256, 30);
		GaussLabel.reshape(340, 120, 256, 20);
		GaussBar.reshape(340, 140, 256, 20);
		threshold1Label.reshape(340, 160, 256, 20);
		threshold1Bar.reshape(340, 180, 256, 20);
		threshold2Label.reshape(340, 200, 256, 20);
		threshold2Bar.reshape(340, 220, 256, 20);

		recursCheck.reshape(340, 240, 128, 20);
		equalCheck.reshape(468, 240, 128, 20);
		filterApply.reshape(340, 260, 256, 20);		
		
		statusBar.reshape(10, 290, 585, 20);		
		viewChoice.reshape(10, 320, 585, 30);
		canvas.reshape(10, 360, 256, 256);
		canvas2.reshape(340, 360, 256, 256);
		// Histogram canvases occupy the same area as the image canvases, so the view choice swaps
		// them by visibility instead of moving them.
		histCanvas1.reshape(10,360, 300,250);
		histCanvas2.reshape(310,360, 300,250);
		closeButton.reshape(302, 620, 293, 20);



		inspButton = new Button("Open inspector");
		add(inspButton);
		inspButton.reshape(10, 620, 292, 20);

		histCanvas1.setVisible(false);
		histCanvas2.setVisible(false);
		
		// Seeds the left histogram from the original pixels so "Show histograms" has data before
		// any noise is added.
		int[][] inPixels = extractPixelValues(inputImage);
		inHist = new Histogram(inPixels, widthImage, heightImage);
		histCanvas1.setHist(inHist);
		
		// All noise and Canny parameter controls start hidden, matching the initial "Original
		// image" and "Prewitt horizontal" selections.
		noiseMeanLabel.setVisible(false);
		noiseMeanValue.setVisible(false);
		noiseMean.setVisible(false);

		noiseDensityLabel.setVisible(false);
		noiseDensityValue.setVisible(false);
		noiseDensity.setVisible(false);

		noiseStdLabel.setVisible(false);
		noiseStdValue.setVisible(false);
		noiseStd.setVisible(false);
				
		GaussLabel.setVisible(false);
		GaussBar.setVisible(false);
		threshold1Label.setVisible(false);
		threshold1Bar.setVisible(false);
		threshold2Label.setVisible(false);
		threshold2Bar.setVisible(false);
	}
	
	//Manage Window events
	public boolean handleEvent(Event event) {
		// Closing the frame also closes the inspector, since the inspector is only disposed from
		// this frame.
		if (event.id == Event.WINDOW_DESTROY) {
			if (inspOnScreen==true) {
				insp.dispose();
			}
			this.dispose();
			return true;
		}
		
		else if (event.target == noiseMean) {
			// Each slider event is routed to its setter, which rewrites the matching value label
			// so the text tracks the slider.
			setnoiseMean( noiseMean.getValue() );
			return true;
		}
		
		else if (event.target == noiseDensity) {
			setnoiseDensity( noiseDensity.getValue() );
			return true;
		}

		else if (event.target == noiseStd) {
			setnoiseStd( noiseStd.getValue() );
			return true;
		}

		else if (event.target == GaussBar) {
			setGauss( GaussBar.getValue());
			return true;
		}

		else if (event.target == threshold1Bar) {
			setThreshold1( threshold1Bar.getValue() );
			return true;
		}

		else if (event.target == threshold2Bar) {
			setThreshold2( threshold2Bar.getValue() );
			return true;
		}
		
		return super.handleEvent(event);
	}


		
	public void setnoiseMean(int x) {
		noiseMeanValue.setText(Integer.toString(x));
		noiseMean.setValue(x);
		repaint();
	}

	public void setnoiseDensity(int x) {
		noiseDensityValue.setText(Integer.toString(x)+" %");
		noiseDensity.setValue(x);
		repaint();
	}

	public void setnoiseStd(int x){
		noiseStdValue.setText(Integer.toString(x));
		noiseStd.setValue(x);
		repaint();
	}

	public void setGauss(int x){
		// Converts the tenths-scaled slider value into sigma, e.g. 25 becomes "Gauss sigma: 2.5".
		GaussLabel.setText("Gauss sigma: " + Double.toString(x/10.0));
		GaussBar.setValue(x);
		repaint();
	}

	public void setThreshold1(int x){
		// Caps threshold 1 at the current threshold 2 so the pair stays ordered; with threshold 2
		// at 70, dragging threshold 1 to 90 snaps it back to 70.
		x = Math.min(x, threshold2Bar.getValue());
		threshold1Label.setText("Threshold 1: " + Integer.toString(x));
		threshold1Bar.setValue(x);
		repaint();
	}

	public void setThreshold2(int x){
		// Mirror rule: threshold 2 can never drop below threshold 1, e.g. with threshold 1 at 20 a
		// request for 5 becomes 20.
		x = Math.max(x, threshold1Bar.getValue());
		threshold2Label.setText("Threshold 2: " + Integer.toString(x));
		threshold2Bar.setValue(x);
		repaint();
	}



	//Manage button events
	public boolean action(Event event, Object arg) {
		if (event.target == closeButton) {
			if (inspOnScreen==true) {
				insp.dispose();
			}
			this.dispose();
			return true;
		}

		else if (event.target == inspButton) {
			// Toggles the inspector; the button label and inspOnScreen are updated together so the
			// next click takes the other branch.
			if (inspOnScreen==false) {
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
 
 		else if (event.target == noiseChoice) {
 			int sel = noiseChoice.getSelectedIndex();
 				
			// Shows only the parameters each noise type reads in the noiseApply branch: Gaussian
			// uses mean and std, salt & pepper uses density, speckle uses mean only.
			switch (sel) {

				case 0:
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
				
				case 1://Gaussian Noise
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

				case 2://Salt & Pepper Noise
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

				case 3://Speckle Noise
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

		else if (event.target == noiseApply) {
			updateStatus("Please wait...");
			
			// Always reads the original pixels, so repeated clicks replace the noise rather than
			// adding more on top.
			int[][] inPixels = extractPixelValues(inputImage);
			int type = noiseChoice.getSelectedIndex();
			
			// With "Original image" selected the noise image is reset to the input, and inPixels
			// still holds the original values for the histogram below.
			if (type==0) {
				noiseImage = inputImage;
			}
			
			else {
				double mean, Std;
				
				// salt & pepper passes the density in place of the mean
				if (type==2) {
					mean = noiseDensity.getValue()/100.0;
				}
				else {
					// Sliders are scaled into 0..1 before being passed on: mean 128 becomes about
					// 0.502, std 51 becomes 0.2, density 30 becomes 0.3.
					mean = noiseMean.getValue()/255.0;
				}
				Std = noiseStd.getValue() / 255.0;

				NoiseOperator noiseOp = new NoiseOperator(type, mean, Std);				
				inPixels = noiseOp.filter(inPixels, widthImage, heightImage);

				noiseImage = createImage(inPixels, widthImage, heightImage);
			}

			canvas.setImage(noiseImage, widthImage, heightImage);
			
			// The left histogram is rebuilt from the same array that produced noiseImage, so it
			// always describes what the left canvas shows.
			inHist = new Histogram(inPixels, widthImage, heightImage);
			histCanvas1.setHist(inHist);
			updateStatus("- Ready -");

			return true;
		}

		else if (event.target == viewChoice) {
			// Index 0 is "Show images"; the two image canvases and the two histogram canvases
			// always get opposite visibility.
			boolean view = (viewChoice.getSelectedIndex() == 0);

			canvas.setVisible(view);
			canvas2.setVisible(view);

			histCanvas1.setVisible(!view);
			histCanvas2.setVisible(!view);

			repaint();
			return true;
		}

		else if (event.target == filterTypeChoice) {
			GaussLabel.setVisible(false);
			GaussBar.setVisible(false);
			threshold1Label.setVisible(false);
			threshold1Bar.setVisible(false);
			threshold2Label.setVisible(false);
			threshold2Bar.setVisible(false);
			
			// Shifted to 1-based so it matches the case numbers in the filterApply switch: 8 and 9
			// are the two Canny types, which read sigma, and only 9 reads the thresholds.
			int sel = filterTypeChoice.getSelectedIndex()+1;
	
			if (sel>7) {
				GaussLabel.setVisible(true);
				GaussBar.setVisible(true);
			}	
			
			if (sel==9) {
				threshold1Label.setVisible(true);
				threshold2Label.setVisible(true);
				threshold1Bar.setVisible(true);
				threshold2Bar.setVisible(true);
			}
			
			return true;
		}

		else if (event.target == filterApply) {
			updateStatus("Please wait...");

			// Unless chaining is ticked, the filter starts again from the noisy (or original)
			// image and discards the previous output.
			if (recursCheck.getState()==false) {
				outputImage = noiseImage;
			}

			// Three independent arrays are grabbed: inPixels is the operator input, outPixels
			// receives the result, and outPixels2 holds the second gradient in the combined cases.
			int[][] inPixels = extractPixelValues(outputImage);
			int[][] outPixels = extractPixelValues(outputImage);
			int[][] outPixels2 = extractPixelValues(outputImage);
			
			float[] kernelData;
			OwnKernel kernel;
			ConvolutionOperator ownOp;
			float sigma;
			CannyEdgeOperator cannyOp;
		
			int sel = filterTypeChoice.getSelectedIndex()+1;

			// sel can only be 1..9, one per filterTypeChoice item, so outPixels is always replaced
			// by a filter result before equalisation.
			switch (sel) {
				
				case 1://PrewittHoriz
					kernelData = new float[9];
					kernelData[0]=-1.0f; kernelData[1]= 0.0f; kernelData[2]= 1.0f;
					kernelData[3]=-1.0f; kernelData[4]= 0.0f; kernelData[5]= 1.0f;
					kernelData[6]=-1.0f; kernelData[7]= 0.0f; kernelData[8]= 1.0f;
					kernel = new OwnKernel(3, 3, kernelData);
					ownOp = new ConvolutionOperator(kernel, 2, 1, 3);
					outPixels = ownOp.filter(inPixels, widthImage, heightImage);
					outputImage = createImage(outPixels, widthImage, heightImage);
					break;
										
				case 2://PrewittVert
					kernelData = new float[9];
					kernelData[0]=-1.0f; kernelData[1]=-1.0f; kernelData[2]=-1.0f;
					kernelData[3]= 0.0f; kernelData[4]= 0.0f; kernelData[5]= 0.0f;
					kernelData[6]= 1.0f; kernelData[7]= 1.0f; kernelData[8]= 1.0f;
					kernel = new OwnKernel(3, 3, kernelData);
					ownOp = new ConvolutionOperator(kernel, 2, 1, 3);
					outPixels = ownOp.filter(inPixels, widthImage, heightImage);
					outputImage = createImage(outPixels, widthImage, heightImage);
					break;
					
				case 3://PrewittCombined
					kernelData = new float[9];
					kernelData[0]=-1.0f; kernelData[1]= 0.0f; kernelData[2]= 1.0f;
					kernelData[3]=-1.0f; kernelData[4]= 0.0f; kernelData[5]= 1.0f;
					kernelData[6]=-1.0f; kernelData[7]= 0.0f; kernelData[8]= 1.0f;
					kernel = new OwnKernel(3, 3, kernelData);
					ownOp = new ConvolutionOperator(kernel, 2, 1, 3);
					outPixels = ownOp.filter(inPixels, widthImage, heightImage);

					kernelData[0]=-1.0f; kernelData[1]=-1.0f; kernelData[2]=-1.0f;
					kernelData[3]= 0.0f; kernelData[4]= 0.0f; kernelData[5]= 0.0f;
					kernelData[6]= 1.0f; kernelData[7]= 1.0f; kernelData[8]= 1.0f;
					kernel = new OwnKernel(3, 3, kernelData);
					ownOp = new ConvolutionOperator(kernel, 2, 1, 3);
					outPixels2 = ownOp.filter(inPixels, widthImage, heightImage);

					// Combines the horizontal and vertical responses as gradient magnitude
					// sqrt(gx*gx + gy*gy), clamped to 0..255; for example gx=30 and gy=40 give 50,
					// and gx=gy=200 give 282, stored as 255.
					for (int j=0; j<heightImage; j++) {
						for (int i=0; i<widthImage; i++) {
							outPixels[j][i] = Math.max(0, Math.min(255, (int) Math.sqrt((outPixels[j][i]*outPixels[j][i])
																+ (outPixels2[j][i]*outPixels2[j][i]) ) ));
						}
					}
					outputImage = createImage(outPixels, widthImage, heightImage);
					break;
				
				case 4://Sobel Horiz
					kernelData = new float[9];
					kernelData[0]=-1.0f; kernelData[1]= 0.0f; kernelData[2]= 1.0f;
					kernelData[3]=-2.0f; kernelData[4]= 0.0f; kernelData[5]= 2.0f;
					kernelData[6]=-1.0f; kernelData[7]= 0.0f; kernelData[8]= 1.0f;
					kernel = new OwnKernel(3, 3, kernelData);
					ownOp = new ConvolutionOperator(kernel, 2, 1, 3);
					outPixels = ownOp.filter(inPixels, widthImage, heightImage);
					outputImage = createImage(outPixels, widthImage, heightImage);
					break;
										
				case 5://SobelVert
					kernelData = new float[9];
					kernelData[0]=-1.0f; kernelData[1]=-2.0f; kernelData[2]=-1.0f;
					kernelData[3]= 0.0f; kernelData[4]= 0.0f; kernelData[5]= 0.0f;
					kernelData[6]= 1.0f; kernelData[7]= 2.0f; kernelData[8]= 1.0f;
					kernel = new OwnKernel(3, 3, kernelData);
					ownOp = new ConvolutionOperator(kernel, 2, 1, 3);
					outPixels = ownOp.filter(inPixels, widthImage, heightImage);
					outputImage = createImage(outPixels, widthImage, heightImage);
					break;
					
				case 6://SobelCombined
					kernelData = new float[9];
					kernelData[0]=-1.0f; kernelData[1]= 0.0f; kernelData[2]= 1.0f;
					kernelData[3]=-2.0f; kernelData[4]= 0.0f; kernelData[5]= 2.0f;
					kernelData[6]=-1.0f; kernelData[7]= 0.0f; kernelData[8]= 1.0f;
					kernel = new OwnKernel(3, 3, kernelData);
					ownOp = new ConvolutionOperator(kernel, 2, 1, 3);
					outPixels = ownOp.filter(inPixels, widthImage, heightImage);

					kernelData[0]=-1.0f; kernelData[1]=-2.0f; kernelData[2]=-1.0f;
					kernelData[3]= 0.0f; kernelData[4]= 0.0f; kernelData[5]= 0.0f;
					kernelData[6]= 1.0f; kernelData[7]= 2.0f; kernelData[8]= 1.0f;
					kernel = new OwnKernel(3, 3, kernelData);
					ownOp = new ConvolutionOperator(kernel, 2, 1, 3);
					outPixels2 = ownOp.filter(inPixels, widthImage, heightImage);

					for (int j=0; j<heightImage; j++) {
						for (int i=0; i<widthImage; i++) {
							outPixels[j][i] = Math.max(0, Math.min(255, (int) Math.sqrt((outPixels[j][i]*outPixels[j][i])
																+ (outPixels2[j][i]*outPixels2[j][i]) ) ));
						}
					}
					outputImage = createImage(outPixels, widthImage, heightImage);
					break;
				
				case 7://Laplace
					kernelData = new float[9];
					kernelData[0]= 0.0f; kernelData[1]=-1.0f; kernelData[2]= 0.0f;
					kernelData[3]=-1.0f; kernelData[4]= 4.0f; kernelData[5]=-1.0f;
					kernelData[6]= 0.0f; kernelData[7]=-1.0f; kernelData[8]= 0.0f;
					kernel = new OwnKernel(3, 3, kernelData);
					// The Laplacian kernel is the only one built with a last argument of 2 instead
					// of 3.
					ownOp = new ConvolutionOperator(kernel, 2, 1, 2);
					outPixels = ownOp.filter(inPixels, widthImage, heightImage);
					outputImage = createImage(outPixels, widthImage, heightImage);
					break;
					
				case 8: // Canny type 1
					// Slider value is sigma times ten, e.g. 20 gives sigma 2.0.
					sigma = GaussBar.getValue() / 10.0f;	
					cannyOp = new CannyEdgeOperator(sigma);				
					outPixels = cannyOp.filter(inPixels, widthImage, heightImage);								
					// The gradient magnitude is read from the operator after filter has run on it,
					// and it replaces the filter's own result as the displayed output.
					outPixels = cannyOp.getGradientMagnitudeImage();
					
					outputImage = createImage(outPixels, widthImage, heightImage);
					break;					

				case 9: // Canny type 2
					sigma = GaussBar.getValue() / 10.0f;	
					int th1 = threshold1Bar.getValue();
					int th2 = threshold2Bar.getValue();

					cannyOp = new CannyEdgeOperator(sigma, th1, th2);				
					outPixels = cannyOp.filter(inPixels, widthImage, heightImage);								
					
					outputImage = createImage(outPixels, widthImage, heightImage);
					break;					
			}

			// Optional equalisation works on whatever the filter produced: a histogram of
			// outPixels drives the EqualiseOperator, and the image is rebuilt from the equalised
			// array.
			if (equalCheck.getState()==true) {
				Histogram outHist = new Histogram(outPixels, widthImage, heightImage);
				EqualiseOperator equOp = new EqualiseOperator(outHist);
				outPixels = equOp.filter(outPixels, widthImage, heightImage);
				
				outputImage = createImage(outPixels, widthImage, heightImage);
			}
			
			canvas2.setImage(outputImage, widthImage, heightImage);
			// The output histogram is built after the optional equalisation, so it matches the
			// image in canvas2.
			outHist = new Histogram(outPixels, widthImage, heightImage);
			histCanvas2.setHist(outHist);
			// Revealing the chaining box here also tells mouseMove that outputImage now holds a
			// real filter result.
			recursCheck.setVisible(true);

			updateStatus("- Ready -");
			return true;
		}

		return super.action(event, arg);
	}
	
	//Change status bar text
	public void updateStatus (String s) {
		// A null message is ignored and leaves the previous text in place.
		if (s!=null) {
			statusBar.setText(s);
			this.repaint();
		}
	} 
	
	//Transform image pixel array from Image to int
	public int[][] extractPixelValues(Image image) {

		// Returns gray levels as [row][column], filled from the low 8 bits (blue channel) of each
		// ARGB pixel; for images built by createImage all three colour channels hold the same
		// value.
		int width = image.getWidth(this);
		int height = image.getHeight(this);
		
		int[] pixels = new int[width * height];
		int [][] mypixels = new int[height][width];
					
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		try {
			// Waits up to 60 seconds; if grabbing fails the all-zero array is returned, while
			// after an interrupt the loop below still copies whatever pixels were filled.
			if (!grabber.grabPixels( 60000 )) {
				System.err.println("Could not grab");
				return mypixels;
			}
		}
		catch(InterruptedException e) {
			System.err.println("Grab interrupted.");
			}
		
		for (int j=0; j<height; j++) {
			for (int i=0; i<width; i++) {
				// Row-major index: pixel (i, j) is at j*width+i, e.g. (3, 2) in a 100-wide image
				// is element 203.
				mypixels[j][i] = (pixels[j*width+i])&0xff;
			}
		}
		return mypixels;
	}

	//Create an Image using the given pixel array
	public Image createImage(int[][] pixels, int width, int height) {
		// Expects values in 0..255, since each value is shifted into the red, green and blue bytes
		// of an opaque ARGB pixel; 100 becomes 0xff646464.
		int[] newpixels = new int[width * height];

		for(int j=0; j<height; j++) {
			for (int i=0; i<width; i++) {
				int a = pixels[j][i];
				newpixels[j*width+i] = 0xff000000 | (a<<16) | (a<<8) | a;
			}
		}
			
		// Calls the inherited Component.createImage(ImageProducer), not this overload, to turn the
		// packed array into an Image.
		return createImage( new MemoryImageSource(width, height, newpixels, 0, width) );
	}


//------------------------- Inspector management

	//Receive mouse moves
	public boolean mouseMove(Event e, int x, int y) {
		
		// Mouse tracking only matters while the inspector is open; returning true still marks the
		// event as handled.
		if( !inspOnScreen ) return true;
	
		Point in = new Point(x, y);
		Point out = new Point();
		
		int imNb = inImage(in);
		
		// Pixels are looked up only when the pointer is over an image and "Show histograms" is not
		// selected, because the histogram canvases cover the same area.
		if (imNb != 0 && viewChoice.getSelectedIndex()!= 1) { //in an image area and image view is active
			out = transformCoord(in, imNb);

			int[][] pixels;

			if (imNb == 1) {
				// The whole image is grabbed again on every mouse move and then indexed [y][x], so
				// out must lie within the image bounds.
				pixels = extractPixelValues(noiseImage);
				insp.updateValues(out, pixels[out.y][out.x]);
			}
			else {
				// Before any filter run outputImage still equals the input, so the right side
				// reports no values instead of misleading ones.
				if (recursCheck.isVisible()) {
					pixels = extractPixelValues(outputImage);
					insp.updateValues(out, pixels[out.y][out.x]);
				}
				else {
					insp.resetValues();
				}
			}

		}//if (in and visible)
		else {
			insp.resetValues();
		}

		return true;

	}//mouseMove event
	

	// Verify if mouse is in an image area
	private int inImage(Point p) {

		int i;
		int j;
		int nb = 0;
		
		if (p.x < 335) {
			nb = 1;
			i = p.x - 10;
		}
		else {
			nb = 2;
			i = p.x - 340;
		}
		
		j = p.y - 360;

	 	// The offsets assume the image is scaled to fit a 256 square and centred, leaving equal
	 	// margins on the short side; e.g. 512x256 gives ratio 2 and yoff = 128 - 64 = 64, so only
	 	// rows 64..191 of the canvas count.
	 	double ratio = (double)widthImage / heightImage;
		int xoff = 0;
		int yoff = 0;

		if (ratio > 1.0) {
			yoff = 128 - (int)Math.round(128.0/ratio);
		}
		else if (ratio < 1.0) {
			xoff = 128 - (int)Math.round(128.0*ratio);
		}

		// A square image has no margins, so any point inside the 256x256 canvas counts.
		if (i < xoff || i >= 256 - xoff || j < yoff || j >= 256 - yoff)
			nb = 0;

		return nb;
	}

	//Transform mouse coordinates to image coordinates
	private Point transformCoord(Point in, int nb) {
		int i;
		
		if (nb==1) {
			i = in.x - 10;
		}
		else {
			i = in.x - 340;
		}
		
		int j = in.y - 360;
		
	 	double ratio = (double)widthImage / heightImage;
		int xoff = 0;
		int yoff = 0;

		if (ratio > 1.0) {
			yoff = 128 - (int)Math.round(128.0/ratio);
		}
		else if (ratio < 1.0) {
			xoff = 128 - (int)Math.round(128.0*ratio);
		}
		i -= xoff;
		j -= yoff;

	  	int max = Math.max(widthImage, heightImage);

		// Example for a 512x256 image: a pointer 100 pixels right of and 100 pixels below the left
		// canvas origin gives i=100 and j=100-64=36, and scaling by 512/256 gives image point
		// (200, 72).
		i = (int)(i * max/256.0);
		j = (int)(j * max/256.0);

		return new Point(i, j);
	}


}
