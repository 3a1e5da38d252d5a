/*
 * Builds an AWT window that adds noise to a grey image, runs a rank filter (median, minimum,
 * maximum or range) over an odd-sized kernel, can equalise the result, and shows input and output
 * either as images or as histograms. Pixels travel as int[height][width] grey levels:
 * extractPixelValues reads them from an Image, the noise, filter and equalise operators transform
 * them, and createImage turns them back into an opaque grey Image for the canvases. Three image
 * fields carry state between events: inputImage never changes, noiseImage holds the latest noise
 * result, and outputImage holds the latest filter result, which can feed the next filter run.
 * Events arrive through the handleEvent and action callbacks, and mouse moves feed an optional
 * inspector window with the grey value under the cursor.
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

public class IMPFrame extends Frame
{
	IMP applet;
	IMPCanvas canvas;
	IMPCanvas canvas2;
	/**
	 * Only meaningful while inspOnScreen is true; every close path checks that flag before
	 * disposing it.
	 */
	IMPInspector insp;
	Button inspButton;
	/**
	 * Tracks whether insp is open, so the inspector button toggles correctly and mouseMove does
	 * nothing while it is closed.
	 */
	boolean inspOnScreen = false;
	/**
	 * Taken from the input image and reused for the noise and output images, since every operator
	 * result is rebuilt at this same size.
	 */
	int widthImage;
	int heightImage;
	Button closeButton;
	Image inputImage;
	/**
	 * Latest noise result and the starting point of each filter run unless "Apply on output" is
	 * checked.
	 */
	Image noiseImage;
	/**
	 * Latest filter result; when recursCheck is checked the next run filters this image again, so
	 * filters can be chained.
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
	Choice filterTypeChoice;
	Choice xKernelSizeChoice;
	Choice yKernelSizeChoice;
	Label filterLabel;
	Label xKernelSizeLabel;
	Label yKernelSizeLabel;
	Checkbox equalCheck;
	Button filterApply;
	Label statusBar;
	IMPHist histCanvas1;
	IMPHist histCanvas2;
    	Histogram inHist;
    	Histogram outHist;
	Choice viewChoice;
	Checkbox recursCheck;

	public IMPFrame(String title, Image img, IMP applet)
	{
		this.applet=applet;
		inputImage=img;
		// All three images start as the input, so filtering before any noise is added works on the
		// original.
		outputImage=img;
		noiseImage=img;
		widthImage = inputImage.getWidth(this);
		heightImage = inputImage.getHeight(this);
		setTitle(title);
		setResizable(true);
		init();

		show();
		}

	public void init()
	{
		setBackground(Color.lightGray);
		// The layout is null and every component gets fixed pixel bounds below, so this size must
		// match those coordinates.
		resize(620, 586);
		setLayout(null);

		inputLabel     = new Label("Input image", Label.CENTER);
	       	noiseLabel     = new Label("Noise:");
	       	noiseChoice    = new Choice();
		
		noiseChoice.addItem("Original image");
	       	noiseChoice.addItem("Gaussian");
	       	noiseChoice.addItem("Salt & pepper");
	       	noiseChoice.addItem("Speckle");
	       	
	       	noiseMeanLabel    = new Label("Mean:", Label.RIGHT);
	       	noiseDensityLabel = new Label("Density:", Label.RIGHT);
	       	noiseStdLabel     = new Label("Std dev:", Label.RIGHT);
	       	noiseMeanValue    = new Label("0", Label.RIGHT);
	       	noiseDensityValue = new Label("0 %", Label.RIGHT);
	       	noiseStdValue     = new Label("0", Label.RIGHT);
	       	// Range 0..255 for mean and std; the noise handler divides these by 255 to get a
	       	// fraction of full intensity.
	       	noiseMean         = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
	       	// Range 0..100, read as a percentage and divided by 100 for salt & pepper noise.
	       	noiseDensity      = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
	       	noiseStd          = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
	       	noiseApply = new Button("Add noise");

		outputLabel     = new Label("Output image", Label.CENTER);
	       	filterLabel     = new Label("Filter:");
	       	filterTypeChoice    = new Choice();
		filterTypeChoice.addItem("none");
	       	filterTypeChoice.addItem("Median");
	       	filterTypeChoice.addItem("Minimum");
		filterTypeChoice.addItem("Maximum");
		filterTypeChoice.addItem("Range");

	       	xKernelSizeLabel = new Label("Width Kernel:");
	       	xKernelSizeChoice = new Choice();
		xKernelSizeChoice.addItem("1");
		xKernelSizeChoice.addItem("3");
		xKernelSizeChoice.addItem("5");
		xKernelSizeChoice.addItem("7");
		xKernelSizeChoice.addItem("9");
	       	// Index 1 is kernel width 3, since the filter handler maps index k to size 2k+1.
	       	xKernelSizeChoice.select(1);

	       	yKernelSizeLabel = new Label("Height Kernel:");
	       	yKernelSizeChoice = new Choice();
		yKernelSizeChoice.addItem("1");
		yKernelSizeChoice.addItem("3");
		yKernelSizeChoice.addItem("5");
		yKernelSizeChoice.addItem("7");
		yKernelSizeChoice.addItem("9");
	       	yKernelSizeChoice.select(1);

		
		filterApply = new Button("Apply");
		statusBar   = new Label("- Ready -", Label.CENTER);
		statusBar.setBackground(Color.black);
		statusBar.setForeground(Color.white);
		equalCheck  = new Checkbox("Equalise histogram");
		recursCheck = new Checkbox("Apply on output");
		recursCheck.setState(false);
		addNotify();
		// Stays hidden until the first filter run, so chaining is offered only once an output
		// exists; mouseMove also reads its visibility as "an output image exists".
		recursCheck.setVisible(false);
		
		canvas   = new IMPCanvas();
	   	canvas.setImage(inputImage,widthImage,heightImage);
		canvas2  = new IMPCanvas();
		histCanvas1 = new IMPHist(); 
		histCanvas2 = new IMPHist();
		viewChoice = new Choice();
		viewChoice.addItem("Show images");
		viewChoice.addItem("Show histograms");

		closeButton  = new Button("Close this window");
		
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
		add(xKernelSizeLabel);
		add(xKernelSizeChoice);
		add(yKernelSizeLabel);
		add(yKernelSizeChoice);
		add(equalCheck);
		add(recursCheck);
		add(filterApply);
		add(statusBar);
		add(canvas);
		add(canvas2);
		add(histCanvas1);
		add(histCanvas2);
		add(viewChoice);

		inputLabel.reshape(10, 50, 256, 20);
		noiseLabel.reshape(10, 70, 256, 20);
		noiseChoice.reshape(10, 90, 256, 30);
        
		noiseMeanLabel.reshape(10, 120, 60, 20);
		noiseMeanValue.reshape(70, 120, 50, 20);
		noiseMean.reshape(130, 120, 136, 20);
		
		// The density row shares its bounds with the mean row; the noise choice never shows both,
		// so they do not overlap on screen.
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
		xKernelSizeLabel.reshape(340, 125, 90, 20);
		xKernelSizeChoice.reshape(430, 120, 38, 30);
		yKernelSizeLabel.reshape(468, 125, 90, 20);
		yKernelSizeChoice.reshape(558, 120, 38, 30);
		recursCheck.reshape(340, 150, 128, 20);
		equalCheck.reshape(468, 150, 128, 20);
		filterApply.reshape(340, 170, 256, 20);
	  	statusBar.reshape(10, 200, 585, 20);
		viewChoice.reshape(10, 230, 585, 30);
		canvas.reshape(10, 270, 256, 256);
		canvas2.reshape(340, 270, 256, 256);
		// The histogram canvases lie over the image canvases, and viewChoice shows only one pair
		// at a time.
		histCanvas1.reshape(10, 270, 300, 250);
		histCanvas2.reshape(310, 270, 300, 250);

		closeButton.reshape(302, 530, 293, 20);

	       	inspButton = new Button("Open inspector");
		add(inspButton);
		inspButton.reshape(10, 530, 292, 20);

		// The window opens in image view, so the histograms start hidden.
		histCanvas1.setVisible(false);
		histCanvas2.setVisible(false);
		
		// The input histogram is built up front so the histogram view has data before any noise is
		// added.
		int[][] inPixels = extractPixelValues(inputImage);
		inHist = new Histogram(inPixels, widthImage, heightImage);
		histCanvas1.setHist(inHist);
		       
		// Matches "Original image", the first noise choice, which needs no parameters.
		noiseMeanLabel.setVisible(false);
		noiseMeanValue.setVisible(false);		
		noiseMean.setVisible(false);		
		noiseDensityLabel.setVisible(false);		
		noiseDensityValue.setVisible(false);		
		noiseDensity.setVisible(false);	
		noiseStdLabel.setVisible(false);		
		noiseStdValue.setVisible(false);		
		noiseStd.setVisible(false);	

	       	// Matches filter "none"; kernel choices and Apply appear only once a real filter is
	       	// chosen.
	       	xKernelSizeLabel.setVisible(false);
	       	yKernelSizeLabel.setVisible(false);
	       	xKernelSizeChoice.setVisible(false);
	       	yKernelSizeChoice.setVisible(false);
	       	filterApply.setVisible(false);
	}

	// handle all received events (except those handled by action())
	public boolean handleEvent(Event event)
	{
		// Any open inspector window is closed together with this frame.
		if (event.id == Event.WINDOW_DESTROY)
		{	if (inspOnScreen) insp.dispose();
			dispose();
			return true;
		}

		// Each scrollbar event copies the slider position into its value label, so the labels
		// always show what the next noise run will use.
		if (event.target == noiseMean)
		{	setnoiseMean(noiseMean.getValue());
			return true;
		}
		if (event.target == noiseDensity)
		{	setnoiseDensity(noiseDensity.getValue());
			return true;
		}
		if (event.target == noiseStd)
		{	setnoiseStd(noiseStd.getValue());
			return true;
		}

		return super.handleEvent(event);
	}

	/**
	 * Writes the value back to the scrollbar as well, so calling it directly also moves the
	 * slider.
	 */
	public void setnoiseMean(int x)
	{
		noiseMeanValue.setText(Integer.toString(x));
		noiseMean.setValue(x);
		repaint();
	}

	public void setnoiseDensity(int x)
	{
		noiseDensityValue.setText(Integer.toString(x)+" %");
		noiseDensity.setValue(x);
		repaint();
	}

	public void setnoiseStd(int x)
	{
		noiseStdValue.setText(Integer.toString(x));
		noiseStd.setValue(x);
		repaint();
	}

	// handle all action events
	public boolean action(Event event, Object arg)
    	{	
		if (event.target == closeButton)//close this window
	  	{	if (inspOnScreen) insp.dispose();
			dispose();
			return true;
		}

		else if (event.target == inspButton)
		{	if (!inspOnScreen) //open the inspector for this frame
			{	inspButton.setLabel("Close inspector");
				inspOnScreen=true;
		  		insp = new IMPInspector(this, getTitle());
			}
			else
			{	inspButton.setLabel("Open inspector");
				inspOnScreen=false;
				insp.dispose();
			}	
			return true;
		}		

		else if (event.target == noiseChoice)
		{	int sel = noiseChoice.getSelectedIndex();
			// Shows only the parameters each noise type reads: Gaussian uses mean and std, salt &
			// pepper uses density, speckle uses mean.
			switch (sel)
			{	case 0:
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
				case 1: //gaussian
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
				case 2: //salt & pepper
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
				case 3: //speckle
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

		else if (event.target == noiseApply)
	  	{       updateStatus("Please wait...");
			// Noise always starts from inputImage, so repeated runs replace earlier noise instead
			// of adding to it.
			int[][] inPixels = extractPixelValues(inputImage);
			int type = noiseChoice.getSelectedIndex();
			if (type == 0) 
				noiseImage = inputImage;
			else
			{
				double mean;
				// The operator gets one "mean" argument whose meaning depends on type; for salt &
				// pepper it is the density fraction, e.g. slider 25 gives 0.25, otherwise slider
				// 128 gives 128/255 ≈ 0.502.
				if (type == 2)
					mean = noiseDensity.getValue() / 100.;
				else
					mean = noiseMean.getValue() / 255.;
				double Std = noiseStd.getValue() / 255.;
				NoiseOperator noiseOp = new NoiseOperator(type, mean, Std);
				inPixels = noiseOp.filter(inPixels, widthImage, heightImage);
				noiseImage = createImage(inPixels, widthImage, heightImage);
			}
			canvas.setImage(noiseImage, widthImage, heightImage);

			// The input histogram follows whatever the left canvas now shows, original or noisy.
			inHist = new Histogram(inPixels, widthImage, heightImage);
			histCanvas1.setHist(inHist);
			updateStatus("- Ready -");
			return true;
       	 	}

	  	else if (event.target == viewChoice)
	  	{
			boolean view = ((viewChoice.getSelectedIndex() == 0) ? true : false);	
			canvas.setVisible(view);
			canvas2.setVisible(view);	
 			histCanvas1.setVisible(!view);
 			histCanvas2.setVisible(!view);
			repaint();
			return true;
		}

		else if (event.target == filterTypeChoice)
		{
		       	xKernelSizeLabel.setVisible(false);
		       	yKernelSizeLabel.setVisible(false);
		       	xKernelSizeChoice.setVisible(false);
		       	yKernelSizeChoice.setVisible(false);
		       	filterApply.setVisible(false);
			
			// arg is the selected item's label, so any filter other than "none" reveals the kernel
			// controls and Apply.
			if (!arg.equals("none"))
			{
		       		xKernelSizeLabel.setVisible(true);
		       		yKernelSizeLabel.setVisible(true);
		       		xKernelSizeChoice.setVisible(true);
		       		yKernelSizeChoice.setVisible(true);
		       		filterApply.setVisible(true);
		       		repaint();
	       		}
       			return true;
       	 	}

		else if (event.target == filterApply)
	  	{       updateStatus("Please wait...");
			// Without chaining, each run restarts from the current noise image.
			if (!recursCheck.getState())
			outputImage = noiseImage;                 

			int sel = filterTypeChoice.getSelectedIndex();
			// Choice index k gives an odd kernel size 2k+1, e.g. index 3 gives 7, so the kernel
			// always has a centre pixel.
			int w = xKernelSizeChoice.getSelectedIndex() * 2 + 1;
			int h = yKernelSizeChoice.getSelectedIndex() * 2 + 1;
			
			int[][] inPixels = extractPixelValues(outputImage);
			int[][] outPixels;
			// outPixels starts as a copy of the source pixels, so the histogram and equalisation
			// below still have data if no filter case matches.
			outPixels = extractPixelValues(outputImage);

			switch (sel)
			{	
				case 1: //median
					MedianFilterOperator MedianOp = new MedianFilterOperator(w, h);
					outPixels = MedianOp.filter(inPixels, widthImage, heightImage);
					outputImage = createImage(outPixels, widthImage, heightImage);
				break;
				case 2: //minimum 
					MinimumFilterOperator MinOp = new MinimumFilterOperator(w, h);
					outPixels = MinOp.filter(inPixels, widthImage, heightImage);
					outputImage = createImage(outPixels, widthImage, heightImage);
				break;
				case 3: //maximum 
					MaximumFilterOperator MaxOp = new MaximumFilterOperator(w, h);
					outPixels = MaxOp.filter(inPixels, widthImage, heightImage);
					outputImage = createImage(outPixels, widthImage, heightImage);
				break;
				case 4: //Range 
					RangeFilterOperator RangeOp = new RangeFilterOperator(w, h);
					outPixels = RangeOp.filter(inPixels, widthImage, heightImage);
					outputImage = createImage(outPixels, widthImage, heightImage);
				break;
			}

			// Equalisation uses the histogram of the filtered pixels, and its output replaces both
			// outPixels and outputImage.
			if (equalCheck.getState())
	  		{
				Histogram outHist = new Histogram(outPixels, widthImage, heightImage);
				EqualiseOperator equOp = new EqualiseOperator(outHist);
				outPixels = equOp.filter(outPixels, widthImage, heightImage);
				outputImage = createImage(outPixels, widthImage, heightImage);
			} 	
			canvas2.setImage(outputImage, widthImage, heightImage);
			// Built from the final pixels, so it matches the right canvas after equalisation too.
			outHist = new Histogram(outPixels, widthImage, heightImage);
			histCanvas2.setHist(outHist);
			recursCheck.setVisible(true);
			updateStatus("- Ready -");
			return true;
       	 	}
		
		return super.action(event, arg);
    	}

	// update the status bar
        public void updateStatus(String s) 
	{
		if (s != null) 
		{ 
			// A null message leaves the current status text in place.
			statusBar.setText(s); 
			repaint(); 
		}
        }	

    	// extract pixel values as a 2D array (lowest colour byte of each pixel)
	public int[][] extractPixelValues(Image image) 
	{
		// Width and height come from the image itself, not from widthImage/heightImage.
		int width = image.getWidth(this);
		int height = image.getHeight(this);
		int[] pixels = new int[width * height];
		int[][] mypixels = new int[height][width];
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
			try 
			{
			    // Waits up to 60 seconds; on timeout or failure the all-zero array is returned.
			    if (grabber.grabPixels(60000) == false) 
			    {
				System.err.println("Could not grab");
				return mypixels;
			    	}
			} 
			catch (InterruptedException e) 
			{
			    	// After an interrupt the loop still runs and copies whatever the pixel buffer
			    	// holds.
			    	System.err.println("Grab interrupted.");
			}
			for (int j=0; j<height; j++) 
				for (int i=0; i<width; i++) 				
					mypixels[j][i] = pixels[j*width+i] & 0xff ;
			return mypixels;
		}

	// create an opaque grey image from the 2D integer array values
	public Image createImage(int[][] pixels, int width, int height) 
	{
		int[] newpixels = new int[width*height];
		for (int j=0; j<height; j++)
			for (int i=0; i<width; i++)
			{
				int a = pixels[j][i];
				// The grey value goes into red, green and blue with full alpha, e.g. 200 becomes
				// 0xffc8c8c8; values must stay within 0..255 or their bits spill into the other
				// channels.
				newpixels[j*width+i] = 0xff000000 | (a<<16) | (a<<8) | a;
			}
		return createImage(new MemoryImageSource(width, height, newpixels, 0, width));
	}

	public boolean mouseMove(Event e, int x, int y)
	{
		// Mouse tracking is skipped entirely while the inspector is closed.
		if (!inspOnScreen) return true;

		Point in = new Point(x,y);
		Point out = new Point();
		int imNb = inImage(in);

		// Nothing is inspected outside the images or while histograms are shown, because the
		// histograms cover the same area.
		if ((imNb==0) || (viewChoice.getSelectedIndex()==1))
		{
			insp.resetValues();
			return true;
		}

		out = transformCoord (in, imNb);
		int[][] pixels;
		if (imNb==1)
		{		
			// Pixels are extracted again on every mouse move, so the value always matches the
			// image currently shown.
			pixels = extractPixelValues (noiseImage);
			insp.updateValues(out, pixels[out.y][out.x]);
		}
		else if (recursCheck.isVisible())
		{	
			pixels = extractPixelValues (outputImage);
			insp.updateValues(out, pixels[out.y][out.x]);
		}
		else
			insp.resetValues();

		return true;
	}

	private int inImage(Point p)
	{
		int nb, i;

		// Points left of x=335 belong to the left canvas at x=10, the rest to the right canvas at
		// x=340; both start at y=270.
		if (p.x < 335)	
		{	nb = 1;
			i  = p.x-10;
		}
		else
		{	nb = 2;
			i  = p.x-340; 
		}
			
		int j = p.y-270;
	
		double ratio = (double)widthImage/heightImage;
		int xoff = 0;
		int yoff = 0;
		// Treats the image as scaled to fit centred in the 256x256 area; e.g. 400x200 gives ratio
		// 2 and yoff 128-64=64, so only rows 64..191 hold image pixels.
		if (ratio>1) yoff = 128 - (int)Math.round(128/ratio);
		else if (ratio<1) xoff = 128 - (int)Math.round(128*ratio);
	
		// Returns 0 outside the fitted image area, otherwise 1 for the left image or 2 for the
		// right.
		if ( (i<xoff) || (i>=256-xoff) || (j<yoff) || (j>=256-yoff)) nb=0;
		return nb;
	}
	
	private Point transformCoord(Point in, int nb)
	{

		int i,j;
		if (nb==1)   i = in.x-10;
			else i = in.x-340;
		j = in.y-270;
	
		double ratio = (double)widthImage/heightImage;
		int xoff = 0;
		int yoff = 0;
		if (ratio>1) yoff = 128 - (int)Math.round(128/ratio);
		else if (ratio<1) xoff = 128 - (int)Math.round(128*ratio);
	
		// Removes the centring margin, then scales by the longer side over 256; e.g. 400x200 with
		// the mouse at (210,400) on the left gives i=200, j=130, then j=66, then (312,103) in
		// image pixels.
		i -= xoff;
		j -= yoff;

		int max = Math.max(widthImage, heightImage);
		i = (int)(i*max/256.);
		j = (int)(j*max/256.);
	
		return new Point(i,j);
	}
}
