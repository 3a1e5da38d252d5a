/*
 * Builds an AWT window for grey-level morphology: it shows an input image, can add noise to it,
 * filters it with a user-edited 3x3 or 5x5 structuring element, and shows the result beside it as
 * an image or as a histogram. Images become int[row][col] grey arrays through extractPixelValues,
 * pass through the noise and grey operator classes, and become displayable images again through
 * createImage. The fields inputImage, noiseImage and outputImage hold the stages of that pipeline;
 * kernelData holds the parsed element. An optional inspector window receives the grey value under
 * the cursor through mouseMove.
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
import java.awt.TextField;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame {
	IMP applet;

	IMPCanvas canvas, canvas2;
	IMPInspector insp;
	Button inspButton;
	/**
	 * True while the inspector window exists; it guards every insp.dispose call and makes
	 * mouseMove do nothing while false.
	 */
	boolean inspOnScreen = false;


	Button closeButton;

	/**
	 * Taken from the input image. Every pixel array, the noisy and output images and the
	 * cursor-to-pixel mapping all use these same dimensions.
	 */
	int widthImage, heightImage;
     /**
      * Never replaced after construction, so noise is always added to the untouched original.
      */
     Image inputImage;
	/**
	 * The original with the chosen noise, or the original itself. It is the filter's source unless
	 * "Apply on output" is checked.
	 */
	Image noiseImage;
	/**
	 * Latest filter result. With "Apply on output" checked it becomes the next filter's source, so
	 * filters can be chained.
	 */
	Image outputImage;
	/**
	 * Row-major copy of the kernel, sizeKernel*sizeKernel ints. SaveKernelData fills it from the
	 * text fields, and it is reallocated whenever the kernel size changes.
	 */
	int[] kernelData;

	Label inputLabel;

	Label noiseLabel;
	Label noiseMeanLabel;
	Label noiseDensityLabel;
	Label noiseStdLabel;
	Label noiseMeanValue;
	Label noiseDensityValue;
	Label noiseStdValue;
	Choice noiseChoice;
	Scrollbar noiseMean;
	Scrollbar noiseDensity;
	Scrollbar noiseStd;
	Button noiseApply;

	Label outputLabel;

	Label sizeLabel;
	Choice sizeChoice;

	Button filterApply;
	Label statusBar;

	Checkbox invertCheck;
	Checkbox recursCheck;

	/**
	 * Always 3 or 5. It selects which fields SaveKernelData reads and whether the Fill buttons
	 * touch the outer ring.
	 */
	int sizeKernel;
	/**
	 * The elementRC fields form a 5x5 grid, R being the row and C the column. A 3x3 kernel uses
	 * only the inner block of rows 2-4 and columns 2-4, whose centre is element33.
	 */
	TextField	element11;
	TextField	element12;
	TextField	element13;
	TextField	element14;
	TextField	element15;
	TextField	element21;
	TextField	element22;
	TextField	element23;
	TextField	element24;
	TextField	element25;
	TextField	element31;
	TextField	element32;
	TextField	element33;
	TextField	element34;
	TextField	element35;
	TextField	element41;
	TextField	element42;
	TextField	element43;
	TextField	element44;
	TextField	element45;
	TextField	element51;
	TextField	element52;
	TextField	element53;
	TextField	element54;
	TextField	element55;


	Choice filterTypeChoice;
	Label filterLabel;

	Button bAll;
	Button bS;
	Button bISH;
	Button bISV;
	Button bSave;

	/**
	 * Its text is copied into every kernel cell by FillIn. It starts at "128", which is also the
	 * kernel's initial content.
	 */
	TextField allValue;



	IMPHist histCanvas1;
	IMPHist histCanvas2;
	Histogram inHist;
	Histogram outHist;

	Choice viewChoice;

	public IMPFrame(String filename, Image im, IMP applet) {
		this.applet = applet;
		this.inputImage = im;
		// Both later stages start as the original, so Apply works before any noise has been added.
		this.noiseImage = inputImage;
		this.outputImage = inputImage;

		// Assumes the image has already loaded. getWidth and getHeight return -1 while the
		// dimensions are still unknown.
		widthImage = inputImage.getWidth(this);
		heightImage = inputImage.getHeight(this);

		setTitle(filename);
		setResizable(true);
		// Components are created and positioned before show() makes the frame visible.
		init();
		show();
	}

	public void init() {

		setBackground(Color.lightGray);
		resize(620, 816);
		// With no layout manager, every component below is placed by an absolute reshape call
		// inside the fixed 620x816 window.
		setLayout(null);


    	boolean MSW = false;
   	// Case-insensitive match of the first 7 characters of os.name. It chooses the compact kernel
   	// grid geometry further down.
   	if (System.getProperty("os.name").regionMatches(true,0,"Windows",0,7)) {
   		MSW = true;
   	}

		//Create widgets
		inputLabel = new Label("Input image", Label.CENTER);

		noiseLabel = new Label("Noise:");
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
		noiseStdValue = new Label("0", Label.RIGHT);
		// With a visible amount of 1, the reachable values are min to max-1: 0..255 here, and
		// 0..100 for the density bar.
		noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
		noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 100 + 1);
		noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
		noiseApply = new Button("Add noise");

		outputLabel = new Label("Output image", Label.CENTER);

		filterLabel = new Label("Type filter:");
		filterTypeChoice = new Choice();
		filterTypeChoice.addItem("Erode");
		filterTypeChoice.addItem("Dilate");
		filterTypeChoice.addItem("Open");
		filterTypeChoice.addItem("Close");
		filterTypeChoice.addItem("Top-hat");
		filterTypeChoice.addItem("Dual of top-hat");
		sizeLabel = new Label("Size of kernel:");
		sizeChoice = new Choice();
		sizeChoice.addItem("3");
		sizeChoice.addItem("5");

		element11 = new TextField();
		element12 = new TextField();
		element13 = new TextField();
		element14 = new TextField();
		element15 = new TextField();
		element21 = new TextField();
		element22 = new TextField();
		element23 = new TextField();
		element24 = new TextField();
		element25 = new TextField();
		element31 = new TextField();
		element32 = new TextField();
		element33 = new TextField();
		element34 = new TextField();
		element35 = new TextField();
		element41 = new TextField();
		element42 = new TextField();
		element43 = new TextField();
		element44 = new TextField();
		element45 = new TextField();
		element51 = new TextField();
		element52 = new TextField();
		element53 = new TextField();
		element54 = new TextField();
		element55 = new TextField();

		element33.setBackground(Color.green);
		element11.setBackground(Color.yellow);
		element12.setBackground(Color.yellow);
		element13.setBackground(Color.yellow);
		element21.setBackground(Color.yellow);
		element22.setBackground(Color.yellow);
		element23.setBackground(Color.yellow);
		element31.setBackground(Color.yellow);
		element32.setBackground(Color.yellow);
		element14.setBackground(Color.white);
		element15.setBackground(Color.white);
		element24.setBackground(Color.white);
		element25.setBackground(Color.white);
		element34.setBackground(Color.white);
		element35.setBackground(Color.white);
		element41.setBackground(Color.white);
		element42.setBackground(Color.white);
		element43.setBackground(Color.white);
		element44.setBackground(Color.white);
		element45.setBackground(Color.white);
		element51.setBackground(Color.white);
		element52.setBackground(Color.white);
		element53.setBackground(Color.white);
		element54.setBackground(Color.white);
		element55.setBackground(Color.white);


		bAll = new Button("Fill with:");
		allValue = new TextField("128");
		bS = new Button("Symmetry");
		bISH = new Button("Horiz. anti-symm.");
		bISV = new Button("Vertic. anti-symm.");

		invertCheck = new Checkbox("Invert output");
		recursCheck = new Checkbox("Apply on output");
		recursCheck.setState(false);
		// Creates the native peers before recursCheck is hidden. The checkbox stays hidden until a
		// first filter output exists (see action), and mouseMove uses its visibility to tell
		// whether outputImage holds a result.
		addNotify();
		recursCheck.setVisible(false);
		filterApply = new Button("Apply");

		statusBar = new Label("- Ready -", Label.CENTER);
		statusBar.setBackground(Color.black);
		statusBar.setForeground(Color.white);

		// Only the input canvas gets an image now; canvas2 stays empty until the first Apply.
		canvas = new IMPCanvas();
     	canvas.setImage(inputImage, widthImage, heightImage);
		canvas2 = new IMPCanvas();
		histCanvas1 = new IMPHist();
		histCanvas2 = new IMPHist();

		viewChoice = new Choice();
		viewChoice.addItem("Show images");
		viewChoice.addItem("Show histograms");

		closeButton = new Button("Close this window");

	// Add widgets
		add(closeButton);
		add(inputLabel);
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

		add(outputLabel);

		add(filterLabel);
		add(filterTypeChoice);
		add(sizeLabel);
		add(sizeChoice);

		add(element11);
		add(element12);
		add(element13);
		add(element14);
		add(element15);
		add(element21);
		add(element22);
		add(element23);
		add(element24);
		add(element25);
		add(element31);
		add(element32);
		add(element33);
		add(element34);
		add(element35);
		add(element41);
		add(element42);
		add(element43);
		add(element44);
		add(element45);
		add(element51);
		add(element52);
		add(element53);
		add(element54);
		add(element55);

		add(bAll);
		add(allValue);

		add(bS);
		add(bISH);
		add(bISV);

		add(invertCheck);
		add(recursCheck);
		add(filterApply);
		add(statusBar);
		add(canvas);
		add(canvas2);
		add(histCanvas1);
		add(histCanvas2);
		add(viewChoice);

		//Lay out widgets
		inputLabel.reshape(10, 30, 256, 20);

		noiseLabel.reshape(10, 70, 256, 20);
		noiseChoice.reshape(10, 90, 256, 30);
		noiseMeanLabel.reshape(10, 120, 60, 20);
		noiseMeanValue.reshape(70, 120, 50, 20);
		noiseMean.reshape(130, 120, 136, 20);
		// The density row shares y=120 with the mean row. noiseChoice never makes both visible at
		// once.
		noiseDensityLabel.reshape(10, 120, 60, 20);
		noiseDensityValue.reshape(70, 120, 50, 20);
		noiseDensity.reshape(130, 120, 136, 20);
		noiseStdLabel.reshape(10, 140, 60, 20);
		noiseStdValue.reshape(70, 140, 50, 20);
		noiseStd.reshape(130, 140, 136, 20);
		noiseApply.reshape(10, 170, 256, 20);

		outputLabel.reshape(340, 30, 256, 20);

		filterLabel.reshape(340, 50, 256, 20);
		filterTypeChoice.reshape(340, 70, 256, 30);
		sizeLabel.reshape(340, 100, 256, 20);
		sizeChoice.reshape(340, 120, 256, 30);

