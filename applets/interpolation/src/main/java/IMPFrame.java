/*
 * Lets the user load an image, optionally add noise to it, lower its resolution by a power of two
 * and scale it back up with a chosen interpolation method, then compare the input and output as
 * images or as histograms. The constructor pads the input to power-of-two dimensions, and those
 * padded sizes are used by every later step. Image data flows from inputImage to noiseImage (when
 * "Add noise" is pressed) and then to outputImage (when "Apply" is pressed). Each step turns an
 * Image into a grey int[][] with extractPixelValues, processes the array, and turns it back into
 * an Image with createImage. Mouse moves read pixel values back from the displayed images and pass
 * them to an optional inspector window.
 */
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

public class IMPFrame extends Frame {
  /**
   * Mode codes for extractPixelValues and createImage. RED, GREEN and BLUE also act as channel
   * positions: the shift 8*(3-mode) gives 16, 8 and 0 bits. RGB keeps the packed pixel int.
   */
  static final int GREY = 0;
  static final int RED = 1;
  static final int GREEN = 2;
  static final int BLUE = 3;
  
  static final int RGB = 4;
  
  IMP applet;
  IMPCanvas canvas;
  IMPCanvas canvas2;
  IMPInspector insp;
  Button inspButton;
  /**
   * Shows whether insp refers to an inspector that is still open. It is checked before disposing
   * the inspector and at the start of mouseMove.
   */
  boolean inspOnScreen = false;
  
  Button closeButton;
  
  /**
   * These hold the padded size, not the size of the loaded file, so both are powers of two.
   */
  int widthImage; //Width of the input image
  int heightImage; //Height of the input image
  
  Image inputImage; //Images
  /**
   * noiseImage starts as the same reference as inputImage. outputImage stays null until "Apply" is
   * first pressed, and mouseMove checks for that.
   */
  Image noiseImage;
  Image outputImage;
  
  Label inputImageLabel; //Labels
  Label outputImageLabel;
  Label outputLabel;
  Label noiseLabel;
  Label noiseMeanLabel;
  Label noiseDensityLabel;
  Label noiseStdLabel;
  Label noiseMeanValue;
  Label noiseDensityValue;
  Label noiseStdValue;
  Label resolutionLabel;
  Label resolutionTitle;
  Label interpolationLabel;
  Label aValueLabel;
  Label aValueTitle;
  
  Choice noiseChoice; //"Choice menus"
  Choice interpolationChoice;
  
  Scrollbar noiseMean;
  Scrollbar noiseDensity;
  Scrollbar noiseStd;
  Scrollbar resolutionScrollbar;
  Scrollbar aValueScrollbar;
  
  Button noiseApply; //Buttons
  
  Choice filterTypeChoice; //"Choice menu"
  Label filterLabel;
  
  Button filterApply; //Buttons 
  
  Label statusBar;
  Label h1Label;
  Label h2Label;
  
  IMPHist histCanvas1; //Canvas for showing histograms
  
  IMPHist histCanvas2;
  
  Histogram inHist;
  Histogram outHist;
  
  Choice viewChoice;

  /**
  * Constructor, sets background calls init method and shows the frame.
  *
  * @param String title
  * @param Image inputImage
  * @param IMP applet
  */

  public IMPFrame (String title, Image inputImage, IMP applet) {
    this.applet = applet;
    // Padding has to happen before the sizes are read and before init runs, because the histogram,
    // the resolution range and the coordinate mapping all depend on the padded dimensions.
    this.inputImage = zeroPadImage(inputImage);
    this.noiseImage = this.inputImage;
    this.widthImage = this.inputImage.getWidth(this);
    this.heightImage = this.inputImage.getHeight(this);
    this.setTitle(title);
    this.setResizable(true);
    this.init();
    this.show();
  }

  /**
  * This init methods calls for creating new panels and frame elements.
  */

