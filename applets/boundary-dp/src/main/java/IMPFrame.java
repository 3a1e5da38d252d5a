/*
 * Shows an input image and a result image side by side in an AWT window, lets the user add noise
 * to the input and runs a dynamic-programming boundary search over the region read from the input
 * canvas. Scrollbar and window-close events go through handleEvent, while buttons and choices go
 * through action. The noisy image is kept in noiseImage, and that field is what the boundary
 * search and the left-hand inspector values read. extractPixelValues and createImage convert
 * between Image objects and int arrays, and each histogram is rebuilt whenever its image changes.
 * When the inspector is open, mouse moves are mapped from frame coordinates to image pixels
 * through inImage and transformCoord.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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

/**
 * Separate frame for the larger images and histograms
 */
public class IMPFrame extends Frame {
    // Variables

    static final int GREY  = 0;
    /**
     * Channel selectors for extractPixelValues and createImage; RED, GREEN and BLUE are 1 to 3, so
     * 8 * (3 - colour) gives byte shifts of 16, 8 and 0 within a packed ARGB pixel.
     */
    static final int RED   = 1;
    static final int GREEN = 2;
    static final int BLUE  = 3;
    static final int RGB   = 4;

    IMP applet;
    IMPCanvas canvas;         // Image canvas input image
    IMPCanvas canvas2;        // Image canvas output image
    IMPInspector insp;        // IMPInspector
    Button inspButton;
    /**
     * insp is only dereferenced while this flag is true, so the flag must be updated in step with
     * every creation and disposal of the inspector.
     */
    boolean inspOnScreen = false; // Is the inspector on screen?
    Button closeButton;       // Button to close this window
    int widthImage;           // Width of input and output image
    int heightImage;          // Height of input and output image
    Image inputImage;         // Input image
    /**
     * Starts as the input image itself and is replaced each time noise is applied; the boundary
     * search and the inspector's left-hand values read from it.
     */
    Image noiseImage;         // The image with or without noise
    /**
     * Stays null until the first boundary search, which is why mouseMove checks it before reading
     * pixels.
     */
    Image outputImage;        // Output image
    Label inputImageLabel;    // Label input image
    Label outputImageLabel;   // Label output image
    Label outputLabel;        // Output choices label
    Label noiseLabel;         // Noise label
    Label noiseMeanLabel;     // Noise mean level label
    Label noiseDensityLabel;  // Noise density label
    Label noiseStdLabel;      // Noise standard deviation label
    Label noiseMeanValue;     // Noise mean level value
    Label noiseDensityValue;  // Noise density value
    Label noiseStdValue;      // Noise standard deviation value
    Label gradLabel;          // Gradient weight label
    Label intLabel;           // Intensity weight label
    Label distLabel;          // Distance weight label
    Label gradTitle;          // Gradient label
    Label intTitle;           // Intensity label
    Label distTitle;          // Distance label
    Label weightTitle;        // Weight coefficient label title
    Label dirTitle;           // Type of boundary label title
    Choice noiseChoice;       // Noise choice
    Scrollbar noiseMean;      // Scrollbar for noise mean
    Scrollbar noiseDensity;   // Scrollbar for noise density
    Scrollbar noiseStd;       // Scrollbar for noise std dev
    Scrollbar gradScroll;     // Scrollbar for gradient weight
    Scrollbar intScroll;      // Scrollbar for intensity weight
    Scrollbar distScroll;     // Scrollbar for distance weight
    Button noiseApply;        // Apply button for noise filter
    Choice filterTypeChoice;  // Choice of filters
    Label filterLabel;        // Filter subwindow label
    Button filterApply;       // Apply button for current filter
    Label statusBar;          // Status bar
    Label h1Label;            // Histogram input image label
    Label h2Label;            // Histogram output image label
    IMPHist histCanvas1;      // Histogram canvas input image
    IMPHist histCanvas2;      // Histogram canvas output image
    Histogram inHist;         // Histogram input image
    Histogram outHist;        // Histogram output image
    Choice viewChoice;        // Image view choices
    CheckboxGroup cbg;        // Group of checkboxes
    Checkbox cb0;             // do not care
    Checkbox cb1;             // bright over dark
    Checkbox cb2;             // dark over bright

