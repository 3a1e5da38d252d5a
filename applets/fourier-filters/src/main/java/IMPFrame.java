/*
 * Builds a grey-level Fourier filtering window around one source image, with noise controls and a
 * noisy input image on the left and filter controls and a filtered output image on the right.
 * Pressing "Add noise" always starts from the original image and stores the result in noiseImage.
 * "Apply" filters noiseImage, or the previous outputImage when "Apply on output" is ticked,
 * through an ImageFFT and optional histogram equalisation, then stores the result in outputImage.
 * Pixels pass between steps as int[height][width] grey arrays made by extractPixelValues and
 * turned back into images by createImage. The two image canvases and the two histogram canvases
 * share one screen area, and mouse moves map screen points back to image pixels for the inspector.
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

// ----------------------------------------------------------------------------
/**
Subclasses Frame class to add widgets and tools.
*/
public class IMPFrame extends Frame {
// ----------------------------------------------------------------------------
    /** calling class */
    IMP applet;

    /** canvas drawing the input image */
    IMPCanvas canvas;

    /** canvas drawing the output image */
    IMPCanvas canvas2;

    /** a window showing pixel coordinates and value under cursor */
    IMPInspector insp;

    /** button to show/hide the pixel inspector */
    Button inspButton;
    /**
     * True while an IMPInspector window is open; every path that disposes the frame or the
     * inspector checks or clears it, and mouseMove does nothing while it is false.
     */
    boolean inspOnScreen = false;

    /**
     * Taken once from the source image in the constructor; the noise, filter and coordinate code
     * all assume the noisy and filtered images keep this size.
     */
    int widthImage, heightImage;

    /** button to close this frame */
    Button closeButton;

    /**
     * All three start as the source image; noiseImage is what the left canvas shows and what
     * filtering starts from, and outputImage is the last filtered result.
     */
    Image inputImage, noiseImage, outputImage;

    // controls for noise.

    /** GUI labels */
    Label inputLabel, noiseLabel, noiseMeanLabel, noiseDensityLabel, noiseStdLabel;
    Label noiseMeanValue, noiseDensityValue, noiseStdValue, outputLabel;
    /**
     * Its selected index is the noise type handed to NoiseOperator: 0 none, 1 Gaussian, 2 salt and
     * pepper, 3 speckle.
     */
    Choice noiseChoice;
    /**
     * The mean and std bars run from 0 to 255 and the density bar from 0 to 100, because each has
     * a visible amount of 1 and a maximum of 256 or 101.
     */
    Scrollbar noiseMean, noiseDensity, noiseStd;
    Button noiseApply;

    // controls for filter.
    Choice filterTypeChoice;
    Label filterLabel;
    Checkbox equalCheck;
    Button filterApply;

    /** for sending status messages */
    Label statusBar;
    /**
     * Hidden until the first filter run, so its visibility also tells mouseMove whether an output
     * image exists yet.
     */
    Checkbox recursCheck;

