import java.awt.Button;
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
 * All components sit at fixed coordinates in a null layout; the mouse hit-testing in inImage and
 * transformCoord depends on the canvas positions set in init.
 */
public class IMPFrame extends Frame{
    // Purpose of program:
    // Demonstrates adding different kinds of noise to images, as well
    // as reducing the number of bits per pixel, with the histograms of
    // the input and output images.
    //
    // Classes used:
    // IMPFrame:        The program's frame. Created by the main program menu (IMP).
    // IMPInspector:    The inspector window toggled by the user using a button.
    // Histogram:       The histogram class holding all of the histogram data of
    //                  a picture pane.
    // IMPCanvas:       The canvas class drawing an image.
    // IMPHist:         The histogram class drawing a histogram picture.
    // NoiseOperator:   Responsible for adding Gaussian, salt & pepper or speckle noise.

    // Colour channels
    static final int GREY = 0;
    /**
     * RED, GREEN and BLUE also act as shift selectors in extractPixelValues, where 8*(3-color)
     * gives 16, 8 and 0.
     */
    static final int RED = 1;
    static final int GREEN = 2;
    static final int BLUE = 3;
    static final int RGB = 4;

    // Applet
    IMP applet;

    // Canvases
    IMPCanvas canvas;
    IMPCanvas canvas2;

    // Inspector
    IMPInspector insp;
    Button inspButton;
    boolean inspOnScreen = false;
    Button closeButton;

    // Common
    int widthImage, heightImage;
    Image inputImage;
    /**
     * noiseImage is what the left canvas shows and what Apply quantises; it starts as the input
     * image. outputImage stays null until Apply has run once.
     */
    Image noiseImage;
    Image outputImage;

    // Labels
    Label inputImageLabel, outputImageLabel;
    Label outputLabel;
    Label noiseLabel, noiseMeanLabel, noiseDensityLabel, noiseStdLabel;
    Label noiseMeanValue, noiseDensityValue, noiseStdValue;
    Label noOfBitsTitle, noOfBitsLabel;

    // Input and output selection
    Choice noiseChoice;

    // Common scrollbarsPanel
    Scrollbar noiseMean, noiseDensity, noiseStd;
    Scrollbar noOfBitsScrollbar;

    // Button
    Button noiseApply;

    // Choices
    Choice filterTypeChoice;

    // Filter Panel
    Label filterLabel;
    Button filterApply;

    // Status Bar
    Label statusBar;

    // Views
    Label h1Label, h2Label;
    IMPHist histCanvas1, histCanvas2;
    Histogram inHist, outHist;
    Choice viewChoice;

    /**
     * The image must already be loaded, because getWidth and getHeight with an observer return -1
     * while the size is unknown, and every array here is sized from them. p may be null; nothing
     * in this class reads it.
     */
    public IMPFrame(String title, Image i, IMP p){
        applet = p;
        inputImage = i;
        noiseImage = i;
        widthImage = inputImage.getWidth(this);
        heightImage = inputImage.getHeight(this);
        setTitle(title);
        setResizable(true);
        init();
        show();
    }

    /**
     * The histogram views lie over the image canvases and the mean and density rows share a line,
     * so visibility alone decides which controls are seen.
     */
    public void init(){
        // Create frame for displaying image.

        setBackground(Color.lightGray);
        resize(620, 770);
        setLayout(null);

        // Labels
        // Input image
        inputImageLabel = new Label("Input image", Label.CENTER);
        // Output image
        outputImageLabel = new Label("Output image", Label.CENTER);
        // Noise panel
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
        // With a visible amount of 1 a scrollbar only reaches max - 1, so mean and std run 0..255
        // and density runs 0..100.
        noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
        noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
        noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
        noiseApply = new Button("Add noise");
        // Output panel
        outputLabel = new Label("Histogram mapping:", Label.CENTER);
        filterApply = new Button("Apply");
        // Status panel
        statusBar = new Label("- Ready -", Label.CENTER);
        statusBar.setBackground(Color.black);
        statusBar.setForeground(Color.white);
        // Image canvas
        canvas = new IMPCanvas();
        canvas.setImage(inputImage, widthImage, heightImage);
        canvas2 = new IMPCanvas();
        // Histogram
        h1Label = new Label("Histogram input image:", Label.CENTER);
        h2Label = new Label("Histogram output image:", Label.CENTER);
        histCanvas1 = new IMPHist();
        histCanvas2 = new IMPHist();
        // Choice selector (view)
        viewChoice = new Choice();
        viewChoice.addItem("Show images");
        viewChoice.addItem("Show histograms");
        // Partialized color reconstruction
        noOfBitsScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 8, 1, 1, 9);
        noOfBitsScrollbar.setBlockIncrement(1);
        noOfBitsLabel = new Label("8");
        noOfBitsTitle = new Label("Number of bits per pixel:");