    /**
     * Constructor
     */
    public IMPFrame(String title, Image inputImage, IMP applet) {
        this.applet = applet;
        this.inputImage = inputImage;
        this.noiseImage = inputImage;
        // The image is expected to be fully loaded here, because AWT reports -1 for a width or
        // height that is not yet known, and every array below is sized from these two values.
        widthImage  = this.inputImage.getWidth(this);
        heightImage = this.inputImage.getHeight(this);
        setTitle(title);
        setResizable(true);
        // Components are built and placed before show so the window first appears complete.
        init();
        show();
    }

    /**
     * Creates, adds and positions the components of the frame.
     */
    public void init() {
        setBackground(Color.lightGray);
        resize(630, 770);
        // With no layout manager, every component is placed by the absolute reshape calls below;
        // the 630 by 770 size leaves room for the bottom buttons, which end at y 730.
        setLayout(null);
        // Initialize member variables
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
        // A Scrollbar's highest reachable value is max minus the visible amount, so mean and std
        // run from 0 to 255 and density from 0 to 100 per cent.
        noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
        noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
        noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
        noiseApply = new Button("Add noise");
        // A visible amount of 10 and a max of 110 give a usable range of 0 to 100, matching the
        // percent labels, which start at 50 %.
        gradScroll = new Scrollbar(Scrollbar.HORIZONTAL, 50, 10, 0, 110);
        intScroll = new Scrollbar(Scrollbar.HORIZONTAL, 50, 10, 0, 110);
        distScroll = new Scrollbar(Scrollbar.HORIZONTAL, 50, 10, 0, 110);
        gradLabel = new Label("50 %", Label.RIGHT);
        intLabel = new Label("50 %", Label.RIGHT);
        distLabel = new Label("50 %", Label.RIGHT);
        gradTitle = new Label("Gradient", Label.LEFT);
        intTitle = new Label("Intensity", Label.LEFT);
        distTitle = new Label("Distance", Label.LEFT);
        weightTitle = new Label("Weight coefficients:", Label.LEFT);
        dirTitle = new Label("Type of boundary:", Label.LEFT);
        cbg = new CheckboxGroup();
        cb0 = new Checkbox("Doesn't matter", cbg, true);
        cb1 = new Checkbox("Bright over dark", cbg, false);
        cb2 = new Checkbox("Dark over bright", cbg, false);
        outputLabel = new Label("Histogram mapping:", Label.CENTER);
        filterApply = new Button("Apply");
        statusBar = new Label("- Ready -", Label.CENTER);
        statusBar.setBackground(Color.black);
        statusBar.setForeground(Color.white);
        canvas  = new IMPCanvas();
        canvas.setImage(inputImage, widthImage, heightImage, true);
        // The output canvas stays empty until the first boundary search supplies an image.
        canvas2 = new IMPCanvas();
        h1Label = new Label("Histogram input image:", Label.CENTER);
        h2Label = new Label("Histogram output image:", Label.CENTER);
        histCanvas1 = new IMPHist();
        histCanvas2 = new IMPHist();
        viewChoice = new Choice();
        viewChoice.addItem("Show images");
        viewChoice.addItem("Show histograms");
        closeButton = new Button("Close this window");
        // Add components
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
        add(filterApply);
        add(statusBar);
        add(canvas);
        add(canvas2);
        add(h1Label);
        add(h2Label);
        add(histCanvas1);
        add(histCanvas2);
        add(viewChoice);
        add(weightTitle);
        add(dirTitle);
        add(gradScroll);
        add(intScroll);
        add(distScroll);
        add(gradLabel);
        add(intLabel);
        add(distLabel);
        add(gradTitle);
        add(intTitle);
        add(distTitle);
        add(cb0);
        add(cb1);
        add(cb2);
        // Position and size
        inputImageLabel.reshape(10, 400, 256, 20);
        outputImageLabel.reshape(340, 400, 256, 20);
        noiseLabel.reshape(10, 70, 256, 20);
        noiseChoice.reshape(10, 90, 256, 30);
        noiseMeanLabel.reshape(10, 120, 60, 20);
        noiseMeanValue.reshape(70, 120, 50, 20);
        noiseMean.reshape(130, 120, 136, 20);
        // The density row shares its position with the mean row; the noise choice handler never
        // shows both at once, so they do not overlap on screen.
        noiseDensityLabel.reshape(10, 120, 60, 20);
        noiseDensityValue.reshape(70, 120, 50, 20);
        noiseDensity.reshape(130, 120, 136, 20);
        noiseStdLabel.reshape(10, 140, 60, 20);
        noiseStdValue.reshape(70, 140, 50, 20);
        noiseStd.reshape(130, 140, 136, 20);
        noiseApply.reshape(10, 170, 256, 20);
        weightTitle.reshape(330, 60, 150, 20);
        dirTitle.reshape(330, 210, 150, 20);
        gradScroll.reshape(440, 90, 150, 20);
        intScroll.reshape(440, 120, 150, 20);
        distScroll.reshape(440, 150, 150, 20);
        gradLabel.reshape(390, 90, 40, 20);
        intLabel.reshape(390, 120, 40, 20);
        distLabel.reshape(390, 150, 40, 20);
        gradTitle.reshape(330, 90, 60, 20);
        intTitle.reshape(330, 120, 60, 20);
        distTitle.reshape(330, 150, 60, 20);
        cb0.reshape(340, 230, 150, 20);
        cb1.reshape(340, 250, 150, 20);
        cb2.reshape(340, 270, 150, 20);
        filterApply.reshape(340, 310, 128, 20);
        statusBar.reshape(10, 345, 596, 20);
        viewChoice.reshape(10, 365, 596, 30);
        // The canvas origins (40, 430) and (340, 430) and the 256-pixel size are repeated as
        // literals in inImage and transformCoord, so moving or resizing a canvas means changing
        // those methods too.
        canvas.reshape(40, 430, 256, 256);
        canvas2.reshape(340, 430, 256, 256);
        // The histogram labels and canvases occupy the same area as the image canvases; viewChoice
        // decides which of the two sets is visible.
        h1Label.reshape(40, 430, 150, 20);
        h2Label.reshape(340, 430, 150, 20);
        histCanvas1.reshape(10, 450, 300, 250);
        histCanvas2.reshape(310, 450, 300, 250);
        closeButton.reshape(302, 710, 293, 20);
        inspButton = new Button("Open inspector");
        add(inspButton);
        inspButton.reshape(10, 710, 292, 20);
        // Not all components are visible initially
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
        h1Label.setVisible(false);
        h2Label.setVisible(false);
        histCanvas1.setVisible(false);
        histCanvas2.setVisible(false);
        // Extract pixel values and compute histogram for input image
        int[][] pixels = extractPixelValues(inputImage, GREY);
        inHist = new Histogram(pixels, widthImage, heightImage);
        histCanvas1.setHist(inHist);
    }

