/*
 * Shows an AWT window for experimenting with convolution on a grey-level image, with the input or
 * noisy image on the left and the filtered result on the right. Applying noise always starts from
 * the original image: its pixels are read into an int matrix and passed through NoiseOperator to
 * form noiseImage. Apply parses the 5x5 grid of text fields into kernelData and normalises it. It
 * then convolves noiseImage, or the previous output when "Apply on output" is ticked, and may
 * equalise the result. Both image paths rebuild their histograms. While the inspector is open,
 * mouse moves over either canvas are mapped back to image pixel coordinates.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame
{

    IMP         applet;
    IMPCanvas   canvas, canvas2;
    IMPInspector insp;            // image inspector
    Button      inspButton;
    /**
     * insp holds a live inspector only while this is true, so both close paths test it before
     * calling dispose.
     */
    boolean inspOnScreen = false; // is the inspector visible?
    /**
     * Taken once from the input image; every later matrix and image is built with these same
     * dimensions.
     */
    int         widthImage, heightImage;

    Button      closeButton;      // to close the window and to free resources

    /* specific controls for the app */

    Image       inputImage, noiseImage, outputImage;

    // Noise part
    Label       inputLabel;
    Label       noiseLabel;
    Label       noiseMeanLabel, noiseDensityLabel, noiseStdLabel;
    Label       noiseMeanValue, noiseDensityValue, noiseStdValue;
    Label       outputLabel;

    Choice      noiseChoice;
    Scrollbar   noiseMean, noiseDensity, noiseStd;
    Button      noiseApply;

    // Filter part
    Label       sizeLabel;
    Choice      sizeChoice;
    Button      filterApply;
    Label	statusBar;
    Checkbox	equalCheck;
    /**
     * Either 3 or 5; it decides which grid cells are shown and how many SaveKernelData reads.
     */
    int		sizeKernel;
    Checkbox	recursCheck;

    /**
     * Row-major 5x5 grid, so index = row*5 + col and the centre is 12; a 3x3 kernel uses the inner
     * cells 6-8, 11-13 and 16-18.
     */
    TextField	elements[];
    /**
     * Same layout as elements; for a 3x3 kernel the outer ring stays zero, so it can always be
     * passed as a 5x5 kernel.
     */
    float[]     kernelData;
    Checkbox	bN; 
    Checkbox	bS;
    Checkbox	bISH;
    Checkbox	bISV;
    CheckboxGroup bFill;
    Button	bAll0;
    Button	bAll1;
    
    IMPHist		histCanvas1, histCanvas2;
    Histogram		inHist, outHist;	
    Choice		viewChoice;

    public IMPFrame(String title, Image inputImage, IMP applet) {
	this.applet = applet;
	this.inputImage = inputImage;
	// Starting both derived images at the input lets Apply and the inspector work before any noise
	// has been added.
	this.outputImage = inputImage;
	this.noiseImage = inputImage;
	// getWidth returns -1 while the image is still loading, so the image must be fully loaded when
	// the frame is built.
	widthImage = this.inputImage.getWidth(this);
	heightImage = this.inputImage.getHeight(this);   
	setTitle(title);
	setResizable(true);
	init();
	show();
    }

    public void init() {
	setBackground(Color.lightGray);
	resize(620, 756);
	// With no layout manager every component has fixed pixel bounds; inImage and transformCoord
	// rely on the canvases at (10,440) and (340,440), each 256 pixels square.
	setLayout(null);

	// Case-insensitive match of the first seven characters of os.name; it chooses the field font
	// size and the grid row spacing.
	boolean winp = (System.getProperty("os.name").regionMatches(true,0,"Windows",0,7));

	// INPUT IMAGE

	inputLabel = new Label("Input image",Label.CENTER);
	noiseLabel = new Label("Noise:");
	noiseChoice = new Choice();
	noiseChoice.addItem("Original image");
	noiseChoice.addItem("Gaussian");
	noiseChoice.addItem("Salt & pepper");
	noiseChoice.addItem("Speckle");

	noiseMeanLabel = new Label("Mean:",Label.RIGHT);
	noiseDensityLabel = new Label("Density:",Label.RIGHT);
	noiseStdLabel = new Label("Std dev:",Label.RIGHT);

    	noiseMeanValue = new Label("0",Label.RIGHT);
	noiseDensityValue = new Label("0 %",Label.RIGHT);
	noiseStdValue = new Label("0",Label.RIGHT);
	
	noiseMean = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);
	noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,101);
	noiseStd = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);

	noiseApply = new Button("Add noise");

	/////////////////////////////////
	// OUTPUT IMAGE
	/////////////////////////////////

	outputLabel = new Label("Output image",Label.CENTER);
	sizeLabel = new Label("Size of kernel:");
	sizeChoice = new Choice();
	sizeChoice.addItem("3");
	sizeChoice.addItem("5");

	elements = new TextField[25];
	for (int i=0; i<25; i++) {
	    elements[i]=new TextField(); 
	    // Yellow marks cells 0-7 and 10-12, which are the only cells the symmetry fillers read
	    // from.
	    if (i<8 || (i>9 && i<13)) {
	    	elements[i].setBackground(Color.yellow);    
	    }
	    
	    if (winp) {
	    elements[i].setFont(new Font("Courier", Font.PLAIN, 12));
	    }
	    else {
	    elements[i].setFont(new Font("Courier", Font.PLAIN, 9));
	    }
	    add(elements[i]);
	}
	elements[12].setBackground(Color.green);

	bAll0 = new Button("Fill with 0's");
    	bAll1 = new Button("Fill with 1's");
	bN = new Checkbox("Free coefficients"); 
	bS = new Checkbox("Symmetry"); 	
	bISH = new Checkbox("Horizontal anti-symmetry"); 
	bISV = new Checkbox("Vertical anti-symmetry"); 
	bFill = new CheckboxGroup(); 
	bN.setCheckboxGroup(bFill);
	bS.setCheckboxGroup(bFill);
	bISH.setCheckboxGroup(bFill);
	bISV.setCheckboxGroup(bFill);
	bN.setState(true);
    	filterApply = new Button("Apply");
	equalCheck = new Checkbox("Equalise histogram");
	recursCheck = new Checkbox("Apply on output");
	recursCheck.setState(false);
	addNotify();
	// "Apply on output" stays hidden until the first Apply produces an output image (see the
	// filterApply branch).
	recursCheck.setVisible(false);
	statusBar = new Label("- Ready -",Label.CENTER);
	statusBar.setBackground(Color.black);
	statusBar.setForeground(Color.white);
			
	canvas = new IMPCanvas();
	canvas.setImage(inputImage,widthImage,heightImage);
	canvas2 = new IMPCanvas();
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
	add(sizeLabel);
	add(sizeChoice);
	add(bAll0);
    	add(bAll1);
	add(bN);
	add(bS);
	add(bISH);
	add(bISV);
	add(equalCheck);
	add(recursCheck);
	add(filterApply);
	add(statusBar);

	add(canvas);
	add(canvas2);
	add(histCanvas1);
	add(histCanvas2);
	add(viewChoice);

	inputLabel.reshape(10,30,256,20);
	noiseLabel.reshape(10,70,256,20);
	noiseChoice.reshape(10,90,256,30);

	noiseMeanLabel.reshape(10,120,60,20);
	noiseMeanValue.reshape(70,120,50,20);
	noiseMean.reshape(130,120,136,20);
	// The density row shares y=120 with the mean row; the noiseChoice branch never shows both rows
	// at once.
	noiseDensityLabel.reshape(10,120,60,20);
	noiseDensityValue.reshape(70,120,50,20);
	noiseDensity.reshape(130,120,136,20);
	noiseStdLabel.reshape(10,140,60,20);
	noiseStdValue.reshape(70,140,50,20);
	noiseStd.reshape(130,140,136,20);


	noiseApply.reshape(10,170,256,20);

	outputLabel.reshape(340,30,256,20);
	sizeLabel.reshape(340,50,256,20);
	sizeChoice.reshape(340,70,256,30);

	if (winp) {
		// On Windows the rows are 20 px apart from y=120; elsewhere they are 25 px apart from y=90
		// with taller fields. Columns sit at x = 393 + col*30.
		for (int i=0; i<5; i++)    { elements[i].reshape(393+i*(30),120,30,20); }
		for (int i=5; i<10; i++)   { elements[i].reshape(393+(i-5)*(30),140,30,20); }
		for (int i=10; i<15; i++)  { elements[i].reshape(393+(i-10)*(30),160,30,20); }
		for (int i=15; i<20; i++)  { elements[i].reshape(393+(i-15)*(30),180,30,20); }
		for (int i=20; i<25; i++)  { elements[i].reshape(393+(i-20)*(30),200,30,20); }
	}
	else {
		 for (int i=0; i<5; i++)   { elements[i].reshape(393+i*(30),90,30,30); }
	  	 for (int i=5; i<10; i++)  { elements[i].reshape(393+(i-5)*(30),115,30,30); }
		 for (int i=10; i<15; i++) { elements[i].reshape(393+(i-10)*(30),140,30,30); }
		 for (int i=15; i<20; i++) { elements[i].reshape(393+(i-15)*(30),165,30,30); }
		 for (int i=20; i<25; i++) { elements[i].reshape(393+(i-20)*(30),190,30,30); }
	}

	bAll0.reshape(340,220,128,20);
	bAll1.reshape(340+128,220,128,20);
	bN.reshape(340,240,256,20);
	bS.reshape(340,260,256,20);
	bISH.reshape(340,280,256,20);
	bISV.reshape(340,300,256,20);
	equalCheck.reshape(340+128,320,128,20);
	recursCheck.reshape(340,320,128,20);
	
	filterApply.reshape(340,340,256,20);
	statusBar.reshape(10,370,585,20);
	viewChoice.reshape(10,400,585,30);

	canvas.reshape(10,440,256,256);	
	canvas2.reshape(340,440,256,256);
	// The histogram canvases overlap the image canvases; viewChoice shows only one pair at a time.
	histCanvas1.reshape(10,440,300,250);
	histCanvas2.reshape(310,440,300,250);
	closeButton.reshape(310-8,704-4,293,20); 

	inspButton = new Button("Open inspector");     
	add(inspButton);
	inspButton.reshape(10,704-4,292,20); 

	// hist windows are initially hidden
	histCanvas1.setVisible(false);
	histCanvas2.setVisible(false);

	int[][] ImatrixInput= extractPixelValues(inputImage);
	inHist = new Histogram(ImatrixInput,widthImage,heightImage);
	histCanvas1.setHist(inHist);


	// set to invisible the Labels, etc for noise parameters
	// these are visible ONLY IF the noise type is selected accordingly

    	noiseMeanLabel.setVisible(false);
	noiseMeanValue.setVisible(false);
	noiseMean.setVisible(false);
	noiseDensityLabel.setVisible(false);
	noiseDensityValue.setVisible(false);
	noiseDensity.setVisible(false);
	noiseStdLabel.setVisible(false);
	noiseStdValue.setVisible(false);
	noiseStd.setVisible(false);

	// set the default kernel size and fill in the kernel
	sizeKernel = 3;
	kernelData = new float[25];
	// Starting with size 3 hides the outer ring; zeros plus a centre 1 give an identity kernel.
	// kernelData stays all zero until SaveKernelData runs, which Apply does first.
	resizeKernel();
	FillIn0();
    	elements[12].setText("1");
    }
    
    // enables or disables the kernel elements that are not free (not yellow).
    private void EnableAllElements(boolean v) {
    	// Affects cells 8, 9 and 13-24, the ones the FillIn methods overwrite; cell 12 counts as
    	// free.
    	for (int i=0; i<25; i++) {
 		if (!(i<8) &&  !(i>9 && i<13)) {
 			elements[i].setEnabled(v);    
 		}
    	}
    } 
    
 
    public boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
	    if (inspOnScreen) {
		insp.dispose();
	    }
	    dispose();
	    return true;
	}

	if (e.target == noiseMean)	{
	    setnoiseMean(noiseMean.getValue());
	    return true;
	}
	if (e.target == noiseDensity)	{
	    setnoiseDensity(noiseDensity.getValue());
	    return true;
	}
	if (e.target == noiseStd)	{
	    setnoiseStd(noiseStd.getValue());
	    return true;
	}

	// Any key release re-applies the selected mirroring mode and reparses the grid. parseInt
	// throws NumberFormatException on text that is not a whole number, such as an empty field.
	if (e.id == Event.KEY_RELEASE) {
            if(bS.getState()) {
                FillInS();
     	    } else if(bISH.getState()) {
               	FillInISH();
	    } else if(bISV.getState()) {
             	FillInISV();
	    } 
	    SaveKernelData();
	    return true;
	}

	return super.handleEvent(e);
    }


    /**
     * The three setters keep the value label and the scrollbar in step; the noise branch reads the
     * scrollbar, not the label.
     */
    public void setnoiseMean(int level)	{
	noiseMeanValue.setText(Integer.toString(level));
	noiseMean.setValue(level);
	repaint();
    }

    public void setnoiseDensity(int level)	{
	noiseDensityValue.setText(Integer.toString(level)+" %");
	noiseDensity.setValue(level);
	repaint();
    }
    
    public void setnoiseStd(int level)	{
	noiseStdValue.setText(Integer.toString(level));
	noiseStd.setValue(level);
	repaint();
    }
    
    public boolean action(Event event, Object what) {
	if (event.target == closeButton) {
	    if (inspOnScreen) {
		insp.dispose();
	    }
	    dispose();
	    return true;
	}

	if (event.target == inspButton) {
	    if (!inspOnScreen) {
		inspButton.setLabel("Close inspector");
		inspOnScreen = true;
		insp = new IMPInspector(this, getTitle());     
	    } else {
		inspButton.setLabel("Open inspector");
		inspOnScreen = false;
		insp.dispose();
	    }
	    return true;
	}

	if (event.target == noiseChoice) {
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
		
		// Gaussian uses mean and std dev; salt & pepper uses density alone; speckle uses only the
		// mean slider, which the noise branch passes on as its parameter.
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
	}
	
	if (event.target == noiseApply) {
	   updateStatus("Please wait...");
	   // Always starting from inputImage means repeated noise never piles up on an earlier result.
	   int[][] ImatrixInput= extractPixelValues(inputImage);
	   int[][] ImatrixNoise = ImatrixInput;
  	   int sel = noiseChoice.getSelectedIndex(); 
	   if (sel == 0) {  
		noiseImage = inputImage;
	   }
	   else {
	   	double dval;
		// Scaling maps slider values into 0..1: density 30 gives 0.3, and mean 128 gives 128/255 ≈
		// 0.502. The std dev is scaled the same way and is passed even when its slider is hidden.
		if (sel == 2)	{
			dval = (double)noiseDensity.getValue()/100;
		}	
		else	{
			dval = (double)noiseMean.getValue()/255;
		}
		double std = (double)noiseStd.getValue()/255;
		NoiseOperator noise = new NoiseOperator(sel, dval, std);
		ImatrixNoise = noise.filter(ImatrixInput,widthImage,heightImage);
		noiseImage = createImage(ImatrixNoise,widthImage,heightImage);
    	   }
		canvas.setImage(noiseImage,widthImage,heightImage);
 	 	// When the original is selected, ImatrixNoise is still the input matrix, so the histogram
 	 	// shows the clean image.
 	 	inHist = new Histogram(ImatrixNoise,widthImage,heightImage);
 	  	histCanvas1.setHist(inHist);
		updateStatus("- Ready -");
		return true;
	}

	if (event.target == viewChoice) {
            boolean mode = (viewChoice.getSelectedIndex() == 0);
	    canvas.setVisible(mode);
	    canvas2.setVisible(mode);
	    histCanvas1.setVisible(!mode);
    	    histCanvas2.setVisible(!mode);
            repaint();
            return true;
	}

	if (event.target == sizeChoice) {
	   // Index 0 gives 3 and index 1 gives 5. The field texts are kept; only visibility and the
	   // cleared kernelData change.
	   sizeKernel = sizeChoice.getSelectedIndex() * 2 + 3; // sizeKernel = 3 or 5
	   kernelData = new float[25];
	   resizeKernel(); 
	   repaint();
	   return true;
	}

	if (event.target == bAll0) {
	   // The fills write all 25 cells, hidden ones included; SaveKernelData ignores the hidden
	   // ring when the size is 3.
	   FillIn0(); 
	   SaveKernelData();
	   return true;
	}

	if (event.target == bAll1) {
	   FillIn1(); 
	   SaveKernelData();
	   return true;
	}

	if (event.target == bN) {
	   EnableAllElements(true);
	   return true;
	}

	if (event.target == bS) {
	   // Only the fields are disabled and rewritten here; bN re-enables them but keeps their
	   // current values.
	   EnableAllElements(false);
           FillInS();
  	   SaveKernelData();
	   return true;
	}

	if (event.target == bISH) {
	   EnableAllElements(false)  ;
       	   FillInISH();
           SaveKernelData();
	   return true;
	}

	if (event.target == bISV) {
  	   EnableAllElements(false);
       	   FillInISV();
 	   SaveKernelData();
	   return true;
	}

        if (event.target == filterApply) {
	   updateStatus("Please wait...");
	   SaveKernelData();
	   // Unticked, each Apply filters the noisy image afresh. Ticked, it filters the last output,
	   // so repeated clicks compound the filter.
	   if (!recursCheck.getState())	{
		   outputImage = noiseImage;
	   }
	   int[][] ImatrixInput = extractPixelValues(outputImage);
	   extractPixelValues(outputImage);
	   float[] kernelDataNorm = normaliseKernel();
	   
	   // The kernel is always built as 5x5; a 3x3 choice works because SaveKernelData leaves the
	   // outer ring zero.
	   OwnKernel k = new OwnKernel(5,5,kernelDataNorm);
	   ConvolutionOperator conv = new ConvolutionOperator(k, 2,1,1);
	   int[][] ImatrixConv = conv.filter(ImatrixInput,widthImage,heightImage);
	   
	   outputImage = createImage(ImatrixConv,widthImage,heightImage);
	   if (equalCheck.getState())	{
	     // The histogram for equalisation is computed from the convolved matrix, not from the
	     // input.
	     Histogram hist = new Histogram(ImatrixConv,widthImage,heightImage);
	     EqualiseOperator eq = new EqualiseOperator(hist);
	     ImatrixConv = eq.filter(ImatrixConv,widthImage,heightImage);
	     outputImage = createImage(ImatrixConv,widthImage,heightImage);
	   }

	   canvas2.setImage(outputImage,widthImage,heightImage);
 	   outHist = new Histogram(ImatrixConv,widthImage,heightImage);
 	   histCanvas2.setHist(outHist);
	   // Showing this checkbox also serves mouseMove as the sign that outputImage holds a filtered
	   // result.
	   recursCheck.setVisible(true);
	   
	   updateStatus("- Ready -");
	   return true;
        }        
	
	return super.action(event, what);
    }
    
	public void updateStatus(String str) {
		// Null is ignored and the previous text is kept.
		if (str != null) {
			statusBar.setText(str);
			repaint();
		}
	}

                        
