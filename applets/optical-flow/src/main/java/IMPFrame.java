/*
 * An AWT window for noise experiments on one image. It lets the user add Gaussian, salt-and-pepper
 * or speckle noise, copy the result to an output panel, and compare grey-level histograms of the
 * input and output. init() places every component at absolute coordinates; action() and
 * handleEvent() route button, choice and scrollbar events. Pixel data moves as a row-major
 * int[height][width] matrix: extractPixelValues grabs and clamps it, NoiseOperator or copyPixels
 * transforms it, and createImage packs it back into an Image. noiseImage and outputImage carry
 * state between actions, and mouseMove maps canvas positions to image pixels for the inspector
 * window.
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
    // RGB space codes
    static final int GREY =0;
    static final int RED =1;
    static final int GREEN =2;
    static final int BLUE =3;
    static final int RGB =4;

    // panel container & image
    IMP 		applet;
    IMPCanvas 	canvas;
    IMPCanvas 	canvas2;
    IMPInspector	insp;
    /**
     * True only while insp refers to an open inspector; checked before disposing it and before
     * mouseMove sends it values.
     */
    boolean		inspOnScreen = false;
    Button		inspButton, closeButton;
    int			widthImage, heightImage;
    /**
     * inputImage is never replaced, so each noise run starts from it; noiseImage is the source for
     * the output copy.
     */
    Image		inputImage;
    Image		noiseImage;
    /**
     * Stays null until the first Apply; recursCheck is kept disabled until then, so reading it
     * through the checkbox cannot happen earlier.
     */
    Image		outputImage;
    Label 		inputImageLabel;
    Label 		outputImageLabel;
    Label 		outputLabel;
    Label 		noiseLabel;
    Label 		noiseMeanLabel;
    Label 		noiseDensityLabel;
    Label 		noiseStdLabel;
    Label 		noiseMeanValue;
    Label 		noiseDensityValue;
    Label 		noiseStdValue;
    Choice 		noiseChoice;
    Scrollbar 	noiseMean;
    Scrollbar 	noiseDensity;
    Scrollbar 	noiseStd;
    Button 		noiseApply;
    Choice 		filterTypeChoice;
    Label 		filterLabel;
    Button 		filterApply;
    Label 		statusBar;
    Label 		h1Label, h2Label;
    Checkbox 	recursCheck;
    IMPHist		histCanvas1, histCanvas2;
    Histogram	inHist, outHist;
    Choice		viewChoice;	// choice image / histo


    public IMPFrame() {
        super();
    }

    /**
     * The image should already be loaded: Image.getWidth and getHeight return -1 while the size is
     * still unknown, and every later array size comes from these two values.
     */
    public IMPFrame(String title, Image im, IMP a) {
        super();
        applet = a;
        inputImage = im;
        noiseImage = im;
        widthImage = inputImage.getWidth(this); heightImage = inputImage.getHeight(this);
        this.setTitle(title);
        this.setResizable(true);
        init();
        this.show();
    }// constructor

    /**
     * With a null layout, each component keeps the bounds given by reshape, and the coordinates
     * below must match the constants used in inImage and transformCoord.
     */
    public void init() {
        this.setBackground(Color.lightGray);
        this.resize(630,770);
        this.setLayout(null); // absolute positionning

        // 1. creation
        inputImageLabel = new Label("Input image", Label.CENTER);
        outputImageLabel = new Label("Output image", Label.CENTER);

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
        // An AWT scrollbar can reach at most maximum minus visible, so mean and std run 0 to 255
        // and density 0 to 100.
        noiseMean = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);
        noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,101);
        noiseStd = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);

        noiseApply = new Button("Add noise");

        outputLabel = new Label("Histogram mapping:", Label.CENTER);
        recursCheck = new Checkbox("Apply on output");

        filterApply = new Button("Apply");

        statusBar = new Label("- Ready -", Label.CENTER);
        statusBar.setBackground(Color.black); statusBar.setForeground(Color.white);

        canvas = new IMPCanvas();
        canvas.setImage(inputImage,widthImage,heightImage);
        canvas2 = new IMPCanvas();

        h1Label = new Label("Histogram input image:", Label.CENTER);
        h2Label = new Label("Histogram output image:", Label.CENTER);
        histCanvas1 = new IMPHist();
        histCanvas2 = new IMPHist();

        viewChoice = new Choice();
        viewChoice.addItem("Show images");
        viewChoice.addItem("Show histograms");

        closeButton = new Button("Close this window");

        // 2. add components
        this.add(closeButton); // first, below
        this.add(inputImageLabel);
        this.add(outputImageLabel);

        this.add(noiseLabel);
        this.add(noiseLabel);this.add(noiseChoice);
        this.add(noiseMeanLabel); this.add(noiseMeanValue); this.add(noiseMean);
        this.add(noiseDensityLabel); this.add(noiseDensityValue); this.add(noiseDensity);
        this.add(noiseStdLabel); this.add(noiseStdValue); this.add(noiseStd);
        this.add(noiseApply);

        this.add(recursCheck);
        this.add(filterApply);

        this.add(statusBar);

        this.add(canvas);
        this.add(canvas2);
        this.add(h1Label); this.add(h2Label);
        this.add(histCanvas1); this.add(histCanvas2);

        this.add(viewChoice);

        // 3. placement of the components
        inputImageLabel.reshape(10,400,256,20);
        outputImageLabel.reshape(340,400,256,20);

        noiseLabel.reshape(10,70,256,20);
        noiseChoice.reshape(10,90,256,30);
        noiseMeanLabel.reshape(10,120,60,20);noiseMeanValue.reshape(70,120,50,20); noiseMean.reshape(130,120,136,20);
        // The density row has the same bounds as the mean row; the noiseChoice cases in action()
        // never show both rows together, so they do not overlap on screen.
        noiseDensityLabel.reshape(10,120,60,20); noiseDensityValue.reshape(70,120,50,20); noiseDensity.reshape(130,120,136,20);
        noiseStdLabel.reshape(10,140,60,20); noiseStdValue.reshape(70,140,50,20); noiseStd.reshape(130,140,136,20);

        noiseApply.reshape(10,170,256,20);

        recursCheck.reshape(190,290,128,20);
        filterApply.reshape(190,320,128,20);

        statusBar.reshape(10,345,596,20);

        viewChoice.reshape(10,365,596,30);

        canvas.reshape(40,430,256,256);
        canvas2.reshape(340,430,256,256);
        // The histogram labels and canvases sit over the image canvases; viewChoice shows one
        // group and hides the other.
        h1Label.reshape(40,430,150,20); h2Label.reshape(340,430,150,20);
        histCanvas1.reshape(10,450,300,250);
        histCanvas2.reshape(310,450,300,250);

        closeButton.reshape(302,710,293,20);

        inspButton = new Button("Open inspector");
        this.add(inspButton);
        inspButton.reshape(10,710,292,20);

        // initialize visible parameters
        addNotify();
        // All noise controls start hidden to match the initial "Original image" choice.
        noiseMeanLabel.setVisible(false); noiseMeanValue.setVisible(false); noiseMean.setVisible(false);
        noiseDensityLabel.setVisible(false); noiseDensityValue.setVisible(false); noiseDensity.setVisible(false);
        noiseStdLabel.setVisible(false); noiseStdValue.setVisible(false); noiseStd.setVisible(false);
        h1Label.setVisible(false); h2Label.setVisible(false); histCanvas1.setVisible(false); histCanvas2.setVisible(false);
        recursCheck.setEnabled(false); // no output image exists yet

        // initialize histograms
        int[][] inPixels = extractPixelValues(inputImage, IMPFrame.GREY);
        inHist = new Histogram(inPixels, widthImage, heightImage);
        histCanvas1.setHist(inHist);
    } // end init()


    public boolean handleEvent(Event evt) {
        // The inspector is a separate window, so it is disposed first, or it would stay on screen
        // after this frame closes.
        if (evt.id==Event.WINDOW_DESTROY){
            if (inspOnScreen) insp.dispose();
            this.dispose();
            return true;
        } else if(evt.target==noiseMean) {
            this.setnoiseMean(noiseMean.getValue());
            return true;
        } else if(evt.target==noiseDensity) {
            this.setnoiseDensity(noiseDensity.getValue());
            return true;
        } else if(evt.target==noiseStd) {
            this.setnoiseStd(noiseStd.getValue());
            return true;
        }
        return super.handleEvent(evt);
    }

    public void setnoiseMean(int value) {
        noiseMeanValue.setText(Integer.toString(value));
        noiseMean.setValue(value);
        repaint();
    }

    public void setnoiseDensity(int value) {
        // Density is shown as a percentage; action() later divides it by 100.
        noiseDensityValue.setText(Integer.toString(value)+" %");
        noiseDensity.setValue(value);
        repaint();
    }

    public void setnoiseStd(int value) {
        noiseStdValue.setText(Integer.toString(value));
        noiseStd.setValue(value);
        repaint();
    }

    public boolean action(Event evt, Object arg) {

        if (evt.target==closeButton) {
            if (inspOnScreen) insp.dispose();
            this.dispose();
            return true;
        } else if (evt.target==inspButton) {
            if (!inspOnScreen) {
                inspButton.setLabel("Close inspector");
                inspOnScreen = true;
                insp = new IMPInspector(this, this.getTitle());
            } else {
                inspButton.setLabel("Open inspector");
                inspOnScreen = false;
                insp.dispose();
            }
            return true;

        } else if (evt.target==noiseChoice) {
            // Indexes follow the order in which noiseChoice items were added in init(), and only
            // the sliders used by each noise type are shown.
            switch (noiseChoice.getSelectedIndex()) {
                case 0: // original image, no noise
                    noiseMeanLabel.setVisible(false); noiseMeanValue.setVisible(false); noiseMean.setVisible(false);
                    noiseDensityLabel.setVisible(false); noiseDensityValue.setVisible(false); noiseDensity.setVisible(false);
                    noiseStdLabel.setVisible(false); noiseStdValue.setVisible(false); noiseStd.setVisible(false);
                    break;
                case 1: // Gaussian
                    noiseMeanLabel.setVisible(true); noiseMeanValue.setVisible(true); noiseMean.setVisible(true);
                    noiseDensityLabel.setVisible(false); noiseDensityValue.setVisible(false); noiseDensity.setVisible(false);
                    noiseStdLabel.setVisible(true); noiseStdValue.setVisible(true); noiseStd.setVisible(true);
                    break;
                case 2: // salt and pepper
                    noiseMeanLabel.setVisible(false); noiseMeanValue.setVisible(false); noiseMean.setVisible(false);
                    noiseDensityLabel.setVisible(true); noiseDensityValue.setVisible(true); noiseDensity.setVisible(true);
                    noiseStdLabel.setVisible(false); noiseStdValue.setVisible(false); noiseStd.setVisible(false);
                    break;
                case 3: // speckle
                    noiseMeanLabel.setVisible(true); noiseMeanValue.setVisible(true); noiseMean.setVisible(true);
                    noiseDensityLabel.setVisible(false); noiseDensityValue.setVisible(false); noiseDensity.setVisible(false);
                    noiseStdLabel.setVisible(false); noiseStdValue.setVisible(false); noiseStd.setVisible(false);
                    break;
            }//switch

            repaint();
            return true;

        } else if (evt.target==noiseApply) { // add noise
            updateStatus("Please wait...");
            // Noise is always applied to the grey version of the unchanged inputImage, so repeated
            // runs do not build on each other.
            int[][] inPixels = extractPixelValues(inputImage, IMPFrame.GREY);
            double mean, std;
            int index = noiseChoice.getSelectedIndex();
            if (index==0) { // original image = no noise added
                // inPixels still holds the grey input here, so the histogram below describes the
                // clean image.
                noiseImage = inputImage;

            } else { // add noise
                // define parameters for the NoiseOperator constructor
                if (index==2) { // salt et pepper
                    // Salt and pepper reuses the mean argument for density, for example 40 %
                    // becomes 0.4; the other types get mean/255, so 128 becomes about 0.502.
                    mean = noiseDensity.getValue()/100.0;
                } else {
                    mean = noiseMean.getValue()/255.0;
                }
                // std is computed for every type, even those whose std slider is hidden.
                std = noiseStd.getValue()/255.0;

                // call filter method to process the image and return the output image
                NoiseOperator operator = new NoiseOperator(index, mean, std);
                inPixels = operator.filter(inPixels,widthImage,heightImage);
                noiseImage = createImage(inPixels, widthImage, heightImage, IMPFrame.GREY);

            }// if
            canvas.setImage(noiseImage,widthImage,heightImage);

            // histograms
            inHist = new Histogram(inPixels,widthImage,heightImage);
            histCanvas1.setHist(inHist);
            updateStatus("- Ready -");
            return true;

        } else if (evt.target==viewChoice) {
            boolean b; // images graphics visibility
            // Index 0 shows images, and any other index shows histograms.
            b = (viewChoice.getSelectedIndex()==0);
            canvas.setVisible(b); canvas2.setVisible(b);
            h1Label.setVisible(!b); h2Label.setVisible(!b);
            histCanvas1.setVisible(!b); histCanvas2.setVisible(!b);
            repaint();
            return true;

        } else if(evt.target== filterApply) { // copy the image to the output
            // 1. prepare extraction of pixel values
            updateStatus("Please wait...");
            int[][] inPixels;
            // When checked, the previous output is used as the source, so repeated Apply presses
            // chain on the output image.
            if (recursCheck.getState())
                inPixels = extractPixelValues(outputImage, IMPFrame.GREY);
            else
                inPixels = extractPixelValues(noiseImage, IMPFrame.GREY);

            // 2. compute the processed pixel values
            inPixels = copyPixels(inPixels);
            outputImage = createImage(inPixels, widthImage, heightImage, IMPFrame.GREY);

            // 3. show images and histograms
            canvas2.setImage(outputImage,widthImage,heightImage);
            // The output histogram is computed from the image just built, after a round trip
            // through createImage and extractPixelValues.
            int[][] outPixels = extractPixelValues(outputImage, IMPFrame.GREY);
            outHist = new Histogram(outPixels,widthImage,heightImage);
            histCanvas2.setHist(outHist);
            // An output image now exists, so chaining on it becomes possible.
            recursCheck.setEnabled(true);
            updateStatus("- Ready -");
            return true;

        } else return super.action(evt, arg);
    } // end action()

    // display status
    public void updateStatus(String s) {
        // A null message is ignored, and the previous status text stays.
        if (s!=null) {
            statusBar.setText(s);
            repaint();
        }
    }//updateStatus()

    // copy all values of a bidimensional array of pixels
    private int[][] copyPixels(int[][] inPixels){
        // The first row sets the width, so the matrix must be rectangular and have at least one
        // row.
        int height = inPixels.length;
        int width = inPixels[0].length;
        int[][] outPixels = new int[height][width];
        for(int i=0;i<height;i++){
            for(int j=0;j<width;j++){
                outPixels[i][j]=inPixels[i][j];
            }//for
        }//for
        return outPixels;
    }// copyPixels() - 2D []

    // copy all values of a tridimentional array of pixels (e.g. RGB color image)
    private int[][][] copyPixels(int[][][] inPixels){
        // As in the 2D version, the first row and the first pixel set the width and depth, so an
        // empty array cannot be copied.
        int height = inPixels.length;
        int width = inPixels[0].length;
        int deep = inPixels[0][0].length;
        int[][][] outPixels = new int[height][width][deep];
        for(int i=0;i<height;i++){
            for(int j=0;j<width;j++){
                for(int k=0;k<deep;k++){
                    outPixels[i][j][k] = inPixels[i][j][k];
                }//for
            }//for
        }//for
        return outPixels;
    } // copyPixels() - 3D []

    // extract a 'IMPFrame.GREY', or one of the RGB component
    // (images are remapped after grabbing)
    public int[][] extractPixelValues(Image im, int comp) {
        // initialisations
        int w = im.getWidth(this);
        int h = im.getHeight(this);
        int[] pixels = new int[w*h]; // values of pixels: monodimentional array
        int[][] matrix = new int[h][w];
        // prepare to grab pixel values
        PixelGrabber pgPixels = new PixelGrabber(im, 0, 0, w, h, pixels, 0, w);
        try {
            // The grab waits up to 60000 ms; if it fails or times out, a matrix of zeros is
            // returned.
            if (!pgPixels.grabPixels(60000)) {
                System.err.println("Could not grab");
                return matrix;
            }
        }
        catch (InterruptedException e) { System.err.println("Grab interrupted."); }
        // extract IMPFrame.GREY component
        if (comp==IMPFrame.GREY) {
            for (int i=0;i<h;i++) {
                for (int j=0;j<w;j++) {
                    // Grey is the integer mean of the three channels; for example r=200, g=100,
                    // b=30 gives 330/3 = 110.
                    int b = (pixels[i*w+j] >>>0 ) & 0xff;
                    int g = (pixels[i*w+j] >>>8 ) & 0xff;
                    int r = (pixels[i*w+j] >>>16 ) & 0xff;
                    // mean of the three components
                    matrix[i][j] = (r+g+b)/3;
                }//for
            }//for
            // extract R, G, B or all (RGB)
        } else if (comp==IMPFrame.RGB) {
            for (int i=0;i<h;i++)
                for (int j=0;j<w;j++)
                    matrix[i][j] = pixels[i*w+j];
            // extract one of the RGB components
        } else {
            for (int i=0;i<h;i++)
                for (int j=0;j<w;j++) {
                    // 8*(3-comp): offset depending on the component required (R:0x00FF0000, G:0x0000FF00 or B:0x000000FF)
                    matrix[i][j] = (pixels[i*w+j] >>>8*(3-comp) ) & 0xff;
                }//for
        }//else

        // The matrix is clamped in place before it is returned.
        return remapPixels(matrix,w,h);
    } //extractPixelValues()


    // reconstruct an image from 2D array values
    public Image createImage(int[][] a, int w, int h, int comp) {
        // Each value must lie in 0..255; a larger one would spill into the next channel when
        // shifted.
        int[] pixels = new int[w*h];
        int alpha = 255;
        for (int i=0;i<h;i++){
            for (int j=0;j<w;j++) {
                // IMPFrame.GREY: same value in the three components
                if (comp==IMPFrame.GREY) {
                    // The grey value is copied into all three channels with full alpha; for
                    // example 110 (0x6E) becomes 0xFF6E6E6E.
                    int gray = (a[i][j]<<16) | (a[i][j]<<8) | a[i][j];
                    pixels[i*w+j] = (alpha << 24) | gray;
                    // RGB: values are already packed ARGB
                } else if (comp==IMPFrame.RGB) {
                    pixels[i*w+j] = a[i][j];
                }
                // R, G, B
                else if (comp>=IMPFrame.RED && comp<=IMPFrame.BLUE) {
                    // set offset 8*(3-comp) depending on the component chosen
                    pixels[i*w+j] = (alpha << 24) | (a[i][j] << 8*(3-comp));
                }//else
            }//for
        }//for
        // This calls Component.createImage with a memory source, not the four-argument method
        // above, so the result is a new Image of w by h.
        return createImage(new MemoryImageSource(w, h, pixels, 0, w));
    }// end createImage()

    // remap to a 0:255 interval
    public int[][] remapPixels (int[][] pixels, int w, int h) {
        for (int i=0;i<h;i++){
            for(int j=0;j<w;j++){
                if (pixels[i][j]<0) pixels[i][j]=0;
                if (pixels[i][j]>255) pixels[i][j]=255;
            }//for
        }//for
        return pixels;
    }//remapPixels()

    // shows the value of the pixel under the mouse in the inspector
    public boolean mouseMove(Event evt, int x, int y) {
        // Nothing is computed while the inspector is closed, because insp may be null or disposed.
        if (!inspOnScreen) return true;
        Point p = new Point(x,y), p2 = new Point(); // event, image point
        int i = inImage(p);  // test if the point is actually in the image
        // With histograms shown, the canvases are hidden, so no pixel is under the mouse.
        if (i==0 || viewChoice.getSelectedIndex()==1) {
            insp.resetValues();
        } else {
            // The whole image is grabbed again on each move, and one pixel is read as
            // [row][column].
            p2 = transformCoord(p, i);
            if (i==1) { // input image
                int[][] a;
                a = extractPixelValues(noiseImage,IMPFrame.GREY);
                insp.updateValues(p2,a[p2.y][p2.x]);
            } else { // output image
                if (outputImage!=null) {
                    int[][] a;
                    a = extractPixelValues(outputImage,IMPFrame.GREY);
                    insp.updateValues(p2,a[p2.y][p2.x]);
                } else
                    insp.resetValues();
            }
        }//else
        return true;
    }// mouseMove

    // returns which image contains the argument point (0 if not in the image)
    private int inImage(Point p) {
        // The bounds match the 256x256 canvases at x=40 and x=340, y=430; x below 335 picks the
        // left (input) canvas.
        int w = 256, h=256;
        int r=0;
        Point p2;
        if(p.x<335) {
            r = 1;
            p2 = new Point(p.x-40, p.y-430);
        } else {
            r = 2;
            p2 = new Point(p.x-340, p.y-430);
        }
        // The margins assume the picture is scaled so its longer side spans 256 pixels and is
        // centred; for example a 400x200 image has ratio 2, so y=128-64=64 and only rows 64..191
        // count.
        double ratio = (double)widthImage/(double)heightImage;
        double x = 0;
        double y = 0;
        if(ratio>1) {
            y = 128 - Math.round(128/ratio);
        } else if(ratio<1){
            // For a portrait image such as 200x400, the ratio is 0.5 and x=128-64=64, so only
            // columns 64..191 count.
            x = 128 - Math.round(128 * ratio);
        }
        if(p2.x<x || p2.x>=(w-x) || p2.y<y || p2.y>=(h-y))
            r=0;
        return r;
    }//inImage()

    // converts a point of the canvas into pixel coordinates of the image
    private Point transformCoord(Point p, int i) {
        double w = 256, h=256;
        Point p2;
        if(i==1) {
            p2 = new Point(p.x-40, p.y-430);
        } else {
            p2 = new Point(p.x-340, p.y-430);
        }
        double ratio = (double)widthImage/(double)heightImage;
        double x = 0;
        double y = 0;
        if(ratio>1) {
            y = 128 - Math.round(128/ratio);
        } else if(ratio<1){
            x = 128 - Math.round(128 * ratio);
        }
        // Removing the centring margin gives a position inside the scaled picture, with its origin
        // at the top-left corner.
        p = new Point(p2.x - (int)x,p2.y - (int)y);
        // Scaling back by the longer side over 256: for 400x200, canvas point (140,530) becomes
        // (100,100), then (100,36), then ×1.5625 gives pixel (156,56).
        double resize = Math.max(widthImage,heightImage)/256.0;
        p2 = new Point((int)(p.x * resize),(int)(p.y * resize));
        return p2;
    }//transformCoord()

}