    /**
     * Both indices feed the filter: the windowing index is passed plus one, and the order item
     * text is parsed as the Butterworth order.
     */
    Choice windowingChoice, orderChoice;
    /**
     * Both bars hold hundredths: a value of 5 to 95 is divided by 100 to give a radius or band
     * width between 0.05 and 0.95.
     */
    Scrollbar radiusBar, bandBar;
    Label windowLabel, orderLabel, radiusLabel, bandLabel;
    /**
     * These occupy the same area as the two image canvases; viewChoice shows one pair and hides
     * the other.
     */
    IMPHist histCanvas1, histCanvas2;
    /**
     * Rebuilt from the pixel arrays after each noise or filter run so the histogram view matches
     * the images shown.
     */
    Histogram inHist, outHist;
    Choice viewChoice;

// ----------------------------------------------------------------------------
/** constructor */
public IMPFrame(String title, Image img, IMP ob)
{
    // The size is read before init because init sizes the histograms and canvases from widthImage
    // and heightImage.
    applet = ob;

    inputImage = img;
    outputImage = img;
    noiseImage = img;
    widthImage = inputImage.getWidth(this);
    heightImage = inputImage.getHeight(this);
    setTitle(title);
    setResizable(true);

    // initialise GUI components
    init();

    show();
}

// ----------------------------------------------------------------------------
/** creates buttons and allows user interaction with them */
public void init()
{
    // The layout is null, so every component is placed by the absolute pixel boxes set below,
    // inside a 620 by 736 frame.
    setBackground(Color.lightGray);
    resize(620,736);
    setLayout(null);

    inputLabel = new Label("Input image", Label.CENTER);
    noiseLabel = new Label("Noise:");
    noiseChoice = new Choice();
    noiseChoice.addItem("Original image");
    noiseChoice.addItem("Gaussian");
    noiseChoice.addItem("Salt & pepper");
    noiseChoice.addItem("Speckle");
    noiseMeanLabel = new Label("Mean:", Label.RIGHT);
    noiseDensityLabel = new Label("Density:",
            Label.RIGHT);
    noiseStdLabel = new Label("Std dev:", Label.RIGHT);
    noiseMeanValue = new Label("0", Label.RIGHT);
    noiseDensityValue = new Label("0 %", Label.RIGHT);
    noiseStdValue = new Label("0", Label.RIGHT);
    // With min 0, max 256 and a visible amount of 1, the reachable values are 0 to 255, the same
    // range as a grey level.
    noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
    noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
    noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
    noiseApply = new Button("Add noise");
    outputLabel = new Label("Output image", Label.CENTER);
    filterLabel = new Label("Filter:");
    filterTypeChoice = new Choice();
        filterTypeChoice.addItem("Ideal LowPass");
        filterTypeChoice.addItem("Ideal HighPass");
        filterTypeChoice.addItem("Ideal BandPass");
        filterTypeChoice.addItem("Ideal BandStop");
        filterTypeChoice.addItem("Butt LowPass");
        filterTypeChoice.addItem("Butt HighPass");
        filterTypeChoice.addItem("Butt BandPass");
        filterTypeChoice.addItem("Butt BandStop");
    windowLabel = new Label("FFT windowing:");
    windowingChoice = new Choice();
    windowingChoice.addItem("none");
    windowingChoice.addItem("Bartlett window");
    windowingChoice.addItem("Hamming window");
    windowingChoice.addItem("Hanning window");
    orderLabel = new Label("Order of filter:");
    orderChoice = new Choice();
    orderChoice.addItem("1");
    orderChoice.addItem("2");
    orderChoice.addItem("3");
    orderChoice.addItem("4");
    orderChoice.addItem("5");
    // The initial texts match the bar values: radius 50 gives 0.5, and band 50 around radius 50
    // gives 0.25 to 0.75 under the formula in setband.
    radiusLabel = new Label("Radius: "+0.5, Label.CENTER);
    // Value 50, visible amount 5, min 5, max 100, so the bar moves from 5 to 95.
    radiusBar = new Scrollbar(Scrollbar.HORIZONTAL, 50, 5, 5, 100);
    bandLabel = new Label("Band width: "+0.25+" -> "+0.75, Label.CENTER);
    bandBar = new Scrollbar(Scrollbar.HORIZONTAL, 50, 5, 5, 100);
    filterApply = new Button("Apply");
    statusBar = new Label("- Ready -", Label.CENTER);
    statusBar.setBackground(Color.black);
    statusBar.setForeground(Color.white);
    equalCheck = new Checkbox("Equalise histogram");
    recursCheck = new Checkbox("Apply on output");
    recursCheck.setState(false);
    // Creates the frame's native peer before the components are hidden and laid out below.
    addNotify();
    recursCheck.setVisible(false);

    canvas = new IMPCanvas();
    canvas.setImage(inputImage, widthImage, heightImage);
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
    add(filterLabel);
    add(filterTypeChoice);
    add(windowLabel);
    add(windowingChoice);
    add(orderLabel);
    add(orderChoice);
    add(radiusLabel);
    add(radiusBar);
    add(bandLabel);
    add(bandBar);
    add(equalCheck);
    add(recursCheck);
    add(filterApply);
    add(statusBar);
    add(canvas);
    add(canvas2);
    add(histCanvas1);
    add(histCanvas2);
    add(viewChoice);

    // sizes and positions.
    inputLabel.reshape(10, 50, 256, 20);
    noiseLabel.reshape(10, 70, 256, 20);
    // The mean and density rows share the box at y 120; the noiseChoice handler in action never
    // shows both at once.
    noiseChoice.reshape(10, 90, 256, 30);
    noiseMeanLabel.reshape(10, 120, 60, 20);
    noiseMeanValue.reshape(70, 120, 50, 20);
    noiseMean.reshape(130, 120, 136, 20);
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
    windowLabel.reshape(340, 120, 256, 20);
    windowingChoice.reshape(340, 140, 256, 30);
    orderLabel.reshape(340, 170, 256, 20);
    orderChoice.reshape(340, 190, 256, 20);
    radiusLabel.reshape(340, 210, 256, 20);
    radiusBar.reshape(340, 230, 256, 20);
    bandLabel.reshape(340, 250, 256, 20);
    bandBar.reshape(340, 270, 256, 20);
    equalCheck.reshape(468, 290, 128, 20);
    recursCheck.reshape(340, 290, 128, 20);
    filterApply.reshape(340, 310, 256, 20);
    statusBar.reshape(10, 340, 585, 20);
    viewChoice.reshape(10, 370, 585, 30);
    // Each image canvas is a 256 by 256 box; inImage and transformCoord rely on these origins at x
    // 10 and 340 and y 410.
    canvas.reshape(10, 410, 256, 256);
    canvas2.reshape(340, 410, 256, 256);
    // The histogram canvases cover the image area, so they start hidden and viewChoice swaps them
    // with the images.
    histCanvas1.reshape(10, 410, 300, 250);
    histCanvas2.reshape(310, 410, 300, 250);
    closeButton.reshape(302, 676, 293, 20);

    // add inspector button.
    inspButton = new Button("Open inspector");
    add(inspButton);
    inspButton.reshape(10, 676, 292, 20);

    // update input histogram.
    histCanvas1.setVisible(false);
    histCanvas2.setVisible(false);
    // Builds the input histogram from the original pixels so the histogram view has data before
    // any noise is added.
    int [][] inPixels = extractPixelValues(inputImage);
    inHist = new Histogram(inPixels, widthImage, heightImage);
    histCanvas1.setHist(inHist);

    // make conditional controls invisible for now.
    noiseMeanLabel.setVisible(false);
    noiseMeanValue.setVisible(false);
    noiseMean.setVisible(false);
    noiseDensityLabel.setVisible(false);
    noiseDensityValue.setVisible(false);
    noiseDensity.setVisible(false);
    noiseStdLabel.setVisible(false);
    noiseStdValue.setVisible(false);
    noiseStd.setVisible(false);
    orderLabel.setVisible(false);
    orderChoice.setVisible(false);
    bandLabel.setVisible(false);
    bandBar.setVisible(false);
}

// ----------------------------------------------------------------------------
public boolean handleEvent(Event evt)
{
    // The inspector is disposed first so closing the frame never leaves it open on its own.
    if (evt.id==Event.WINDOW_DESTROY) {
        if (inspOnScreen) insp.dispose();
        dispose();
        return true;
    }
    else if (evt.target == noiseMean){
        setnoiseMean(noiseMean.getValue());
        return true;
    }
    else if (evt.target == noiseDensity){
        setnoiseDensity(noiseDensity.getValue());
        return true;
    }
    else if (evt.target == noiseStd){
        setnoiseStd(noiseStd.getValue());
        return true;
    }
    else if (evt.target == radiusBar){
        setradius(radiusBar.getValue());
        return true;
    }
    else if (evt.target == bandBar){
        setband(bandBar.getValue());
        return true;
    }
    else
        return super.handleEvent(evt);
}

// ----------------------------------------------------------------------------
public void setnoiseMean(int x)
{
    // Shows the raw bar value 0 to 255; the conversion to a fraction happens only when noise is
    // applied.
    noiseMeanValue.setText(Integer.toString(x));
    noiseMean.setValue(x);
    repaint();
}

// ----------------------------------------------------------------------------
public void setnoiseDensity(int x)
{
    noiseDensityValue.setText(Integer.toString(x)+" %");
    noiseDensity.setValue(x);
    repaint();
}

// ----------------------------------------------------------------------------
public void setnoiseStd(int x)
{
    noiseStdValue.setText(Integer.toString(x));
    noiseStd.setValue(x);
    repaint();
}

// ----------------------------------------------------------------------------
public void setradius(int x)
{
    // After the radius changes the band width may no longer fit, so setband is re-run with the
    // current band value to clamp it again.
    radiusLabel.setText("radius: "+Double.toString((double)x/100));
    radiusBar.setValue(x);

    setband(bandBar.getValue());
    repaint();
}

// ----------------------------------------------------------------------------
public void setband(int x)
{
    // Clamps the band so the interval radius plus or minus half the band stays within 0 to 100;
    // for example r 80 and x 50 give min(50, 2*min(80,20)) = 40, labelled 0.6 -> 1.0.
    int r = radiusBar.getValue();
    x = Math.min(x,2*Math.min(r,100-r));

    // x/2 is integer division, so an odd width such as 45 shows as radius minus and plus 22.
    bandLabel.setText("Band width: "+
            Double.toString((r-x/2)/100.0)+
            " -> "+
            Double.toString((r+x/2)/100.0));
    bandBar.setValue(x);
    repaint();
}

// ----------------------------------------------------------------------------
/** handle button presses and choice selections */
public boolean action(Event e, Object arg) {

    // Same clean-up as WINDOW_DESTROY in handleEvent.
    if (e.target==closeButton) {
        if (inspOnScreen) insp.dispose();
        dispose();
        return true;
    }
    else if (e.target==inspButton){
        // Toggles the inspector, keeping the button label and inspOnScreen in step with whether
        // insp is open.
        if (!inspOnScreen) {
            inspButton.setLabel("Close inspector");
            inspOnScreen = true;
            insp = new IMPInspector(this, this.getTitle());
        }
        else {
            inspButton.setLabel("Open inspector");
            inspOnScreen = false;
            insp.dispose();
        }
        return true;
    }
    else if (e.target==noiseChoice){

        // Shows only the controls each noise type uses: none for the original, mean and std for
        // Gaussian, density for salt and pepper, and mean only for speckle.
        int sel = noiseChoice.getSelectedIndex();
        switch (sel){
            case 0: noiseMeanLabel.setVisible(false);
                    noiseMeanValue.setVisible(false);
                    noiseMean.setVisible(false);
                    noiseDensityLabel.setVisible(false);
                    noiseDensityValue.setVisible(false);
                    noiseDensity.setVisible(false);
                    noiseStdLabel.setVisible(false);
                    noiseStdValue.setVisible(false);
                    noiseStd.setVisible(false);
                    break;
            case 1: noiseMeanLabel.setVisible(true);
                    noiseMeanValue.setVisible(true);
                    noiseMean.setVisible(true);
                    noiseDensityLabel.setVisible(false);
                    noiseDensityValue.setVisible(false);
                    noiseDensity.setVisible(false);
                    noiseStdLabel.setVisible(true);
                    noiseStdValue.setVisible(true);
                    noiseStd.setVisible(true);
                    break;
            case 2: noiseMeanLabel.setVisible(false);
                    noiseMeanValue.setVisible(false);
                    noiseMean.setVisible(false);
                    noiseDensityLabel.setVisible(true);
                    noiseDensityValue.setVisible(true);
                    noiseDensity.setVisible(true);
                    noiseStdLabel.setVisible(false);
                    noiseStdValue.setVisible(false);
                    noiseStd.setVisible(false);
                    break;
            case 3: noiseMeanLabel.setVisible(true);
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
    else if (e.target==noiseApply){
        // Noise is always applied to inputImage and never to an earlier noisy image, so repeated
        // presses do not add up.
        updateStatus("Please wait...");
        int[][] inPixels = extractPixelValues(inputImage);
        int type = noiseChoice.getSelectedIndex();
        if (type==0){
            noiseImage = inputImage;
        }
        else {
            double mean;
            // Salt and pepper passes the density as a fraction, for example 25 becomes 0.25; the
            // other types pass the mean scaled by 255, for example 128 becomes about 0.502.
            if (type==2) mean = ((double)noiseDensity.getValue())/100;
            else mean = ((double)noiseMean.getValue())/255;
            // The std bar is read for every type, including speckle where it is hidden, so it
            // keeps whatever value it last had.
            double Std = ((double)noiseStd.getValue())/255;
            
            NoiseOperator noiseOp = new NoiseOperator(type,
                    mean, Std);
            inPixels = noiseOp.filter(inPixels, widthImage, heightImage);
            noiseImage = this.createImage(inPixels, widthImage, heightImage);
        }
        // The histogram is rebuilt from inPixels, which holds the original pixels for type 0 and
        // the noisy pixels otherwise.
        canvas.setImage(noiseImage, widthImage, heightImage);

        inHist = new Histogram(inPixels, widthImage, heightImage);
        histCanvas1.setHist(inHist);

        updateStatus("- Ready -");
        return true;
    }
    else if (e.target==viewChoice){
        // Index 0 shows the images and index 1 the histograms; each pair is shown while the other
        // is hidden.
        boolean view = viewChoice.getSelectedIndex()==0;
        canvas.setVisible(view);
        canvas2.setVisible(view);
        histCanvas1.setVisible(!view);
        histCanvas2.setVisible(!view);
        repaint();
        return true;
    }
    else if (e.target==filterTypeChoice){
        // Hides both optional groups first and then shows only what the selected filter uses: the
        // order for Butterworth filters (index above 3) and the band bar for band-pass and
        // band-stop (indices 2, 3, 6, 7).
        bandLabel.setVisible(false);
        bandBar.setVisible(false);
        orderLabel.setVisible(false);
        orderChoice.setVisible(false);
        int sel = filterTypeChoice.getSelectedIndex();
        if (sel>3){
            orderLabel.setVisible(true);
            orderChoice.setVisible(true);
        }
        if (sel==2 || sel==3 || sel==6 || sel==7){
            bandLabel.setVisible(true);
            bandBar.setVisible(true);
        }
        repaint();
        return true;
    }
    else if (e.target==filterApply){
        updateStatus("Please wait...");

        float radius, band;
        int nOrder;
        int[][] inPixels;
        // Unless "Apply on output" is ticked, filtering restarts from the noisy image; when
        // ticked, each run filters the previous result.
        if (!recursCheck.getState()) outputImage = noiseImage;
        inPixels = extractPixelValues(outputImage);
        // Starts as the unfiltered pixels and is replaced by the filtered pixels in each case
        // below.
        int[][] outPixels = extractPixelValues(outputImage);

        // Both indices are shifted by one: the cases run 1 to 8 in the choice's order, and
        // windowing "none" is passed as 1.
        int sel = filterTypeChoice.getSelectedIndex()+1;
        int nWindow = windowingChoice.getSelectedIndex()+1;

        ImageFFT fft;
        // Each case builds an ImageFFT from the same pixels, calls transform, applies one filter
        // with the radius, band and order read from the controls, calls transform again and reads
        // the result with toImage(0).
        switch(sel){
            case 1: 
                    radius = (float)radiusBar.getValue()/100;
                    fft = new ImageFFT(inPixels, widthImage, heightImage, nWindow);
                    fft.transform();
                    fft.idealLowPassFilter(radius);
                    fft.transform();
                    outPixels = fft.toImage(0);
                    outputImage = this.createImage(outPixels, widthImage, heightImage);
                    break;
            case 2: 
                    radius = (float)radiusBar.getValue()/100;
                    fft = new ImageFFT(inPixels, widthImage, heightImage, nWindow);
                    fft.transform();
                    fft.idealHighPassFilter(radius);
                    fft.transform();
                    outPixels = fft.toImage(0);
                    outputImage = this.createImage(outPixels, widthImage, heightImage);
                    break;
            case 3: 
                    radius = (float)radiusBar.getValue()/100;
                    band = (float)bandBar.getValue()/100;
                    fft = new ImageFFT(inPixels, widthImage, heightImage, nWindow);
                    fft.transform();
                    fft.idealBandPassFilter(radius, band);
                    fft.transform();
                    outPixels = fft.toImage(0);
                    outputImage = this.createImage(outPixels, widthImage, heightImage);
                    break;
            case 4: 
                    radius = (float)radiusBar.getValue()/100;
                    band = (float)bandBar.getValue()/100;
                    fft = new ImageFFT(inPixels, widthImage, heightImage, nWindow);
                    fft.transform();
                    fft.idealBandStopFilter(radius, band);
                    fft.transform();
                    outPixels = fft.toImage(0);
                    outputImage = this.createImage(outPixels, widthImage, heightImage);
                    break;
            case 5: 
                    radius = (float)radiusBar.getValue()/100;
                    // The order choice holds the texts "1" to "5", so parseInt always gets a valid
                    // number.
                    nOrder = Integer.parseInt(orderChoice.getSelectedItem());
                    fft = new ImageFFT(inPixels, widthImage, heightImage, nWindow);
                    fft.transform();
                    fft.butterworthLowPassFilter(nOrder, radius);
                    fft.transform();
                    outPixels = fft.toImage(0);
                    outputImage = this.createImage(outPixels, widthImage, heightImage);
                    break;
            case 6: 
                    radius = (float)radiusBar.getValue()/100;
                    nOrder = Integer.parseInt(orderChoice.getSelectedItem());
                    fft = new ImageFFT(inPixels, widthImage, heightImage, nWindow);
                    fft.transform();
                    fft.butterworthHighPassFilter(nOrder, radius);
                    fft.transform();
                    outPixels = fft.toImage(0);
                    outputImage = this.createImage(outPixels, widthImage, heightImage);
                    break;
            case 7: 
                    radius = (float)radiusBar.getValue()/100;
                    band = (float)bandBar.getValue()/100;
                    nOrder = Integer.parseInt(orderChoice.getSelectedItem());
                    fft = new ImageFFT(inPixels, widthImage, heightImage, nWindow);
                    fft.transform();
                    fft.butterworthBandPassFilter(nOrder, radius, band);
                    fft.transform();
                    outPixels = fft.toImage(0);
                    outputImage = this.createImage(outPixels, widthImage, heightImage);
                    break;
            case 8: 
                    radius = (float)radiusBar.getValue()/100;
                    band = (float)bandBar.getValue()/100;
                    nOrder = Integer.parseInt(orderChoice.getSelectedItem());
                    fft = new ImageFFT(inPixels, widthImage, heightImage, nWindow);
                    fft.transform();
                    fft.butterworthBandStopFilter(nOrder, radius, band);
                    fft.transform();
                    outPixels = fft.toImage(0);
                    outputImage = this.createImage(outPixels, widthImage, heightImage);
                    break;
        }

        // equalise output histogram if desired.
        if (equalCheck.getState()){
            Histogram outHist = new Histogram(outPixels, widthImage, heightImage);
            EqualiseOperator equOp = new EqualiseOperator(outHist);
            outPixels = equOp.filter(outPixels, widthImage, heightImage);
            outputImage = this.createImage(outPixels, widthImage, heightImage);
        }

        canvas2.setImage(outputImage, widthImage, heightImage);

        outHist = new Histogram(outPixels, widthImage, heightImage);
        histCanvas2.setHist(outHist);

        // Showing the checkbox after the first run both lets the user chain filters and marks that
        // outputImage now holds a filtered image.
        recursCheck.setVisible(true);
        updateStatus("- Ready -");
        return true;
    }
    else return super.action(e,arg);
}

// ----------------------------------------------------------------------------
public void updateStatus(String s)
{
    // A null message is ignored and the last status is kept.
    if (s!=null) {
        statusBar.setText(s);
        repaint();
    }
}

// ----------------------------------------------------------------------------
 
/** get pixel data */
public int[][] extractPixelValues(Image image)
{
    int j, i;
    // The size is read from the image itself, so the result is always image-sized even when it
    // differs from widthImage and heightImage.
    final int width = image.getWidth(this);
    final int height = image.getHeight(this);
    int[] pixels = new int[width * height];
    int[][] mypixels = new int[height][width];
    PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
    try {
        // Waits up to 60000 ms; if the grab fails or times out, the all-zero array is returned.
        boolean result = pg.grabPixels(60000);
        if (!result) {
            System.err.println("Could not grab");
            return mypixels;
        }
    }
    catch (InterruptedException e) {
        // After an interrupt the copy still runs on whatever the buffer holds.
        System.err.println("Grab interrupted.");
    }
    for (j = 0; j < height; j++){
        for (i = 0; i < width; i++)
        {
          // Keeps only the lowest 8 bits of each ARGB int, the blue channel, which equals the grey
          // level for the grey images this class creates.
          mypixels[j][i] = pixels[j*width+i] & 0xff;
        }
     }
    return mypixels;
}

public Image createImage(int[][] pixels, int width, int height){

    // Overloads Component.createImage to turn a [height][width] grey array back into an opaque
    // image, packing each value into red, green and blue; for example 128 becomes 0xff808080, so
    // values should lie in 0 to 255.
    int[] newpixels = new int[width*height];
    int a;
    for (int j=0;j<height;j++)
    for (int i=0;i<width;i++){
        a = pixels[j][i];
        newpixels[j*width+i] = 0xff000000 | a << 16 | a << 8 | a;
    }

    return createImage(new MemoryImageSource(width, height, newpixels,0,width));
}

// ----------------------------------------------------------------------------
/**
 * Display current pixel values and coordinates in associated IMPInspector.
 */
public boolean mouseMove(Event e, int x, int y) {
    // Returns true even when nothing is done, so the move event is always treated as handled.
    if (!inspOnScreen) {
        return true;
    }
    Point in = new Point(x, y);
    Point out = new Point();
    int imNb = inImage(in);
    // Outside both images, or while histograms are shown, the inspector is cleared instead of
    // showing stale values.
    if (imNb == 0 || viewChoice.getSelectedIndex()==1 ) {
        insp.resetValues();
        return true;
    }
    // The whole image is grabbed again on each move; image 1 reads the noisy image shown on the
    // left, and image 2 is read only once a filtered output exists.
    out = transformCoord(in, imNb);
    int[][] pixels;
    if (imNb==1){
        pixels = extractPixelValues(noiseImage);
        insp.updateValues(out, pixels[out.y][out.x]);
    }
    else if (recursCheck.isVisible()){
        pixels = extractPixelValues(outputImage);
        insp.updateValues(out, pixels[out.y][out.x]);
    }
    else insp.resetValues();
    return true;
}

// ----------------------------------------------------------------------------
/** check if cursor is on input or output image */
private int inImage(Point p)
{
    // Any point left of x 335 counts as the left canvas and is measured from x 10; anything else
    // is measured from x 340, and both from y 410.
    int nb, i, j;
    if (p.x < 335) {
        nb = 1;
        i = p.x - 10;
    }
    else {
        nb = 2;
        i = p.x - 340;
    }

    j = p.y - 410;
    // check inside image
    double ratio = (double) widthImage / (double) heightImage;
    int xoff = 0;
    int yoff = 0;
    if (ratio > 1.0)
        yoff = 128 - (int) Math.round(128.0 / ratio);
    else if (ratio < 1.0)
        xoff = 128 - (int) Math.round(128.0 * ratio);

    // Returns 0 outside the image area, 1 for the left image and 2 for the right image.
    if (i < xoff || i >= 256 - xoff || j < yoff || j >= 256 - yoff)
        nb = 0;
    return nb;
}

// ----------------------------------------------------------------------------
/** transform screen coord to image coord */
private Point transformCoord(Point in, int nb)
{
    int i, j;
    // Repeats the origin and centring offsets from inImage, so callers should pass only points
    // inImage accepted.
    if (nb==1) i = in.x - 10;
    else i = in.x - 340;
    j = in.y - 410;
    double ratio = (double) widthImage / (double) heightImage;
    int xoff = 0;
    int yoff = 0;
    if (ratio > 1.0)
        yoff = 128 - (int) Math.round(128.0 / ratio);
    else if (ratio < 1.0)
        xoff = 128 - (int) Math.round(128.0 * ratio);
    i -= xoff;
    j -= yoff;
    // Scales from the 256-pixel box to image pixels by the larger side; for a 512 by 256 image, a
    // point 100 right of x 340 and 74 below y 410 gives i 100 and j 10 after the offset, then
    // (200, 20).
    int max = Math.max(widthImage, heightImage);
    i = (int) (i * max / 256.0);
    j = (int) (j * max / 256.0);

    return new Point(i, j);
}

// ----------------------------------------------------------------------------
}

// ----------------------------------------------------------------------------
