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

/**
* Image frame showing operations for representation, modification,
* enhancement & analysis of images: noise simulation, colour model
* decomposition and histogram mapping of the image components.
*/

public class IMPFrame extends Frame {

  // static variables
  static final int GREY    = 0;
  /**
   * RED, GREEN and BLUE must stay 1, 2 and 3: extractPixelValues derives the byte shift from them,
   * and the noise loop reaches them as i + 1.
   */
  static final int RED     = 1;
  static final int GREEN   = 2;
  static final int BLUE    = 3;
  static final int RGB     = 4;
  /**
   * These values equal the item order of colorModelChoice; index 2 is the "IHS" item.
   */
  static final int COLOR_RGB   = 0;
  static final int COLOR_CMY   = 1;
  static final int COLOR_HSI   = 2;
  static final int COLOR_YCBCR = 3;

  // declare various image frame variables
  IMP          applet;               // IMP applet object
  IMPCanvas    canvas;           // canvas showing the input image
  IMPCanvas        canvas2;      // canvas showing the output image
  IMPCanvasSmall[] canvasSmallIn;  // canvas showing the input components
  // canvas showing the output components
  IMPCanvasSmall[] canvasSmallOut;
  IMPInspector insp;       // frame showing the pixel values
  Button      inspButton;       // button to open/close the inspector
  boolean       inspOnScreen = false; // is inspector frame on screen ?
  Button             closeButton;  // close this frame button

  // declare image properties
  int   widthImage;    // size of image
  int   heightImage;
  int[][]  inPixelsComp1; // first component
  int[][]  inPixelsComp2; // second component
  int[][]  inPixelsComp3; // third component
  int[][]  component1; // first component
  int[][]  component2; // second component
  int[][]  component3; // third component
  int[][][] outColorPixels; // output image detailed pixels
  int   lastColorModel;  // which colour model was used for processing

  // declare image and components
  Image  inputImage;            // input image
  Image  noiseImage;            // input image with noise
  Image  outputImage;           // output image after filtering
  Image  comp1Image;            // image of 1st component
  Image  comp2Image;            // image of 2nd component
  Image  comp3Image;            // image of 3rd component

  // declare all labels
  Label  inputImageLabel;       // label for input image
  Label  inputComp1Label;       // label for input components (1st line)
  Label  inputComp2Label;       // label for input components (2nd line)
  Label  outputComp1Label;      // label for output components (1st line)
  Label  outputComp2Label;      // label for output components (2nd line)
  Label  outputImageLabel;      // label for output image
  Label  noiseLabel;            // label for noise Choice
  Label  noiseMeanLabel;        // label for mean of addtive noise
  Label  noiseDensityLabel;     // label for density of sparse noise
  Label  noiseStdLabel;         // label for standard deviation of addtive noise
  Label  noiseMeanValue;        // label for value of mean of addtive noise
  Label  noiseDensityValue;     // label for value of density of sparse noise
  Label  noiseStdValue;         // label for std of addtive noise
  Label  outputLabel;           // output filtering label
  Label  colorModelLabel;       // colour model label
  Label  componentLabel;        // component to be processed
  Label  equalLabel1;           // label of equalisation mapping
  Label  equalLabel2;           // label of equalisation mapping
  Label  equalLabel3;           // label of equalisation mapping

  // declare all choice menues
  Choice noiseChoice;           // noise choice to select which noise to insert
  Choice  colorModelChoice;  // colour model selector RGB,CMY,IHS,YCbCr
  Scrollbar noiseMean;       // scroller for selecting mean of addtive noise
  Scrollbar noiseDensity;    // scroller for selecting density of sparse noise
  Scrollbar noiseStd;        // scroller for selectingstandard deviation of noise
  Button    noiseApply;      // addition of selected noise
  // selector for the type of histogram mapping
  Choice filterTypeChoice;

  // declare all labels, checkboxes and scollbars
  Label      filterLabel;       // map filter label
  Button     filterApply;       // apply filter
  Label      statusBar;         // status bar
  Label      h1Label;       // histogram label for input image
  Label      h2Label;       // histogram label for output image
  Checkbox   invertCheck;       // enable or disable invertion
  // process 1st component of image
  Checkbox       component1Check;
  // process 2nd component of image
  Checkbox       component2Check;
  // process 3rd component of image
  Checkbox       component3Check;
  // apply on output images
  Checkbox       recursCheck;
  IMPGraph   mapCanvas;    // canvas showing the intensity maps
  IMPHist histCanvas1;    // canvas showing the input histogram
  IMPHist histCanvas2;    // canvas showing the outpu histogram
  Histogram  inHist;          // histogram for input image
  Histogram  outHist;         // histogram for output image
  Choice     viewChoice;

  /**
   * Sole constructor
   */
  
  public IMPFrame (String title, Image inputImage, IMP applet) {

    this.applet = applet;
    this.inputImage = inputImage;           // create local reference
    this.noiseImage = inputImage;           // used after application of noise
    // Every array in init is sized from these values, and getWidth and getHeight return -1 while
    // the image is still loading.
    widthImage = this.inputImage.getWidth(this);
    // get the width of image
    heightImage = this.inputImage.getHeight(this);
    // get the height of image
    setTitle(title);                        // give a small title
    setResizable(true);
    init();                                 // creat all objects
    show();                                 // all done, show it up!
  }

  /**
   * Initialise the frame.
   */

