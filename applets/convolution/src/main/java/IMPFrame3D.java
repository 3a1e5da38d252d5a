/*
 * Edits a 3D convolution kernel in a grid of text fields, convolves every frame of an image
 * sequence as one volume, and shows input and output frame by frame as images or histograms. AWT
 * events arrive through action and handleEvent, and each kernel edit is parsed into kernelData by
 * SaveKernelData. On Apply, gray values are pulled from each frame with PixelGrabber,
 * Convolution3DOperator.convolve is called once on the whole stack, and outputImage and outHist
 * are rebuilt from the result. currentFrame is shared by showFrame, the scrollbar and mouseMove.
 * start() hands playback to a Controller built from the frame count, the per-frame delays and the
 * loop flag.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame3D extends IMPFrame
{
    IMP3D applet; 
    IMPCanvas canvas;
    IMPCanvas canvas2;
    IMPInspector insp;
    /**
     * Becomes true after the first Apply, so showFrame reads outputImage and outHist only once
     * they hold results.
     */
    boolean filterApplied = false;
    /**
     * Width and height are read from the first frame and used for every frame.
     */
    int widthImage, heightImage, currentFrame;
    
    Button closeButton;

    /**
     * origImage keeps the loaded frames, inputImage is what the next Apply convolves, and
     * outputImage holds the results; until the first Apply, outputImage still refers to the loaded
     * frames.
     */
    Image inputImage [], outputImage [], origImage [];
    /**
     * Indexed [z][y][x] with side sizeKernel (3 or 5), rebuilt by each SaveKernelData call.
     */
    float kernelData [][][];

    Label inputLabel;
    Label outputLabel;
    Label sizeLabel;
    Choice sizeChoice;
    Label statusBar;
    Checkbox  equalCheck;
    Checkbox  loopCheck;//for animation only

    /**
     * Either 3 or 5, derived from the sizeChoice index as 2*index+3.
     */
    int sizeKernel;

    Checkbox recursCheck;

    /**
     * Always 5x5x5; for a 3x3x3 kernel only the inner cube [1..3] is shown and read.
     */
    TextField  elements[][][];
    Checkbox bN, bS, bISH, bISV;
    /**
     * Groups the four mode checkboxes so that only one is selected at a time.
     */
    CheckboxGroup bFill;
    Button bAll0, bAll1;

    // histograms
    IMPHist histCanvas1;  
    IMPHist histCanvas2;
    /**
     * inHist is filled once for every frame in init; outHist is refilled for every frame on each
     * Apply.
     */
    Histogram inHist[], outHist[];
    Choice viewChoice;

    Button bPlay, bStop;
    Label labelFrame;

    int noOfImages;
    int delay[];

    Scrollbar frameScrollbar;

    Controller controller;

    public IMPFrame3D(String title, Image images[], int delay[], IMP imp)
    {
	applet = (IMP3D) imp;
	// Each array is cloned separately, so later replacing an entry of outputImage or inputImage
	// leaves origImage pointing at the original frames.
	origImage = images.clone();
	inputImage = images.clone();
	outputImage = images.clone();
	widthImage = inputImage[0].getWidth(this);
	heightImage = inputImage[0].getHeight(this);
	noOfImages = images.length;

	this.delay = delay;
	setTitle(title);
	setResizable(true);
	// init reads noOfImages, the image arrays and the size fields, so it must run after they are
	// set.
	init();
	show();
    }

    /* Placeholder for enabling or disabling elements of the 3D matrix; does nothing yet */
    private void EnableAllElements (boolean Enable) 
    {
    }

    /* Clear all elements */
    private void FillIn0 () 
     {
      // Clear matrix
      for (int i = 0; i < 5; i++) {
       for (int j = 0; j < 5; j++) {
        for (int k = 0; k < 5; k++) {
         // Empty text is later parsed as 0 by the catch in SaveKernelData, so clearing the fields
         // means zero coefficients.
         elements[i][j][k].setText("");
        }
       }
      }
     }
      
    /* Fill in all 1 (f.e. neutral for box filter) */
    private void FillIn1 () 
    {
     // Fill in 1
          for (int i = 0; i < 5; i++) {
          for (int j = 0; j < 5; j++) {
          for (int k = 0; k < 5; k++) {
           elements[i][j][k].setText("1");
          }
         }
        }
    }

    /* Symmetric mask (copy corresponding values into elements) */
    private void FillInS () 
    { 
     // Symmetric mask
     for (int i = 0; i < 3; i++) {
       for (int j = 0; j < 3; j++) {
           // Columns are mirrored first, within rows 0-2 of planes 0-2, so that the full-row
           // copies below carry the mirrored columns into rows 3 and 4.
           elements[i][j][4].setText(elements[i][j][0].getText());
           elements[i][j][3].setText(elements[i][j][1].getText());
       }           
       for (int j = 0; j < 5; j++) {
            // Rows 3 and 4 become copies of rows 1 and 0, giving symmetry about row 2 within each
            // of planes 0-2.
            elements[i][4][j].setText(elements[i][0][j].getText());
            elements[i][3][j].setText(elements[i][1][j].getText());
       }
     }
     for (int i = 0; i < 5; i++) {
      for (int j = 0; j < 5; j++) {
           // Planes 3 and 4 are overwritten with planes 1 and 0. For example, a value typed at
           // [0][1][0] ends up at [0][1][4], [0][3][0], [0][3][4], [4][1][0] and the other mirror
           // positions.
           elements[4][i][j].setText(elements[0][i][j].getText());
           elements[3][i][j].setText(elements[1][i][j].getText());
        }
     }
    }

    // Save kernel data
    public void SaveKernelData () 
    {  
        int i, j, k;
        // Fill kernel elements
     if (sizeKernel == 3) {
      kernelData = new float[3][3][3];
      for (i = 0; i < 3; i++) {
       for (j = 0; j < 3; j++) {
           for (k = 0; k < 3; k++) {
          try {
              // The 3x3x3 kernel is read from the inner cube with an offset of 1, so
              // elements[2][2][2] becomes the center kernelData[1][1][1]. Text that does not parse
              // as a float, including empty text, becomes 0.
              kernelData[i][j][k] = Float.parseFloat(elements[i+1][j+1][k+1].getText());
          } catch (Exception e) {
              kernelData[i][j][k] = 0;
          }                             
        }
      }
     }
    } else {
            kernelData = new float[5][5][5];
            for (i = 0; i < 5; i++) {
             for (j = 0; j < 5; j++) {
                 for (k = 0; k < 5; k++) {
                try {
                    // For 5x5x5, indices map one to one and the center is [2][2][2].
                    kernelData[i][j][k] = Float.parseFloat(elements[i][j][k].getText());
                } catch (Exception e) {
                    kernelData[i][j][k] = 0;
                }                             
              }
            }
           }
          }
    }

    public boolean action(Event e, Object arg) {
	if (e.target == closeButton)
        {
	    // The inspector window is disposed before the frame so it does not outlive it.
	    if (inspOnScreen) insp.dispose();
	    dispose();
	    return true;
        }
        if (e.target == inspButton) 
        {
            if (!inspOnScreen)
            {
                inspButton.setLabel("Close inspector");
                inspOnScreen = true;
                insp = new IMPInspector(this, this.getTitle());
            } else
            {
                inspButton.setLabel("Open inspector");
                inspOnScreen = false;
                insp.dispose();
            }
            return true;
        }

        if (e.target == viewChoice) 
        {

            // Index 0 is "Show images" and index 1 is "Show histograms". The canvases and
            // histogram views share the same area, so exactly one pair is visible.
            boolean show = viewChoice.getSelectedIndex() == 0;
            canvas.setVisible(show);
            canvas2.setVisible(show);
            histCanvas1.setVisible(!show);
            histCanvas2.setVisible(!show);
            showFrame(currentFrame);//shows current frame of a video or animated gif
	    //in proper mode (img or hist)
	    repaint();
	    return true;
        }
        if (e.target == sizeChoice) 
        {
	    // Index 0 gives 3 and index 1 gives 5.
	    sizeKernel = 2 * sizeChoice.getSelectedIndex() + 3;
	    resizeKernel();
	    repaint();
	    return true;
        }
        if (e.target == bAll0) 
        {
            FillIn0();
	    // Re-parses the fields so that kernelData matches what was just filled in.
	    SaveKernelData();
            return true;
        }
        if (e.target == bAll1) 
        {
            FillIn1(); 
	    SaveKernelData();
            return true;
        }
        if (e.target == bN) 
        {
            EnableAllElements(true); 
            return true;
        }
        if (e.target == bS) 
        {
            EnableAllElements(false); 
	    FillInS(); 
            SaveKernelData();//need as user may modify filter parameters and apply filter
            return true;
        }
        if (e.target == bPlay) 
        {
	    start();
	    return true;
        }
        if (e.target == bStop) 
        {
	    stop();
	    return true; 
        }

        if (e.target == filterApply) 
        {
	    updateStatus("Please wait...");//from button action
	    
	    /* start filtering */
            bPlay.setEnabled(false);//maybe it is enabled and filter is applied -> bad!
	    int data[][][];
	    int outData[][][];

	    SaveKernelData();//to be sure kernelData is up to date
	    // When unchecked, the originals are filtered. When checked, the last output is filtered
	    // again, so repeated Apply presses compound the filter.
	    if (!recursCheck.getState())
	    {
	    	inputImage = origImage.clone();//use unmodified images as input
	    }
	    else
	    {
	    	inputImage = outputImage.clone();//use current output as input
	    }
	    
	    // Each first-level entry is replaced below by the 2D array returned from
	    // extractPixelValues.
	    data = new int[noOfImages][heightImage][widthImage];
	    Kernel3D kernel = new Kernel3D(kernelData);
	    for (int i=0; i<noOfImages; i++)
	    {
		data[i] = extractPixelValues(inputImage[i]);
	    }
	    // The whole stack is convolved as one volume, so the kernel's first axis runs across
	    // neighbouring frames.
	    outData = Convolution3DOperator.convolve(data, kernel);
	    for (int i=0; i<noOfImages; i++)
	    {
		outputImage[i] = createImage(outData[i], widthImage, heightImage);
	    	outHist[i] = new Histogram(outData[i], widthImage, heightImage);
	    }
	    // Only the current frame is pushed to the display; other frames are shown when showFrame
	    // selects them.
	    canvas2.setImage(outputImage[currentFrame], widthImage, heightImage);
	    histCanvas2.setHist(outHist[currentFrame]);
            // Enabling this checkbox also serves mouseMove as the sign that output pixels exist.
            recursCheck.setEnabled(true);
	    filterApplied = true;
            bPlay.setEnabled(true);
	    updateStatus("- Ready -");
	    return true;
        }
	return super.action(e, arg);
    }

    
    public Image createImage(int [][]data, int width, int height) 
    {
        int []pixels = new int[width * height];

        for(int y=0; y<height; y++)
            for(int x=0; x<width; x++)
                {
                    int v = data[y][x];
                    // v is packed into red, green and blue with opaque alpha, which expects 0-255;
                    // for example, v=128 gives 0xFF808080.
                    pixels[y * width + x] = 0xFF000000 | (v << 16) | (v << 8) | v;
                }
        
        return createImage(new MemoryImageSource(width, height, pixels, 0, width));
    }

    // extract PixelValues and return and array of pixels in the image.
    public int [][] extractPixelValues(Image image) 
    {
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        int [] pixels = new int[width * height];
        int [][] data = new int [height][width];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);

        try 
        {
            // grabPixels waits up to 60000 ms. If it fails, an all-zero array is returned.
            if (pg.grabPixels(60000) != true) 
            {
                System.err.println("Could not grab");
                return data;
            }
        } 
        catch(InterruptedException e) 
            {
                // After an interrupt, processing goes on with whatever the pixels array holds.
                System.err.println("Grab interrupted.");
            }

        for(int y=0; y<height; y++)
            for(int x=0; x<width; x++)
                {
                    // Only the low byte, the blue channel, is kept as the gray level; for example,
                    // 0xFF808080 gives 128.
                    data[y][x] = 0xFF & pixels[y * width + x];
                }
        return data;
    }

    public boolean handleEvent(Event e) 
    {
        if (e.id == Event.WINDOW_DESTROY) 
        {
            if (inspOnScreen) insp.dispose();
            dispose();
            return true;
        }
	if (e.id == Event.KEY_RELEASE)
        {
            // Any key release in the window re-applies symmetry when that mode is chosen and
            // re-parses the kernel, so typed values take effect without a button.
            if (bS.getState()) FillInS();			
	    SaveKernelData();            
	    return true;
        }
        if (e.target == frameScrollbar) 
        {
	    // The scrollbar counts from 1, while frame indices start at 0.
	    currentFrame = frameScrollbar.getValue() - 1;	    
	    showFrame(currentFrame);
	    labelFrame.setText("Frame: " + (currentFrame + 1)  + " of " +  noOfImages);
	    return true;
        }
	return super.handleEvent(e);
    }

    // determines if a point is inside the input or output images
    private int inImage (Point p)
    {
        Point p2;
        int val = 0;
        int img = 1;

        // x below 335 selects the left (input) canvas at (10,440); anything else selects the right
        // (output) canvas at (340,440).
        if (p.x < 335)
        {
            p2 = new Point(p.x - 10,  p.y - 440);
	}
        else
        {
            p2 = new Point(p.x - 340,  p.y - 440);
            img = 2;
	}

        double ratio = (double)widthImage / heightImage;

        int sx = 0; 
        int sy = 0; 


        // The image is fitted into a 256x256 box keeping its aspect ratio, leaving an equal margin
        // on each side. For 320x240 the ratio is 1.333, 128/1.333 rounds to 96 and sy=32, so valid
        // rows are 32 to 223.
        if (ratio > 1) sy = 128 - (int)Math.round(128 / ratio);
        else
            if (ratio < 1) sx = 128 - (int)Math.round(128 * ratio);

        // Returns 0 outside both images, 1 for the input and 2 for the output.
        if (p2.x >= sx && p2.x < 256 - sx && p2.y >= sy && p2.y < 256 - sy)
	    val = img;
        return val;
    }

    public void init() 
    {
        // On Windows the kernel fields are placed more tightly (height 20 instead of 30).
        boolean onWindows = 
            System.getProperty("os.name").regionMatches(true, 0, "Windows",0, 7);
        currentFrame = 0;
        setBackground(Color.lightGray);
        resize(650, 776);
        setLayout(null);

        inputLabel = new Label("Input image", Label.CENTER);
        outputLabel = new Label("Output image", Label.CENTER);
        
        sizeLabel = new Label("Size of kernel:");
        
        sizeChoice = new Choice();
        sizeChoice.addItem("3x3x3");
        sizeChoice.addItem("5x5x5");
        
        elements = new TextField[5][5][5];
        for (int z = 0; z < 5; z++) {
         for (int y = 0; y < 5; y++) {
           for (int x = 0; x < 5; x++) {
              elements[z][y][x] = new TextField();
              add(elements[z][y][x]);
              // Each z plane of the kernel is laid out as a 5x5 block shifted 130 px to the right
              // of the previous one.
              if (onWindows) elements[z][y][x].setBounds(z*130+x*25, 120 + y*20, 25, 20);
              else elements[z][y][x].setBounds(z*130 + x*25, 90 + y*25, 25, 30);
	      if (z < 3 && y < 3 && x < 3) elements[z][y][x].setBackground(Color.yellow);
            }
          }
        }
	// Marks [2][2][2], the kernel center for both sizes.
	elements[2][2][2].setBackground(Color.green);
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
	
	loopCheck = new Checkbox("Loop animation");
        equalCheck = new Checkbox("Equalise histogram");
        recursCheck = new Checkbox("Apply on output");
        recursCheck.setState(false);
        recursCheck.setEnabled(false);

        statusBar = new Label("- Ready -", Label.CENTER);
        statusBar.setBackground(Color.black);
        statusBar.setForeground(Color.white);

        canvas = new IMPCanvas();
	canvas.setImage(inputImage[currentFrame], widthImage, heightImage);
        canvas2 = new IMPCanvas();

        histCanvas1 = new IMPHist(); 
        histCanvas2 = new IMPHist();

        viewChoice = new Choice();
        viewChoice.addItem("Show images");
        viewChoice.addItem("Show histograms");

        closeButton = new Button("Close this window");

	bPlay = new Button("Play");
	bStop = new Button("Stop");
	labelFrame = new Label ("Frame: " + 1 + " of " + noOfImages, Label.CENTER);
	// Has value 1, visible amount 1, minimum 1 and maximum noOfImages+1, so the reachable values
	// are 1 to noOfImages.
	frameScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 1, noOfImages + 1);

        // Place components on the Canvas
        add(closeButton);        
        add(inputLabel);
        add(outputLabel);
        add(sizeLabel);
        add(sizeChoice);
        add(bAll0);
        add(bAll1);
        add(bN);
        add(bS);
        add(bISH);
        add(bISV);
	add(loopCheck);
        add(equalCheck);        
        add(recursCheck);
        add(filterApply);
        add(statusBar);
        add(canvas);
        add(canvas2);
        add(histCanvas1);
        add(histCanvas2);
        add(viewChoice);
	add(bPlay);
	add(bStop);
	add(labelFrame);
	add(frameScrollbar);//each add should match one of reshape

        // Set bounds for components
        inputLabel.reshape(10, 20, 256, 20);
        outputLabel.reshape(340, 20, 256, 20);

        sizeLabel.reshape(340, 40, 256, 20);
        sizeChoice.reshape(340, 60, 256, 30);

	loopCheck.reshape(30, 310, 200, 20);

	bPlay.reshape(30, 280, 50, 20);
	bStop.reshape(100, 280, 50, 20);
	frameScrollbar.reshape(200, 700, 200, 20);
	labelFrame.reshape(10, 700, 180, 20);

        bAll0.reshape(340, 220, 128, 20);
        bAll1.reshape(468, 220, 128, 20);
        bN.reshape(340, 240, 256, 20);
        bS.reshape(340, 260, 256, 20);
        bISH.reshape(340, 280, 256, 20);
        bISV.reshape(340, 300, 256, 20);

        addNotify();
        bISH.setVisible(false);
        bISV.setVisible(false);

        equalCheck.setVisible(false);
	
	bStop.setEnabled(false);

        equalCheck.reshape(468, 320, 128, 20);
        recursCheck.reshape(340, 320, 128, 20);
        filterApply.reshape(340, 340, 256, 20);

        statusBar.reshape(10, 370, 585, 20);

        viewChoice.reshape(10, 400, 585, 30);

        canvas.reshape(10, 440, 256, 256);//these are images (display area)
	//not controllers themselves
        canvas2.reshape(340, 440, 256, 256);
        histCanvas1.reshape(10, 440, 300, 250);
        histCanvas2.reshape(310, 440, 300, 250);
        closeButton.reshape(302, 730, 293, 20);

	/* instantiation of inspButton */
        inspButton = new Button("Open inspector");
        add(inspButton);
        inspButton.reshape(10, 730, 292, 20);
        // The view starts in image mode, so the histograms are hidden.
        histCanvas1.setVisible(false);
        histCanvas2.setVisible(false);

        int data[][];
        // instantiate Histogram(s)
        inHist = new Histogram[noOfImages];
        outHist = new Histogram[noOfImages];
        for (int i = 0; i < noOfImages; i++)
        {
	    // Histograms for every input frame are computed up front, so switching frames in histogram
	    // mode needs no pixel grabbing.
	    data = extractPixelValues(inputImage[i]);
	    inHist[i] = new Histogram(data, widthImage, heightImage);
	}
        histCanvas1.setHist(inHist[0]);

        //set  3 x 3 as default
        sizeKernel = 3;
        resizeKernel();
	FillIn0();
	// A single 1 at the center with zeros elsewhere gives an identity kernel once it is saved.
	elements [2][2][2].setText("1");
    
    }

    public boolean mouseMove(Event e, int x, int y) {
	// Without an open inspector, mouse moves are ignored.
	if (!inspOnScreen) return true;
        Point p1 = new Point(x, y);
        Point p2 = new Point();
        int img = inImage (p1);
        // Outside both images, or in histogram view, the inspector is cleared.
        if (img == 0 || viewChoice.getSelectedIndex() == 1)
        {
            insp.resetValues ();
            return true;
	}
        p2 = transformCoord (p1, img);
        if (img == 1) // input image
	{
	    // The whole current frame is grabbed on each mouse move to read one pixel of the
	    // unfiltered input.
	    int data[][] = extractPixelValues(origImage[currentFrame]);
	    insp.updateValues (p2, data[p2.y][p2.x]);
	}
        else
        {
            // The output side is read only after a filter has been applied.
            if (recursCheck.isEnabled())
            {
		int data[][] = extractPixelValues(outputImage[currentFrame]);
		insp.updateValues (p2, data[p2.y][p2.x]);
            }
            else insp.resetValues ();
        }
	return true;
    }

    // Resize kernel (3x3 or 5x5) 
    public void resizeKernel () 
    {
	for (int z = 0; z < 5; z++) {
         for (int y = 0; y < 5; y++) {
          for (int x = 0; x < 5; x++) {
                // For a 3x3x3 kernel the outer shell (any index 0 or 4) is hidden, leaving the 27
                // fields that SaveKernelData reads.
                if (((x == 0 || x ==4) || (y == 0 || y ==4) || (z == 0 || z ==4)) && sizeKernel == 3) elements[z][y][x].setVisible(false);
		else elements[z][y][x].setVisible(true);
                }
          }
        }
    }


    // shows current frame of a video or animated gif
    public void showFrame(int frameNr)
    { 
	currentFrame = frameNr;

	labelFrame.setText("Frame: " + (currentFrame + 1)  + " of " +  noOfImages);

       // Only the visible view is refreshed; switching views calls showFrame again to refresh the
       // other one.
       if (viewChoice.getSelectedIndex() == 0)
       { 
	   canvas.setImage(origImage[frameNr], widthImage, heightImage);
	    if(filterApplied) canvas2.setImage(outputImage[frameNr], widthImage, heightImage);
       }
	else 
	{
            histCanvas1.setHist(inHist[frameNr]);
            if(filterApplied)//outHist[] may be unitialized
	    {
	    	histCanvas2.setHist(outHist[frameNr]);
	    }
	}

	frameScrollbar.setValue(frameNr + 1);//bar is 1-limited here, code above works with indices
    }

    // start play animated gif or video
    public void start()
    {
        // Apply and the scrollbar are disabled while playing, so frames are not changed or
        // filtered during playback.
        filterApply.setEnabled(false);
	frameScrollbar.setEnabled(false);//disable scrollbar
	bPlay.setEnabled(false);//disable bPlay
	bStop.setEnabled(true);//enable bStop
	controller = new Controller(this, noOfImages, delay, loopCheck.getState());
	updateStatus("- Playing -");
    }

    public void stop()
    {
        filterApply.setEnabled(true);
	frameScrollbar.setEnabled(true);
	bPlay.setEnabled(true);
	bStop.setEnabled(false);
	// When stop() runs on the controller's own thread, that thread is not stopped from within
	// itself.
	if(controller != null && controller != Thread.currentThread()) controller.stop();
	updateStatus("- Ready -");
    }

    // transforms coordinates from view to image
    private Point transformCoord (Point view, int img)
    {
        Point p2;
        if (img == 1)
            p2 = new Point(view.x - 10,  view.y - 440);
        else
         p2 = new Point(view.x - 340,  view.y - 440);

        double ratio = (double)widthImage / heightImage;

        int sx = 0; 
        int sy = 0; 

        // Uses the same letterbox margins as inImage, so a point accepted there maps inside the
        // image.
        if (ratio > 1) sy = 128 - (int)Math.round(128 / ratio);
        else
	    if (ratio < 1) sx = 128 - (int)Math.round(128 * ratio);

        int xc = p2.x - sx, yc = p2.y - sy;
        int maxP = Math.max(widthImage, heightImage);
        // Scales from the 256-pixel view to image pixels. For 320x240, maxP is 320, so view offset
        // 128 past the margin gives x=160.
        xc = (int) (xc * maxP / 256.0);
        yc = (int) (yc * maxP / 256.0);

        return new Point(xc, yc);
    }

    /* sets the text of the Status bar */
    public void updateStatus(String status) 
    {
	// A null status leaves the bar unchanged.
	if(status != null)
	{
	    statusBar.setText(status);
	    repaint();
	}
    }
}
