/*
 * Adds noise to a grayscale image, finds its edges with a Canny-style operator and a threshold,
 * and runs a Hough line transform on the edge map. The result is shown either as an accumulator
 * image or as the detected lines drawn over the image. init lays the widgets out at fixed
 * positions. handleEvent keeps each scrollbar's label in step with its value, and action handles
 * button and choice events. inputImage stays as loaded, noiseImage holds the current (possibly
 * noisy) image that every edge search reads, and outputImage holds the latest result shown on
 * canvas2. The Hough controls and the Hough, Binary and unHough buttons start disabled and are
 * enabled only by the Filter button, so Filter must run before any Hough action.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame {

    IMP applet;

    /**
     * canvas shows the input or noisy image and canvas2 shows the filter or Hough result, each 256
     * by 256 pixels on screen.
     */
    IMPCanvas canvas, canvas2;
    Button closeButton;

    /**
     * Read once in the constructor; every pixel array and every image rebuilt in this class uses
     * these dimensions.
     */
    int widthImage, heightImage;
    /**
     * noiseImage starts as the input image and is replaced each time noise is applied; findEdges
     * and combineImageAndLines read it.
     */
    Image inputImage, outputImage, noiseImage;

    Label inputLabel, outputLabel, noiseLabel,
            noiseMeanLabel, noiseDensityLabel, noiseStdLabel,
            noiseMeanValue, noiseDensityValue, noiseStdValue;
    Choice noiseChoice;
    Scrollbar noiseMean, noiseDensity, noiseStd;
    Button noiseApply, filterApply, showApply, binApply, houghApply;
    Label statusBar;

    Choice filterTypeChoice;
    Label filterLabel, GaussLabel, threshold1Label, threshold2Label,
            distLabel, anglLabel, fracLabel;
    /**
     * Parsed with Integer.parseInt in each Hough branch, so text that is not a number throws
     * NumberFormatException there.
     */
    TextField distValue, anglValue;
    Scrollbar GaussBar, threshold1Bar, threshold2Bar, fracBar;

    public IMPFrame(String title, Image image, IMP applet) {
        this.applet = applet;


        setTitle(title);
        setResizable(true);
        inputImage = image;
        noiseImage = image;

        // Image.getWidth returns -1 while the size is not yet known, so the image should be fully
        // loaded before this frame is built.
        widthImage = inputImage.getWidth(this);
        heightImage = inputImage.getHeight(this);

        // Must run before show so that all components exist and are placed before the window
        // appears.
        init();

        show();

    }

    public void init() {

        setBackground(Color.lightGray);
        // With a null layout, each reshape call below is the only thing that places a component,
        // and the coordinates fit this 542 by 706 window.
        resize(542, 706);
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


        // An AWT scrollbar can reach at most maximum minus visible, so mean and std take values
        // 0..255 and density takes 0..100 percent.
        noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
        noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
        noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);

        noiseApply = new Button("Add noise");

        outputLabel = new Label("Output image", Label.CENTER);

        filterLabel = new Label("Filter:");
        filterTypeChoice = new Choice();
        filterTypeChoice.addItem("Canny type 1");
        filterTypeChoice.addItem("Canny type 2");

        GaussLabel = new Label("Gauss sigma: 2.0", Label.CENTER);
        // Holds sigma in tenths: the start value 20 gives the 2.0 shown in the label, and maximum
        // 105 minus visible 5 caps it at 100, which is sigma 10.0.
        GaussBar = new Scrollbar(Scrollbar.HORIZONTAL, 20, 5, 0, 105);

        threshold1Label = new Label("Threshold 1: 20", Label.CENTER);
        // Both threshold bars range over 1..255, and their start values 20 and 70 match their
        // labels.
        threshold1Bar = new Scrollbar(Scrollbar.HORIZONTAL, 20, 1, 1, 256);

        threshold2Label = new Label("Threshold 2: 70", Label.CENTER);
        threshold2Bar = new Scrollbar(Scrollbar.HORIZONTAL, 70, 1, 1, 256);

        distLabel = new Label("Nb distances:");
        anglLabel = new Label("Nb angles:");
        distValue = new TextField("256");
        anglValue = new TextField("256");

        fracLabel = new Label("Fraction: 50%");
        // Holds a percentage from 1 to 100 that each Hough branch divides by 100.
        fracBar = new Scrollbar(Scrollbar.HORIZONTAL, 50, 1, 1, 101);

        filterApply = new Button("Filter");
        showApply = new Button("Hough");
        binApply = new Button("Binary");
        houghApply = new Button("unHough");

        statusBar = new Label("- Ready -", Label.CENTER);

        statusBar.setBackground(Color.black);
        statusBar.setForeground(Color.white);

        canvas = new IMPCanvas();
        canvas.setImage(inputImage, widthImage, heightImage);

        canvas2 = new IMPCanvas();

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
        add(GaussLabel);
        add(GaussBar);
        add(threshold1Label);
        add(threshold1Bar);
        add(threshold2Label);
        add(threshold2Bar);
        add(distLabel);
        add(distValue);
        add(anglLabel);
        add(anglValue);
        add(fracLabel);
        add(fracBar);
        add(filterApply);
        add(showApply);
        add(houghApply);
        add(binApply);
        add(statusBar);
        add(canvas);
        add(canvas2);

        inputLabel.reshape(10, 50, 256, 20);
        noiseLabel.reshape(10, 70, 256, 20);
        noiseChoice.reshape(10, 90, 256, 30);
        noiseMeanLabel.reshape(10, 120, 60, 20);
        noiseMeanValue.reshape(70, 120, 50, 20);
        noiseMean.reshape(130, 120, 136, 20);
        // The density controls sit in the same row as the mean controls, which works because no
        // noise choice shows both sets at once.
        noiseDensityLabel.reshape(10, 120, 60, 20);
        noiseDensityValue.reshape(70, 120, 50, 20);
        noiseDensity.reshape(130, 120, 136, 20);
        noiseStdLabel.reshape(10, 140, 60, 20);
        noiseStdValue.reshape(70, 140, 50, 20);
        noiseStd.reshape(130, 140, 136, 20);
        noiseApply.reshape(10, 170, 256, 20);
        outputLabel.reshape(276, 50, 256, 20);
        filterLabel.reshape(276, 70, 256, 20);
        filterTypeChoice.reshape(276, 90, 256, 30);
        GaussLabel.reshape(276, 120, 256, 20);
        GaussBar.reshape(276, 140, 256, 20);
        threshold1Label.reshape(276, 160, 256, 20);
        threshold1Bar.reshape(276, 180, 256, 20);
        threshold2Label.reshape(276, 200, 256, 20);
        threshold2Bar.reshape(276, 220, 256, 20);
        distLabel.reshape(276, 250, 128, 20);
        distValue.reshape(468, 250, 64, 20);
        anglLabel.reshape(276, 270, 128, 20);
        anglValue.reshape(468, 270, 64, 20);
        fracLabel.reshape(276, 290, 128, 20);
        fracBar.reshape(404, 290, 128, 20);
        filterApply.reshape(276, 320, 64, 20);
        showApply.reshape(340, 320, 64, 20);
        binApply.reshape(404, 320, 64, 20);
        houghApply.reshape(468, 320, 64, 20);
        statusBar.reshape(10, 350, 522, 20);
        canvas.reshape(10, 380, 256, 256);
        canvas2.reshape(276, 380, 256, 256);
        closeButton.reshape(10, 646, 522, 20);

        // Peers are created before visibility is changed. The noise controls are hidden to match
        // the initial "Original image" choice, and the second threshold to match "Canny type 1".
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
        threshold2Label.setVisible(false);
        threshold2Bar.setVisible(false);
        // These stay disabled until the Filter branch of action enables them.
        distValue.setEnabled(false);
        anglValue.setEnabled(false);
        fracBar.setEnabled(false);

        showApply.setEnabled(false);
        binApply.setEnabled(false);
        houghApply.setEnabled(false);

    }

    public boolean handleEvent(Event e) {

        // Scrollbar events arrive here rather than through action. Each branch passes the bar's
        // new value to a setter that rewrites the matching label.
        if (e.id == Event.WINDOW_DESTROY) {
            dispose();
            return true;
        } else if (e.target == noiseMean) {
            setnoiseMean(noiseMean.getValue());
            return true;
        } else if (e.target == noiseDensity) {
            setnoiseDensity(noiseDensity.getValue());
            return true;
        } else if (e.target == noiseStd) {
            setnoiseStd(noiseStd.getValue());
            return true;
        } else if (e.target == GaussBar) {
            setGauss(GaussBar.getValue());
            return true;
        } else if (e.target == threshold1Bar) {
            setThreshold1(threshold1Bar.getValue());
            return true;
        } else if (e.target == threshold2Bar) {
            setThreshold2(threshold2Bar.getValue());
            return true;
        } else if (e.target == fracBar) {
            setFrac(fracBar.getValue());
            return true;
        } else {
            return super.handleEvent(e);
        }
    }

    /**
     * The setters re-set the bar's value as well as the label, so calling one directly moves the
     * bar too.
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

    public void setGauss(int value) {
        // Divides by 10 to show sigma, e.g. a bar value of 35 gives "Gauss sigma: 3.5".
        GaussLabel.setText("Gauss sigma: " + Double.toString(value / 10.0));
        GaussBar.setValue(value);
        repaint();
    }

    public void setThreshold1(int v) {

        // Caps threshold 1 at threshold 2. For example, dragging it to 90 while threshold 2 is 70
        // snaps both bar and label back to 70.
        int value = Math.min(v, threshold2Bar.getValue());

        threshold1Label.setText("Threshold 1: " + Integer.toString(value));
        threshold1Bar.setValue(value);
        repaint();
    }

    public void setThreshold2(int v) {

        // Mirror of setThreshold1: threshold 2 is never lower than threshold 1, so findEdges
        // always gets minVal <= maxVal.
        int value = Math.max(v, threshold1Bar.getValue());

        threshold2Label.setText("Threshold 2: " + Integer.toString(value));
        threshold2Bar.setValue(value);
        repaint();

    }

    public void setFrac(int value) {
        fracLabel.setText("Fraction: " + Integer.toString(value) + "%");
        fracBar.setValue(value);
        repaint();
    }

    public boolean action(Event event, Object arg) {

        if (event.target == closeButton) {
            dispose();
            return true;
        } else if (event.target == noiseChoice) {
            // Indexes follow the item order in noiseChoice. 1 shows mean and std, 2 shows density,
            // 3 shows mean only, and 0 hides all noise controls.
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
            // Pixels always come from inputImage, so noise never piles up across repeated clicks,
            // and choice 0 restores the original.
            int[][] pixels = extractPixelValues(inputImage);
            int noiseType = noiseChoice.getSelectedIndex();
            if (noiseType == 0) {

                noiseImage = inputImage;
            } else {
                double param1;
                // For salt and pepper, param1 is the density as a fraction, e.g. 25 gives 0.25.
                // Otherwise it is the mean scaled to 0..1, e.g. 128 gives about 0.502. param2 is
                // always the std scaled the same way.
                if (noiseType == 2) {
                    param1 = noiseDensity.getValue() / 100.0;
                } else {
                    param1 = noiseMean.getValue() / 255.0;
                }
                double param2 = noiseStd.getValue() / 255.0;
                NoiseOperator op = new NoiseOperator(noiseType, param1, param2);
                pixels = op.filter(pixels, widthImage, heightImage);
                noiseImage = createImage(pixels, widthImage, heightImage);
            }
            updateStatus("- Ready -");
            canvas.setImage(noiseImage, widthImage, heightImage);
            return true;

        } else if (event.target == filterTypeChoice) {

            // Only "Canny type 2" reads the second threshold, so its controls are shown just for
            // that choice.
            boolean visibleBar2 = filterTypeChoice.getSelectedIndex() == 1;
            threshold2Label.setVisible(visibleBar2);
            threshold2Bar.setVisible(visibleBar2);

            return true;

        } else if (event.target == filterApply) {

            updateStatus("Please wait...");
            // Gray levels of the current noisy image, which are recolored below: edge pixels
            // become opaque red and the rest become opaque gray.
            int[][] pixels1 = extractPixelValues(noiseImage);
            int[][] mag = new int[this.heightImage][this.widthImage];

            mag = findEdges();

            for (int i = 0; i < heightImage; i++) {
                for (int j = 0; j < widthImage; j++) {
                    // After findEdges, a positive value marks an edge pixel.
                    if (mag[i][j] > 0) {
                        pixels1[i][j] = 0xffff0000;
                    } else {
                        int idx = pixels1[i][j];
                        pixels1[i][j] = 0xff000000 | (idx << 16) | (idx << 8) | idx;
                    }
                }
            }
            outputImage = createImage(pixels1, this.widthImage, this.heightImage);

            canvas2.setImage(outputImage, this.widthImage, this.heightImage);
            // The first successful filter unlocks the Hough controls; no branch disables them
            // again.
            distValue.setEnabled(true);
            anglValue.setEnabled(true);
            fracBar.setEnabled(true);

            showApply.setEnabled(true);
            binApply.setEnabled(true);
            houghApply.setEnabled(true);
            updateStatus("- Ready -");
            return true;

        } else if (event.target == showApply) {
            updateStatus("Please wait...");

            updateStatus("Finding edges...");

            // Edges are recomputed from noiseImage and the current sliders, so moving a slider
            // after Filter changes the Hough input without pressing Filter again.
            int[][] mag = findEdges();

            int nd = Integer.parseInt(distValue.getText());

            int na = Integer.parseInt(anglValue.getText());

            // Turned into a fraction for the operator, e.g. 50 becomes 0.5.
            int minVotes = fracBar.getValue();
            updateStatus("Create hough operator...");
            HoughLineOperator op = new HoughLineOperator(mag, this.widthImage,
                    this.heightImage, na, nd,
                    minVotes / 100.0);

            updateStatus("Transform...");
            // transform runs before untransform, and each Hough branch keeps this order before
            // reading any result.
            op.transform();
            op.untransform();

            int h = op.getHeight();
            int w = op.getWidth();

            int[][] accum = new int[h][w];

            updateStatus("Get accumulators...");
            // The result is used as packed ARGB pixels, and its size comes from the operator's
            // getWidth and getHeight rather than from the image. The Binary branch passes 1 here
            // instead of 2.
            accum = op.toVotesImage(2);

            outputImage = createRGBImage(accum, w, h);

            canvas2.setImage(outputImage, w, h);
            updateStatus("Number of lines detected: " + Integer.toString(op.getNumberLines()));
            return true;

        } else if (event.target == binApply) {

            updateStatus("Please wait...");

            updateStatus("Finding edges...");
            int[][] mag = findEdges();

            int nd = Integer.parseInt(distValue.getText());

            int na = Integer.parseInt(anglValue.getText());

            int minVotes = fracBar.getValue();

            updateStatus("Create hough operator...");
            HoughLineOperator op = new HoughLineOperator(mag, this.widthImage,
                    this.heightImage, na, nd,
                    minVotes / 100.0);
            updateStatus("Transform...");
            op.transform();
            op.untransform();

            int h = op.getHeight();
            int w = op.getWidth();

            int[][] accum = new int[h][w];


            updateStatus("Get accumulators...");
            // Same pipeline as the Hough button, differing only in the argument passed to
            // toVotesImage.
            accum = op.toVotesImage(1);

            outputImage = createRGBImage(accum, w, h);
            canvas2.setImage(outputImage, w, h);
            updateStatus("Number of lines detected: " + Integer.toString(op.getNumberLines()));

            return true;

        } else if (event.target == houghApply) {

            updateStatus("Please wait...");
            int[][] mag2;
            updateStatus("Finding edges...");
            mag2 = findEdges();

            int nd = Integer.parseInt(distValue.getText());
            int na = Integer.parseInt(anglValue.getText());
            int minVotes = fracBar.getValue();
            updateStatus("Create hough operator...");

            HoughLineOperator op2 = new HoughLineOperator(mag2, this.widthImage,
                    this.heightImage, na, nd, minVotes / 100.0);
            updateStatus("Transform...");
            op2.transform();
            op2.untransform();

            updateStatus("Get detected lines...");
            // A blank image the size of the input, which toLinesImage receives and returns as the
            // image to combine.
            Image linesImage = createImage(this.widthImage, this.heightImage);

            int[][] votesPixels = op2.toVotesImage(2);

            linesImage = op2.toLinesImage(linesImage, this.widthImage, this.heightImage);

            // Lays the line pixels over the gray noisy image in red.
            outputImage = combineImageAndLines(linesImage);

            canvas2.setImage(outputImage, this.widthImage, this.heightImage);
            updateStatus("- Ready -");
            return true;
        } else {
            return super.action(event, arg);
        }
    }

    private int[][] findEdges() {

        CannyEdgeOperator op;
        ThresholdOperator threshold;
        // Two separate arrays are taken, so pixels can be fed to the operator while mag serves as
        // the value returned if no case matches.
        int pixels[][] = extractPixelValues(noiseImage);
        int mag[][] = extractPixelValues(noiseImage);

        // Adds one so that choice index 0 maps to case 1 ("Canny type 1") and index 1 maps to case
        // 2.
        switch (filterTypeChoice.getSelectedIndex() + 1) {

            case 1:
                // Converts the bar's tenths to sigma, e.g. 20 gives 2.0f.
                float gaussSigma = GaussBar.getValue() / 10.0f;
                op = new CannyEdgeOperator(gaussSigma);
                op.filter(pixels, this.widthImage, this.heightImage);
                // Type 1 thresholds the operator's gradient magnitude image, not the array
                // returned by filter.
                int[][] magnitudes = op.getGradientMagnitudeImage();
                threshold = new ThresholdOperator(128, false);
                mag = threshold.filter(magnitudes, this.widthImage, this.heightImage);

                break;

            case 2:

                gaussSigma = GaussBar.getValue() / 10.0f;
                int minVal = threshold1Bar.getValue();
                int maxVal = threshold2Bar.getValue();
                // Type 2 also passes the two threshold bar values, and then thresholds the array
                // that filter returns.
                op = new CannyEdgeOperator(gaussSigma, minVal, maxVal);
                mag = op.filter(pixels, this.widthImage, this.heightImage);
                threshold = new ThresholdOperator(128, false);
                mag = threshold.filter(mag, this.widthImage, this.heightImage);

                break;
        }
        return mag;
    }


    public void updateStatus(String text) {
        // Null text is ignored and leaves the previous message in place.
        if (text != null) {
            statusBar.setText(text);
            repaint();
        }
    }

    public int[][] extractPixelValues(Image image) {
        int w = image.getWidth(this);
        int h = image.getHeight(this);
        int[] pixels = new int[w * h];
        int[][] pixelValues = new int[h][w];

        // Grabs the whole image in row-major order, so pixel (row i, column j) is at i * w + j,
        // waiting at most 60000 ms.
        PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
        try {
            if (!pg.grabPixels(60000)) {
                System.err.println("Could not grab");
                // On failure the array is returned all zero, so callers see an image with no
                // content.
                return pixelValues;
            }
        } catch (InterruptedException e) {
            // After an interrupt, the loop below still runs on whatever pixels were filled in.
            System.err.println("Grab interrupted.");
        }
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // Keeps only the low byte (the blue channel) as the gray level, e.g. 0xff808080
                // gives 128, which matches the gray value when all channels are equal.
                pixelValues[i][j] = pixels[i * w + j] & 0xff;
            }
        }
        return pixelValues;
    } 

    /**
     * Values must lie in 0..255: each one is copied into red, green and blue of an opaque pixel,
     * e.g. 200 gives 0xffc8c8c8.
     */
    public Image createImage(int[][] pixels, int w, int h) {
        int[] imagePixels = new int[w * h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int idx = pixels[i][j];
                imagePixels[i * w + j] = 0xff000000 | (idx << 16) | (idx << 8) | idx;
            }
        }

        // The argument is an ImageProducer, so this calls the inherited Component.createImage
        // rather than this overload.
        return createImage(new MemoryImageSource(w, h, imagePixels, 0, w));
    } 

    /**
     * Copies already packed ARGB values unchanged, which is how the accumulator images from the
     * Hough operator are shown.
     */
    public Image createRGBImage(int[][] pixels, int w, int h) {
        int[] imagePixels = new int[w * h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                imagePixels[i * w + j] = pixels[i][j];
            }
        }
        return createImage(new MemoryImageSource(w, h, imagePixels, 0, w));
    }

    private Image combineImageAndLines(Image linesImage) {

        // Both arrays are read through widthImage and heightImage, so the lines image must be at
        // least the input image's size.
        int[][] inputPixels = extractPixelValues(noiseImage);
        int[][] linesPixels = extractPixelValues(linesImage);
        int[] combinedPixels = new int[this.widthImage * this.heightImage];

        for (int i = 0; i < this.heightImage; i++) {
            for (int j = 0; j < this.widthImage; j++) {
                // A pixel whose lines-image gray level is nonzero keeps the noisy image's gray
                // value. A zero pixel is painted opaque red.
                if (linesPixels[i][j] != 0) {



                    int idx = inputPixels[i][j];
                    combinedPixels[i * this.widthImage + j] = 0xff000000 | (idx << 16) | (idx << 8) | idx;

                } else {
                    combinedPixels[i * this.widthImage + j] = 0xffff0000;
                }
            }
        }
        return createImage(new MemoryImageSource(this.widthImage, this.heightImage,
                combinedPixels, 0, this.widthImage));
    }
}