        // Close button
        closeButton = new Button("Close this window");
        add(closeButton);

        // Labels added so far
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
        add(noOfBitsScrollbar);
        add(noOfBitsLabel);
        add(noOfBitsTitle);
        
        // Sizes and positions
        // First row
        inputImageLabel.reshape(10, 400, 256, 20);
        outputImageLabel.reshape(340, 400, 256, 20);
        // Noise panel

        noiseLabel.reshape(10, 70, 256, 20);
        noiseChoice.reshape(10, 90, 256, 30);

        noiseMeanLabel.reshape(10, 120, 60, 20);
        noiseMeanValue.reshape(70, 120, 50, 20);
        noiseMean.reshape(130, 120, 136, 20);

        // Same y as the mean row; no noise choice shows both rows at once.
        noiseDensityLabel.reshape(10, 120, 60, 20);
        noiseDensityValue.reshape(70, 120, 50, 20);
        noiseDensity.reshape(130, 120, 136, 20);

        noiseStdLabel.reshape(10, 140, 60, 20);
        noiseStdValue.reshape(70, 140, 50, 20);
        noiseStd.reshape(130, 140, 136, 20);

        noiseApply.reshape(10, 170, 256, 20);

        // Output panel

        filterApply.reshape(400, 130, 128, 20);

        // Status bar
        statusBar.reshape(10, 340, 596, 20);

        // View selector
        viewChoice.reshape(10, 370, 596, 30);

        // Bits per pixel controls, input and output canvas
        noOfBitsScrollbar.reshape(400, 100, 128, 20);
        noOfBitsLabel.reshape(380, 100, 15, 20);
        noOfBitsTitle.reshape(340, 70, 256, 20);
        canvas.reshape(40, 430, 256, 256);
        canvas2.reshape(340, 430, 256, 256);
        // These overlap the image canvases; viewChoice shows one set and hides the other.
        h1Label.reshape(40, 430, 150, 20);
        h2Label.reshape(340, 430, 150, 20);
        histCanvas1.reshape(10, 450, 300, 250);
        histCanvas2.reshape(310, 450, 300, 250);

        // Buttons
        // Close button
        closeButton.reshape(302, 710, 293, 20);

        // Inspector button
        inspButton = new Button("Open inspector");
        add(inspButton);
        inspButton.reshape(10, 710, 292, 20);

        // Hide necessary labels & components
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