  public void init() {
    //Initialize background
    this.setBackground(Color.lightGray);
    
    //Resize display frame
    this.resize(620,770);
    
    //Create a null layout
    this.setLayout(null);
    
    //Create labels
    this.inputImageLabel = new Label("Input image", Label.CENTER);
    this.outputImageLabel = new Label("Output image", Label.CENTER);
    this.noiseLabel = new Label("Noise:");
    this.noiseChoice = new Choice();
    this.noiseChoice.addItem("Original image");
    this.noiseChoice.addItem("Gaussian");
    this.noiseChoice.addItem("Salt & pepper");
    this.noiseChoice.addItem("Speckle");
    this.noiseMeanLabel = new Label("Mean:", Label.RIGHT);
    this.noiseDensityLabel = new Label("Density:", Label.RIGHT);
    this.noiseStdLabel = new Label("Std dev:", Label.RIGHT);
    this.noiseMeanValue = new Label("0", Label.RIGHT);
    this.noiseDensityValue = new Label("0 %", Label.RIGHT);
    this.noiseStdValue = new Label("0", Label.RIGHT);
    // AWT Scrollbar can reach maximum minus visible amount, so with a visible amount of 1 the mean
    // and std sliders give 0..255 and the density slider gives 0..100.
    this.noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
    this.noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
    this.noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
    this.noiseApply = new Button("Add noise");
    this.outputLabel = new Label("Histogram mapping:", Label.CENTER);
    this.filterApply = new Button("Apply");
    this.statusBar = new Label("- Ready -", Label.CENTER);
    this.statusBar.setBackground(Color.black);
    this.statusBar.setForeground(Color.white);
    
    ////Init and format holders for images
    this.canvas = new IMPCanvas();
    canvas.setImage(this.inputImage, this.widthImage, this.heightImage);
    this.canvas2 = new IMPCanvas();
    
    //Histogram labels
    this.h1Label = new Label("Histogram input image:", Label.CENTER);
    this.h2Label = new Label("Histogram output image:", Label.CENTER);
    
    //Histogram
    this.histCanvas1 = new IMPHist();
    this.histCanvas2 = new IMPHist();
    
    //View Choice menu
    this.viewChoice = new Choice();
    this.viewChoice.addItem("Show images");
    this.viewChoice.addItem("Show histograms");
    
    // The number of halving steps is limited by the smaller side. For a 512x256 image, min(9, 8) =
    // 8, so slider values run from 0 to 7 and pixel sizes from 1 to 128.
    int fftS = Math.min(powerOfTwo(this.heightImage), powerOfTwo(this.widthImage));
    this.resolutionScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, fftS);
    this.resolutionScrollbar.setBlockIncrement(1);
    this.resolutionLabel = new Label("Pixel size: 1 x 1");
    this.resolutionTitle = new Label("Resolution: " + this.widthImage + " x " + this.heightImage);
    