  public void init() {

    // set the background and the size
    setBackground(Color.lightGray);
    // Layout is absolute and every coordinate below assumes this frame size. inImage and
    // transformCoord hard-code the image canvas positions.
    resize (730, 770);                        // specify stable size
    setLayout (null);                         // we use absolute positioning

    // noise generation part
    // create all the new labels
    inputImageLabel  = new Label("Input image",     Label.CENTER);
    inputComp1Label  = new Label("Input",           Label.CENTER);
    inputComp2Label  = new Label("components",      Label.CENTER);
    outputComp1Label = new Label("Output",          Label.CENTER);
    outputComp2Label = new Label("components",      Label.CENTER);
    outputImageLabel = new Label("Output image",    Label.CENTER);
    noiseLabel       = new Label("Noise:");
    noiseChoice      = new Choice();
    noiseChoice.addItem("Original image");
    noiseChoice.addItem("Gaussian");
    noiseChoice.addItem("Salt & pepper");
    noiseChoice.addItem("Speckle");

    noiseMeanLabel    = new Label("Mean:",    Label.RIGHT);
    noiseDensityLabel = new Label("Density:", Label.RIGHT);
    noiseStdLabel     = new Label("Std dev:", Label.RIGHT);
    noiseMeanValue    = new Label("0",        Label.RIGHT);
    noiseDensityValue = new Label("0 %",      Label.RIGHT);
    noiseStdValue     = new Label("0",        Label.RIGHT);
    // create all the new scroll bars
    noiseMean    = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);
    noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,101);
    noiseStd     = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);

    noiseApply   = new Button("Add noise");

    // colour mapping part
    // create all the new labels
    colorModelLabel = new Label("Color model:");
    colorModelChoice        = new Choice();
    colorModelChoice.addItem("RGB");
    colorModelChoice.addItem("CMY");
    colorModelChoice.addItem("IHS");
    colorModelChoice.addItem("YCbCr");
    equalLabel1               = new Label("Red",   Label.LEFT);
    equalLabel2               = new Label("Green", Label.LEFT);
    equalLabel3               = new Label("Blue",  Label.LEFT);
    outputLabel       = new Label("Histogram mapping:",
         Label.CENTER);
    filterLabel       = new Label("Type mapping:");
    filterTypeChoice  = new Choice();
    filterTypeChoice.addItem("Linear");
    filterTypeChoice.addItem("Square root");
    filterTypeChoice.addItem("Exponential");
    filterTypeChoice.addItem("Log");
    filterTypeChoice.addItem("Thresholds");
    filterTypeChoice.addItem("Equalize");
    invertCheck     = new Checkbox("Invert image");
    componentLabel  = new Label("Apply to component:");
    component1Check = new Checkbox("Red");
    component2Check = new Checkbox("Green");
    component3Check = new Checkbox("Blue");
    recursCheck     = new Checkbox("Apply on output");
    filterApply     = new Button("Apply");
    statusBar       = new Label("- Ready -", Label.CENTER);
    statusBar.setBackground(Color.black);
    statusBar.setForeground(Color.white);

    // create input image canvas
    canvas  = new IMPCanvas();
    canvas.setImage(inputImage, widthImage, heightImage);

    // create output image canvas
    canvas2 = new IMPCanvas();

    // create all the small canvasses
    canvasSmallIn  = new IMPCanvasSmall[3];
    canvasSmallOut = new IMPCanvasSmall[3];
    // Runs before the small canvases are filled. It reads colorModelChoice (RGB at this point) and
    // noiseImage, which the constructor set before calling init.
    createComponents();
    for (int i = 0; i < 3; i++) {
      canvasSmallIn[i] = new IMPCanvasSmall();
      canvasSmallOut[i] = new IMPCanvasSmall();
    }
    canvasSmallIn[0].setImage(comp1Image,widthImage,heightImage);
    canvasSmallIn[1].setImage(comp2Image,widthImage,heightImage);
    canvasSmallIn[2].setImage(comp3Image,widthImage,heightImage);
    mapCanvas  = new IMPGraph();
    h1Label    = new Label("Histogram input image:", Label.CENTER);
    h2Label    = new Label("Histogram output image:", Label.CENTER);
    histCanvas1   = new IMPHist();
    histCanvas2   = new IMPHist();
    viewChoice = new Choice();
    viewChoice.addItem("Show images");
    viewChoice.addItem("Show histograms");
    closeButton = new Button("Close this window");

    // add all the labels, scrollbars, checkboxes
    add(closeButton);
    add(inputImageLabel);
    add(inputComp1Label);
    add(inputComp2Label);
    add(outputComp1Label);
    add(outputComp2Label);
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
    add(equalLabel1);
    add(equalLabel2);
    add(equalLabel3);
    add(colorModelLabel);
    add(colorModelChoice);
    add(outputLabel);
    add(filterLabel);
    add(filterTypeChoice);
    add(invertCheck);
    add(componentLabel);
    add(component1Check);
    add(component2Check);
    add(component3Check);
    add(recursCheck);
    add(mapCanvas);
    add(filterApply);
    add(statusBar);

    // add the new canvasses
    add(canvas);
    add(canvas2);
    add(canvasSmallIn[0]);
    add(canvasSmallIn[1]);
    add(canvasSmallIn[2]);
    add(canvasSmallOut[0]);
    add(canvasSmallOut[1]);
    add(canvasSmallOut[2]);
    add(h1Label);
    add(h2Label);
    add(histCanvas1);
    add(histCanvas2);
    add(viewChoice);

    // position and size the components
    // all noise generation part
    inputImageLabel.reshape(10,400,256,10);
    inputComp1Label.reshape(266,400,80,10);
    inputComp2Label.reshape(266,420,80,10);
    outputComp1Label.reshape(356,400,80,10);
    outputComp2Label.reshape(356,420,80,10);
    outputImageLabel.reshape(446,400,256,10);
    noiseLabel.reshape(10,70,256,20);
    noiseChoice.reshape(10,90,256,30);
    noiseMeanLabel.reshape(10,120,60,20);
    noiseMeanValue.reshape(70,120,50,20);
    noiseMean.reshape(130,120,136,20);
    // Mean and density share the row at y = 120; the noise choice handler never shows both at
    // once.
    noiseDensityLabel.reshape(10,120,60,20);
    noiseDensityValue.reshape(70,120,50,20);
    noiseDensity.reshape(130,120,136,20);
    noiseStdLabel.reshape(10,140,60,20);
    noiseStdValue.reshape(70,140,50,20);
    noiseStd.reshape(130,140,136,20);
    noiseApply.reshape(10,170,256,20);
    // internal colour mapping part
    colorModelLabel.reshape(10,200,128,20);
    colorModelChoice.reshape(10,220,128,30);
    outputLabel.reshape(340,30,256,20);
    filterLabel.reshape(10,260,128,20);
    filterTypeChoice.reshape(10,280,128,30);
    invertCheck.reshape(10,315,128,20);
    componentLabel.reshape(190,200,128,20);
    component1Check.reshape(190,220,128,20);
    component2Check.reshape(190,240,128,20);
    component3Check.reshape(190,260,128,20);
    recursCheck.reshape(190,290,128,20);
    filterApply.reshape(190,320,128,20);
    mapCanvas.reshape(320,50,288,288);
    equalLabel1.reshape(610,113,90,20);
    equalLabel2.reshape(610,198,90,20);
    equalLabel3.reshape(610,283,90,20);
    statusBar.reshape(10,345,710,20);
    viewChoice.reshape(10,365,710,30);

    // the non selectable canvass
    canvas.reshape(10,440,256,256);
    canvas2.reshape(456,440,256,256);
    canvasSmallIn[0].reshape(276,440,80,80);
    canvasSmallIn[1].reshape(276,530,80,80);
    canvasSmallIn[2].reshape(276,620,80,80);
    canvasSmallOut[0].reshape(366,440,80,80);
    canvasSmallOut[1].reshape(366,530,80,80);
    canvasSmallOut[2].reshape(366,620,80,80);
    h1Label.reshape(40,430,150,20);
    h2Label.reshape(340,430,150,20);
    // The histogram canvases overlap the image canvases; viewChoice decides which group is
    // visible.
    histCanvas1.reshape(10,450,300,250);
    histCanvas2.reshape(310,450,300,250);
    closeButton.reshape(360,710,350,20);

    // create the extra frame (cursor sensitive infos)
    inspButton = new Button("Open inspector");
    add(inspButton);
    inspButton.reshape(10,710,350,20);

    // selectively enable the scrollbars(depends on selected Choices)
    addNotify();
    // "Original image" is the initial noise choice, so all noise controls start hidden.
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
    recursCheck.setEnabled(false);
    equalLabel1.setVisible(false);
    equalLabel2.setVisible(false);
    equalLabel3.setVisible(false);

    // required for seperate colour components
    lastColorModel  = -1;
    // Zero planes until the first apply fills them.
    outColorPixels = new int[3][heightImage][widthImage];

    // create the histogram
    int[][] inPixels = extractPixelValues(inputImage,GREY);
    inHist = new Histogram(inPixels, widthImage, heightImage);
    histCanvas1.setHist(inHist);
    mapCanvas.setMethod(filterTypeChoice.getSelectedIndex()+1,
       invertCheck.getState());

  }

  /**
   * Handle any event generated by the buttons.
   */

  public boolean handleEvent(Event event)
  {
    // dispose frame if window is closing
    if (event.id == Event.WINDOW_DESTROY) {
      // The inspector is a separate frame and is disposed together with this one.
      if (inspOnScreen) insp.dispose();
      dispose();
      return true;
    }

    // user adjusts the slider for mean of the noise
    if (event.target == noiseMean) {
      setnoiseMean(noiseMean.getValue());
      return true;
    }

    // user adjusts the slider for density of the noise
    if (event.target == noiseDensity) {
      setnoiseDensity(noiseDensity.getValue());
      return true;
    }

    // user adjusts the slider for standard deviation of the noise
    if (event.target == noiseStd) {
      setnoiseStd(noiseStd.getValue());
      return true;
    }

    // user has toggled inversion
    if (event.target == invertCheck) {
      mapCanvas.setMethod(filterTypeChoice.getSelectedIndex()+1,
        invertCheck.getState());
      return true;
    }

    return super.handleEvent(event);
  }

  /**
   * Update the noiseMean parameter both value and scrollbar.
   */

  public void setnoiseMean(int k)
  {
    noiseMeanValue.setText(Integer.toString(k));
    noiseMean.setValue(k);
    repaint();
  }

  /**
   * Update the noiseDensity parameter both value and scrollbar.
   */

  public void setnoiseDensity(int k)
  {
    noiseDensityValue.setText(Integer.toString(k) + " %");
    noiseDensity.setValue(k);
    repaint();
  }

  /**
   * Update the noiseStd parameter both value and scrollbar.
   */

  public void setnoiseStd(int k)
  {
    noiseStdValue.setText(Integer.toString(k));
    noiseStd.setValue(k);
    repaint();
  }

  /**
   * Handle general button and choice events.
   */

  public boolean action(Event event, Object what)
  {
    // close the inspector and this frame
    if (event.target == closeButton) {
      if (inspOnScreen) insp.dispose();
      dispose();
      return true;
    }

    // enable this frames auxilliary frame
    if (event.target == inspButton) {
      if (inspOnScreen == false) {
         inspButton.setLabel("Close inspector");
         inspOnScreen = true;
         // A new inspector is created on every open; closing disposes it.
         insp = new IMPInspector(this, this.getTitle());
      }
      else {
         inspButton.setLabel("Open inspector");
         inspOnScreen = false;
         insp.dispose();
      }
      return true;
    }

    // let user select which noise parameters should appear
    if (event.target == noiseChoice) {
      switch (noiseChoice.getSelectedIndex()) {
        case 0: // original image case nothing to be displayed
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
        case 1: // gaussian noise: mean and std have to be display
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
        case 2: // salt and pepper noise: only density is displayed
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
        case 3: // speckle noise: only mean is displayed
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
        default: // unknown requested output
          break;
      }
      repaint();
      return true;
    }

    // apply the noise to the input image
    if (event.target == noiseApply) {
      updateStatus("Please wait...");
      int[][] inputPixels = extractPixelValues(inputImage,GREY);
      int[][][] noisyPlanes = new int[3][heightImage][widthImage];
      int type = noiseChoice.getSelectedIndex();
      if (type != 0) {
        double noiseMeanVal;
        // For salt and pepper the second argument carries the density as a fraction, 0..100 %
        // scaled to 0.0..1.0. For the other types it is the mean scaled to 0..1; for example,
        // slider value 128 gives about 0.502.
        if (type == 2) {
          noiseMeanVal = noiseDensity.getValue()/100.0;
        }
        else {
          noiseMeanVal = noiseMean.getValue()/255.0;
        }
        double noiseStdVal = noiseStd.getValue()/255.0;
        NoiseOperator noisyOp = new NoiseOperator(type,
            noiseMeanVal,noiseStdVal);
        for (int i = 0; i < 3; i++) {
          // i + 1 runs through RED, GREEN and BLUE, so each colour plane receives its own noise.
          inputPixels = extractPixelValues(inputImage,i+1);
          noisyPlanes[i] = noisyOp.filter(inputPixels, widthImage,
              heightImage);
        }
        noiseImage = createImage(ColorModelOperator.array2list(
                   noisyPlanes),widthImage,heightImage,RGB);
      }
      else noiseImage = inputImage;
      canvas.setImage(noiseImage, widthImage,heightImage);
      inHist = new Histogram(extractPixelValues(noiseImage,GREY), widthImage, heightImage);
      histCanvas1.setHist(inHist);
      // The components and the equalisation tables derive from noiseImage, so they are rebuilt
      // after it changes and before the small canvases are refreshed.
      createComponents();
      if (filterTypeChoice.getSelectedItem().equals("Equalize")) {
         updateEqualization();
      }
      canvasSmallIn[0].setImage(comp1Image,widthImage,heightImage);
      canvasSmallIn[1].setImage(comp2Image,widthImage,heightImage);
      canvasSmallIn[2].setImage(comp3Image,widthImage,heightImage);
      updateStatus("- Ready -");
      return true;
    }

    // if a new type of colour model was chosen
    if (event.target == colorModelChoice) {
      updateStatus("Please wait...");
      // Components must be rebuilt before updateEqualization, which builds its tables from
      // component1..3.
      createComponents();

      // if equalize is selected then force an update of histogram
      if (filterTypeChoice.getSelectedItem().equals("Equalize")) {
         updateEqualization();
      }

      // either enable or disable the recursive output checkbox
      int type = colorModelChoice.getSelectedIndex();
      // Returning to the model of the last apply re-enables recursion. Any other model clears it,
      // because outColorPixels still holds planes of that last model.
      if (type == lastColorModel) recursCheck.setEnabled(true);
      else {
         recursCheck.setEnabled(false);
         recursCheck.setState(false);
      }

      // update the labels depending on colour model
      switch (type) {
        case COLOR_RGB:
          component1Check.setLabel("Red");
          component2Check.setLabel("Green");
          component3Check.setLabel("Blue");
          equalLabel1.setText("Red");
          equalLabel2.setText("Green");
          equalLabel3.setText("Blue");
          break;
        case COLOR_CMY:
          component1Check.setLabel("Cyan");
          component2Check.setLabel("Magenta");
          component3Check.setLabel("Yellow");
          equalLabel1.setText("Cyan");
          equalLabel2.setText("Magenta");
          equalLabel3.setText("Yellow");
          break;
        case COLOR_HSI:
          component1Check.setLabel("Intensity");
          component2Check.setLabel("Hue");
          component3Check.setLabel("Saturation");
          equalLabel1.setText("Intensity");
          equalLabel2.setText("Hue");
          equalLabel3.setText("Saturation");
          break;
        case COLOR_YCBCR:
          component1Check.setLabel("Y");
          component2Check.setLabel("Cb");
          component3Check.setLabel("Cr");
          equalLabel1.setText("Y");
          equalLabel2.setText("Cb");
          equalLabel3.setText("Cr");
          break;
        default: // unknown requested mapping
          break;
      }

      // finally update the small frames to the new values
      canvasSmallIn[0].setImage(comp1Image,widthImage,heightImage);
      canvasSmallIn[1].setImage(comp2Image,widthImage,heightImage);
      canvasSmallIn[2].setImage(comp3Image,widthImage,heightImage);
      updateStatus("- Ready -");
      return true;
    }

    // user wants to see images or histograms
    if (event.target == viewChoice) {
      boolean showImage = viewChoice.getSelectedIndex() == 0;
      canvas.setVisible(showImage);
      canvas2.setVisible(showImage);
      canvasSmallIn[0].setVisible(showImage);
      canvasSmallIn[1].setVisible(showImage);
      canvasSmallIn[2].setVisible(showImage);
      canvasSmallOut[0].setVisible(showImage);
      canvasSmallOut[1].setVisible(showImage);
      canvasSmallOut[2].setVisible(showImage);
      inputImageLabel.setVisible(showImage);
      inputComp1Label.setVisible(showImage);
      inputComp2Label.setVisible(showImage);
      outputComp1Label.setVisible(showImage);
      outputComp2Label.setVisible(showImage);
      outputImageLabel.setVisible(showImage);
      h1Label.setVisible(!showImage);
      h2Label.setVisible(!showImage);
      histCanvas1.setVisible(!showImage);
      histCanvas2.setVisible(!showImage);
      repaint();
      return true;
    }

    // if the user has applied a new maping to the RGB values
    if (event.target == filterTypeChoice) {
      if (filterTypeChoice.getSelectedItem().equals("Equalize")) {
        updateEqualization();
        equalLabel1.setVisible(true);
        equalLabel2.setVisible(true);
        equalLabel3.setVisible(true);
      }
      else {
        equalLabel1.setVisible(false);
        equalLabel2.setVisible(false);
        equalLabel3.setVisible(false);
        mapCanvas.setMethod(filterTypeChoice.getSelectedIndex()+1,
          invertCheck.getState());
      }
      return true;
    }

    // the user has set the parameters and has pressed the "apply" button
    if (event.target == filterApply) {
      updateStatus("Please wait...");
      // Filter codes are 1-based: Choice index 0 (Linear) is type 1. This matches the switch cases
      // 1..6 and the code passed to mapCanvas.setMethod.
      int type = filterTypeChoice.getSelectedIndex()+1;
      int colorModel = colorModelChoice.getSelectedIndex();
      int t1 = mapCanvas.getTh1();
      int t2 = mapCanvas.getTh2();
      int low = mapCanvas.getLowLevel();
      int high = mapCanvas.getHighLevel();
      int[][] inPixels = new int[heightImage][widthImage];
      int[][] outPixels = new int[heightImage][widthImage];
      int[][] dummy = new int[heightImage][widthImage];
      int[][][] targetPixels = new int[3][heightImage][widthImage];
      int[][][] rgb = {{new int[1]}};
      int[][] detail = {new int[1]};

      for (int k = 1; k < 4; k++) {
        // With "Apply on output" the previous result for this plane is filtered again. The
        // checkbox is enabled only while the colour model matches lastColorModel, so these planes
        // belong to the current model.
        if (recursCheck.getState())
           inPixels = copyPixels(outColorPixels[k-1]);
        else {
          if (k == 1) inPixels = copyPixels(component1);
          if (k == 2) inPixels = copyPixels(component2);
          if (k == 3) inPixels = copyPixels(component3);
        }

        // apply appropriate mapping filter and present the output image
        if (((component1Check.getState() == true) && (k == 1)) ||
            ((component2Check.getState() == true) && (k == 2)) ||
            ((component3Check.getState() == true) && (k == 3))) {
          if (invertCheck.getState()) {
             InvertOperator iFilter
             = new InvertOperator();
             inPixels =  iFilter.filter(inPixels, widthImage, heightImage);
             // Inverting the input mirrors thresholds and levels about 255 and swaps them, so t1
             // stays below t2: th1 50 and th2 200 become t1 55 and t2 205.
             t1 = 255-mapCanvas.getTh2();
             t2 = 255-mapCanvas.getTh1();
             low = 255-mapCanvas.getHighLevel();
             high = 255-mapCanvas.getLowLevel();
          }
          switch (type) {
            case 1:
              LinearOperator linFilter
                = new LinearOperator(t1, t2, low, high);
              outPixels = linFilter.filter(inPixels, widthImage, heightImage);
              break;
            case 2:
              SquareRootOperator sqrFilter
                = new SquareRootOperator(t1, t2, low, high);
              outPixels = sqrFilter.filter(inPixels, widthImage, heightImage);
              break;
            case 3:
              ExpOperator expFilter
                = new ExpOperator(t1, t2, low, high);
              outPixels = expFilter.filter(inPixels, widthImage, heightImage);
              break;
            case 4:
              LogOperator logFilter
                = new LogOperator(t1, t2, low, high);
              outPixels = logFilter.filter(inPixels, widthImage, heightImage);
              break;
            case 5:
              ThresholdOperator thrFilter = new ThresholdOperator(t1, t2,
                  invertCheck.getState(), low, high);
              outPixels = thrFilter.filter(inPixels, widthImage, heightImage);
              break;
            case 6:
              outHist = new Histogram(inPixels, widthImage, heightImage);
              EqualiseOperator eqFilter = new EqualiseOperator(outHist);
              outPixels = eqFilter.filter(inPixels, widthImage, heightImage);
              break;
            default:
              break;
          }
        }
        else outPixels = copyPixels(inPixels);

        // The small output canvas shows one component alone, because the other two planes stay
        // zero.
        targetPixels[0] = copyPixels(dummy);
        targetPixels[1] = copyPixels(dummy);
        targetPixels[2] = copyPixels(dummy);
        targetPixels[k-1] = copyPixels(outPixels);
        // Kept per plane so that a later apply can reuse it when "Apply on output" is checked; it
        // is also converted back to RGB below.
        outColorPixels[k-1] = copyPixels(outPixels);

        if (colorModel == COLOR_RGB) {
          canvasSmallOut[k-1].setImage(createImage(
          ColorModelOperator.array2list(targetPixels),widthImage,heightImage,RGB),
          widthImage,heightImage);
        }
        else if (colorModel == COLOR_CMY) {
          canvasSmallOut[k-1].setImage(createImage(
          ColorModelOperator.array2list(ColorModelOperator.cmy2rgb(targetPixels)),
          widthImage,heightImage,RGB),
          widthImage,heightImage);
        }
        else {
          // HSI and YCbCr components have no single-colour rendering and are shown as grey.
          canvasSmallOut[k-1].setImage(createImage(outColorPixels[k-1],
          widthImage,heightImage,GREY), widthImage,heightImage);
        }
      }

      // again convert the pixels to array format and update input image
      switch (colorModel) {
        case COLOR_RGB:
          rgb = copyPixels(outColorPixels);
          break;
        case COLOR_CMY:
          rgb = ColorModelOperator.cmy2rgb(outColorPixels);
          break;
        case COLOR_HSI:
          rgb = ColorModelOperator.hsi2rgb(outColorPixels);
          break;
        case COLOR_YCBCR:
          rgb = ColorModelOperator.ycbcr2rgb(copyPixels(outColorPixels));
          break;
        default:
          break;
      }
      outputImage = createImage(ColorModelOperator.array2list(rgb),
      widthImage,heightImage,RGB);
      canvas2.setImage(outputImage,
      widthImage,heightImage);
      int[][] outPixel = extractPixelValues(outputImage,GREY);
      outHist = new Histogram(outPixel, widthImage, heightImage);
      histCanvas2.setHist(outHist);
      recursCheck.setEnabled(true);
      // Remembered so that changing the colour model can disable recursion until the next apply.
      lastColorModel = colorModelChoice.getSelectedIndex();
      updateStatus("- Ready -");
      return true;
    }

    return super.action(event, what);
  }

  /**
   * Set the status bar message
   */
  public void updateStatus(String status) {
    // A null status is ignored and the bar keeps its current text.
    if (status != null) {
      statusBar.setText(status);
      repaint();
    }
  }

  /**
  * Create a table that represents the mapping function required for
  * histogram equalisation, one mapping function for every colour.
  */

  private void updateEqualization()
  {
    int[][] inPixels = new int[1][1];
    for (int i = 0; i < 3; i++) {
      if (i == 0) inPixels = copyPixels(component1);
      if (i == 1) inPixels = copyPixels(component2);
      if (i == 2) inPixels = copyPixels(component3);
      // Each component gets its own table, built from its own histogram and stored as map row i
      // with one entry per grey level 0..255.
      outHist = new Histogram(inPixels, widthImage, heightImage);
      GreyMapOperator eqOperator = new EqualiseOperator(outHist);
      for (int level = 0; level < 256; level++) {
        mapCanvas.setTableEntry(i, level,
          eqOperator.getTableEntry(level));
      }
    }
    mapCanvas.setMethod(filterTypeChoice.getSelectedIndex()+1,
      invertCheck.getState());
  }

  /**
  * Create 3 extra images, after dividing the original image
  * into three components depending on the chosen colour model:
  *
  * RGB              Red    Green    Blue
  * CMY              Cyan   Magenta  Yellow
  * HSI              Intens Hue      Satur
  * YCbCr            Y      Cb       Cr
  */

  private void createComponents()
  {
    int[][] dummy = new int[heightImage][widthImage];
    int colorModel  = colorModelChoice.getSelectedIndex();
    int[][][] rgbPlanes = {extractPixelValues(noiseImage,RED),
                           extractPixelValues(noiseImage,GREEN),
                           extractPixelValues(noiseImage,BLUE)};
    int[][][] cmyPlanes;
    switch (colorModel) {
      case COLOR_RGB:
        // In RGB each component is grabbed again rather than taken from rgbPlanes.
        component1 = extractPixelValues(noiseImage,RED);
        component2 = extractPixelValues(noiseImage,GREEN);
        component3 = extractPixelValues(noiseImage,BLUE);
        comp1Image = createImage(component1,
      widthImage, heightImage, RED);
        comp2Image = createImage(component2,
      widthImage, heightImage, GREEN);
        comp3Image = createImage(component3,
      widthImage, heightImage, BLUE);
        break;
      case COLOR_CMY:
        cmyPlanes = ColorModelOperator.rgb2cmy(rgbPlanes);
        // Each CMY display image converts one CMY plane back to RGB with the other two zeroed.
        // rgbPlanes is reused as scratch, so all three slots are reset before each image.
        rgbPlanes[0] = cmyPlanes[0];
        rgbPlanes[1] = dummy;
        rgbPlanes[2] = dummy;
        comp1Image = createImage(ColorModelOperator.array2list(
                     ColorModelOperator.cmy2rgb(rgbPlanes)),
                     widthImage, heightImage, RGB);
        rgbPlanes[0] = dummy;
        rgbPlanes[1] = cmyPlanes[1];
        rgbPlanes[2] = dummy;
        comp2Image = createImage(ColorModelOperator.array2list(
                     ColorModelOperator.cmy2rgb(rgbPlanes)),
                     widthImage, heightImage, RGB);
        rgbPlanes[0] = dummy;
        rgbPlanes[1] = dummy;
        rgbPlanes[2] = cmyPlanes[2];
        comp3Image = createImage(ColorModelOperator.array2list(
                     ColorModelOperator.cmy2rgb(rgbPlanes)),
                     widthImage, heightImage, RGB);
        // In CMY the components are the converted planes themselves, not copies.
        component1 = cmyPlanes[0];
        component2 = cmyPlanes[1];
        component3 = cmyPlanes[2];
        break;
      case COLOR_HSI:
        rgbPlanes = ColorModelOperator.rgb2hsi(rgbPlanes);
        comp1Image = createImage(rgbPlanes[0],
                     widthImage, heightImage, GREY);
        comp2Image = createImage(rgbPlanes[1],
                     widthImage, heightImage, GREY);
        comp3Image = createImage(rgbPlanes[2],
                     widthImage, heightImage, GREY);
        // Copies keep the component planes separate from the arrays behind the display images.
        component1          = copyPixels(rgbPlanes[0]);
        component2            = copyPixels(rgbPlanes[1]);
        component3           = copyPixels(rgbPlanes[2]);
        break;
      case COLOR_YCBCR:
        rgbPlanes = ColorModelOperator.rgb2ycbcr(rgbPlanes);
        comp1Image = createImage(rgbPlanes[0],
                     widthImage, heightImage, GREY);
        comp2Image = createImage(rgbPlanes[1],
                     widthImage, heightImage, GREY);
        comp3Image = createImage(rgbPlanes[2],
                     widthImage, heightImage, GREY);
        component1 = copyPixels(rgbPlanes[0]);
        component2 = copyPixels(rgbPlanes[1]);
        component3 = copyPixels(rgbPlanes[2]);
        break;
      default:
        break;
    }
  }

  /**
   * Copy a two dimensional set of pixels.
   */

  private int[][] copyPixels(int[][] inArray)
  {
    int m = inArray.length;
    // Sizes come from the first row, so the array must be non-empty and rectangular. The copy is
    // independent, which lets the filters change it without touching the component planes.
    int n = inArray[0].length;
    int[][] outArray = new int[m][n];
    for (int i = 0; i < m; i++)
      for (int j = 0; j < n; j++)
        outArray[i][j] = inArray[i][j];
    return outArray;
  }

  /**
   * Copy a three dimensional set of pixels.
   */

  private int[][][] copyPixels(int[][][] inArray)
  {
    int k = inArray.length;
    // The same rule holds in three dimensions: every plane must have the shape of plane 0.
    int m = inArray[0].length;
    int n = inArray[0][0].length;
    int[][][] outArray = new int[k][m][n];
    for (int i = 0; i < k; i++)
      for (int j = 0; j < m; j++)
        for (int l = 0; l < n; l++)
         outArray[i][j][l] = inArray[i][j][l];
    return outArray;
  }

  /**
   * Create a set of pixels from image.
   * This will include transforming a colour to a grey image.
   */

  public int[][] extractPixelValues (Image img, int colour)
  {
    int[] pixels;
    int[][] targetPixels;
    int w = img.getWidth(this);
    int h = img.getHeight(this);
    // getWidth and getHeight return -1 while the image is still loading, so the image must already
    // be loaded here.
    pixels = new int[w*h];
    targetPixels = new int[h][w];
    PixelGrabber pgSource = new PixelGrabber(img,0,0,w,h,pixels,0,w);
    try {
      // Waits up to 60 seconds. On failure or timeout an all-zero array of the full size is
      // returned. An interrupt is only logged, and the code below runs on whatever was grabbed.
      if (pgSource.grabPixels(60000) != true){
        System.err.println ("Could not grab");
        return targetPixels;
      }
    }
    catch (InterruptedException e) {
      System.err.println ("Grab interrupted.");
    }
    if (colour == GREY) {
      for (int i = 0; i < h; i++)
        for (int j = 0; j < w; j++)
         targetPixels[i][j] = ((pixels[i*w+j] & 0xFF) + ((pixels[i*w+j]
                                        >>> 8) & 0xFF)+ ((pixels[i*w+j]
                                        >>> 16) & 0xFF))/3;
    }
    else if (colour == RGB) {
      for (int i = 0; i < h; i++)
        for (int j = 0; j < w; j++)
          targetPixels[i][j] = pixels[i*w+j];
    }
    else {
      for (int i = 0; i < h; i++)
        for (int j = 0; j < w; j++)
          targetPixels[i][j] = (pixels[i*w+j] >>> 8*(3-colour))& 0xFF;
    }
    return remapPixels(targetPixels, w, h);
  }

  /**
   * Create a new image based on two dimensional set of pixels.
   */

  public Image createImage (int[][] targetPixelValues, int w, int h, int colour)
  {
    int[] m_pix = new int[w*h];
    int   outValue;
    for (int i = 0; i < h; i++) {
      for (int j = 0; j < w; j++) {
        outValue = targetPixelValues[i][j];
        switch (colour) {
          // Values must be 0..255: each is shifted and ORed into place, so a larger value spills
          // into the neighbouring channel. Alpha is forced to opaque in every case except RGB,
          // which copies the packed ARGB value unchanged.
          case GREY  : m_pix[i*w+j] =  0xFF000000 | outValue << 16 |
                                       outValue  << 8 | outValue;
                       break;
          case RED   : m_pix[i*w+j] =  0xFF000000 | outValue << 16;
                       break;
          case GREEN : m_pix[i*w+j] =  0xFF000000 | outValue << 8;
                       break;
          case BLUE  : m_pix[i*w+j] =  0xFF000000 | outValue;
                       break;
          case RGB   : m_pix[i*w+j] =  outValue;
                       break;
          // An unknown colour code leaves the pixel 0, which is fully transparent.
          default    : break;
        }
      }
    }
    // This is the AWT Component.createImage(ImageProducer), not a recursive call; the array is
    // read row by row with scan width w.
    return createImage(new MemoryImageSource(w, h, m_pix, 0, w));
  }

  /**
   * Clamp the pixel values to the range 0..255.
   */

  public int[][] remapPixels (int[][] inPix, int w, int h)
  {
    for (int i = 0; i < h; i++) {
      for (int j = 0; j < w; j++) {
        if (inPix[i][j] < 0) inPix[i][j] = 0;
        if (inPix[i][j] > 255) inPix[i][j] = 255;
      }
    }
    return inPix;
  }

  /**
   * Intercept mouse movements
   */

  public boolean mouseMove (Event evt, int x, int y)
  {
    // Nothing is computed while the inspector is closed; insp is only assigned when the inspector
    // is opened.
    if (inspOnScreen == false) return true;
    Point pos = new Point(x,y);
    Point newPos = new Point();
    int type = inImage(pos);
    // Index 1 of viewChoice shows histograms in place of the image canvases, so no pixel value is
    // reported.
    if ((type == 0) || (viewChoice.getSelectedIndex() == 1)){
      insp.resetValues();
      return true;
    }
    else {
      newPos = transformCoord(pos,type);
      if (type == 1) {
        // get input image values (GREY only!)
        int[][] outPix = extractPixelValues(noiseImage,GREY);
        // The grey value is read from noiseImage, which is what the input canvas currently shows,
        // with or without added noise.
        insp.updateValues(newPos, outPix[newPos.y][newPos.x]);
      }
      else { // get output image values (GREY only!)
        if (outputImage != null) {
           int[][] outPix = extractPixelValues(outputImage,GREY);
           insp.updateValues(newPos,
       outPix[newPos.y][newPos.x]);
        }
        else insp.resetValues();
      }
      return true;
    }
  }

  /**
   * Returns 0 if point is in no image, 1 if in input image
   * and 2 if in output image.
   */

  private int inImage(Point pos) {
    int testImage;
    int px;
    // Everything left of x = 456 is tested against the input canvas at x = 10. Points between the
    // two canvases give px of 256 or more and fall outside.
    if (pos.x < 456) {
       testImage = 1;
       px = pos.x - 10;
    }
    else {
       testImage = 2;
       px = pos.x - 456;
    }
    // Both image canvases start at y = 440 and are 256 square, matching the reshape calls in init.
    int py = pos.y - 440;
    int imageType = testImage;
    double scale = (double)widthImage/heightImage;
    int xBorder = 0;
    int yBorder = 0;
    if (scale > 1.0) {
      // The image is scaled so its longer side fills the 256 pixel canvas, and it is centred,
      // which leaves a border on the shorter side. For a 100 x 50 image the scale is 2.0, yBorder
      // is 128 - 64 = 64, and only canvas rows 64..191 hold image pixels.
      yBorder = 128 - (int)Math.round(128.0/scale);
    }
    else {
      if (scale < 1.0) {
         xBorder = 128 - (int)Math.round(128.0*scale);
      }
    }
    // A point accepted here is used by transformCoord to index the pixel array, so these bounds
    // and that mapping must agree.
    if ((px < xBorder)|| (px >= 256-xBorder) ||
  (py < yBorder) || (py >= 256-yBorder)) imageType = 0;
    return imageType;
  }

  /**
   * Transform coordinates of input image to real ones.
   * type denotes whether transformation for input or output image
   */

  private Point transformCoord(Point pos, int type) {
    int px;
    if (type == 1) px = pos.x - 10;
    else px = pos.x - 456;
    int py = pos.y - 440;
    Point realPos = new Point();
    double scale = (double)widthImage/heightImage;
    int xBorder = 0;
    int yBorder = 0;
    if (scale > 1.0) {
      yBorder = 128 - (int)Math.round(128.0/scale);
    }
    else {
      if (scale < 1.0) {
         xBorder = 128 - (int)Math.round(128.0*scale);
      }
    }
    // Subtract the centring border with the same formula as inImage; the two methods must change
    // together.
    realPos.x = px - xBorder;
    realPos.y = py - yBorder;
    int maxSize = Math.max(widthImage,heightImage);
    // The canvas offset times maxSize / 256 gives the image pixel, truncated. For a 100 x 50
    // image, canvas point (255, 191) becomes (255, 127) after the border and maps to (99, 49), the
    // last pixel. The factor exceeds 1 for images larger than 256.
    realPos.x = (int)(realPos.x * (maxSize/256.0));
    realPos.y = (int)(realPos.y * (maxSize/256.0));
    return realPos;
  }

}