    /**
     * Window event handler
     */
    public boolean handleEvent(Event event) {
        if (event.id == Event.WINDOW_DESTROY) {
            // The inspector is disposed together with this frame so it is not left open on its
            // own.
            if (inspOnScreen) {
                insp.dispose();
            }
            dispose();
            return true;
        }
        // In this event model scrollbar changes arrive here rather than in action, and each branch
        // copies the new value into its text label.
        if (event.target == noiseMean) {
            setnoiseMean(noiseMean.getValue());
            return true;
        }
        if (event.target == noiseDensity) {
            setnoiseDensity(noiseDensity.getValue());
            return true;
        }
        if (event.target == noiseStd) {
            setnoiseStd(noiseStd.getValue());
            return true;
        }
        if (event.target == gradScroll) {
            gradLabel.setText(gradScroll.getValue() + " %");
            // Apply is disabled only when the gradient and intensity weights are both zero; the
            // distance weight cannot enable it alone, so grad 0, int 0 and dist 80 leave it
            // disabled.
            if ( (gradScroll.getValue() + intScroll.getValue()) == 0 ) {
                filterApply.setEnabled(false);
            } else {
                filterApply.setEnabled(true);
            }
            return true;
        }
        if (event.target == intScroll) {
            intLabel.setText(intScroll.getValue() + " %");
            if ( (gradScroll.getValue() + intScroll.getValue()) == 0 ) {
                filterApply.setEnabled(false);
            } else {
                filterApply.setEnabled(true);
            }
            return true;
        }
        if (event.target == distScroll) {
            distLabel.setText(distScroll.getValue() + " %");
            // The same test runs for all three scrollbars so the button state is correct whichever
            // one moved last.
            if ( (gradScroll.getValue() + intScroll.getValue()) == 0 ) {
                filterApply.setEnabled(false);
            } else {
                filterApply.setEnabled(true);
            }
            return true;
        }
        // The superclass handler dispatches action events to action and mouse moves to mouseMove,
        // so this fallthrough is what reaches those methods.
        return super.handleEvent(event);
    }