// conversion of a grey-level array to an image
public Image createImage(int[][] rawData, int w, int h) {
    // Each grey value is copied into red, green and blue with full alpha, so 200 becomes
    // 0xffc8c8c8. Values are expected in 0..255; larger ones spill into the neighbouring channels.
    int pix[] = new int[w * h];
    int index;
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
        index = y * w + x;
        pix[index] = 0xff000000 | rawData[y][x]<<16 | rawData[y][x]<<8 | rawData[y][x];
        }
    }
    // Calls the inherited Component.createImage(ImageProducer) overload, not this method.
    return createImage(new MemoryImageSource(w, h, pix, 0, w));
}

    // conversion of the pixels of the input image into a grey-level array (lowest byte)
    public int[][] extractPixelValues(Image ima) {
        // Keeps only the blue byte of each pixel, which equals the grey level only for grey
        // images.
        int w = ima.getWidth(this);
        int h = ima.getHeight(this);
        int pix[] = new int[w * h];
        int ImatrixInput[][] = new int[h][w];
        int index;
        PixelGrabber pg = new PixelGrabber(ima, 0, 0, w, h, pix, 0, w);
        try {
            // Waits up to 60 seconds. If the grab fails the all-zero matrix is returned; if the
            // wait is interrupted, the loop still runs on whatever pix holds.
            if (!pg.grabPixels(60000)) {
                System.err.println("Could not grab");
                return ImatrixInput;
            }
        } catch (InterruptedException ie) {System.err.println("Grab interrupted.");
        }
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                index = y * w + x;
                ImatrixInput[y][x] = pix[index] & 0xff;
            }
        return ImatrixInput;
    }


	public void resizeKernel() {
	   boolean visible;
	   
	   // Cells 0-5, 9, 10, 14, 15 and 19-24 form the outer ring of the 5x5 grid.
	   visible = (sizeKernel == 5); 
	   if (visible) { 
    	      elements[0].setVisible(true);
    	      elements[1].setVisible(true);
    	      elements[2].setVisible(true);
    	      elements[3].setVisible(true);
    	      elements[4].setVisible(true);
    	      elements[5].setVisible(true);
    	      elements[9].setVisible(true);
    	      elements[10].setVisible(true);
    	      elements[14].setVisible(true);
    	      elements[15].setVisible(true);
    	      elements[19].setVisible(true);
    	      elements[20].setVisible(true);
    	      elements[21].setVisible(true);
    	      elements[22].setVisible(true);
    	      elements[23].setVisible(true);
    	      elements[24].setVisible(true);
    	   }
	   else {
    	      elements[0].setVisible(false);
    	      elements[1].setVisible(false);
    	      elements[2].setVisible(false);
    	      elements[3].setVisible(false);
    	      elements[4].setVisible(false);
    	      elements[5].setVisible(false);
    	      elements[9].setVisible(false);
    	      elements[10].setVisible(false);
    	      elements[14].setVisible(false);
    	      elements[15].setVisible(false);
    	      elements[19].setVisible(false);
    	      elements[20].setVisible(false);
    	      elements[21].setVisible(false);
    	      elements[22].setVisible(false);
    	      elements[23].setVisible(false);
    	      elements[24].setVisible(false);
	   }
    	}
	
	public void SaveKernelData() {
		if (sizeKernel == 3) {
			   	// A fresh array keeps the ring zero even when the hidden cells still hold text,
			   	// for example after "Fill with 1's".
			   	kernelData = new float[25];
				kernelData[6+0] =Integer.parseInt(elements[6+0].getText());
				kernelData[6+1]= Integer.parseInt(elements[6+1].getText());
				kernelData[6+2]= Integer.parseInt(elements[6+2].getText());
				kernelData[11+0]= Integer.parseInt(elements[11+0].getText());
				kernelData[11+1]= Integer.parseInt(elements[11+1].getText());
				kernelData[11+2]= Integer.parseInt(elements[11+2].getText());
				kernelData[16+0]= Integer.parseInt(elements[16+0].getText());
				kernelData[16+1]= Integer.parseInt(elements[16+1].getText());
				kernelData[16+2]= Integer.parseInt(elements[16+2].getText());
		}
		else {
			// In the 5x5 case all 25 cells are parsed into the existing array, so any cell that is
			// not an integer stops the save with an exception.
			for (int i=0; i<25; i++)
				kernelData[i]= Integer.parseInt(elements[i].getText());
		}	  	 
	}		

	private void FillIn0() { for (int i=0; i<25; i++) { elements[i].setText("0"); } }  
	private void FillIn1() { for (int i=0; i<25; i++) { elements[i].setText("1"); } }	
	
	private void FillInS() { // check Symmetry    
	
		// Mirrors each row left to right and then the rows top to bottom. For example, a top row
		// "1 2 3" becomes "1 2 3 2 1", row 3 copies row 1 and row 4 copies row 0. Cell 12 is left
		// unchanged.
		elements[3].setText(elements[1].getText());
		elements[4].setText(elements[0].getText());
		elements[8].setText(elements[6].getText());
		elements[9].setText(elements[5].getText());
		elements[13].setText(elements[11].getText());
		elements[14].setText(elements[10].getText());
		elements[15].setText(elements[5].getText());
		elements[16].setText(elements[6].getText());
		elements[17].setText(elements[7].getText());
		elements[18].setText(elements[6].getText());
		elements[19].setText(elements[5].getText());
		elements[20].setText(elements[0].getText());
		elements[21].setText(elements[1].getText());
		elements[22].setText(elements[2].getText());
		elements[23].setText(elements[1].getText());
		elements[24].setText(elements[0].getText());	
	}

	private void FillInISH() { // check Anti - Horizontal Symmetry 

		int tmp;
		// The bottom two rows copy the top two unchanged; the right two columns then get the
		// negated left columns. For example, 2 in cell 0 puts -2 in cells 4 and 24 and 2 in cell
		// 20. The middle column is never negated.
		elements[15].setText(elements[5].getText());
		elements[16].setText(elements[6].getText());
		elements[17].setText(elements[7].getText());
		elements[20].setText(elements[0].getText());
		elements[21].setText(elements[1].getText());
		elements[22].setText(elements[2].getText());
	
		tmp= Integer.parseInt(elements[0].getText());
		elements[4].setText(Integer.toString(-tmp));
		elements[24].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[1].getText());
		elements[3].setText(Integer.toString(-tmp));
		elements[23].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[5].getText());
		elements[9].setText(Integer.toString(-tmp));
		elements[19].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[6].getText());
		elements[8].setText(Integer.toString(-tmp));
		elements[18].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[10].getText());
		elements[14].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[11].getText());
		elements[13].setText(Integer.toString(-tmp));
	}

	private void FillInISV() { // check Anti - Vertical Symmetry    

		// The right columns mirror the left within the top three rows; the bottom two rows then
		// get negated copies of rows 1 and 0. For example, 3 in cell 1 puts 3 in cell 3 and -3 in
		// cells 21 and 23. The middle row is not negated.
		elements[3].setText(elements[1].getText());
		elements[4].setText(elements[0].getText());
		elements[8].setText(elements[6].getText());
		elements[9].setText(elements[5].getText());
		elements[13].setText(elements[11].getText());
		elements[14].setText(elements[10].getText());
		int tmp;
		tmp= Integer.parseInt(elements[0].getText());
		elements[20].setText(Integer.toString(-tmp));
		elements[24].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[1].getText());
		elements[21].setText(Integer.toString(-tmp));
		elements[23].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[2].getText());
		elements[22].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[5].getText());
		elements[15].setText(Integer.toString(-tmp));
		elements[19].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[6].getText());
		elements[16].setText(Integer.toString(-tmp));
		elements[18].setText(Integer.toString(-tmp));
		tmp= Integer.parseInt(elements[7].getText());
		elements[17].setText(Integer.toString(-tmp));
	}
	
	// Normalise the elements of the kernel
	private float[] normaliseKernel() {
	float kernelDataN[] = new float[25];
	float sum =0;
	// Dividing by the sum makes the weights add up to 1. A 3x3 kernel of ones sums to 9, so each
	// weight becomes 1/9. A zero sum is replaced by 1, which leaves such kernels unscaled.
	for (int i=0; i<25; i++)  { sum = sum + kernelData[i]; }
	if (sum == 0)  { sum =1; }
	for (int i=0; i<25; i++)  { kernelDataN[i] = kernelData[i]/sum; }
	return kernelDataN;
	}

    public boolean mouseMove(Event evt, int x, int y) {
        // Returning true in every branch means mouse moves are never passed to the superclass.
        if(!inspOnScreen) {
            return true;
        }
        Point pos = new Point(x,y);
        Point srPos = new Point();
        int whichCanvas = inImage(pos);
        // Index 1 means histograms are showing, so no pixel value is looked up.
        if(whichCanvas != 0 && viewChoice.getSelectedIndex() != 1) {
	    srPos = transformCoord(pos,whichCanvas);
	    if (whichCanvas == 1) {
		// The whole image is re-extracted on every mouse move that lands on a canvas.
		int ImatrixNoise[][]= extractPixelValues(noiseImage);
		insp.updateValues(srPos,ImatrixNoise[srPos.y][srPos.x]);
	    } else {
		// Before the first Apply, the right canvas has no output, so the inspector is reset
		// instead.
		if (recursCheck.isVisible()) {
		    int ImatrixNoise[][]= extractPixelValues(outputImage);
		    insp.updateValues(srPos,ImatrixNoise[srPos.y][srPos.x]);
		} else {
		    insp.resetValues();
		}		
	    }
	} else {
	    insp.resetValues();
	}
        return true;
    }
        
    private int inImage(Point pos) {
    
	int whichCanvas = 0; // 0 = not in,1 = input, 2 = output canvas
	int px, py;
	
	// The split at x=335 falls between the two canvases; the left canvas starts at x=10 and the
	// right at x=340.
	if(pos.x < 340-5) {
	    whichCanvas = 1;
	    px = pos.x - (10);
	} else {
	    whichCanvas = 2;
	    px = pos.x - (340);
	}
	py = pos.y - (440);
	double ratio = (double)widthImage / heightImage;
	// we need to know where the image boundaries are here
	int offsetX = 0;
	int offsetY = 0;
	if(ratio > 1) {
	    // The image is treated as fitted and centred in a 256x256 box. A 2:1 image gives
	    // round(128/2)=64, so only rows 64..191 count as inside. A square image gives no offset.
	    offsetY = 128 - (int) Math.round(256 / 2 /ratio);
	} else if (ratio < 1){
	    offsetX = 128 - (int) Math.round(256 / 2 *ratio);
	}

	// px and py come in relative to the canvas, so negative values and values past the image edges
	// are both rejected here.
	if( (px < offsetX) || (px >= (256-offsetX)) || (py < offsetY) || (py >= (256-offsetY)) ) {
	    whichCanvas = 0;
	}
	return whichCanvas;
    }
    
    private Point transformCoord(Point pos, int whichCanvas) {
    
	if (whichCanvas == 1) {
	    // Changes the caller's Point in place and returns that same object.
	    pos.x = pos.x - (10);
	} else {
	    pos.x = pos.x - (340);
	}
	pos.y = pos.y - (440);
	double ratio = (double)widthImage / heightImage;
	// we need to know where the image boundaries are here
	int offsetX = 0;
	int offsetY = 0;
	if(ratio > 1) {
	    offsetY = 128 - (int) Math.round(256 / 2 /ratio);
	} else if (ratio < 1){
	    offsetX = 128 - (int) Math.round(256 / 2 *ratio);
	}
	pos.x = pos.x - offsetX;
	pos.y = pos.y - offsetY;
	// Scale maps canvas pixels to image pixels, and the int casts truncate. For example, a 512x256
	// image with a point at canvas (100,100) has offsetY 64, giving (100,36), and a scale of 2
	// gives pixel (200,72).
	double scale = (double) Math.max(widthImage,heightImage) / 256;
	pos.x = (int) (pos.x * scale);
	pos.y = (int) (pos.y * scale);
	return pos;
    }

}
