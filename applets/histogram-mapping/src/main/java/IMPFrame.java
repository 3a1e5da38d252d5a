/*
 * Builds a window that shows a grey image, optionally adds noise to it, applies a grey-level
 * mapping chosen from a list, and shows either the input and output images or their histograms.
 * Pixel data goes from an Image through extractPixelValues into an int[height][width] matrix,
 * through a noise or mapping operator, and back to an Image through createImage. noiseImage is
 * shared state: noise is built from inputImage and stored there, and every mapping, the Equalise
 * preview and the inspector read from it. outputImage stays null until Apply has run once. The
 * inspector gets pixel values under the mouse only while it is open.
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
	
    /**
     * Stored from the constructor; nothing else in this class reads it.
     */
    IMP applet;

	IMPCanvas canvas;
	IMPCanvas canvas2;

	IMPInspector insp;

	Button inspButton;
	boolean inspOnScreen = false;

	Button closeButton;

	/**
	 * Read once in the constructor with getWidth/getHeight, which give -1 while the image is not
	 * yet loaded, so the image must be loaded before the frame is built.
	 */
	int widthImage, heightImage;
	Image inputImage;         // input image
	/**
	 * Starts as inputImage, so Apply and the inspector work before any noise is added.
	 */
	Image noiseImage;         // input image with noise added
	Image outputImage;        // output image
	Label inputLabel, noiseLabel, noiseMeanLabel, noiseDensityLabel, 
		  noiseStdLabel, noiseMeanValue, noiseDensityValue;
	Label noiseStdValue, outputLabel;
	Choice noiseChoice;
	Scrollbar noiseMean, noiseDensity, noiseStd;
	Button noiseApply;

	Choice filterTypeChoice;
	Label filterLabel;
	Button filterApply;

	Label statusBar;

	Label h1Label, h2Label;

	Checkbox invertCheck;
	IMPGraph mapCanvas;
	IMPHist histCanvas1;
	IMPHist histCanvas2;

	Histogram inHist, outHist;

	Choice viewChoice;

	public IMPFrame(String s, Image image, IMP impApplet) {
		super();
		applet = impApplet;
		inputImage = image;

		// Aliasing rather than copying is enough here, because noise is always rebuilt from
		// inputImage and never changes this image in place.
		noiseImage = inputImage;

		widthImage = inputImage.getWidth(this);
		heightImage = inputImage.getHeight(this);
		setTitle(s);
		setResizable(true);
		init();
		show();
	}

	public void init() {
		setBackground(Color.lightGray);
		resize(630,770);
		setLayout(null);
	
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
	    
	    // With a visible amount of 1, an AWT scrollbar's value runs from minimum to maximum minus
	    // 1, so mean and std give 0..255 and density gives 0..100.
	    noiseMean = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);
	    noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,101);
	    noiseStd = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);   
	    noiseApply = new Button("Add noise");
	    
	    outputLabel = new Label("Histogram mapping:", Label.CENTER);
  
	    filterLabel = new Label("Type mapping:");
	    filterTypeChoice = new Choice();
	    filterTypeChoice.addItem("Linear");
	    filterTypeChoice.addItem("Square root");
	    filterTypeChoice.addItem("Exponential");
	    filterTypeChoice.addItem("Log");
	    filterTypeChoice.addItem("Thresholds");
	    filterTypeChoice.addItem("Equalise");
	    
	    invertCheck = new Checkbox("Invert image");
	    filterApply = new Button("Apply");

	    statusBar = new Label("- Ready -", Label.CENTER);
	    statusBar.setBackground(Color.black);
	    statusBar.setForeground(Color.white);

	    canvas = new IMPCanvas();
	    canvas.setImage(inputImage, widthImage, heightImage);
	    canvas2 = new IMPCanvas();

		mapCanvas = new IMPGraph();

		h1Label = new Label("Histogram input image:", Label.CENTER);
		h2Label = new Label("Histogram output image:", Label.CENTER);
		histCanvas1 = new IMPHist();
		histCanvas2 = new IMPHist();

		viewChoice = new Choice();
	    viewChoice.addItem("Show images");
	    viewChoice.addItem("Show histograms");
	
	    closeButton = new Button("Close this window");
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
		add(invertCheck);
		add(mapCanvas);
		add(filterApply);
		add(statusBar);
		add(canvas);
		add(canvas2);
		add(h1Label);
		add(h2Label);
		add(histCanvas1);
		add(histCanvas2);
		add(viewChoice);
	
		inputLabel.reshape(10,50,256,20);
		noiseLabel.reshape(10,70,256,20);
		noiseChoice.reshape(10,90,256,30);
		// The mean row and the density row share the slot at y=120; the noiseChoice handler never
		// shows both at once.
		noiseMeanLabel.reshape(10,120,60,20);
		noiseMeanValue.reshape(70,120,50,20);
		noiseMean.reshape(130,120,136,20);
		noiseDensityLabel.reshape(10,120,60,20);
		noiseDensityValue.reshape(70,120,50,20);
		noiseDensity.reshape(130,120,136,20);
		noiseStdLabel.reshape(10,140,60,20);
		noiseStdValue.reshape(70,140,50,20);
		noiseStd.reshape(130,140,136,20);
		noiseApply.reshape(10,170,256,20);	
		outputLabel.reshape(340,50,256,20);
		filterLabel.reshape(190,240,128,20);
		filterTypeChoice.reshape(190,260,128,30);
		invertCheck.reshape(190,295,128,20);
		filterApply.reshape(190,320,128,20);
		mapCanvas.reshape(320,70,288,288);
		statusBar.reshape(10,360,596,20);
		viewChoice.reshape(10,390,596,30);
		// The image canvases and the histogram canvases overlap in one area; viewChoice decides
		// which group is visible.
		canvas.reshape(40,430,256,256);
		canvas2.reshape(340,430,256,256);
		h1Label.reshape(40,430,150,20);
		h2Label.reshape(340,430,150,20);
		histCanvas1.reshape(10,450,300,250);
		histCanvas2.reshape(310,450,300,250);
		closeButton.reshape(302,710,293,20);
		inspButton = new Button("Open inspector");
	    add(inspButton);
		inspButton.reshape(10,710,292,20);
    	
		// Makes the frame displayable before the visibility changes that follow and before show()
		// in the constructor.
		addNotify();
		noiseMeanLabel.setVisible(false);
		noiseMeanValue.setVisible(false);
		noiseMean.setVisible(false);
		noiseDensityLabel.setVisible(false);
		noiseDensityValue.setVisible(false);
		noiseDensity.setVisible(false);
		noiseStdLabel.setVisible(false);
		noiseStdValue.setVisible(false);
		noiseStd.setVisible(false);
		
		canvas.setVisible(true);
		canvas2.setVisible(true);
		
		h1Label.setVisible(false);
		h2Label.setVisible(false);
		histCanvas1.setVisible(false);
		histCanvas2.setVisible(false);
		
		// The input histogram starts from the original image and is replaced each time noise is
		// applied.
		int[][] inData = extractPixelValues(inputImage);
		inHist = new Histogram(inData, widthImage, heightImage);
		histCanvas1.setHist(inHist);
	
		// The mapping index is the choice index plus 1, so "Linear" at 0 becomes method 1; this
		// matches cases 1..6 in the Apply switch.
		mapCanvas.setMethod(filterTypeChoice.getSelectedIndex()+1, invertCheck.getState());
	}
	
	public void paramVisible(boolean state) {
		mapCanvas.setVisible(state);
	}
	
	/**
	 * Scrollbar and checkbox changes arrive here rather than in action, so each slider is routed
	 * to its setter. Closing the window also disposes an open inspector.
	 */
	public boolean handleEvent(Event event) {
		if (event.id == Event.WINDOW_DESTROY) { 
			if (inspOnScreen) insp.dispose();
			dispose();
			return true;
		} else if (event.target == noiseMean) {
			setnoiseMean(noiseMean.getValue());
			return true;
		} else if (event.target == noiseDensity) {
			setnoiseDensity(noiseDensity.getValue());
			return true;
		} else if (event.target == noiseStd) {
			setnoiseStd(noiseStd.getValue());
			return true;
		} else if (event.target == invertCheck) {
			mapCanvas.setMethod(filterTypeChoice.getSelectedIndex()+1, invertCheck.getState());
			return true;
		}
		return super.handleEvent(event);
	}
	
	/**
	 * Each setter updates the value label and the scrollbar together, so it can also be called
	 * from code to move the slider.
	 */
	public void setnoiseMean(int value) {
		noiseMeanValue.setText(Integer.toString(value));
		noiseMean.setValue(value);
		repaint();
	}

	public void setnoiseDensity(int value) {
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
	 * Handles buttons and Choice selections; anything not matched falls through to Frame.
	 */
	public boolean action(Event event, Object obj) {
	    if (event.target == closeButton) {
			if (inspOnScreen) insp.dispose();
			dispose();
			return true;
	    } else if (event.target == inspButton) {
			if( inspOnScreen==false ) { 
				inspButton.setLabel("Close inspector");
				inspOnScreen = true;
				insp = new IMPInspector(this, getTitle());
			} else { 
				inspButton.setLabel("Open inspector");
				inspOnScreen = false;
				insp.dispose();
			} 
			return true;
		} else if (event.target == noiseChoice) {
		    // Shows only the sliders the noise type uses: Gaussian needs mean and std, salt &
		    // pepper needs density, speckle needs mean only.
		    switch (noiseChoice.getSelectedIndex()) {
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
			case 1:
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
			case 2:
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
			case 3:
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
	    } else if (event.target == noiseApply) {
			updateStatus("Please wait...");
			// Noise always starts from inputImage, so pressing the button again replaces the
			// earlier noise instead of adding to it.
			int[][] outData = extractPixelValues(inputImage);
			int indexOp = noiseChoice.getSelectedIndex();
			if(indexOp == 0) {
				noiseImage = inputImage;
			} else {
				double mean;
				// The slider value is scaled to 0..1 before it reaches the operator, e.g. density
				// 50 gives 0.5 and mean 128 gives about 0.502.
				if(indexOp == 2) mean = (double)noiseDensity.getValue()/100.0F;
				else mean = (double)noiseMean.getValue()/255.0F;
				double std = (double)noiseStd.getValue()/255.0F;
				outData = new NoiseOperator(indexOp, mean, std).filter(outData,widthImage,heightImage);
				noiseImage = createImage(outData, widthImage, heightImage);
			}
			canvas.setImage(noiseImage, widthImage, heightImage);
	    	// For "Original image" outData is still the unmodified input, so the histogram goes
	    	// back to the original.
	    	inHist = new Histogram(outData, widthImage, heightImage);
		histCanvas1.setHist(inHist);
			updateStatus("- Ready -");
			return true;
	    } else if (event.target == viewChoice) {
			boolean x = (viewChoice.getSelectedIndex() == 0);
			canvas.setVisible(x);
			canvas2.setVisible(x);
			h1Label.setVisible(!x);
			h2Label.setVisible(!x);
			histCanvas1.setVisible(!x);
			histCanvas2.setVisible(!x);
			repaint();
			return true;
	    } else if (event.target == filterTypeChoice) {
			// For Equalise the table comes from the histogram of the current noiseImage, and all
			// 256 entries are copied into mapCanvas so the curve shows the real mapping.
			if (filterTypeChoice.getSelectedItem().equals("Equalise")) {
				int[][] outData = extractPixelValues(noiseImage);
				outHist = new Histogram(outData,widthImage,heightImage);
				GreyMapOperator operator = new EqualiseOperator(outHist);
				for(int i=0;i<256;i++) {
				    mapCanvas.setTableEntry(i, operator.getTableEntry(i));
				}
				mapCanvas.setMethod(filterTypeChoice.getSelectedIndex()+1, invertCheck.getState());
			} else {
				paramVisible(true);
				mapCanvas.setMethod(filterTypeChoice.getSelectedIndex()+1, invertCheck.getState());
			}
			return true;
	    } else if (event.target == filterApply) {
			updateStatus("Please wait...");
			// 1..6 follows the order of the items in filterTypeChoice.
			int index= filterTypeChoice.getSelectedIndex()+1;
			int[][] outData = extractPixelValues(noiseImage);
			// Thresholds and output levels are read from what the user set on the mapping graph.
			int TL1=mapCanvas.getTh1(), TH1=mapCanvas.getTh2();
			int TL2=mapCanvas.getLowLevel(), TH2=mapCanvas.getHighLevel();
			// When inverting, the pixels are flipped first, then each pair is mirrored and swapped
			// so low stays below high, e.g. Th1=50, Th2=200 gives TL1=55, TH1=205.
			if (invertCheck.getState() == true) {
				outData = new InvertOperator().filter(outData,widthImage,heightImage);
				TL1 = 255-mapCanvas.getTh2();
				TH1 = 255-mapCanvas.getTh1();
				TL2 = 255-mapCanvas.getHighLevel();
				TH2 = 255-mapCanvas.getLowLevel();
			}
			switch (index) {
			case 1: 
				outData = new LinearOperator(TL1, TH1, TL2, TH2).filter(outData,widthImage,heightImage);
				outputImage = createImage(outData, widthImage, heightImage);
				canvas2.setImage(outputImage, widthImage, heightImage);
				outHist = new Histogram(outData,widthImage,heightImage);
				histCanvas2.setHist(outHist);
				break;
			case 2:
				outData = new SquareRootOperator(TL1, TH1, TL2, TH2).filter(outData,widthImage,heightImage);
				outputImage = createImage(outData, widthImage, heightImage);
				canvas2.setImage(outputImage, widthImage, heightImage);
				outHist = new Histogram(outData,widthImage,heightImage);
				histCanvas2.setHist(outHist);
				break;
			case 3:
				outData = new ExpOperator(TL1, TH1, TL2, TH2).filter(outData,widthImage,heightImage);
				outputImage = createImage(outData, widthImage, heightImage);
				canvas2.setImage(outputImage, widthImage, heightImage);
				outHist = new Histogram(outData,widthImage,heightImage);
				histCanvas2.setHist(outHist);
				break;
			case 4:
				outData = new LogOperator(TL1, TH1, TL2, TH2).filter(outData,widthImage,heightImage);
				outputImage = createImage(outData, widthImage, heightImage);
				canvas2.setImage(outputImage, widthImage, heightImage);
				outHist = new Histogram(outData,widthImage,heightImage);
				histCanvas2.setHist(outHist);
				break;
			case 5:
				// Unlike the other operators, the threshold operator also gets the invert flag.
				outData = new ThresholdOperator(TL1, TH1, invertCheck.getState(), TL2, TH2).filter(outData,widthImage,heightImage);
				outputImage = createImage(outData, widthImage, heightImage);
				canvas2.setImage(outputImage, widthImage, heightImage);
				outHist = new Histogram(outData,widthImage,heightImage);
				histCanvas2.setHist(outHist);
				break;
			case 6:
		    // Equalisation needs the histogram of the data it is about to transform (possibly
		    // inverted), so it is built before filtering and rebuilt afterwards for display.
		    outHist = new Histogram(outData,widthImage,heightImage);
				outData = new EqualiseOperator(outHist).filter(outData,widthImage,heightImage);
				outputImage = createImage(outData, widthImage, heightImage);
				canvas2.setImage(outputImage, widthImage, heightImage);
				outHist = new Histogram(outData,widthImage,heightImage);
				histCanvas2.setHist(outHist);
				break;
			}
			updateStatus("- Ready -");
			return true;
	    }
	    return super.action(event, obj);
	}
	
	/**
	 * A null message leaves the status bar unchanged.
	 */
	public void updateStatus(String message) {
	    if (message != null) {
			statusBar.setText(message);
			repaint();
	    }
	}
	
	/**
	 * Reads the image as ARGB ints and keeps only the low byte, which for a grey image equals the
	 * grey level. If the grab does not finish within 60 seconds, an all-zero matrix is returned.
	 * After an interrupt, the buffer is converted as it stands.
	 */
	public int[][] extractPixelValues(Image image) {
        int i, j;
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        int pixels[] = new int[width*height];
        int matrix[][] = new int[height][width];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        try {
            if (!pg.grabPixels(60000)) {
                System.err.println("Could not grab");
                return matrix;
            }
        } catch (InterruptedException e) {
            System.err.println("Grab interrupted.");
        }
        for (i = 0; i < height; i++)
            for (j = 0; j < width; j++)
            	matrix[i][j] = pixels[i*width+j] & 0xff;
        matrix = remapPixels(matrix, width, height);
		return matrix;
	}

	/**
	 * Writes each grey value into the red, green and blue bytes of an opaque pixel, e.g. 100
	 * becomes 0xff646464. Values must lie in 0..255, or they spill into the neighbouring channel.
	 */
	public Image createImage(int matrix[][], int width, int height) {
        int i, j;
        int pixels[] = new int[width*height];
        for (i = 0; i < height; i++)
            for (j = 0; j < width; j++)
                pixels[i*width+j] = 0xff000000 | (matrix[i][j] << 16) | (matrix[i][j] << 8) | (matrix[i][j] << 0);
        return createImage(new MemoryImageSource(width, height, pixels, 0, width));
	}
	
	/**
	 * Clamps in place to 0..255 and returns the same array, so callers may ignore the return
	 * value.
	 */
	public int[][] remapPixels(int matrix[][], int width, int height) {
        int i, j;
        for (i = 0; i < height; i++)
            for (j = 0; j < width; j++) {
                if (matrix[i][j] < 0)
                    matrix[i][j] = 0;
                if (matrix[i][j] > 255)
                    matrix[i][j] = 255;
            }
	    return matrix;
	}
	
	/**
	 * Reports only in the images view. inImage returns 0 outside both images, 1 for the input side
	 * and 2 for the output side. The whole image is extracted again on every mouse move.
	 */
	public boolean mouseMove(Event e, int a, int b) {
		if (inspOnScreen == false) return true;
		Point mousePosition = new Point(a,b);
	    Point result = new Point();
	    int x = inImage(mousePosition);
	    if (x != 0 && viewChoice.getSelectedIndex() != 1) {
	    	result = transformCoord(mousePosition, x);
	    	if(x == 1) {
	    		int[][] outData = extractPixelValues(noiseImage);
				// The matrix is indexed as [row][column], so y comes first.
				insp.updateValues(result, outData[result.y][result.x]);
			} else {
				// Before the first Apply there is no output image, so the inspector is reset
				// instead.
				if(outputImage != null) {
		    			int[][] outData = extractPixelValues(outputImage);
						insp.updateValues(result, outData[result.y][result.x]);
				} else {
					insp.resetValues();
				}
			}
		} else {
			insp.resetValues();
		}
		return true;
	}
	
	/**
	 * The left canvas starts at x=40, the right one at x=340, and both start at y=430; x=335
	 * divides the two sides. The image is letterboxed in a 256 square. For example, 400x200 has
	 * ratio 2, so offL=128-64=64, and only y from 64 to 191 counts as inside.
	 */
	private int inImage(Point coord) {
		int r = 0;
		int x, y, c; 
	    if(coord.x < 335) {
	    	c = 1;
	    	x = coord.x-40;
	    } else {
	    	c = 2;
	    	x = coord.x-340;
	    }
	    y = coord.y-430;
	    	
	    double ratio = (double)widthImage/(double)heightImage;
	    int offS = 0;
	    int offL = 0;
	    if(ratio > 1) {
	    	offL = 128-(int)Math.round(128.0/ratio);
	    } else if (ratio < 1) {
	    	offS = 128-(int)Math.round(128.0*ratio);
	    }
	    if(x>=offS && x<256-offS && y>=offL && y<256-offL) {
	    	r=c;
		}
	    return r;
	} 
	
	/**
	 * Repeats the offset arithmetic from inImage, removes the letterbox offset, then scales by the
	 * larger image side over 256. For example, for 400x200 with the mouse at (140,530) on the left
	 * canvas, x=100 and y=100-64=36, which gives X=(int)(40000/256.0)=156 and
	 * Y=(int)(14400/256.0)=56.
	 */
	private Point transformCoord(Point coord, int c) {
		int x, y, X, Y; 
	        if(c == 1) {
			x = coord.x-40;
		} else {
			x = coord.x-340;
		}
	        y = coord.y-430;
	        	
		double ratio = (double)widthImage/(double)heightImage;
		int offS = 0;
		int offL = 0;
		if(ratio > 1) {
		    offL = 128-(int)Math.round(128.0/ratio);
		} else if (ratio < 1){
		    offS = 128-(int)Math.round(128.0*ratio);
		}
		x = x-offS;
		y = y-offL;
		int dim = Math.max(widthImage, heightImage);
		X = (int)(x*dim/256.0);
		Y = (int)(y*dim/256.0);
		return new Point(X,Y);
	}
}