    // A starting value of 5 maps to a = -(10-5)/10 = -0.5, which matches the initial label text.
    this.aValueScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 5, 1, 0, 11);
    this.aValueScrollbar.setBlockIncrement(1);
    this.aValueLabel = new Label("-0.5", Label.RIGHT);
    this.aValueTitle = new Label("a:");
    
    this.interpolationLabel = new Label("Interpolation method:");
    this.interpolationChoice = new Choice();
    this.interpolationChoice.addItem("Nearest neighbour (zero-order)");
    this.interpolationChoice.addItem("Bilinear (first-order)");
    this.interpolationChoice.addItem("Cubic convolution (third-order)");
    this.interpolationChoice.addItem("Zero-padding");
    
    //Close window button
    this.closeButton = new Button("Close this window");
    this.add(this.closeButton);
    
    //Add elements to frame
    this.add(this.inputImageLabel);
    this.add(this.outputImageLabel);
    this.add(this.noiseLabel);
    this.add(this.noiseLabel);
    this.add(this.noiseChoice);
    this.add(this.noiseMeanLabel);
    this.add(this.noiseMeanValue);
    this.add(this.noiseMean);
    this.add(this.noiseDensityLabel);
    this.add(this.noiseDensityValue);
    this.add(this.noiseDensity);
    this.add(this.noiseStdLabel);
    this.add(this.noiseStdValue);
    this.add(this.noiseStd);
    this.add(this.noiseApply);
    this.add(this.filterApply);
    this.add(this.statusBar);
    this.add(this.canvas);
    this.add(this.canvas2);
    this.add(this.h1Label);
    this.add(this.h2Label);
    this.add(this.histCanvas1);
    this.add(this.histCanvas2);
    this.add(this.viewChoice);
    this.add(this.resolutionScrollbar);
    this.add(this.resolutionLabel);
    this.add(this.resolutionTitle);
    this.add(this.aValueScrollbar);
    this.add(this.aValueLabel);
    this.add(this.aValueTitle);
    this.add(this.interpolationLabel);
    this.add(this.interpolationChoice);
    
    //Move elements
    this.inputImageLabel.reshape(40, 400, 256, 20);
    this.outputImageLabel.reshape(340, 400, 256, 20);
    this.noiseLabel.reshape(10, 70, 256, 20);
    this.noiseChoice.reshape(10, 90, 256, 30);
    this.noiseMeanLabel.reshape(10, 120, 60, 20);
    this.noiseMeanValue.reshape(70, 120, 50, 20);
    this.noiseMean.reshape(130, 120, 136, 20);
    // The density controls sit on the same row as the mean controls. The noiseChoice handler keeps
    // at most one of these two groups visible at a time.
    this.noiseDensityLabel.reshape(10, 120, 60, 20);
    this.noiseDensityValue.reshape(70, 120, 50, 20);
    this.noiseDensity.reshape(130, 120, 136, 20);
    this.noiseStdLabel.reshape(10, 140, 60, 20);
    this.noiseStdValue.reshape(70, 140, 50, 20);
    this.noiseStd.reshape(130, 140, 136, 20);
    this.noiseApply.reshape(10, 170, 256, 20);
    this.filterApply.reshape(340, 230, 256, 20);
    this.statusBar.reshape(10, 340, 596, 20);
    this.viewChoice.reshape(10, 370, 596, 30);
    this.canvas.reshape(40, 430, 256, 256);
    this.canvas2.reshape(340, 430, 256, 256);
    // The histogram labels and canvases overlap the image canvases. viewChoice shows either the
    // images or the histograms, never both.
    this.h1Label.reshape(40, 430, 150, 20);
    this.h2Label.reshape(340, 430, 150, 20);
    this.histCanvas1.reshape(10, 450, 300, 250);
    this.histCanvas2.reshape(310, 450, 300, 250);
    this.closeButton.reshape(302, 710, 293, 20);
    
    //Inspector button
    this.inspButton = new Button("Open inspector");
    this.add(this.inspButton);
    this.inspButton.reshape(10, 710, 292, 20);
    
    this.resolutionScrollbar.reshape(468, 90, 128, 20);
    this.resolutionLabel.reshape(340, 90, 128, 20);
    this.resolutionTitle.reshape(340, 110, 256, 20);
    this.aValueScrollbar.reshape(468, 190, 128, 20);
    this.aValueLabel.reshape(400, 190, 50, 20);
    this.aValueTitle.reshape(340, 190, 50, 20);
    this.interpolationLabel.reshape(340, 140, 256, 20);
    this.interpolationChoice.reshape(340, 160, 256, 20);
    
    //Set visibility controls
    this.addNotify();
    this.noiseMeanLabel.setVisible(false);
    this.noiseMeanValue.setVisible(false);
    this.noiseMean.setVisible(false);
    this.noiseDensityLabel.setVisible(false);
    this.noiseDensityValue.setVisible(false);
    this.noiseDensity.setVisible(false);
    this.noiseStdLabel.setVisible(false);
    this.noiseStdValue.setVisible(false);
    this.noiseStd.setVisible(false);
    this.h1Label.setVisible(false);
    this.h2Label.setVisible(false);
    this.histCanvas1.setVisible(false);
    this.histCanvas2.setVisible(false);
    
    //Set aValueScrollbar
    this.aValueTitle.setVisible(false);
    this.aValueLabel.setVisible(false);
    this.aValueScrollbar.setVisible(false);
    
    //Set histogram of the input image
    int[][] tempInput = this.extractPixelValues(this.inputImage, IMPFrame.GREY);
    this.inHist = new Histogram(tempInput, this.widthImage, this.heightImage);
    this.histCanvas1.setHist(this.inHist);
  }

  /**
  * Basic event handling for frame. Sets conditions for which object in the 
  * frame carries out specified events.
  *
  * @param Event evt
  */

  public boolean handleEvent(Event evt) {
    // The inspector is disposed first so that it does not stay open after the frame is gone.
    if (evt.id == Event.WINDOW_DESTROY) { //Window closing
      if (this.inspOnScreen) this.insp.dispose();
      this.dispose();
      return true;
    }
    
    if(evt.target == this.noiseMean) { //We have moved a scrollbar
      this.setnoiseMean(this.noiseMean.getValue());
      return true;
    }
    if(evt.target == this.noiseDensity) { //We have moved a scrollbar
      this.setnoiseDensity(this.noiseDensity.getValue());
      return true;
    }
    if(evt.target == this.noiseStd) { //We have moved a scrollbar
      this.setnoiseStd(this.noiseStd.getValue());
      return true;
    }
    if (evt.target == this.resolutionScrollbar) {
      // Each slider step halves both displayed dimensions. For example, a 256x128 image at value 3
      // shows "Resolution: 32 x 16" and "Pixel size: 8 x 8".
      int w = this.widthImage/((int)Math.pow(2.0, this.resolutionScrollbar.getValue()));
      int h = this.heightImage/((int)Math.pow(2.0, this.resolutionScrollbar.getValue()));
      String s = new String("Resolution: ");
      s = s.concat(Integer.toString(w));
      s = s.concat(" x ");
      s = s.concat(Integer.toString(h));
      this.resolutionTitle.setText(s);
      s = new String("Pixel size: ");
      s = s.concat(Integer.toString((int)Math.pow(2.0, this.resolutionScrollbar.getValue())));
      s = s.concat(" x ");
      s = s.concat(Integer.toString((int)Math.pow(2.0, this.resolutionScrollbar.getValue())));
      this.resolutionLabel.setText(s);
      return true;
    }
    
    if (evt.target== this.aValueScrollbar) {
      // The label shows the same value that the "Apply" handler computes as -(10-v)/10. For
      // example, v=3 shows "-0.7", v=0 shows "-1.0" and v=10 shows "-0.0".
      if (this.aValueScrollbar.getValue() == 0)
        this.aValueLabel.setText("-1.0");
      else {
        String s = new String("-0.");
        s = s.concat(Integer.toString(10-this.aValueScrollbar.getValue()));
        this.aValueLabel.setText(s);
      }
      return true;
    }
    
    return super.handleEvent(evt);
  }

  /**
  * Sets mean pixel value.
  *
  * @param int value
  */

  public void setnoiseMean(int value) {
    // Both the text label and the scrollbar are updated, so calling this from code keeps the
    // slider and its label in step.
    this.noiseMeanValue.setText(Integer.toString(value));
    this.noiseMean.setValue(value);
    repaint();
  }

  /**
  * Sets density.
  *
  * @param int value
  */

  public void setnoiseDensity(int value) {
    this.noiseDensityValue.setText(Integer.toString(value)+" %");
    this.noiseDensity.setValue(value);
    repaint();
  }

  /**
  * Sets standard deviation.
  *
  *@param int value
  */

  public void setnoiseStd(int value) {
    this.noiseStdValue.setText(Integer.toString(value));
    this.noiseStd.setValue(value);
    repaint();
  }

  /**
  * Called when action events occur
  *
  * @param Event event, Object what
  */

  public boolean action(Event event, Object what) {
    //Button events
    if (event.target == this.closeButton) { //Window closing
      if (this.inspOnScreen) this.insp.dispose();
      this.dispose();
      return true;
    }
    else if (event.target == this.inspButton) {
      //IMPInspector are you out there?
      if (!this.inspOnScreen) {
        this.inspButton.setLabel("Close inspector");
        this.inspOnScreen = true;
        this.insp = new IMPInspector(this, this.getTitle());
      }
      else {
        this.inspButton.setLabel("Open inspector");
        this.inspOnScreen = false;
        this.insp.dispose();
      }
      return true;
    } 
    else if (event.target == this.interpolationChoice) { //We have made a choice
      // Index 2 is cubic convolution, the only method that passes the a value, so the a controls
      // are shown only for that choice.
      if (this.interpolationChoice.getSelectedIndex() == 2) {
        this.aValueScrollbar.setVisible(true);
        this.aValueLabel.setVisible(true);
        this.aValueTitle.setVisible(true);
      }
      else {
        this.aValueScrollbar.setVisible(false);
        this.aValueLabel.setVisible(false);
        this.aValueTitle.setVisible(false);
      }
      return true;
    }
    else if (event.target == this.noiseChoice) { //We have made a choice
      // The cases follow the menu order. Original hides all noise controls, Gaussian shows mean
      // and std, Salt & pepper shows only density, and Speckle shows only mean.
      switch(this.noiseChoice.getSelectedIndex()) {
        case 0:
          this.noiseMeanLabel.setVisible(false);
          this.noiseMeanValue.setVisible(false);
          this.noiseMean.setVisible(false);
          this.noiseDensityLabel.setVisible(false);
          this.noiseDensityValue.setVisible(false);
          this.noiseDensity.setVisible(false);
          this.noiseStdLabel.setVisible(false);
          this.noiseStdValue.setVisible(false);
          this.noiseStd.setVisible(false);
          break;
        case 1:
          this.noiseMeanLabel.setVisible(true);
          this.noiseMeanValue.setVisible(true);
          this.noiseMean.setVisible(true);
          this.noiseDensityLabel.setVisible(false);
          this.noiseDensityValue.setVisible(false);
          this.noiseDensity.setVisible(false);
          this.noiseStdLabel.setVisible(true);
          this.noiseStdValue.setVisible(true);
          this.noiseStd.setVisible(true);
          break;
        case 2:
          this.noiseMeanLabel.setVisible(false);
          this.noiseMeanValue.setVisible(false);
          this.noiseMean.setVisible(false);
          this.noiseDensityLabel.setVisible(true);
          this.noiseDensityValue.setVisible(true);
          this.noiseDensity.setVisible(true);
          this.noiseStdLabel.setVisible(false);
          this.noiseStdValue.setVisible(false);
          this.noiseStd.setVisible(false);
          break;
        case 3:
          this.noiseMeanLabel.setVisible(true);
          this.noiseMeanValue.setVisible(true);
          this.noiseMean.setVisible(true);
          this.noiseDensityLabel.setVisible(false);
          this.noiseDensityValue.setVisible(false);
          this.noiseDensity.setVisible(false);
          this.noiseStdLabel.setVisible(false);
          this.noiseStdValue.setVisible(false);
          this.noiseStd.setVisible(false);
          break;
      }
      this.repaint();
      return true;
    }
    else if (event.target == this.noiseApply) {
      this.updateStatus("Please wait...");
      // Noise is always applied to a fresh grey copy of the padded input, so pressing the button
      // again replaces the earlier noise instead of adding to it.
      int[][] tmp = this.extractPixelValues(this.inputImage, IMPFrame.GREY);
      if (this.noiseChoice.getSelectedIndex() == 0)
        this.noiseImage = this.inputImage;
      else {
        double mean = 0.0;
        // The same mean argument carries different values. For salt and pepper it holds the
        // density as a fraction (40% becomes 0.4); otherwise it holds mean/255, so 128 becomes
        // about 0.502.
        if (this.noiseChoice.getSelectedIndex() == 2) mean = this.noiseDensity.getValue()/100.0;
        else mean = this.noiseMean.getValue()/255.0;
        double std = this.noiseStd.getValue()/255.0;
        tmp = (new NoiseOperator(this.noiseChoice.getSelectedIndex(), mean, std)).filter(tmp, this.widthImage, this.heightImage);
        
        //Create image
        this.noiseImage = this.createImage(tmp, this.widthImage, this.heightImage, IMPFrame.GREY);
      }
      this.canvas.setImage(this.noiseImage, this.widthImage, this.heightImage);
      
      // The histogram is built from the same array that is displayed, either the noisy pixels or
      // the unchanged input when index 0 is selected.
      this.inHist = new Histogram(tmp, this.widthImage, this.heightImage);
      this.histCanvas1.setHist(this.inHist);
      
      this.updateStatus("- Ready -");
      return true;
    }
    else if (event.target == this.viewChoice) {
      // Index 0 shows the images and index 1 shows the histograms.
      boolean visible = false;
      if(this.viewChoice.getSelectedIndex() == 0)
         visible = true;
      
      this.canvas.setVisible(visible);
      this.canvas2.setVisible(visible);
      
      this.h1Label.setVisible(!visible);
      this.h2Label.setVisible(!visible);
      this.histCanvas1.setVisible(!visible);
      this.histCanvas2.setVisible(!visible);
    
      this.repaint();
      return true;
    }
    else if (event.target == this.filterApply) {
      this.updateStatus("Please wait...");
      // The filter reads noiseImage rather than inputImage, so any noise that was added carries
      // through into the output.
      int[][] tmp = this.extractPixelValues(this.noiseImage, IMPFrame.GREY);
      int[][] resized = new int[this.heightImage][this.widthImage];
      int interp = 0;
      int pixelResolution = 0;
      double a = 0.0;
      interp = this.interpolationChoice.getSelectedIndex();
      // pixelResolution is the block size. For example, slider value 3 gives 2^3 = 8.
      pixelResolution = (int)Math.pow(2.0, this.resolutionScrollbar.getValue());
      a = -(10-this.aValueScrollbar.getValue())/10.0;
      switch(interp) {
        case 0:
          // The bilinear and cubic cases also start with this nearest-neighbour result and pass
          // it, with the same block size, to the second operator.
          resized = InterpolationOperator.nearestNeighbour(tmp, pixelResolution);
          break;
        case 1:
          resized = InterpolationOperator.nearestNeighbour(tmp, pixelResolution);
          resized = InterpolationOperator.bilinear(resized, pixelResolution);
          break;
        case 2:
          resized = InterpolationOperator.nearestNeighbour(tmp, pixelResolution);
          resized = InterpolationOperator.cubicConvolution(resized, pixelResolution, a);
          break;
        case 3:
          // The zero-padding path works on a smaller array, so its size is read from the array
          // rather than from the frame fields.
          resized = InterpolationOperator.meanSmall(tmp, pixelResolution);
          int wz = resized[0].length;
          int hz = resized.length;
          ImageFFT inHs = new ImageFFT(resized, wz, hz);
          inHs.transform();
          // The padding is the gap between the full frame size and the reduced array. For example,
          // 256 minus 64 pads 192 columns; the array is then transformed a second time before
          // being turned back into pixels.
          int zHorizontal = this.widthImage-inHs.getWidth();
          int zVertical = this.heightImage-inHs.getHeight();
          inHs.zeroPad(zHorizontal, zVertical);
          inHs.transform();
          resized = inHs.toImage2();
          break;
      }
      
    
      // The output is always built at the full padded size, so every branch must return an array
      // of at least heightImage rows and widthImage columns.
      this.outputImage = this.createImage(resized, this.widthImage, this.heightImage, GREY);
      
      this.canvas2.setImage(this.outputImage, this.widthImage, this.heightImage);
      
      //Create histogram
      int[][] tmpOut = this.extractPixelValues(this.outputImage, IMPFrame.GREY);
      this.outHist = new Histogram(tmpOut, this.widthImage, this.heightImage);
      
      //Create histogram image
      this.histCanvas2.setHist(this.outHist);
      this.updateStatus("- Ready -");
      return true;
    }
    return super.action(event, what);
  }

  /**
  * Updates the statusbar.
  *
  * @param String s
  */

  public void updateStatus(String s) {
    // A null message is ignored and the current status text stays.
    if (s != null) {
      this.statusBar.setText(s);
      this.repaint();
    }
  }
  
  /**
  * Pads image with zeros on all four sides to a power of 2 and returns the
  * padded image.
  *
  * @param Image im
  */
  
  private Image zeroPadImage(Image im) {
    //Extract pixel values
    int[][] temp = this.extractPixelValues(im, IMPFrame.GREY);
    
    //Pad image with zeros to new dimensions
    int nw = 1;
    // Each dimension is doubled until it reaches the image size. For a 300x200 image the padded
    // size is 512x256.
    int nh = 1;
    int height = im.getHeight(this);
    int width = im.getWidth(this);
    while (nh < height) nh = nh << 1;
    while (nw < width) nw = nw << 1;
    int[][] image = new int[nh][nw];
    
    //Copy original image to centre of zero-padded image
    int offsetY = (nh-height)/2;
    int offsetX = (nw-width)/2;
    for (int x=0; x<width; x++) {
      for (int y=0; y<height; y++) {
        image[y+offsetY][x+offsetX] = temp[y][x];
      }
    }
    
    int[][] zeroPadded =  this.copyPixels(image); //Copy image
    
    //Create a padded image from int array
    int heightZ = zeroPadded.length;
    int widthZ = zeroPadded[0].length;
    
    //Debug info
    System.out.println(heightZ);
    System.out.println(widthZ);
    
    //Return padded image
    return this.createImage(zeroPadded, widthZ, heightZ, GREY);
  }
  
  /**
  * Copies int array
  *
  * @param int[][] pixels
  */
  private int[][] copyPixels(int[][] pixels) {
    // Despite the names, wd counts rows and ht counts columns. The copy assumes every row is as
    // long as row 0, and it throws on an empty outer array.
    int wd = pixels.length;
    int ht = pixels[0].length;
    int[][] copy = new int[wd][ht];
    for (int i = 0; i < wd; i++)
      for (int j = 0; j < ht; j++)
        copy[i][j] = pixels[i][j];
    return copy;
  }

  /**
   * Makes a deep copy of a 3D array, sized from its first row and first cell, with the same
   * rectangular-shape assumption as the 2D version.
   */
  private int[][][] copyPixels(int[][][] pixels) {
    int wd = pixels.length;
    int ht = pixels[0].length;
    int d = pixels[0][0].length;
    int[][][] copy = new int[wd][ht][d];
    for (int i = 0; i < wd; i++) 
      for (int j = 0; j < ht; j++) 
        for (int k = 0; k < d; k++) 
          copy[i][j][k] = pixels[i][j][k];
    return copy;
  }
  
  //Returns the exponent of the smallest power of two not less than d
  private static int powerOfTwo(int d) {
    // Counts the doublings needed to reach d. For example, d=300 gives 9 (512), d=1 gives 0, and
    // any d of 0 or less also gives 0.
    int i = 0;
    int nv = 1;
    while (nv < d) {
      nv = nv << 1;
      i++;
    }
    return i;
  }


  /**
  * Extracts pixel values from image and returns 2D array
  *
  * @param Image im, int mode
  */

  public int[][] extractPixelValues(Image im, int mode) {
    int width = im.getWidth(this);
    int height = im.getHeight(this);
    int[] imArray = new int[width*height];
    int[][] returnArray = new int[height][width];
    // Pixels are grabbed as packed ARGB ints in row-major order, so pixel (x,y) is at index
    // y*width+x.
    PixelGrabber grab = new PixelGrabber(im, 0, 0, width, height, imArray, 0, width);
    try {
      // Waits up to 60000 ms. If the grab does not finish in time, the method returns an all-zero
      // array.
      if (!grab.grabPixels(60000)) {
        System.err.println ("Could not grab");
        return returnArray;
      }
    }
    catch (InterruptedException e) {
      // On interruption the method carries on with whatever imArray holds at that point.
      System.err.println ("Grab interrupted.");
    }
    if (mode == IMPFrame.GREY) {
      for (int y=0; y<height; y++) {
        for (int x=0; x<width; x++) {
          // Grey is the integer mean of blue, green and red. For example, pure red (255,0,0) gives
          // 255/3 = 85.
          returnArray[y][x] = ((imArray[y*width+x] & 0xff) + (imArray[y*width+x] >>> 8 & 0xff) + (imArray[y*width+x] >>> 16 & 0xff))/3;
        }
      }
    }
    else if (mode == IMPFrame.RGB) {
      for (int y=0; y<height; y++) {
        for (int x=0; x<width; x++) {
          returnArray[y][x] = imArray[y*width+x];
        }
      }
    }
    else {
      for (int y=0; y<height; y++) {
        for (int x=0; x<width; x++) {
          //Extract the value of a single colour channel
          returnArray[y][x] = (imArray[y*width+x] >>> 8*(3-mode)) & 0xff;
        }
      }
    }
    //Remap pixels
    returnArray = this.remapPixels(returnArray, width, height);
    
    return returnArray;
  }
  
  /**
  * Create image from two-dimensional pixel array
  *
  * @param int[][] pixels, int width, int height, int mode
  */  

  public Image createImage(int[][] pixels, int width, int height, int mode) {
    //Created int pixel array with width*height elements
    int[] tempArray = new int[width*height];
    //Loop through image
    for (int y=0; y<height; y++) {
      for (int x=0; x<width; x++) {
        // Values are placed into channel positions without a range check, so callers are expected
        // to pass 0..255 for the single-channel and grey modes.
        int value = pixels[y][x];
        switch(mode) {
          case IMPFrame.GREY:
            //Greyscale
            tempArray[y*width+x] = 0xff000000 | value << 16 | value << 8 | value;
            break;
          case IMPFrame.RED:
            //Only red channel
            tempArray[y*width+x] = 0xff000000 | value << 16;
            break;
          case IMPFrame.GREEN:
            //Only green channel
            tempArray[y*width+x] = 0xff000000 | value << 8;
            break;
          case IMPFrame.BLUE:
            //Only blue channel
            tempArray[y*width+x] = 0xff000000 | value;
            break;
          case IMPFrame.RGB:
            //RGB
            tempArray[y*width+x] = value;
            break;
        }
      }
    }
    
    // Calls the inherited Component.createImage(ImageProducer) overload, which reads the packed
    // array row by row.
    return this.createImage(new MemoryImageSource(width, height, tempArray, 0, width));
  }
  
  //Method for remapping
  public int[][] remapPixels(int[][] pixels, int width, int height) {
    // Clamps values in place and returns the same array, not a copy. For example, -5 becomes 0 and
    // 300 becomes 255.
    for (int y=0; y<height; y++) {
      for (int x=0; x<width; x++) {
        if(pixels[y][x] < 0) {
          pixels[y][x] = 0;
        }
        if(pixels[y][x] > 255) {
          pixels[y][x] = 255;
        }
      }
    }
    return pixels;
  }
  /**
  * Takes care of mouseMove events.
  *
  * @param Event evt, int x, int y
  */  

  public boolean mouseMove(Event evt, int x, int y) {
    // Pixel lookup runs only while the inspector is open, because insp is used below.
    if (!this.inspOnScreen) return true;
    Point point = new Point(x, y);
    Point loc = new Point();
    int which = this.inImage(point);
    // Outside both images, or while the histograms are shown, the inspector values are cleared.
    if ((which == 0) || (this.viewChoice.getSelectedIndex() == 1)) {
      this.insp.resetValues();
      return true;
    }
    else {
      Point imPos = this.transformCoord(point, which);
      if (which == 1) {
        // The left canvas shows noiseImage, so values are read from it. The whole image is
        // re-extracted on every mouse move.
        int[][] tmp = this.extractPixelValues(this.noiseImage, IMPFrame.GREY);
        this.insp.updateValues(imPos, tmp[imPos.y][imPos.x]);
      }
      else {
        // Before the first "Apply", outputImage is null and the right side just clears the
        // inspector.
        if(this.outputImage != null) {
          int[][] tmp = this.extractPixelValues(this.outputImage, IMPFrame.GREY);
          this.insp.updateValues(imPos, tmp[imPos.y][imPos.x]);
        }
        else {
          this.insp.resetValues();
        }
      }
    }
    return true;
  }

  /**
  * Calculates whether points is in image(s) or not.
  *
  * @param Point point
  */

  private int inImage(Point point) {
    int which = 0;
    int x = 0;
    // A point left of x=335 belongs to the left canvas and is measured from x=40. Any other point
    // belongs to the right canvas and is measured from x=340.
    if (point.x < 335) {
      which = 1;
      x = point.x-40;
    }
    else {
      which = 2;
      x = point.x-340;
    }
    int y = point.y-430;
    double rs = (double)this.widthImage/this.heightImage;
    int offsetX = 0;
    int offsetY = 0;
    // The hit area is a 256-pixel square trimmed along the shorter side. For a 512x256 image, rs =
    // 2 gives offsetY = 128-64 = 64, so only y from 64 to 191 counts.
    if (rs > 1.0) {
      offsetY = 128-(int)Math.round(128/rs);
    }
    if (rs < 1.0) {
      offsetX = 128-(int)Math.round(128*rs);
    }
    
    if ((x >= offsetX) && (x < 256-offsetX) && (y >= offsetY) && (y < 256-offsetY))
      return which;
    else
      return 0;
  }

  /**
  * Transform coordinates. Takes a screen coordinate and transforms it to a
  * pixel coordinate in the image.
  *
  * @param Point point, int which
  */
  
  private Point transformCoord(Point point, int which) {
    // Uses the same canvas origins and the same trimming as inImage, so both methods must change
    // together.
    int x = 0;
    if (which == 1)
      x = point.x-40;
    else
      x = point.x-340;
    int y = point.y-430;
    double rs = (double)this.widthImage/this.heightImage;
    int offsetX = 0;
    int offsetY = 0;
    if (rs > 1.0) {
      offsetY = 128-(int)Math.round(128/rs);
    }
    if (rs < 1.0) {
      offsetX = 128-(int)Math.round(128*rs);
    }
    x = x-offsetX;
    y = y-offsetY;
    int maxDim = Math.max(this.widthImage, this.heightImage);
    // The trimmed position is scaled by the longer side divided by 256. For a 512x256 image, x=100
    // maps to pixel column 200, and y=10 below the trimmed top maps to row 20.
    int xIm = (int)(x*maxDim/256.0);
    int yIm = (int)(y*maxDim/256.0);
    return new Point(xIm, yIm);
  }
}