    /**
     * Update the displayed value of the noise mean scrollbar
     */
    public void setnoiseMean(int val) {
        noiseMeanValue.setText(Integer.toString(val));
        // Setting the scrollbar as well as the label lets this method also be called directly,
        // keeping both in step.
        noiseMean.setValue(val);
        repaint();
    }

    /**
     * Update the displayed value of the noise density scrollbar
     */
    public void setnoiseDensity(int val) {
        noiseDensityValue.setText(Integer.toString(val) + " %");
        noiseDensity.setValue(val);
        repaint();
    }

    /**
     * Update the displayed value of the noise std dev scrollbar
     */
    public void setnoiseStd(int val) {
        noiseStdValue.setText(Integer.toString(val));
        noiseStd.setValue(val);
        repaint();
    }

    /**
     * Gui event handler
     */
    public boolean action(Event event, Object arg) {
        if (event.target == closeButton) {
            // Close button
            if (inspOnScreen) {
                insp.dispose();
            }
            dispose();
            return true;
        }
        if (event.target == inspButton) {
            // Open/close inspector
            if (!inspOnScreen) {
                // A new inspector is created each time it is opened, and the old one is disposed
                // when it is closed.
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
           // Noise choices
           switch(noiseChoice.getSelectedIndex()) {
           // Gaussian shows the mean and std rows, salt and pepper shows density only, speckle
           // shows mean only, and the original image shows none.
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
          case 2: // Salt and pepper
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
        if (event.target == noiseApply) {
            // Apply noise
            updateStatus("Please wait...");
            // Noise is always added to fresh grey values of inputImage, not to the current
            // noiseImage, so pressing Add noise repeatedly replaces the noise instead of adding
            // more.
            int[][] pixels = extractPixelValues(inputImage, GREY);
            int noiseType = noiseChoice.getSelectedIndex();
            if (noiseType == 0) {
                // Original image
                noiseImage = inputImage;
            } else {
                // Add noise; for salt & pepper the first parameter is the density
                NoiseOperator rn;
                double mean;
                // Scrollbar values are scaled to the range 0 to 1: density 25 % gives 0.25, and
                // mean 128 gives 128 / 255, about 0.502.
                if (noiseType == 2) {
                    mean = noiseDensity.getValue() / 100.0;
                } else {
                    mean = noiseMean.getValue() / 255.0;
                }
                // std is scaled and passed for every noise type, including those whose std row is
                // hidden.
                double std = noiseStd.getValue() / 255.0;
                rn = new NoiseOperator(noiseType, mean, std);
                pixels = rn.filter(pixels, widthImage, heightImage);
                noiseImage = createImage(pixels, widthImage, heightImage, GREY);
            }
            canvas.setImage(noiseImage, widthImage, heightImage, true);
            // Update input histogram
            inHist = new Histogram(pixels, widthImage, heightImage);
            histCanvas1.setHist(inHist);
            updateStatus("- Ready -");
            return true;
        }
        if (event.target == viewChoice) {
            // Index 0 shows the image canvases; any other index shows the histograms in their
            // place.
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
        if (event.target == filterApply) {
            // Apply dynamic programming
            updateStatus("Please wait...");
            // Determine type of boundary
            int myDir = 0;
            // The checkboxes share one CheckboxGroup, so only one is selected and myDir ends as 0
            // (any), 1 (bright over dark) or 2 (dark over bright).
            if ( cb0.getState() == true ) {
                myDir = 0;
            }
            if ( cb1.getState() == true ) {
                myDir = 1;
            }
            if ( cb2.getState() == true ) {
                myDir = 2;
            }
            // Find boundary by dynamic programming
            int[][] array = DynProg.getBoundary(
                extractPixelValues(noiseImage, GREY), // from the noise image
                canvas.getROI(), // in the noise image
                myDir, // type of boundary
                gradScroll.getValue()/100.0,
                intScroll.getValue()/100.0,
                distScroll.getValue()/100.0
            );
            // The RGB mode of createImage uses each returned value unchanged as a packed pixel.
            outputImage = createImage(array, widthImage, heightImage, RGB);
            canvas2.setImage(outputImage, widthImage, heightImage);
            // Update output histogram
            outHist = new Histogram(extractPixelValues(outputImage, GREY),
                                    widthImage, heightImage);
            histCanvas2.setHist(outHist);
            updateStatus("- Ready -");
            return true;
        }
        return super.action(event, arg);
    }

    /**
     * Update status bar
     */
    public void updateStatus(String text) {
        // A null text is ignored, leaving the previous status shown.
        if (text != null) {
            statusBar.setText(text);
            repaint();
        }
    }

    /**
     * Convert double to string
     */
    private String double2string(double val, int decim) {
        // The integer part comes from floor, and the decimals are truncated, not rounded: 3.456
        // with decim 2 gives 34 % 10 = 4 and 345 % 10 = 5, so "3.45"; any other decim gives one
        // decimal, "3.4".
        if (decim == 2) {
            return Integer.toString((int)Math.floor(val)) + "." +
                   Integer.toString((int)(val * 10) % 10) +
                   Integer.toString((int)(val * 100) % 10);
        } else {
            return Integer.toString((int)Math.floor(val)) + "." +
                   Integer.toString((int)(val * 10) % 10);
        }
    }

    /**
     * Copy 2D array
     */
    private int[][] copyPixels(int[][] pixels) {
        // The array must be rectangular and have at least one row, because the width is read from
        // pixels[0].
        int h = pixels.length;
        int w = pixels[0].length;
        int[][] copy = new int[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                copy[y][x] = pixels[y][x];
            }
        }
        return copy;
    }

    /**
     * Copy 3D array
     */
    private int[][][] copyPixels(int[][][] pixels) {
        // As with the 2D copy, every dimension is read from the first element, so the array must
        // be non-empty and regular.
        int h = pixels.length;
        int w = pixels[0].length;
        int d = pixels[0][0].length;
        int[][][] copy = new int[h][w][d];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int z = 0; z < d; z++) {
                    copy[y][x][z] = pixels[y][x][z];
                }
            }
        }
        return copy;
    }