//Pourrait ětre différent suivant la plateforme
if(MSW){
		// On Windows the cells are 30x20 on a 30-pixel grid. Elsewhere they are 50x30, with a
		// 50-pixel horizontal step and 20-25 pixel vertical steps.
		element11.reshape(340, 170, 30, 20);
		element12.reshape(370, 170, 30, 20);
		element13.reshape(400, 170, 30, 20);
		element14.reshape(430, 170, 30, 20);
		element15.reshape(460, 170, 30, 20);
		element21.reshape(340, 190, 30, 20);
		element22.reshape(370, 190, 30, 20);
		element23.reshape(400, 190, 30, 20);
		element24.reshape(430, 190, 30, 20);
		element25.reshape(460, 190, 30, 20);
		element31.reshape(340, 210, 30, 20);
		element32.reshape(370, 210, 30, 20);
		element33.reshape(400, 210, 30, 20);
		element34.reshape(430, 210, 30, 20);
		element35.reshape(460, 210, 30, 20);
		element41.reshape(340, 230, 30, 20);
		element42.reshape(370, 230, 30, 20);
		element43.reshape(400, 230, 30, 20);
		element44.reshape(430, 230, 30, 20);
		element45.reshape(460, 230, 30, 20);
		element51.reshape(340, 250, 30, 20);
		element52.reshape(370, 250, 30, 20);
		element53.reshape(400, 250, 30, 20);
		element54.reshape(430, 250, 30, 20);
		element55.reshape(460, 250, 30, 20);
		allValue.reshape(468, 270, 128, 20);


		}else{
		element11.reshape(340, 145, 50, 30);
		element12.reshape(390, 145, 50, 30);
		element13.reshape(440, 145, 50, 30);
		element14.reshape(490, 145, 50, 30);
		element15.reshape(540, 145, 50, 30);
		element21.reshape(340, 170, 50, 30);
		element22.reshape(390, 170, 50, 30);
		element23.reshape(440, 170, 50, 30);
		element24.reshape(490, 170, 50, 30);
		element25.reshape(540, 170, 50, 30);
		element31.reshape(340, 195, 50, 30);
		element32.reshape(390, 195, 50, 30);
		element33.reshape(440, 195, 50, 30);
		element34.reshape(490, 195, 50, 30);
		element35.reshape(540, 195, 50, 30);
		element41.reshape(340, 215, 50, 30);
		element42.reshape(390, 215, 50, 30);
		element43.reshape(440, 215, 50, 30);
		element44.reshape(490, 215, 50, 30);
		element45.reshape(540, 215, 50, 30);
		element51.reshape(340, 240, 50, 30);
		element52.reshape(390, 240, 50, 30);
		element53.reshape(440, 240, 50, 30);
		element54.reshape(490, 240, 50, 30);
		element55.reshape(540, 240, 50, 30);
		allValue.reshape(468, 270, 128, 30);
		}
		bAll.reshape(340, 270, 118, 20);
		bS.reshape(340, 310, 256, 20);
		bISH.reshape(340, 330, 256, 20);
		bISV.reshape(340, 350, 256, 20);

		invertCheck.reshape(468, 370, 128, 20);
		recursCheck.reshape(340, 370, 128, 20);
		filterApply.reshape(340, 390, 256, 20);

		statusBar.reshape(10, 420, 585, 20);

		viewChoice.reshape(10, 450, 585, 30);
		// The image canvases and the histogram canvases cover the same region; viewChoice keeps
		// only one pair visible.
		canvas.reshape(10, 490, 256, 256);
		canvas2.reshape(340, 490, 256, 256);
		histCanvas1.reshape(10, 490, 300, 250);
		histCanvas2.reshape(310, 490, 300, 250);

		closeButton.reshape(302, 756, 293, 20);

		    inspButton = new Button("Open inspector");
		    add(inspButton);
	      inspButton.reshape(10, 756, 292, 20);

		// The images view is the default, so the histograms start hidden.
		histCanvas1.setVisible(false);
		histCanvas2.setVisible(false);

		// Create original image histogram
		int[][] data = extractPixelValues(inputImage);
		inHist = new Histogram(data, widthImage, heightImage);
		histCanvas1.setHist(inHist);

		//Set the noise scrollbars invisible
		noiseMeanLabel.setVisible(false);
		noiseMeanValue.setVisible(false);
		noiseMean.setVisible(false);
		noiseDensityLabel.setVisible(false);
		noiseDensityValue.setVisible(false);
		noiseDensity.setVisible(false);
		noiseStdLabel.setVisible(false);
		noiseStdValue.setVisible(false);
		noiseStd.setVisible(false);

		//Create array for kernel data
		sizeKernel = 3;
		kernelData = new int[sizeKernel*sizeKernel];
		resizeKernel();
		FillIn();

	}




	/**
	 * Scrollbar events arrive here by target, whatever their event id, so the value label follows
	 * every drag, click or page step. Closing the window disposes the inspector first, so no
	 * orphan window remains.
	 */
	public boolean handleEvent(Event event) {
		if (event.id == Event.WINDOW_DESTROY) {
			if (inspOnScreen) {
				insp.dispose();
			}

		    	dispose();
			return true;
		}
		// Process events specific to scrollbars (these actions trigger the scrollbar behavior immediately)
		else if (event.target == noiseMean) {
       	setnoiseMean(noiseMean.getValue());
		    return true;
	    }
		else if (event.target == noiseDensity) {
       	setnoiseDensity(noiseDensity.getValue());
		    return true;
	    }
		else if (event.target == noiseStd) {
       	setnoiseStd(noiseStd.getValue());
		    return true;
	    }
				return super.handleEvent(event);
	}


	/**
	 * Updates both the label and the bar, so a call from code keeps the two in step just like a
	 * user drag does.
	 */
	public void setnoiseMean(int value) {
		noiseMeanValue.setText(Integer.toString(value));
		noiseMean.setValue(value);
		repaint();
	}

	public void setnoiseDensity(int value) {
		// The density is shown as a percentage because the bar range is 0..100.
		noiseDensityValue.setText(Integer.toString(value) + " %");
		noiseDensity.setValue(value);
		repaint();
	}

	public void setnoiseStd(int value) {
		noiseStdValue.setText(Integer.toString(value));
		noiseStd.setValue(value);
		repaint();
	}




	/**
	 * Dispatches button and choice actions by their target component. Anything not handled here
	 * goes to the superclass.
	 */
	public boolean action(Event event, Object arg) {
		if (event.target == closeButton) {
			if (inspOnScreen) {
				insp.dispose();
			}

	    	dispose();
			return true;
		    }
		else if (event.target == inspButton) {
			// Toggles the inspector. Each opening creates a new IMPInspector bound to this frame,
			// and each closing disposes it.
			if (!inspOnScreen) {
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
		    // Shows only the parameters each noise type uses. Index 0 (none) shows nothing,
		    // Gaussian shows mean and std dev, salt & pepper shows density, and speckle shows mean
		    // only.
		    switch (noiseChoice.getSelectedIndex()) {
		    	case 0 :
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
			    case 1 :
				   	// Gaussian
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
			    case 2 :
				   	// Salt & pepper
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
			    case 3 :
				   	// Speckle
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

			// Noise always starts from inputImage, not from the current noiseImage, so clicking
			// repeatedly does not pile up noise.
			int[][] noise = extractPixelValues(inputImage);
	    	   	int[][] data = noise;

			int typeNoise = noiseChoice.getSelectedIndex();

			// With no noise chosen, data stays the original pixels, so the histogram below
			// reflects the original image.
			if(typeNoise == 0) { noiseImage = inputImage;}
			else {
					double mean;
					// For salt & pepper, the mean argument carries the density as a fraction: 25 %
					// becomes 0.25. The other types scale the mean and std dev from 0..255 down to
					// 0..1, so a mean of 51 becomes 0.2.
					if(typeNoise == 2) { mean = noiseDensity.getValue()/100.;}
					else { mean =noiseMean.getValue()/255.;}
					double std = noiseStd.getValue()/255.;

					data = new NoiseOperator(typeNoise,mean,std).filter(noise, widthImage, heightImage);
					noiseImage = createImage(data, widthImage, heightImage);
				}

			canvas.setImage(noiseImage, widthImage, heightImage);

	   		// histCanvas1
	   		inHist = new Histogram(data, widthImage, heightImage);
	   		histCanvas1.setHist(inHist);

	   	  	updateStatus("- Ready -");
	  		 	return true;
	}



		else if (event.target == viewChoice) {
			// Index 0 shows the two image canvases; index 1 shows the two histograms in the same
			// place.
			boolean canvasVisible = (viewChoice.getSelectedIndex() == 0);
			canvas.setVisible(canvasVisible);
			canvas2.setVisible(canvasVisible);
			histCanvas1.setVisible(!canvasVisible);
			histCanvas2.setVisible(!canvasVisible);
			repaint();
			return true;
		}



		// Process events from other action controls
		else if (event.target == sizeChoice) {
			// Index 0 gives 3 and index 1 gives 5. The new kernelData stays zero until
			// SaveKernelData runs, which Apply always does first. The text fields keep their
			// values across the change.
			sizeKernel = sizeChoice.getSelectedIndex()*2+3;

			kernelData = new int[sizeKernel*sizeKernel];
			resizeKernel();
			repaint();
			return true;
		}

		else if (event.target == bAll) {
			// Each fill button rewrites the text fields, then parses the fields for the current
			// size into kernelData. Integer.parseInt throws NumberFormatException on any
			// non-integer cell.
			FillIn();
			SaveKernelData();
			return true;
		}

		else if (event.target == bS) {
			FillInS();
			SaveKernelData();
			return true;
		}

		else if (event.target == bISH) {
			FillInISH();
			SaveKernelData();
			return true;
		}

		else if (event.target == bISV) {
			FillInISV();
			SaveKernelData();
			return true;
		}

		else if (event.target == filterApply) {
			SaveKernelData();
			// Get image pixel values: data = source, data1 = result
			if(!recursCheck.getState()) { outputImage = noiseImage;}
			int[][] data = extractPixelValues(outputImage);
			int[][] data1 = extractPixelValues(outputImage);
			int[][] data2;
			// set Filter type
			int typeOfOp= filterTypeChoice.getSelectedIndex();


	   	  	updateStatus("Please wait...");

			// The element is built from the freshly saved kernelData, so it always matches the
			// visible fields.
			GreyStructElement k1 = new GreyStructElement(sizeKernel,sizeKernel, kernelData);

			// Shifts the choice index 0..5 to cases 1..6. Every index is covered, so data1 is
			// always replaced by a filter result.
			switch (typeOfOp+1)  {

			case 1:
				// Erode
				data1 = new GreyErodeOperator(k1).filter(data,widthImage,heightImage);
			    break;

			case 2:
				// Dilate
				data1 = new GreyDilateOperator(k1).filter(data,widthImage,heightImage);
			    break;

   			case 3:
			    // Open
			    data1 = new GreyOpenOperator(k1).filter(data,widthImage,heightImage);
			    break;

			case 4:
			    // Close
			    data1 = new GreyCloseOperator(k1).filter(data,widthImage,heightImage);
			    break;

   			// The top-hat is source minus opening, clamped to 0..255 by subPixels and then
   			// stretched to the full 0..255 range by remapPixels.
   			case 5:
			    // Top-hat
			    data1= new GreyOpenOperator(k1).filter(data,widthImage,heightImage);
			    data2= subPixels(data, data1, widthImage, heightImage);
			    data1= remapPixels(data2, widthImage, heightImage);
			    break;

   			// The dual top-hat is closing minus source, with the same clamping and stretching as
   			// the top-hat.
   			case 6:
			    // Dual top-hat
			    data1= new GreyCloseOperator(k1).filter(data,widthImage,heightImage);
			    data2= subPixels(data1, data, widthImage, heightImage);
			    data1= remapPixels(data2, widthImage, heightImage);
			    break;
			}


			// Inversion is applied after the chosen operation, so it also affects the stretched
			// top-hat results.
			if (invertCheck.getState()) {
				// Invert image, i.e. pixel values
		 		 data2 = new InvertOperator().filter(data1,widthImage,heightImage);
			}
			else {
			   data2 = data1;
			}

			// Create image from pixel values
			outputImage = createImage(data2,widthImage,heightImage);

			// Update canvas displaying destination image
			canvas2.setImage(outputImage, widthImage, heightImage);

	   		// histCanvas2
	   		outHist = new Histogram(data2, widthImage, heightImage);
        			histCanvas2.setHist(outHist);

			// The checkbox appears once an output exists. mouseMove also relies on this to allow
			// inspecting the output image.
			recursCheck.setVisible(true);
			// End of status
	   	  	updateStatus("- Ready -");
			return true;
		}


		else {
			return super.action(event, arg);
		}

	}

	/**
	 * A null text is ignored, so the status bar keeps its previous message.
	 */
	public void updateStatus(String nt) {
		if (nt!= null) {
				statusBar.setText(nt);
				repaint();
		}
	}




	/**
	 * Returns an [h][w] grey matrix. PixelGrabber delivers default-model ARGB ints, and only the
	 * low byte, the blue channel, is kept; for grey images all three channels are equal. Example:
	 * 0xFF808080 gives 128. If the grab times out after 60 seconds, the all-zero matrix is
	 * returned. If it is interrupted, the loop still converts whatever sourcePixels holds.
	 */
	public int[][] extractPixelValues(Image image) {

		int w = image.getWidth(this);
		int h =image.getHeight(this);

		int[] sourcePixels =  new int[w * h];
		int[][] pixelMatrix = new int[h][w];

		PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, sourcePixels, 0, w);

		// Get pixels
		try {
			if (!pg.grabPixels(60000))
			{   System.err.println("Could not grab");
				return pixelMatrix;
			}
		} catch (InterruptedException e) {
			System.err.println("Grab interrupted.");
		}

		// Pixels: row by row
		// Matrix: pixelMatrix[row][col]
		for(int r=0; r < h; r++) {
			for(int c=0; c < w; c++) {
				pixelMatrix[r][c]  = ( sourcePixels[(r*w) + c] & 0xff);
	    		}
		}

		return pixelMatrix;
	}




	/**
	 * Packs each grey value into an opaque ARGB pixel with alpha 255 and r=g=b=value, so 200
	 * becomes 0xFFC8C8C8. The value is shifted and ORed without masking, so callers pass values in
	 * 0..255.
	 */
	public Image createImage(int[][] pixelMatrix, int w, int h) {

	  	int[] Pixels = new int[ w * h ];

	  	for(int r = 0; r < h;  r++)
	  		for(int c = 0; c < w;  c++) {
	  		   int colour = pixelMatrix[r][c];

	     		Pixels[ r * w + c ] = (255 << 24) | (colour << 16) |
	          (colour << 8) | colour;

	  		   }
	  	MemoryImageSource mis = new MemoryImageSource( w, h, Pixels, 0, w);

	  	// Calls Component.createImage with the producer, which differs from this three-argument
	  	// overload.
	  	return createImage(mis);
	}

	/**
	 * Returns a-b per pixel, clamped to 0..255. Example: a=50, b=80 gives -30, which becomes 0.
	 */
	public int[][] subPixels (int[][] a, int[][] b, int w, int h){
			int[][] c = new int[h][w];
			for (int j=0; j<h; j++){
					for (int i=0; i<w; i++){
							c[j][i]=Math.max(0,Math.min(255,a[j][i]-b[j][i]));
							}
					}
			return c;
	}

	/**
	 * Linearly stretches the range min..max onto 0..255. Example: min 0, max 51 gives f=5, so 20
	 * maps to 100. If every value is equal, max-min is 0, f is infinite, f*0 is NaN and
	 * Math.round(NaN) is 0, so a flat input comes out all zeros.
	 */
	public int[][] remapPixels (int[][] a, int w, int h){
			int[][] c = new int[h][w];

			int max  = java.lang.Integer.MIN_VALUE;
			int min  = java.lang.Integer.MAX_VALUE;
			for (int j=0; j<h; j++){
					for (int i=0; i<w; i++){
							if (a[j][i]<min) min = a[j][i];
							if (a[j][i]>max) max = a[j][i];
							}
			}
			double f = 255./(max-min);

			for (int j=0; j<h; j++){
					for (int i=0; i<w; i++){
							c[j][i]=(int) Math.round(f*(a[j][i]-min));
							}
			}

			return c;
	}



	/**
	 * Only the 16 outer-ring fields change visibility; the inner 3x3 block is always shown.
	 */
	public void resizeKernel() {
		boolean	ext5= (sizeKernel==5);
		element11.setVisible(ext5);
		element12.setVisible(ext5);
		element13.setVisible(ext5);
		element14.setVisible(ext5);
		element15.setVisible(ext5);
		element21.setVisible(ext5);
		element25.setVisible(ext5);
		element31.setVisible(ext5);
		element35.setVisible(ext5);
		element41.setVisible(ext5);
		element45.setVisible(ext5);
		element51.setVisible(ext5);
		element52.setVisible(ext5);
		element53.setVisible(ext5);
		element54.setVisible(ext5);
		element55.setVisible(ext5);
	}


	/**
	 * Reads the fields row by row into kernelData. For size 3 the inner block fills indices 0..8,
	 * with the centre element33 at index 4. For size 5, elementRC goes to index (R-1)*5+(C-1), so
	 * element33 lands at 12.
	 */
	public void SaveKernelData(){

		if (sizeKernel==3) {
			kernelData[0]=Integer.parseInt(element22.getText());
			kernelData[1]=Integer.parseInt(element23.getText());
			kernelData[2]=Integer.parseInt(element24.getText());
			kernelData[3]=Integer.parseInt(element32.getText());
			kernelData[4]=Integer.parseInt(element33.getText());
			kernelData[5]=Integer.parseInt(element34.getText());
			kernelData[6]=Integer.parseInt(element42.getText());
			kernelData[7]=Integer.parseInt(element43.getText());
			kernelData[8]=Integer.parseInt(element44.getText());
		}
		else {
			kernelData[0]=Integer.parseInt(element11.getText());
			kernelData[1]=Integer.parseInt(element12.getText());
			kernelData[2]=Integer.parseInt(element13.getText());
			kernelData[3]=Integer.parseInt(element14.getText());
			kernelData[4]=Integer.parseInt(element15.getText());
			kernelData[5]=Integer.parseInt(element21.getText());
			kernelData[6]=Integer.parseInt(element22.getText());
			kernelData[7]=Integer.parseInt(element23.getText());
			kernelData[8]=Integer.parseInt(element24.getText());
			kernelData[9]=Integer.parseInt(element25.getText());
			kernelData[10]=Integer.parseInt(element31.getText());
			kernelData[11]=Integer.parseInt(element32.getText());
			kernelData[12]=Integer.parseInt(element33.getText());
			kernelData[13]=Integer.parseInt(element34.getText());
			kernelData[14]=Integer.parseInt(element35.getText());
			kernelData[15]=Integer.parseInt(element41.getText());
			kernelData[16]=Integer.parseInt(element42.getText());
			kernelData[17]=Integer.parseInt(element43.getText());
			kernelData[18]=Integer.parseInt(element44.getText());
			kernelData[19]=Integer.parseInt(element45.getText());
			kernelData[20]=Integer.parseInt(element51.getText());
			kernelData[21]=Integer.parseInt(element52.getText());
			kernelData[22]=Integer.parseInt(element53.getText());
			kernelData[23]=Integer.parseInt(element54.getText());
			kernelData[24]=Integer.parseInt(element55.getText());
		}
	}



	/**
	 * Writes all 25 fields, hidden ones included, so switching to size 5 later shows the same fill
	 * value.
	 */
	private void FillIn() {
		element22.setText(allValue.getText());
		element23.setText(allValue.getText());
		element24.setText(allValue.getText());
		element32.setText(allValue.getText());
		element33.setText(allValue.getText());
		element34.setText(allValue.getText());
		element42.setText(allValue.getText());
		element43.setText(allValue.getText());
		element44.setText(allValue.getText());
		element11.setText(allValue.getText());
		element12.setText(allValue.getText());
		element13.setText(allValue.getText());
		element14.setText(allValue.getText());
		element15.setText(allValue.getText());
		element21.setText(allValue.getText());
		element25.setText(allValue.getText());
		element31.setText(allValue.getText());
		element35.setText(allValue.getText());
		element41.setText(allValue.getText());
		element45.setText(allValue.getText());
		element51.setText(allValue.getText());
		element52.setText(allValue.getText());
		element53.setText(allValue.getText());
		element54.setText(allValue.getText());
		element55.setText(allValue.getText());
	}

	/**
	 * Mirrors the upper-left cells across both the vertical and horizontal centre lines. The
	 * centre row and centre column sources (element23, element32, and element13 and element31 for
	 * size 5) are copied to the opposite side, and each corner-region source goes to its three
	 * mirror images. Example: element22=5 sets element24, element42 and element44 to 5. element33
	 * is never changed.
	 */
	private void FillInS() {

		int temp;
		temp=Integer.parseInt(element32.getText());
		element34.setText(Integer.toString(temp));
		temp=Integer.parseInt(element23.getText());
		element43.setText(Integer.toString(temp));
		temp=Integer.parseInt(element22.getText());
		element44.setText(Integer.toString(temp));
		element42.setText(Integer.toString(temp));
		element24.setText(Integer.toString(temp));


		if(sizeKernel==5) {
			temp=Integer.parseInt(element31.getText());
			element35.setText(Integer.toString(temp));
			temp=Integer.parseInt(element13.getText());
			element53.setText(Integer.toString(temp));
			temp=Integer.parseInt(element21.getText());
			element41.setText(Integer.toString(temp));
			element45.setText(Integer.toString(temp));
			element25.setText(Integer.toString(temp));
			temp=Integer.parseInt(element12.getText());
			element54.setText(Integer.toString(temp));
			element14.setText(Integer.toString(temp));
			element52.setText(Integer.toString(temp));
			temp=Integer.parseInt(element11.getText());
			element55.setText(Integer.toString(temp));
			element15.setText(Integer.toString(temp));
			element51.setText(Integer.toString(temp));
		}
	}


	/**
	 * Copies the left side to the right with its sign flipped and the top to the bottom unchanged;
	 * cells in the centre column keep their sign. Example: element22=5 gives element24=-5,
	 * element42=5 and element44=-5.
	 */
	private void FillInISH() {

		int temp;
		temp=Integer.parseInt(element32.getText());
		element34.setText(Integer.toString(-temp));
		temp=Integer.parseInt(element23.getText());
		element43.setText(Integer.toString(temp));
		temp=Integer.parseInt(element22.getText());
		element44.setText(Integer.toString(-temp));
		element42.setText(Integer.toString(temp));
		element24.setText(Integer.toString(-temp));


		if(sizeKernel==5) {
			temp=Integer.parseInt(element31.getText());
			element35.setText(Integer.toString(-temp));
			temp=Integer.parseInt(element13.getText());
			element53.setText(Integer.toString(temp));
			temp=Integer.parseInt(element21.getText());
			element41.setText(Integer.toString(temp));
			element45.setText(Integer.toString(-temp));
			element25.setText(Integer.toString(-temp));
			temp=Integer.parseInt(element12.getText());
			element54.setText(Integer.toString(-temp));
			element14.setText(Integer.toString(-temp));
			element52.setText(Integer.toString(temp));
			temp=Integer.parseInt(element11.getText());
			element55.setText(Integer.toString(-temp));
			element15.setText(Integer.toString(-temp));
			element51.setText(Integer.toString(temp));
		}
	}


	/**
	 * Copies the top to the bottom with its sign flipped and the left side to the right unchanged;
	 * cells in the centre row keep their sign. Example: element22=5 gives element24=5,
	 * element42=-5 and element44=-5.
	 */
	private void FillInISV() {

		int temp;
		temp=Integer.parseInt(element32.getText());
		element34.setText(Integer.toString(temp));
		temp=Integer.parseInt(element23.getText());
		element43.setText(Integer.toString(-temp));
		temp=Integer.parseInt(element22.getText());
		element44.setText(Integer.toString(-temp));
		element42.setText(Integer.toString(-temp));
		element24.setText(Integer.toString(temp));


		if(sizeKernel==5) {
			temp=Integer.parseInt(element31.getText());
			element35.setText(Integer.toString(temp));
			temp=Integer.parseInt(element13.getText());
			element53.setText(Integer.toString(-temp));
			temp=Integer.parseInt(element21.getText());
			element41.setText(Integer.toString(-temp));
			element45.setText(Integer.toString(-temp));
			element25.setText(Integer.toString(temp));
			temp=Integer.parseInt(element12.getText());
			element54.setText(Integer.toString(-temp));
			element14.setText(Integer.toString(temp));
			element52.setText(Integer.toString(-temp));
			temp=Integer.parseInt(element11.getText());
			element55.setText(Integer.toString(-temp));
			element15.setText(Integer.toString(temp));
			element51.setText(Integer.toString(-temp));
		}
	}



	/**
	 * Sends the grey value under the cursor to the inspector while it is open. In the histogram
	 * view, or off both images, the inspector is reset. Each move grabs the whole image again to
	 * read one pixel.
	 */
	public boolean mouseMove(Event event, int x, int y){
		if (!this.inspOnScreen) {return true;}
		Point point = new Point(x,y);
		Point pt =new Point();
		int imcode = inImage(point);
		if (imcode==0||viewChoice.getSelectedIndex()==1) {
			insp.resetValues();
			return true;
		}
		pt = transformCoord(point, imcode);
		if (imcode==1) {
			int[][] px = extractPixelValues(noiseImage);
			insp.updateValues(pt,px[pt.y][pt.x]);
		}
		else {
			// Visibility of the chaining checkbox doubles as the flag that a filter has run and
			// outputImage holds a result.
			if (recursCheck.isVisible()) {
				int[][] px = extractPixelValues(outputImage);
				insp.updateValues(pt,px[pt.y][pt.x]);
			}
			else insp.resetValues();
		}
		return true;
	}


	/**
	 * Returns 1 for the left frame (x<335) and 2 for the right one, then returns 0 if the point
	 * lies outside the image area. The code assumes the image is scaled so its longer side fills
	 * 256 pixels and is centred.
	 */
	private int inImage(Point point) {
		int imCode=0, xGlob, yGlob, xOff, yOff;
		double wh;

		// Determines which image frame the cursor points to and returns
		// the corresponding code:
		// 0: Outside the image frames and the image itself
		// 1: Input image
		// 2: Output image
		if(point.x <335) {imCode = 1; xGlob= point.x-10;}
		else {imCode = 2; xGlob= point.x-340;}
		yGlob=point.y-490;



		// Compare the image ratio with the frame's ratio = 1
		wh=(double) widthImage/ heightImage;
		// Default offsets
		xOff= 0;
		yOff= 0;

		// Offsets of the image scaled into the 256x256 frame
		if(wh>1) {
			// Example: a 512x256 image gives wh=2 and yOff=64, so only frame rows 64..191 count as
			// inside. A 256x512 image gives xOff=64 instead.
			yOff= 128- (int) Math.round(128/wh);
		} else if (wh<1){
			xOff= 128- (int) Math.round(128*wh);
		}

		if (xGlob<xOff || xGlob>=256-xOff || yGlob<yOff || yGlob>=256-yOff) {
			imCode =0;
			}
		return imCode;
	}


	/**
	 * Turns a window point into image pixel coordinates. It takes the position inside the frame,
	 * removes the centring offset, and scales by maxSize/256.
	 */
	private Point transformCoord(Point point, int imCode) {
		int xGlob, yGlob, xLoc, yLoc, xOff, yOff;
		double wh;

		if(imCode ==1) {xGlob= point.x-10;}
		else {xGlob= point.x-340;}
		yGlob=point.y-490;


		wh=(double) widthImage/ heightImage;
		xOff= 0;
		yOff= 0;

		if(wh>1) {
			yOff= 128- (int) Math.round(128/wh);
		} else if (wh<1){
			xOff= 128- (int) Math.round(128*wh);
		}

		xLoc=xGlob-xOff;
		yLoc=yGlob-yOff;

		// Example: a 512x256 image with the cursor at (110, 564) in the left frame gives a frame
		// position of (100, 74). Removing yOff=64 leaves (100, 10), and scaling by 512/256 gives
		// pixel (200, 20).
		int maxSize= Math.max(widthImage, heightImage);
		xLoc= (int) (xLoc*maxSize/256.);
		yLoc= (int) (yLoc*maxSize/256.);

		return new Point(xLoc,yLoc);

	}


}/*IMPFrame*/
