/*
 * Builds an AWT window that turns a grey image into a binary one and runs morphological filters on
 * it. The thresholded input is shown on the left canvas and the filtered result on the right. Data
 * passes from inputImage through optional noise into noiseImage, then through the two-bar
 * threshold into tnoiseImage, then through the chosen operator into outputImage. That operator
 * uses a kernel read from a 5×5 grid of 0/1 buttons. extractPixelValues turns images into
 * int[row][column] grey arrays and createImage turns them back, and every operator call here works
 * on those arrays. The kernel lives in the button labels until SaveKernelData copies it into
 * kernelData, which must happen before a filter is built.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

// ==========================================================================
// This class represents the frame of the window
// ==========================================================================
class IMPFrame extends Frame {
    // Fields
    IMP applet;
    /**
     * Left display, showing tnoiseImage: the thresholded and possibly noisy input.
     */
    IMPCanvas canvas;
    /**
     * Right display, showing the latest filter result; it is empty until the first Apply.
     */
    IMPCanvas canvas2;
    /**
     * Taken from the constructor's image; every pixel array built here is height rows by width
     * columns.
     */
    int widthImage, heightImage;
    Button closeButton;
    /**
     * The image given to the constructor; noise is always added to this one, so repeated noise
     * does not pile up.
     */
    Image inputImage;
    /**
     * The input after noise, or inputImage itself for "Original image"; the thresholds are applied
     * to this image.
     */
    Image noiseImage;
    /**
     * Binary version of noiseImage made by thresholdInputImage; the default starting point for
     * every filter.
     */
    Image tnoiseImage;
    /**
     * The last filter result, and the filter input when "Apply on output" is checked; it is reset
     * to tnoiseImage whenever the input is re-thresholded.
     */
    Image outputImage;
    /**
     * Row-major kernel values of length sizeKernel squared. Only SaveKernelData fills it, so after
     * a size change it stays all zero until the next save.
     */
    int[] kernelData;

    Label inputLabel;
    Label noiseLabel; // Noise
    Label noiseMeanLabel; // Mean
    Label noiseDensityLabel; // Density
    Label noiseStdLabel; // Std_dev

    /**
     * Text readouts beside the noise sliders, kept in step by the setnoise* methods.
     */
    Label noiseMeanValue;
    Label noiseDensityValue;
    Label noiseStdValue;

    Label outputLabel;

    Choice noiseChoice;
    Scrollbar noiseMean;
    Scrollbar noiseDensity;
    Scrollbar noiseStd;
    Button noiseApply;

    Label sizeLabel;
    Choice sizeChoice;
    Button filterApply;

    /**
     * Black bar with white text; updateStatus writes "Please wait..." into it around the slow
     * steps.
     */
    Label statusBar;
    /**
     * Complements the filter result before it is stored and shown.
     */
    Checkbox invertCheck;
    /**
     * When checked, the filter reads outputImage instead of tnoiseImage; it stays hidden until a
     * first result exists.
     */
    Checkbox recursCheck;

    /**
     * Side length of the kernel, 3 or 5, taken from sizeChoice.
     */
    int sizeKernel;
    /**
     * Cells are named elementRC, R being the row and C the column of a 5×5 grid, as the reshape
     * calls place them. Each label is "0" or "1". For size 3 only the inner block from 22 to 44 is
     * used.
     */
    Button element11;
    Button element12;
    Button element13;
    Button element14;
    Button element15;
    Button element21;
    Button element22;
    Button element23;
    Button element24;
    Button element25;
    Button element31;
    Button element32;
    Button element33;
    Button element34;
    Button element35;
    Button element41;
    Button element42;
    Button element43;
    Button element44;
    Button element45;
    Button element51;
    Button element52;
    Button element53;
    Button element54;
    Button element55;

    /**
     * Low and high threshold sliders; setth1 and setth2 keep low strictly below high.
     */
    Scrollbar th1Bar;
    Scrollbar th2Bar;
    Label th1Label;
    Label th2Label;
    Button thApply;

    Choice filterTypeChoice;
    Label filterLabel;

    Button bAll0;
    Button bAll1;
    Button bS;
    Button bISH;
    Button bISV;
    Button bSave;

    // Methods
    public IMPFrame(String title, Image img, IMP applet) {
        // Constructor must set up a frame to show the window
        this.applet = applet;

        // The same image starts as both the original and the noise image, so the first threshold
        // works on the clean input.
        inputImage = img;
        noiseImage = img;
        widthImage = inputImage.getWidth(this);
        heightImage = inputImage.getHeight(this);

        setTitle(title);
        setResizable(true);
        // init runs before show, so the layout, the default kernel and the first thresholded image
        // exist when the window appears.
        init();
        show();
    }

    // Initialisation
    public void init() {
        setBackground(Color.lightGray);
        // The window has a fixed starting size, and with the layout set to null each component is
        // placed by hand in the reshape calls below.
        resize(542, 766);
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

        // With a visible amount of 1, an AWT scrollbar reaches max minus 1. So mean and std span
        // 0..255 and density spans 0..100 percent.
        noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
        noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
        noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
        noiseApply = new Button("Add noise");

        th1Label = new Label("Threshold low: 128", Label.CENTER);
        // The low bar spans 0..254 and the high bar 1..255, which leaves room to keep low < high.
        // Low 254 forces high to 255, and high 1 forces low to 0.
        th1Bar = new Scrollbar(Scrollbar.HORIZONTAL, 128, 1, 0, 255);
        th2Label = new Label("Threshold high: 255", Label.CENTER);
        th2Bar = new Scrollbar(Scrollbar.HORIZONTAL, 255, 1, 1, 256);
        thApply = new Button("Apply thresholding");

        outputLabel = new Label("Output image", Label.CENTER);
        filterLabel = new Label("Type filter:");
        // Item order matters: action maps index+1 onto cases 1..8 in exactly this order.
        filterTypeChoice = new Choice();
        filterTypeChoice.addItem("Erode");
        filterTypeChoice.addItem("Dilate");
        filterTypeChoice.addItem("Open");
        filterTypeChoice.addItem("Close");
        filterTypeChoice.addItem("Top-hat");
        filterTypeChoice.addItem("Dual of top-hat");
        filterTypeChoice.addItem("Skeleton (normal)");
        filterTypeChoice.addItem("Skeleton (point)");
        
        sizeLabel = new Label("Size of kernel:");
        // Index 0 must stay "3" and index 1 "5", because the size is computed as index*2+3.
        sizeChoice = new Choice();
        sizeChoice.addItem("3");
        sizeChoice.addItem("5");

        // All 25 cells start at "0"; the FillIn1 call at the end of init turns the inner 3×3 to
        // "1".
        element11 = new Button("0");
        element12 = new Button("0");
        element13 = new Button("0");
        element14 = new Button("0");
        element15 = new Button("0");
        element21 = new Button("0");
        element22 = new Button("0");
        element23 = new Button("0");
        element24 = new Button("0");
        element25 = new Button("0");
        element31 = new Button("0");
        element32 = new Button("0");
        element33 = new Button("0");
        element34 = new Button("0");
        element35 = new Button("0");
        element41 = new Button("0");
        element42 = new Button("0");
        element43 = new Button("0");
        element44 = new Button("0");
        element45 = new Button("0");
        element51 = new Button("0");
        element52 = new Button("0");
        element53 = new Button("0");
        element54 = new Button("0");
        element55 = new Button("0");
        
        // Green marks the centre cell, and yellow marks the upper-left cells that the symmetry
        // buttons copy from. The white cells are the ones those buttons overwrite.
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

        bAll0 = new Button("Fill with 0's");
        bAll1 = new Button("Fill with 1's");
        bS = new Button("Symmetry");
        bISH = new Button("Horiz. anti-symm.");
        bISV = new Button("Vertic. anti-symm.");

        invertCheck = new Checkbox("Invert output");

        recursCheck = new Checkbox("Apply on output");
        // The checkbox starts unchecked and hidden, so the first Apply always filters tnoiseImage.
        recursCheck.setState(false);
        addNotify();
        recursCheck.setVisible(false);
        filterApply = new Button("Apply");

        statusBar = new Label("- Ready -", Label.CENTER);
        statusBar.setBackground(Color.black);
        statusBar.setForeground(Color.white);

        // thresholdInputImage reads th1Bar and th2Bar, so it must run after both exist. The first
        // view is therefore the input thresholded at 128 and 255, and outputImage starts from the
        // same image.
        canvas = new IMPCanvas();
        thresholdInputImage();
        outputImage = tnoiseImage;
        canvas.setImage(tnoiseImage, widthImage, heightImage);
        canvas2 = new IMPCanvas();

        closeButton = new Button("Close this window");

        // Add components to the window
        // closeButton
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

        add(th1Label);
        add(th1Bar);
        add(th2Label);
        add(th2Bar);
        add(thApply);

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

        add(bAll0);
        add(bAll1);
        add(bS);
        add(bISH);
        add(bISV);

        add(invertCheck);
        add(recursCheck);
        add(filterApply);
        add(statusBar);
        add(canvas);
        add(canvas2);

        // The left column sits at x=10 and the right at x=276, each 256 wide, with rows stepping
        // 20 px down from y=50.
        inputLabel.reshape(10, 50, 256, 20);
        noiseLabel.reshape(10, 50+20, 256, 20);
        noiseChoice.reshape(10, 50+40, 256, 30);
        noiseMeanLabel.reshape(10, 50+70, 60, 20);
        noiseMeanValue.reshape(10+60, 50+70, 50, 20);
        noiseMean.reshape(10+60+60, 50+70, 128+8, 20);
        // The mean and density rows share y=120 because action never shows both for the same noise
        // type.
        noiseDensityLabel.reshape(10, 50+70, 60, 20);
        noiseDensityValue.reshape(10+60, 50+70, 50, 20);
        noiseDensity.reshape(10+60+60, 50+70, 128+8, 20);
        noiseStdLabel.reshape(10, 50+90, 60, 20);
        noiseStdValue.reshape(10+60, 50+90, 50, 20);
        noiseStd.reshape(10+60+60, 50+90, 128+8, 20);
        noiseApply.reshape(10, 50+120, 256, 20);
        th1Label.reshape(10, 50+150, 256, 20);
        th1Bar.reshape(10, 50+170, 256, 20);
        th2Label.reshape(10, 50+190, 256, 20);
        th2Bar.reshape(10, 50+210, 256, 20);
        thApply.reshape(10, 50+240, 256, 20);

        outputLabel.reshape(276, 50, 256, 20);

        filterLabel.reshape(10+266, 50+20, 256, 20);
        filterTypeChoice.reshape(10+266, 50+40, 256, 30);
        sizeLabel.reshape(10+266, 50+70, 256, 20);
        sizeChoice.reshape(10+266, 50+90, 256, 30);

        // Cells are 30×20, with columns at x=276+30*(C-1) and rows at y=170+20*(R-1); this is what
        // ties the element names to row and column.
        element11.reshape(276, 170, 30, 20);
        element12.reshape(276+30, 170, 30, 20);
        element13.reshape(276+60, 170, 30, 20);
        element14.reshape(276+90, 170, 30, 20);
        element15.reshape(276+120, 170, 30, 20);
        element21.reshape(276, 190, 30, 20);
        element22.reshape(276+30, 190, 30, 20);
        element23.reshape(276+60, 190, 30, 20);
        element24.reshape(276+90, 190, 30, 20);
        element25.reshape(276+120, 190, 30, 20);
        element31.reshape(276, 210, 30, 20);
        element32.reshape(276+30, 210, 30, 20);
        element33.reshape(276+60, 210, 30, 20);
        element34.reshape(276+90, 210, 30, 20);
        element35.reshape(276+120, 210, 30, 20);
        element41.reshape(276, 230, 30, 20);
        element42.reshape(276+30, 230, 30, 20);
        element43.reshape(276+60, 230, 30, 20);
        element44.reshape(276+90, 230, 30, 20);
        element45.reshape(276+120, 230, 30, 20);
        element51.reshape(276, 250, 30, 20);
        element52.reshape(276+30, 250, 30, 20);
        element53.reshape(276+60, 250, 30, 20);
        element54.reshape(276+90, 250, 30, 20);
        element55.reshape(276+120, 250, 30, 20);

        bAll0.reshape(10+266, 50+220, 256, 20);
        bAll1.reshape(10+266, 50+240, 256, 20);
        bS.reshape(10+266, 50+260, 256, 20);
        bISH.reshape(10+266, 50+280, 256, 20);
        bISV.reshape(10+266, 50+300, 256, 20);

        // The invert and chain checkboxes share one row, with chaining on the left half.
        invertCheck.reshape(10+266+128, 50+320, 128, 20);
        recursCheck.reshape(10+266, 50+320, 128, 20);
        filterApply.reshape(10+266, 50+340, 256, 20);

        statusBar.reshape(10, 420, 522, 20);
        // The two canvases are each 256×256, side by side below the status bar.
        canvas.reshape(10, 450, 256, 256);
        canvas2.reshape(276, 450, 256, 256);
        closeButton.reshape(10, 766-50, 522, 20);

        // All noise parameter rows start hidden to match the default "Original image" choice.
        noiseMeanLabel.setVisible(false);
        noiseMeanValue.setVisible(false);
        noiseMean.setVisible(false);
        noiseDensityLabel.setVisible(false);
        noiseDensityValue.setVisible(false);
        noiseDensity.setVisible(false);
        noiseStdLabel.setVisible(false);
        noiseStdValue.setVisible(false);
        noiseStd.setVisible(false);

        // The default kernel is 3×3: resizeKernel hides the outer ring and FillIn1 sets the inner
        // nine cells to "1".
        sizeKernel = 3;
        kernelData = new int[sizeKernel*sizeKernel];
        resizeKernel();
        FillIn1();
    }

    /**
     * Event entry point of the AWT 1.0 model. A scrollbar event of any id goes to the matching
     * setter, focus events are consumed and other non-action events go to Frame. An action on a
     * kernel cell flips that cell's label. Any other action event goes to super.handleEvent, which
     * hands it to action below.
     */
    public boolean handleEvent(Event event) {
        // Event for closing the window
        if (event.id == Event.WINDOW_DESTROY) {
            // Closing from the title bar disposes the frame, just as the close button does.
            dispose();
            return true;
        } else if (event.target == noiseMean) {
            // Only the target is checked, so line, page and drag events all land here.
            setnoiseMean(noiseMean.getValue());
            return true;
        } else if (event.target == noiseDensity) {
            setnoiseDensity(noiseDensity.getValue());
            return true;
        } else if (event.target == noiseStd) {
            setnoiseStd(noiseStd.getValue());
            return true;
        } else if (event.target == th1Bar) {
            setth1(th1Bar.getValue());
            return true;
        } else if (event.target == th2Bar) {
            setth2(th2Bar.getValue());
            return true;
        } else if (event.id == Event.GOT_FOCUS) {
            return true;
        } else if (event.id == Event.LOST_FOCUS) {
            return true;
        } else if (event.id != Event.ACTION_EVENT) {
            // a kernel button toggles on its action only
            return super.handleEvent(event);
        } else if (event.target == element11) {
            // DualOf turns "0" into "1" and back, so each click toggles one cell; kernelData
            // changes only when SaveKernelData next runs.
            element11.setLabel(DualOf(element11.getLabel()));
            return true;
        } else if (event.target == element12) {
            element12.setLabel(DualOf(element12.getLabel()));
            return true;
        } else if (event.target == element13) {
            element13.setLabel(DualOf(element13.getLabel()));
            return true;
        } else if (event.target == element14) {
            element14.setLabel(DualOf(element14.getLabel()));
            return true;
        } else if (event.target == element15) {
            element15.setLabel(DualOf(element15.getLabel()));
            return true;            
        } else if (event.target == element21) {
            element21.setLabel(DualOf(element21.getLabel()));
            return true;            
        } else if (event.target == element22) {
            element22.setLabel(DualOf(element22.getLabel()));
            return true;            
        } else if (event.target == element23) {
            element23.setLabel(DualOf(element23.getLabel()));
            return true;            
        } else if (event.target == element24) {
            element24.setLabel(DualOf(element24.getLabel()));
            return true;            
        } else if (event.target == element25) {
            element25.setLabel(DualOf(element25.getLabel()));
            return true;            
        } else if (event.target == element31) {
            element31.setLabel(DualOf(element31.getLabel()));
            return true;
        } else if (event.target == element32) {
            element32.setLabel(DualOf(element32.getLabel()));
            return true;
        } else if (event.target == element33) {
            element33.setLabel(DualOf(element33.getLabel()));
            return true;
        } else if (event.target == element34) {
            element34.setLabel(DualOf(element34.getLabel()));
            return true;
        } else if (event.target == element35) {
            element35.setLabel(DualOf(element35.getLabel()));
            return true;
        } else if (event.target == element41) {
            element41.setLabel(DualOf(element41.getLabel()));
            return true;
        } else if (event.target == element42) {
            element42.setLabel(DualOf(element42.getLabel()));
            return true;
        } else if (event.target == element43) {
            element43.setLabel(DualOf(element43.getLabel()));
            return true;
        } else if (event.target == element44) {
            element44.setLabel(DualOf(element44.getLabel()));
            return true;
        } else if (event.target == element45) {
            element45.setLabel(DualOf(element45.getLabel()));
            return true;
        } else if (event.target == element51) {
            element51.setLabel(DualOf(element51.getLabel()));
            return true;
        } else if (event.target == element52) {
            element52.setLabel(DualOf(element52.getLabel()));
            return true;
        } else if (event.target == element53) {
            element53.setLabel(DualOf(element53.getLabel()));
            return true;
        } else if (event.target == element54) {
            element54.setLabel(DualOf(element54.getLabel()));
            return true;            
        } else if (event.target == element55) {
            element55.setLabel(DualOf(element55.getLabel()));
            return true;            
        } else {
             return super.handleEvent(event);
        }
    }

    /**
     * Returns "1" only for exactly "0", and "0" for anything else, so a toggled label always stays
     * "0" or "1".
     */
    public String DualOf(String in) {
        if (in.equals("0")) return "1";
        else return "0";
    }

    /**
     * Moves the low threshold to x and raises the high one if needed so it stays at least x+1.
     * With high at 130 and low dragged to 200, y = max(201, 130) = 201; with high at 230 it stays
     * 230. Only the sliders change: the image is re-thresholded on "Apply thresholding" or "Add
     * noise".
     */
    public void setth1(int x) {
        int y = Math.max(x+1, th2Bar.getValue());
        th1Label.setText("Threshold low: " + Integer.toString(x));
        th1Bar.setValue(x);
        th2Label.setText("Threshold high: " + Integer.toString(y));
        th2Bar.setValue(y);

        repaint();
    }

    /**
     * Mirror of setth1, pulling low down to at most x-1. With low at 128 and high dragged to 100,
     * y = min(99, 128) = 99.
     */
    public void setth2(int x) {
        int y = Math.min(x-1, th1Bar.getValue());
        th2Label.setText("Threshold high: " + Integer.toString(x));
        th2Bar.setValue(x);
        th1Label.setText("Threshold low: " + Integer.toString(y));
        th1Bar.setValue(y);

        repaint();
    }

    /**
     * Copies the slider value into its readout; the value is read again only when noise is
     * applied.
     */
    public void setnoiseMean(int x) {
        noiseMeanValue.setText(Integer.toString(x));
        noiseMean.setValue(x);

        repaint();
    }

    /**
     * The density readout carries a percent sign; the value is divided by 100 when the noise is
     * applied.
     */
    public void setnoiseDensity(int x) {
        noiseDensityValue.setText(Integer.toString(x) + " %");
        noiseDensity.setValue(x);

        repaint();
    }

    /**
     * The std readout shows the raw 0..255 value, which is divided by 255 when the noise is
     * applied.
     */
    public void setnoiseStd(int x) {
        noiseStdValue.setText(Integer.toString(x));
        noiseStd.setValue(x);

        repaint();
    }

    /**
     * Thresholds the current noiseImage with the low and high slider values and keeps the binary
     * result in tnoiseImage. It does not redraw; callers put tnoiseImage on the canvas and reset
     * outputImage.
     */
    public void thresholdInputImage() {
        int[][] inPixels = extractPixelValues(noiseImage);
        ThresholdOperator thOp = new ThresholdOperator(th1Bar.getValue(), th2Bar.getValue(), false);
        inPixels = thOp.filter(inPixels, widthImage, heightImage);
        tnoiseImage = createImage(inPixels, widthImage, heightImage);
    }

    /**
     * Handles the action events passed on by handleEvent: close, noise type, add noise, threshold,
     * kernel size, kernel fills and filtering. Unmatched targets go to Frame.
     */
    public boolean action(Event event, Object arg) {
        // Behaviour with buttons, etc
        if (event.target == closeButton) {
            // Event for closing the window
            dispose();
            return true;
        } else if (event.target == noiseChoice) {
            int sel = noiseChoice.getSelectedIndex();

            // The index follows the noiseChoice items from 0 to 3, and each case shows only the
            // parameter rows that type uses.
            switch (sel) {
                case 0: // original image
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
                case 2: // salt & pepper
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
                default:
            }

            // Repaints so the changed visibility of the parameter rows shows at once.
            repaint();

            return true;
        } else if (event.target == noiseApply) {
            updateStatus("Please wait...");

            // Noise always starts from inputImage, so applying it twice replaces the earlier
            // noise.
            int[][] inPixels = extractPixelValues(inputImage);
            int type = noiseChoice.getSelectedIndex();

            // Type 0 restores the clean input without building a noise operator.
            if (type==0) {
                noiseImage = inputImage;
            } else {
                double mean;

                // Salt and pepper passes its density as a fraction, so 25 % gives 0.25. The other
                // two scale the mean by 255, so 128 gives about 0.502.
                if (type == 2) // salt & pepper
                    mean = noiseDensity.getValue()/100.0;
                else           // Gaussian and speckle
                    mean = noiseMean.getValue()/255.0;

                // Std is scaled to 0..1 for every type, so 51 gives 0.2; the raw noiseChoice index
                // 1..3 goes in as the type.
                double Std = noiseStd.getValue()/255.0;

                NoiseOperator noiseOp = new NoiseOperator(type, mean, Std);

                inPixels = noiseOp.filter(inPixels, widthImage, heightImage);
                noiseImage = createImage(inPixels, widthImage, heightImage);
            }

            // New noise is always followed by a fresh threshold. Resetting outputImage means a
            // following chained Apply starts from this image rather than an older result.
            thresholdInputImage();
            outputImage = tnoiseImage;
            canvas.setImage(tnoiseImage, widthImage, heightImage);

            updateStatus("- Ready -");

            return true;
        } else if (event.target == thApply) {
            // Re-thresholds the current noiseImage with the slider values and resets outputImage
            // the same way.
            thresholdInputImage();
            outputImage = tnoiseImage;
            canvas.setImage(tnoiseImage, widthImage, heightImage);

            updateStatus("- Ready -");

            return true;
        } else if (event.target == sizeChoice) {
            // Index 0 gives 3 and index 1 gives 5. kernelData is reallocated as all zeros, while
            // the labels keep their values, hidden outer cells included.
            sizeKernel = sizeChoice.getSelectedIndex()*2 + 3;
            kernelData = new int[sizeKernel*sizeKernel];
            resizeKernel();
            repaint();
            return true;
        } else if (event.target == bAll0) {
            // Each fill button writes the labels and then saves them straight into kernelData.
            FillIn0();
            SaveKernelData();
            return true;
        } else if (event.target == bAll1) {
            FillIn1();
            SaveKernelData();
            return true;
        } else if (event.target == bS) {
            FillInS();
            SaveKernelData();
            return true;
        } else if (event.target == bISH) {
            FillInISH();
            SaveKernelData();
            return true;
        } else if (event.target == bISV) {
            FillInISV();
            SaveKernelData();
            return true;
        } else if (event.target == filterApply) {
            updateStatus("Please wait...");

            // Reading the grid here picks up any cells toggled by hand since the last fill.
            SaveKernelData();

            // Unless chaining is on, every filter starts from the thresholded input, so repeated
            // clicks give the same result.
            if (!recursCheck.getState()) { 
                outputImage = tnoiseImage; 
            } 

            // Two arrays are read from the same image. inPixels feeds the kernel operators and the
            // top-hat differences. outPixels is the result slot and the skeleton input, and an
            // unmatched choice leaves it as a copy of the input.
            int[][] inPixels = extractPixelValues(outputImage);
            int[][] outPixels = extractPixelValues(outputImage);

            // Adding 1 maps the menu index 0..7 onto cases 1..8.
            int sel = filterTypeChoice.getSelectedIndex() + 1;

            BinaryOpenOperator openOp;
            BinaryCloseOperator closeOp;
            BinarySkeletonOperator skelOp;

            // The structuring element is built for every case, although the skeleton cases do not
            // pass it to their operator.
            BinaryStructElement elements = new BinaryStructElement(sizeKernel, sizeKernel, kernelData);

            switch (sel) {
                case 1: // erode
                    BinaryErodeOperator erodeOp = new BinaryErodeOperator(elements);
                    outPixels = erodeOp.filter(inPixels, widthImage, heightImage);
                    break;
                case 2: // dilate
                    BinaryDilateOperator dilateOp = new BinaryDilateOperator(elements);
                    outPixels = dilateOp.filter(inPixels, widthImage, heightImage);
                    break;
                case 3: // open
                    openOp = new BinaryOpenOperator(elements);
                    outPixels = openOp.filter(inPixels, widthImage, heightImage);
                    break;
                case 4: // close
                    closeOp = new BinaryCloseOperator(elements);
                    outPixels = closeOp.filter(inPixels, widthImage, heightImage);
                    break;
                case 5: // top-hat
                    openOp = new BinaryOpenOperator(elements);
                    outPixels = openOp.filter(inPixels, widthImage, heightImage);
                    // Top-hat is the input minus its opening, clamped by subPixels. For example
                    // 255 - 0 gives 255, and 0 - 255 gives 0.
                    outPixels = subPixels(inPixels, outPixels, widthImage, heightImage);
                    break;
                case 6: // dual of top-hat
                    closeOp = new BinaryCloseOperator(elements);
                    outPixels = closeOp.filter(inPixels, widthImage, heightImage);
                    // The dual is the closing minus the input, so the argument order is swapped
                    // compared with top-hat.
                    outPixels = subPixels(outPixels, inPixels, widthImage, heightImage);
                    break;
                case 7: // skeleton (normal)
                    skelOp = new BinarySkeletonOperator(BinarySkeletonOperator.TYPE_SKELETON_LINE);
                    // At this point outPixels still holds a copy of the input image.
                    outPixels = skelOp.filter(outPixels, widthImage, heightImage);
                    break;
                case 8: // skeleton (point)
                    skelOp = new BinarySkeletonOperator(BinarySkeletonOperator.TYPE_SKELETON_POINT);
                    outPixels = skelOp.filter(outPixels, widthImage, heightImage);
                    break;
                default:
            }

            // Inversion comes after the filter and is stored in outputImage, so a chained Apply
            // works on the inverted image.
            if (invertCheck.getState()) {
                InvertOperator invOp = new InvertOperator();
                outPixels = invOp.filter(outPixels, widthImage, heightImage);
            }

            // The result is kept in outputImage so that "Apply on output" can filter it again.
            outputImage = createImage(outPixels, widthImage, heightImage);
            canvas2.setImage(outputImage, widthImage, heightImage);
            // Chaining is offered only once a filter result exists.
            recursCheck.setVisible(true);

            updateStatus("- Ready -");

            return true;
        } else {
            return super.action(event, arg);
        }
    }

    /**
     * A null text leaves the status bar unchanged.
     */
    public void updateStatus(String s) {
        if (s != null) {
            statusBar.setText(s);
            repaint();
        }
    }

    /**
     * Grabs the image's pixels as packed ARGB ints and keeps only the low byte, the blue channel,
     * as a grey level 0..255 in [row][column]. For grey images all three channels are equal, since
     * createImage writes the same value into each. For example, 0xFF808080 gives 128.
     */
    public int[][] extractPixelValues(Image image) {
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        // pixels receives the grab, and mypixels starts all zero.
        int[] pixels = new int[width * height];
        int[][] mypixels = new int[height][width];

        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);

        try {
            // Waits up to 60000 ms; if the grab does not complete, the all-zero array comes back
            // and displays as a black image.
            boolean result = grabber.grabPixels(60000);
            if (!result) {
                System.err.println("Could not grab");
                return mypixels;
            }
        } catch (InterruptedException e) {
            // After an interrupt the loop below still converts whatever the grabber left in
            // pixels.
            System.err.println("Grab interrupted.");
        }

        // Entry j*width+i of the flat array is row j, column i.
        for (int j=0; j<height; j++)
        for (int i=0; i<width; i++)
            mypixels[j][i] = (pixels[j*width+i] & 0xff);

        return mypixels;
    }

    /**
     * Overload that packs each grey value into an opaque pixel with equal red, green and blue; 200
     * (0xC8) becomes 0xFFC8C8C8. Values must lie in 0..255, because larger ones would spill into
     * the next channel's bits. The final call goes to Component.createImage(ImageProducer), not to
     * this overload.
     */
    public Image createImage(int[][] pixels, int width, int height) {
        int a;
        int[] newpixels = new int[width * height];

        for (int j=0; j<height; j++) {
            for (int i=0; i<width; i++) {
                a = pixels[j][i];
                newpixels[j*width + i] = 0xff000000 | (a<<16) | (a<<8) | a;
            }
        }

        return createImage(new MemoryImageSource(width, height, newpixels, 0, width));
    }

    /**
     * Per-pixel pixels1 minus pixels2, clamped to 0..255, so the argument order decides the sign.
     * For example 255 - 0 gives 255, and 0 - 255 gives 0.
     */
    public int[][] subPixels(int[][] pixels1, int[][] pixels2, int width, int height) {
        int[][] newpixels = new int[height][width];

        for (int j=0; j<height; j++)
            for (int i=0; i<width; i++)
                newpixels[j][i] = Math.max(0, Math.min(255, pixels1[j][i] - pixels2[j][i]));

        return newpixels;
    }

    /**
     * Shows the outer ring of 16 cells only for size 5. The inner 3×3 is never hidden here, so it
     * stays visible at both sizes.
     */
    public void resizeKernel() {
    	boolean isfive = (sizeKernel==5);
    	element11.setVisible(isfive);
        element12.setVisible(isfive);
        element13.setVisible(isfive);
        element14.setVisible(isfive);
        element15.setVisible(isfive);
        element21.setVisible(isfive);
        element25.setVisible(isfive);
        element31.setVisible(isfive);
        element35.setVisible(isfive);
        element41.setVisible(isfive);
        element45.setVisible(isfive);
        element51.setVisible(isfive);
        element52.setVisible(isfive);
        element53.setVisible(isfive);
        element54.setVisible(isfive);
        element55.setVisible(isfive);
    }

    /**
     * Copies the grid into kernelData row by row. For size 3 the inner cells 22..44 become indices
     * 0..8, putting the centre 33 at index 4; for size 5 all 25 cells go in order, with the centre
     * at 12. Labels are only ever set to "0" or "1", so parseInt does not fail here.
     */
    public void SaveKernelData() {
    	if (sizeKernel==3) {
    		kernelData[0] = Integer.parseInt(element22.getLabel());
            kernelData[1] = Integer.parseInt(element23.getLabel());
            kernelData[2] = Integer.parseInt(element24.getLabel());
            kernelData[3] = Integer.parseInt(element32.getLabel());
            kernelData[4] = Integer.parseInt(element33.getLabel());
            kernelData[5] = Integer.parseInt(element34.getLabel());
            kernelData[6] = Integer.parseInt(element42.getLabel());
            kernelData[7] = Integer.parseInt(element43.getLabel());
            kernelData[8] = Integer.parseInt(element44.getLabel());
    	} else {
    		kernelData[0] = Integer.parseInt(element11.getLabel());
            kernelData[1] = Integer.parseInt(element12.getLabel());
            kernelData[2] = Integer.parseInt(element13.getLabel());
            kernelData[3] = Integer.parseInt(element14.getLabel());
            kernelData[4] = Integer.parseInt(element15.getLabel());
            kernelData[5] = Integer.parseInt(element21.getLabel());
            kernelData[6] = Integer.parseInt(element22.getLabel());
            kernelData[7] = Integer.parseInt(element23.getLabel());
            kernelData[8] = Integer.parseInt(element24.getLabel());
            kernelData[9] = Integer.parseInt(element25.getLabel());
            kernelData[10] = Integer.parseInt(element31.getLabel());
            kernelData[11] = Integer.parseInt(element32.getLabel());
            kernelData[12] = Integer.parseInt(element33.getLabel());
            kernelData[13] = Integer.parseInt(element34.getLabel());
            kernelData[14] = Integer.parseInt(element35.getLabel());
            kernelData[15] = Integer.parseInt(element41.getLabel());
            kernelData[16] = Integer.parseInt(element42.getLabel());
            kernelData[17] = Integer.parseInt(element43.getLabel());
            kernelData[18] = Integer.parseInt(element44.getLabel());
            kernelData[19] = Integer.parseInt(element45.getLabel());
            kernelData[20] = Integer.parseInt(element51.getLabel());
            kernelData[21] = Integer.parseInt(element52.getLabel());
            kernelData[22] = Integer.parseInt(element53.getLabel());
            kernelData[23] = Integer.parseInt(element54.getLabel());
            kernelData[24] = Integer.parseInt(element55.getLabel());
    	}
    }

    /**
     * Clears the inner 3×3, and the outer ring only at size 5; at size 3 the hidden ring keeps its
     * old labels.
     */
    private void FillIn0() {
        element22.setLabel("0");
        element23.setLabel("0");
        element24.setLabel("0");
        element32.setLabel("0");
        element33.setLabel("0");
        element34.setLabel("0");
        element42.setLabel("0");
        element43.setLabel("0");
        element44.setLabel("0");

        if (sizeKernel==5) {
        	element11.setLabel("0");
            element12.setLabel("0");
            element13.setLabel("0");
            element14.setLabel("0");
            element15.setLabel("0");
            element21.setLabel("0");
            element25.setLabel("0");
            element31.setLabel("0");
            element35.setLabel("0");
            element41.setLabel("0");
            element45.setLabel("0");
            element51.setLabel("0");
            element52.setLabel("0");
            element53.setLabel("0");
            element54.setLabel("0");
            element55.setLabel("0");
        }
    }

    /**
     * Sets every active cell to "1"; init uses it for the default all-ones 3×3 kernel.
     */
    private void FillIn1() {
        element22.setLabel("1");
        element23.setLabel("1");
        element24.setLabel("1");
        element32.setLabel("1");
        element33.setLabel("1");
        element34.setLabel("1");
        element42.setLabel("1");
        element43.setLabel("1");
        element44.setLabel("1");

        if (sizeKernel==5) {
        	element11.setLabel("1");
            element12.setLabel("1");
            element13.setLabel("1");
            element14.setLabel("1");
            element15.setLabel("1");
            element21.setLabel("1");
            element25.setLabel("1");
            element31.setLabel("1");
            element35.setLabel("1");
            element41.setLabel("1");
            element45.setLabel("1");
            element51.setLabel("1");
            element52.setLabel("1");
            element53.setLabel("1");
            element54.setLabel("1");
            element55.setLabel("1");
       }
    }

    /**
     * Copies the yellow upper-left cells onto the white ones, making the kernel mirror-symmetric
     * left-right and top-bottom; the centre is left alone. A corner source goes to all three
     * mirror positions. With 22=1, 23=0 and 32=1, this gives 24=42=44=1, 43=0 and 34=1.
     */
    private void FillInS() {
    	int i;
    	
    	// mirror the upper-left part symmetrically
    	i = Integer.parseInt(element32.getLabel());
    	element34.setLabel(Integer.toString(i));
    	i = Integer.parseInt(element23.getLabel());
    	element43.setLabel(Integer.toString(i));
    	i = Integer.parseInt(element22.getLabel());
    	element44.setLabel(Integer.toString(i));
    	element42.setLabel(Integer.toString(i));
    	element24.setLabel(Integer.toString(i));

        // At size 5 the outer ring follows the same rule. 21 goes to 25 (left-right), 41
        // (top-bottom) and 45 (both ways), and 12 goes to 14, 52 and 54.
        if (sizeKernel==5) {
        	i = Integer.parseInt(element31.getLabel());
        	element35.setLabel(Integer.toString(i));        	
        	i = Integer.parseInt(element13.getLabel());
        	element53.setLabel(Integer.toString(i));          
        	i = Integer.parseInt(element21.getLabel());
        	element41.setLabel(Integer.toString(i));
        	element45.setLabel(Integer.toString(i));
        	element25.setLabel(Integer.toString(i));
        	i = Integer.parseInt(element12.getLabel());
        	element54.setLabel(Integer.toString(i));
        	element14.setLabel(Integer.toString(i));
        	element52.setLabel(Integer.toString(i));
        	i = Integer.parseInt(element11.getLabel());
        	element55.setLabel(Integer.toString(i));
        	element15.setLabel(Integer.toString(i));
        	element51.setLabel(Integer.toString(i));
        }
    }

    /**
     * Like FillInS, except a left-right mirror gets 1 - i while a top-bottom mirror keeps i, and a
     * cell mirrored both ways is complemented. With 22=1 this gives 24=0, 42=1 and 44=0.
     * Middle-column cells 43 and 53 are copied from 23 and 13, not flipped.
     */
    private void FillInISH() {
    	int i;
    	
    	// fill in horizontally anti-symmetric
    	i = Integer.parseInt(element32.getLabel());
    	element34.setLabel(Integer.toString(1 - i));
    	i = Integer.parseInt(element23.getLabel());
    	element43.setLabel(Integer.toString(i));
    	i = Integer.parseInt(element22.getLabel());
    	element44.setLabel(Integer.toString(1 - i));
    	element42.setLabel(Integer.toString(i));
    	element24.setLabel(Integer.toString(1 - i));

        // At size 5, 11=1 gives 15=0, 51=1 and 55=0 under the same rule.
        if (sizeKernel==5) {
        	i = Integer.parseInt(element31.getLabel());
        	element35.setLabel(Integer.toString(1 - i));        	         	
        	i = Integer.parseInt(element13.getLabel());
        	element53.setLabel(Integer.toString(i));          
        	i = Integer.parseInt(element21.getLabel());
        	element41.setLabel(Integer.toString(i));
        	element45.setLabel(Integer.toString(1 - i));
        	element25.setLabel(Integer.toString(1 - i));
        	i = Integer.parseInt(element12.getLabel());
        	element54.setLabel(Integer.toString(1 - i));
        	element14.setLabel(Integer.toString(1 - i));
        	element52.setLabel(Integer.toString(i));
        	i = Integer.parseInt(element11.getLabel());
        	element55.setLabel(Integer.toString(1 - i));
        	element15.setLabel(Integer.toString(1 - i));
        	element51.setLabel(Integer.toString(i));
        }
    }

    /**
     * The opposite of FillInISH: left-right mirrors copy i, while top-bottom mirrors get 1 - i.
     * With 22=1 this gives 24=1, 42=0 and 44=0. Middle-row cells 34 and 35 copy 32 and 31, and
     * middle-column cells 43 and 53 are complemented.
     */
    private void FillInISV() {
    	int i;

    	// fill in vertically anti-symmetric
    	i = Integer.parseInt(element32.getLabel());
    	element34.setLabel(Integer.toString(i));
    	i = Integer.parseInt(element23.getLabel());
    	element43.setLabel(Integer.toString(1 - i));
    	i = Integer.parseInt(element22.getLabel());
    	element44.setLabel(Integer.toString(1 - i));
    	element42.setLabel(Integer.toString(1 - i));
    	element24.setLabel(Integer.toString(i));

        // At size 5, 21=1 gives 25=1, 41=0 and 45=0, and 11=1 gives 15=1, 51=0 and 55=0.
        if (sizeKernel==5) {
        	i = Integer.parseInt(element31.getLabel());
        	element35.setLabel(Integer.toString(i));
        	i = Integer.parseInt(element13.getLabel());
        	element53.setLabel(Integer.toString(1 - i));
        	i = Integer.parseInt(element21.getLabel());
        	element41.setLabel(Integer.toString(1 - i));
        	element45.setLabel(Integer.toString(1 - i));
        	element25.setLabel(Integer.toString(i));
        	i = Integer.parseInt(element12.getLabel());
        	element54.setLabel(Integer.toString(1 - i));
        	element14.setLabel(Integer.toString(i));
        	element52.setLabel(Integer.toString(1 - i));
        	i = Integer.parseInt(element11.getLabel());
        	element55.setLabel(Integer.toString(1 - i));
        	element15.setLabel(Integer.toString(i));
        	element51.setLabel(Integer.toString(1 - i));
        }
    }
}