        // Histogram data works
        int[][] pixelMatrix = extractPixelValues(inputImage, GREY);
        inHist = new Histogram(pixelMatrix, widthImage, heightImage);
        histCanvas1.setHist(inHist);
    }

    public boolean handleEvent(Event evt){
        switch (evt.id){
            // The inspector is a separate window, so it is disposed together with this frame.
            case Event.WINDOW_DESTROY:
                // Close this window
                if (inspOnScreen){insp.dispose();}
                dispose();
                return true;
        }

        // Handle real time scrollbars
        if (evt.target == noiseMean){
            // Each scrollbar event returns true here, so none of them reaches action.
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
        else if (evt.target == noOfBitsScrollbar){
            // Only the label changes; the bit depth is read again when Apply is pressed.
            noOfBitsLabel.setText(Integer.toString(noOfBitsScrollbar.getValue()));
            return true;
        }
        
        return super.handleEvent(evt);
    }

    // Mean setter for the noise
    public void setnoiseMean(int v){
        noiseMeanValue.setText(Integer.toString(v));
        noiseMean.setValue(v);
        repaint();
    }
    
    public void setnoiseDensity(int v){
        noiseDensityValue.setText(Integer.toString(v) + " %");
        noiseDensity.setValue(v);
        repaint();
    }

    public void setnoiseStd(int v){
        noiseStdValue.setText(Integer.toString(v));
        noiseStd.setValue(v);
        repaint();
    }
    
    public boolean action(Event evt, Object arg){

        // Buttons
        if (evt.target ==  closeButton){
            // Same teardown as closing the window.
            if (inspOnScreen){insp.dispose();}
            dispose();
            return true;
        }
        else if (evt.target == inspButton){
            // inspOnScreen is the only record of whether insp is open; insp stays null until the
            // first open.
            if (inspOnScreen == false){
                inspButton.setLabel("Close inspector");
                inspOnScreen = true;
                insp = new IMPInspector(this, this.getTitle());
            }
            else{
                inspButton.setLabel("Open inspector");
                inspOnScreen = false;
                insp.dispose();
            }
            return true;
        }
        // Choices
        else if (evt.target == noiseChoice){
            // Indices follow the order of the items added in init: 0 original, 1 Gaussian, 2 salt
            // & pepper, 3 speckle.
            switch (noiseChoice.getSelectedIndex()){
                case 0: // Nothing
                    noiseMeanLabel.setVisible(false); noiseMeanValue.setVisible(false); noiseMean.setVisible(false);
                    noiseDensityLabel.setVisible(false); noiseDensityValue.setVisible(false); noiseDensity.setVisible(false);
                    noiseStdLabel.setVisible(false); noiseStdValue.setVisible(false); noiseStd.setVisible(false);
                    break;

                case 1: // Gaussian
                    noiseMeanLabel.setVisible(true); noiseMeanValue.setVisible(true); noiseMean.setVisible(true);
                    noiseDensityLabel.setVisible(false); noiseDensityValue.setVisible(false); noiseDensity.setVisible(false);
                    noiseStdLabel.setVisible(true); noiseStdValue.setVisible(true); noiseStd.setVisible(true);
                    break;

                case 2: // Salt'N'Pepper
                    noiseMeanLabel.setVisible(false); noiseMeanValue.setVisible(false); noiseMean.setVisible(false);
                    noiseDensityLabel.setVisible(true); noiseDensityValue.setVisible(true); noiseDensity.setVisible(true);
                    noiseStdLabel.setVisible(false); noiseStdValue.setVisible(false); noiseStd.setVisible(false);
                    break;

                case 3: // Speckle
                    noiseMeanLabel.setVisible(true); noiseMeanValue.setVisible(true); noiseMean.setVisible(true);
                    noiseDensityLabel.setVisible(false); noiseDensityValue.setVisible(false); noiseDensity.setVisible(false);
                    noiseStdLabel.setVisible(false); noiseStdValue.setVisible(false); noiseStd.setVisible(false);
                    break;
            }
            repaint();
            return true;
        }
        else if (evt.target == noiseApply){
            updateStatus("Please wait...");
            // Extract pixels as a matrix
            int[][] pixelMatrix = extractPixelValues(inputImage, GREY);
            // Filter picture
            int c = noiseChoice.getSelectedIndex();
            // pixelMatrix still holds the input's grey values, so the histogram built below
            // matches the restored image.
            if (c == 0){
                noiseImage = inputImage;
            }
            else{
                // Mean
                double m;
                // m is a fraction either way: density 25 % gives 0.25, and mean 51 gives 0.2.
                if (c == 2){ // If salt 'n' pepper
                    m = (double)noiseDensity.getValue()/100;
                }
                else{
                    m = (double)noiseMean.getValue()/255;
                }
                // Sigma
                double sigma = (double)noiseStd.getValue()/255;
                // sigma is read for every noise type and scaled by 255 like the mean; the operator
                // receives the choice index itself.
                NoiseOperator op = new NoiseOperator(c, m, sigma);
                // Get pixels and apply filter
                pixelMatrix = op.filter(pixelMatrix, widthImage, heightImage);
                // Create image
                noiseImage = createImage(pixelMatrix, widthImage, heightImage, GREY);
            }
            canvas.setImage(noiseImage, widthImage, heightImage);
            // Create and show histogram
            inHist = new Histogram(pixelMatrix, widthImage, heightImage);
            histCanvas1.setHist(inHist);
            // Done
            updateStatus("- Ready -");
            return true;
        }
        // Selectors
        else if (evt.target == viewChoice){
            boolean b1, b2;
            b1 = (viewChoice.getSelectedIndex() == 0); // Show images
            b2 = !b1; // Show histograms
            canvas.setVisible(b1);
            canvas2.setVisible(b1);

            h1Label.setVisible(b2);
            h2Label.setVisible(b2);
            histCanvas1.setVisible(b2);
            histCanvas2.setVisible(b2);
            repaint();
            return true;
        }
        // Filter apply button
        else if (evt.target == filterApply){
            // Apply quantises noiseImage, not the input, so any added noise is carried into the
            // output.
            updateStatus("Please wait...");
            // Extract pixels as a matrix
            int[][] pixelMatrix = extractPixelValues(noiseImage, GREY);
            // Filter picture
            int[][] output = new int[heightImage][widthImage]; 
            // Keep the b highest bits of each pixel and stretch back to 0 - 255
            int b = noOfBitsScrollbar.getValue();
            for (int x = 0; x < heightImage; x++){
                for (int y = 0; y < widthImage; y++){
                    // Masking keeps the top b bits, and multiplying by 2^b / (2^b - 1) stretches
                    // the highest kept level towards 255. Example b = 2: levels 0, 64, 128, 192
                    // become 0, 85, 170, 256, and min caps the last at 255. The multiplication
                    // runs before the integer division. With b = 8 this is p + p/255 floored, so
                    // every value maps to itself.
                    output[x][y] = Math.min(255, Math.round(pixelMatrix[x][y] & (255 << (8-b))) * 
                        (1 << b)/((1 << b)-1));
                }
            }
            // Create image
            outputImage = createImage(output, widthImage, heightImage, GREY);
            canvas2.setImage(outputImage, widthImage, heightImage);
            // Create and show histogram
            pixelMatrix = extractPixelValues(outputImage, GREY);
            // The histogram is read back from the built image, so it counts exactly what the right
            // canvas shows.
            outHist = new Histogram(pixelMatrix, widthImage, heightImage);
            histCanvas2.setHist(outHist);
            // Done
            updateStatus("- Ready -");
            return true;
        }

        return super.action(evt, arg);
    }

    public void updateStatus(String s){
        // A null message leaves the status bar unchanged.
        if (s != null){
            statusBar.setText(s);
            repaint();
        }
    }

    private int[][] copyPixels(int[][] pixels){
        // Copies a 2d matrix of grey integers to a new matrix
        int heightImage = pixels.length;
        int widthImage = pixels[0].length;
        int[][] output = new int[heightImage][widthImage];
        for (int x = 0; x < heightImage; x++){
            for (int y = 0; y < widthImage; y++){
                output[x][y] = pixels[x][y];
            }
        }
        return output;
    }
    
    private int[][][] copyPixels(int[][][] pixels){
        // Copies a 3d matrix of RGB integers to a new matrix
        int heightImage = pixels.length;
        int widthImage = pixels[0].length;
        int k = pixels[0][0].length;
        int[][][] output = new int[heightImage][widthImage][k];
        for (int x = 0; x < heightImage; x++){
            for (int y = 0; y < widthImage; y++){
                for (int z = 0; z < k; z++){
                    output[x][y][z] = pixels[x][y][z];
                }
            }
        }
        return output;
    }
    
    /**
     * The result is indexed [y][x], height rows by width columns, and is clamped to 0..255 before
     * return.
     */
    public int[][] extractPixelValues(Image i, int color){
        // Returns the pixels of the image as a matrix.
        //
        // Image i is for the original image, color can be RED, GREEN,
        // BLUE, GREY or RGB, for the corresponding color to be extracted.
        // If the color is GREY, then the average of the three colors
        // will be taken; RGB keeps the whole pixel value.
        int width = i.getWidth(this);
        int height = i.getHeight(this);
        int[] pixels = new int[width*height];
        int[][] pixelMatrix = new int[height][width];
        PixelGrabber pixelGrab = new PixelGrabber(i, 0, 0, width, height, pixels, 0, width);

        try {
            // Waits up to 60 seconds. On a timeout or failed grab an all-zero matrix of the right
            // size is returned; an interrupt only prints and carries on with whatever was grabbed.
            if (!pixelGrab.grabPixels(60000)){
                System.err.println("Could not grab");
                return pixelMatrix;
            }
        }
        catch (InterruptedException e){System.err.println("Grab interrupted.");}

        // Grab values
        if (color == GREY){
            // Get each value as the average of each of the colors. 
            for (int y = 0; y < height; y++){
                for (int x = 0; x < width; x++){
                    // Shifts bind tighter than &, so each term picks one byte: blue, green, then
                    // red. Example: 0xFF102030 gives (48 + 32 + 16) / 3 = 32, and integer division
                    // rounds down.
                    pixelMatrix[y][x] = ((pixels[y*width+x] & 0xFF) + (pixels[y*width+x]>>>8 & 0xFF)
                        + (pixels[y*width+x]>>>16 & 0xFF))/3;
                }
            }
        }
        else if (color == RGB){
            for (int y = 0; y < height; y++){
                for (int x = 0; x < width; x++){
                    pixelMatrix[y][x] = pixels[y*width+x];
                }
            }
        }
        else{
            for (int y = 0; y < height; y++){
                for (int x = 0; x < width; x++){
                    // The multiplication is evaluated before the shift, and the mask is applied
                    // last.
                    pixelMatrix[y][x] = pixels[y*width+x]>>>8*(3-color) & 0xFF;
                }
            }
        }
        // Remap the values in order to prevent images from having 
        // intensities above 255 which will make them all white in
        // display.
        return remapPixels(pixelMatrix, width, height);
    }
     
    /**
     * GREY copies the value into all three channels with alpha 0xFF. Values must lie in 0..255,
     * since anything outside spills into the neighbouring channel's bits. RGB values are written
     * unchanged, alpha included.
     */
    public Image createImage(int[][] pixelMatrix, int width, int height, int color){
        // The color argument tells how each value is written: as grey,
        // red, green, blue or as a whole RGB pixel.
        int size = width*height;
        int[] pixels = new int[size];
        for (int y = 0; y < height; y++){
            for (int x = 0; x < width; x++){
                int value = pixelMatrix[y][x];
                switch (color){
                    case GREY: pixels[y*width+x] = 0xFF000000 | (value << 16) | (value << 8) | value; break;
                    case RED: pixels[y*width+x] = 0xFF000000 | (value << 16); break;
                    case GREEN: pixels[y*width+x] = 0xFF000000 | (value << 8); break;
                    case BLUE: pixels[y*width+x] = 0xFF000000 | value; break;
                    case RGB: pixels[y*width+x] = value; break;
                }
            }
        }
        
        // Offset 0 and scan width give the same row-major layout that PixelGrabber fills in
        // extractPixelValues.
        MemoryImageSource source = new MemoryImageSource(width, height, pixels, 0, width);
        return createImage(source);
    }

    /**
     * Clamps in place and returns the same array it was given.
     */
    public int[][] remapPixels(int[][] pixelMatrix, int width, int height){
        // Remaps the pixels to the frame 0 - 255.
        for (int y = 0; y < height; y++){
            for (int x = 0; x < width; x++){
                // Remap each value
                if (pixelMatrix[y][x] < 0){pixelMatrix[y][x] = 0;}
                if (pixelMatrix[y][x] > 255){pixelMatrix[y][x] = 255;}
            }
        }
        return pixelMatrix;
    }
    
    public boolean mouseMove(Event evt, int x, int y){
        // Shows pixel properties in inspector mode
        if (inspOnScreen == false){return true;} // Inspector closed
        // Reaching here means the inspector is open, so insp is not null.
        Point p = new Point(x, y);
        Point pij = new Point();
        int imageNum = inImage(p);
        // Inspector values only make sense on the image view; the histogram canvases cover the
        // same area.
        if (imageNum == 0 || viewChoice.getSelectedIndex() == 1){
            // Either not inside the image, or on the histogram view
            insp.resetValues();
            return true;
        }
        pij = transformCoord(p, imageNum);
        if (imageNum == 1){
            // Reads noiseImage because that is what the left canvas shows after Add noise.
            int[][] imagePixels = extractPixelValues(noiseImage, GREY);
            insp.updateValues(pij, imagePixels[pij.y][pij.x]);
        }
        else{
            // There is nothing to inspect on the right until Apply has built an output image.
            if (outputImage != null){
                int[][] imagePixels = extractPixelValues(outputImage, GREY);
                insp.updateValues(pij, imagePixels[pij.y][pij.x]);
            }
            else{
                insp.resetValues();
            }
        }
        return true;
    }

    /**
     * Assumes each image is fitted into its 256 x 256 canvas at (40, 430) or (340, 430), with its
     * aspect ratio kept and the image centred.
     */
    private int inImage(Point p){
        // Computes whether a given screen coordinates is on either the
        // original or output image. 
        // 
        // Returns 0 if the point is outside either of the two images.
        // Returns 1 if the point is on the original image, returns 2 if 
        // the point is on the output image.
        int i = 0;
        int x, y;

        boolean inside;
        // 335 lies in the gap between the left canvas, which ends at 296, and the right one, which
        // starts at 340. Points in the gap fail the range test below.
        if (p.x < 335){
            // Left image
            i = 1;
            x = p.x - 40;
        }
        else{
            // Right image
            i = 2;
            x = p.x - 340;
        }
        y = p.y - 430;
        double rect = (double)widthImage/(double)heightImage;
        // Recentre the coordinates
        int xBorder = 0;
        int yBorder = 0;
        // Example: 100 x 50 gives rect 2 and yBorder 128 - 64 = 64, so canvas rows 64..191 hold
        // the image.
        if (rect > 1){
            yBorder = 128 - (int)Math.round(128/rect);
        }
        else if (rect < 1){
            xBorder = 128 - (int)Math.round(128*rect);
        }
        // Condition satisfied?
        inside = (x >= xBorder && x < 256-xBorder && y >= yBorder && y < 256-yBorder);
        // The upper bounds are exclusive, so the last accepted canvas pixel is 255 - border.
        if (!inside){i = 0;}

        return i;
    }

    /**
     * Only meaningful for a point that inImage has accepted, with i as it returned. The border
     * arithmetic must stay identical to inImage.
     */
    private Point transformCoord(Point p, int i){
        int x, y;
        // First offset
        if (i == 1){
            // Left image
            x = p.x - 40;
        }
        else{
            // Right image
            x = p.x - 340;
        }
        y = p.y - 430;
        // Second offset (recentering)
        double rect = (double)widthImage/(double)heightImage;
        // Recentre the coordinates
        int xBorder = 0;
        int yBorder = 0;
        if (rect > 1){
            yBorder = 128 - (int)Math.round(128/rect);
        }
        else if (rect < 1){
            xBorder = 128 - (int)Math.round(128*rect);
        }

        // Offset the coordinates
        x -= xBorder;
        y -= yBorder;
        // The scale is the longer side over 256. Example 100 x 50: a border-corrected point (255,
        // 127) maps to (99, 49), and truncation keeps both inside the image.
        int size = Math.max(widthImage, heightImage);
        // Transform coordinates
        x = (int)(x*size/256.0);
        y = (int)(y*size/256.0);

        return new Point(x,y);
    }

}