    /**
     * Extract rgb values from an awt.Image
     */
     public int[][] extractPixelValues(Image img, int colour) {
        int w = img.getWidth(this);
        int h = img.getHeight(this);
        int pixels[] = new int[w * h];
        int pixels2D[][] = new int[h][w];
        // The grabber fills the 1D array row-major in the default packed ARGB form, with a scan
        // size of w, so pixel (x, y) is found at y * w + x.
        PixelGrabber pg = new PixelGrabber(
            img, 0, 0, w, h, pixels, 0, w
        );
        try {
            // grabPixels returns false on timeout or abort; the caller then gets an h by w array
            // of zeros rather than an exception.
            if (!pg.grabPixels(60000)) {
                // 60000 ms to avoid waiting forever
                System.err.println("Could not grab");
                return pixels2D;
            }
        } catch (InterruptedException e) {
            // After an interruption the method goes on and converts whatever the array holds at
            // that point.
            System.err.println("Grab interrupted.");
        }
        // Here we assume that image has 24bit color
        if (colour == GREY) {
             for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Grey is the integer mean of the three colour bytes; for 0xFF3060C0 that is
                    // (0xC0 + 0x60 + 0x30) / 3 = (192 + 96 + 48) / 3 = 112.
                    pixels2D[y][x] = ((pixels[y * w + x] & 0xff) +
                                      (pixels[y * w + x] >>> 8 & 0xff) +
                                      (pixels[y * w + x] >>> 16 & 0xff)) / 3;
                }
            }
        } else if (colour == RGB) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // The RGB mode keeps the whole packed value, alpha byte included.
                    pixels2D[y][x] = pixels[y * w + x];
                }
            }
        } else {
            // colour is RED, GREEN, or BLUE
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Multiplication binds tighter than the shift, so RED shifts by 16, GREEN by 8
                    // and BLUE by 0 before masking the low byte.
                    pixels2D[y][x] = (pixels[y * w + x] >>> 8 * (3-colour)) &
                        0xff;
                }
            }
        }
        // Clamps every entry to 0 to 255; grey and single-channel values produced above already
        // lie in that range.
        pixels2D = remapPixels(pixels2D, w, h);
    	return pixels2D;
    }

    /**
     * Create an awt.image from intensity values
     */
    public Image createImage(int[][] pixels, int width, int height, int colour) {
        // Values are expected to be 0 to 255 in the single-channel and grey modes, since they are
        // shifted straight into their byte positions.
        int val, pixels1D[] = new int[width*height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                val = pixels[y][x];
                switch (colour) {
                    case RED:
                        // Alpha is forced opaque and the other channels stay zero, so value 200
                        // gives a pure red pixel 0xFFC80000.
                        pixels1D[y * width + x] = 0xff000000 | val << 16;
                        break;
                    case GREEN:
                        pixels1D[y * width + x] = 0xff000000 | val << 8;
                        break;
                    case BLUE:
                        pixels1D[y * width + x] = 0xff000000 | val;
                        break;
                    case GREY:
                        // The same value goes into all three colour bytes, so 100 becomes
                        // 0xFF646464.
                        pixels1D[y * width + x] = 0xff000000 | val << 16 | val << 8 | val << 0;
                        break;
                    case RGB:
                        pixels1D[y * width + x] = val;
                        break;
                    default:
                        // An unknown colour code leaves the pixel at 0, which is fully transparent
                        // black.
                        break;
                }
            }
        }
        // This calls the inherited createImage(ImageProducer) overload, not this method, and
        // builds the image from the packed array with offset 0 and scan size width.
        return createImage (
            new MemoryImageSource(width, height, pixels1D, 0, width)
        );
    }

    /**
     * Remap gray values after filtering
     */
    public int[][] remapPixels(int pixels[][], int w, int h) {
        // Clamps in place and returns the same array it was given, so callers holding the original
        // reference see the change.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y][x] < 0) {
                    pixels[y][x] = 0;
                }
                if (pixels[y][x] > 255) {
                    pixels[y][x] = 255;
                }
            }
        }
        return pixels;
    }

    /**
     * Mouse has moved within frame
     */
    public boolean mouseMove(Event evt, int x, int y) {
        // Check if the inspector is on screen
        if (!inspOnScreen) {
            // Without an open inspector there is nothing to update, so the event is simply
            // accepted.
            return true;
        }
        Point coord = new Point(x, y);
        int inImage = inImage(coord);
        // When the histograms are showing, the canvases are hidden, so any position resets the
        // inspector.
        if (inImage == 0 || viewChoice.getSelectedIndex() == 1) {
            insp.resetValues();
            return true;
        }
        int[][] pixels;
        // The array lookups below rely on inImage having rejected points outside the drawn image,
        // so the transformed coordinates fall inside the pixel array.
        coord = transformCoord(coord, inImage);
        if (inImage == 1) {
            // The whole image is grabbed again on every mouse move, so each event costs a full
            // pixel extraction.
            pixels = extractPixelValues(noiseImage, GREY);
            insp.updateValues(coord, pixels[coord.y][coord.x]);
        } else {
            if (outputImage != null) {
                pixels = extractPixelValues(outputImage, GREY);
                insp.updateValues(coord, pixels[coord.y][coord.x]);
            } else {
                insp.resetValues();
            }
        }
    	return true;
    }

    /**
     * Determine if point is within input or output image
     */
    private int inImage(Point c) {
       // Determine within which image we are, if at all...
       //   returns 0 if point is outside image area
       //   returns 1 if point is within input image
       //   returns 2 if point is within output image
       int img;
       int x;
       // Points left of x 335 are measured against the left canvas at x 40 and all others against
       // the right canvas at x 340; gaps and margins fall outside 0 to 255 and are rejected below.
       if (c.x < (40 + 295)) {
           img = 1;
           x = c.x - 40;
       } else {
           img = 2;
           x = c.x - 340;
       }
       int y = c.y - 430;
       // A non-square image is drawn centred, with bands on its shorter axis: for 320 by 240 the
       // ratio is 1.333, oy = 128 - round(96) = 32, and only y 32 to 223 is accepted.
       double iar = (double)widthImage / (double)heightImage;
       int ox = 0;
       int oy = 0;
       if (iar > 1.0) {
           oy = 128 - (int)Math.round(128.0/iar);
       } else if (iar < 1.0) {
           ox = 128 - (int)Math.round(128.0*iar);
       }
       // x and y are canvas-relative, so a point in the gap, such as frame x 310 (canvas x 270),
       // fails the x < 256 - ox test and returns 0.
       if (x < ox || x >= 256 - ox || y < oy || y >= 256 - oy) {
           img = 0;
       }
       return img;
    }

    /**
     * Transform frame coordinates to image coordinates
     */
    private Point transformCoord(Point pF, int img) {
       // pF denotes frame coordinates
       // img denotes input image (1) or output image (2)
       // initial x and y are relative to upper left corner of both images
       int x, y;
       if (img == 1) {
           // These origins must match both the canvas positions set in init and the ones used in
           // inImage.
           x = pF.x - 40;
       } else {
           x = pF.x - 340;
       }
       y = pF.y - 430;
       // iar: image aspect ratio x/y, ox/oy is offset
       double iar = (double)widthImage/(double)heightImage;
       int ox = 0;
       int oy = 0;
       if (iar > 1.0) {
           oy = 128 - (int)Math.round(128.0 / iar);
       } else if (iar < 1.0) {
           ox = 128 - (int)Math.round(128.0 * iar);
       }
       // coord relative to upper left corner of unzoomed, possibly smaller image
       x -= ox;
       y -= oy;
       // x,y relative to upper left corner of image
       // Adjust coordinates for zooming
       int s = Math.max(widthImage, heightImage);
       x = (int)((double)x * s / 256.0);
       y = (int)((double)y * s / 256.0);
       return new Point(x, y);
    }

}
