/*
 * Builds a window for trying out threshold segmentation on a greyscale version of one image:
 * optional synthetic noise is added, one of six methods picks a threshold or a local result, and
 * input and output are shown either as images or as histograms. Pixels travel from inputImage
 * through extractPixelValues as int[row][column] grey levels, through NoiseOperator into
 * noiseImage, through Threshold into an array binarized to 0 or 255, and back through createImage
 * into outputImage on the second canvas. action reacts to buttons and choices and swaps which of
 * the overlapping controls are visible, while handleEvent mirrors scrollbar positions into labels
 * and histCanvas3. Mouse moves send pixel coordinates and values to the inspector window while it
 * is open.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame {
  /**
   * Mode codes for extractPixelValues and createImage. RED, GREEN and BLUE are also used
   * arithmetically: extractPixelValues shifts by 8*(3-mode), so RED=1 reads bits 16-23, GREEN=2
   * bits 8-15 and BLUE=3 bits 0-7 of a packed ARGB pixel.
   */
  static final int GREY = 0;
  static final int RED = 1;
  static final int GREEN = 2;
  static final int BLUE = 3;
  static final int RGB = 4;

  IMP applet;
  /**
   * canvas shows the current, possibly noisy, input and supplies the selection used for
   * classification; canvas2 shows the thresholded output.
   */
  IMPCanvas canvas, canvas2;

  /**
   * Exists only while inspOnScreen is true, and each close path disposes it through that flag.
   */
  IMPInspector insp;

  /**
   * Taken from canvas when a classify button is pressed; extractROI uses its x, y, width and
   * height directly as column and row offsets into the grey array, so it has to lie inside the
   * image.
   */
  Rectangle ROI;
  /**
   * Statistics of the background selection, passed to histCanvas3 and to Threshold.optimal for
   * method 3. bgMean starts at -1 and bgStdDev at 0 until the background button measures a
   * selection; the object pair below follows the same pattern.
   */
  double bgStdDev, bgMean = -1;
  double objStdDev, objMean = -1;

  Button inspButton;
  /**
   * Kept in step with the inspector button label; mouseMove returns at once while it is false.
   */
  boolean inspOnScreen = false;
  Button closeButton;
  
  int widthImage, heightImage;
  /**
   * noiseImage starts as the same image as inputImage and is replaced whenever noise is applied;
   * thresholding, ROI statistics and the inspector all read noiseImage, not inputImage.
   * outputImage stays null until the first result is drawn, which mouseMove checks before reading
   * it.
   */
  Image inputImage, noiseImage, outputImage;
  
  Label inputImageLabel, outputImageLabel;
  Label outputLabel;
  Label noiseLabel, noiseMeanLabel, noiseDensityLabel, noiseStdLabel;
  Label noiseMeanValue, noiseDensityValue, noiseStdValue;
  Label scrollLabel, startValueLabel, iteration;
  Label localSizeLabel;
  Choice noiseChoice;
  Scrollbar noiseMean, noiseDensity, noiseStd;
  Scrollbar thresholdScrollbar, prioriScrollbar, 
            highPassScrollbar, localScrollbar;
  Button noiseApply;
  Button backgroundButton, objectButton;
  Choice filterTypeChoice;
  Label filterLabel;
  Button filterApply;
  Label statusBar;
  Label h1Label, h2Label, prioriLabel, highPassLabel, localLabel;
  IMPHist histCanvas1, histCanvas2;
  IMPHist2 histCanvas3;

  /**
   * inHist describes the grey levels currently being thresholded; outHist the last binarized
   * output.
   */
  Histogram inHist, outHist;

  Choice viewChoice, thresholdChoice, localSizeChoice;

  /**
   * Image.getWidth and getHeight return -1 while the size is not yet known, so the image must
   * already be loaded; these sizes are captured once and used for every pixel array in the class.
   */
  public IMPFrame(String title, Image img, IMP a) {
      applet = a;
      inputImage = img;
      noiseImage = inputImage;
      widthImage = inputImage.getWidth(this);
      heightImage = inputImage.getHeight(this);
      setTitle(title);
      setResizable(true);
      // init runs before show so the frame appears with its components placed and the start-up
      // controls already hidden.
      init();
      show();
  }

  /**
   * With a null layout every component gets absolute bounds. Several controls share one spot (the
   * four method scrollbars at 340,280, their caption labels at 310,260, the density and mean rows
   * at y=120), and the visibility switches in action keep only the set for the current choice on
   * screen.
   */
  public void init() {
      setBackground(Color.lightGray);
      resize(630, 770);
      setLayout(null);

      inputImageLabel = new Label("Input image", Label.CENTER);
      outputImageLabel = new Label("Output image", Label.CENTER);
      noiseLabel= new Label("Noise:");
      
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

      // AWT scrollbars reach at most maximum minus visible amount, so mean and standard deviation
      // run 0..255 and density 0..100 percent.
      noiseMean = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,128*2);
      noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,101);
      noiseStd = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,128*2);
      
      // The priori slider runs 0..18 and is shown as (value+1)/20, i.e. 0.05..0.95, starting at
      // 0.5. The threshold slider runs 0..255 from 128, the high-pass slider 1..50, and the local
      // slider 1..50 from 50, again because the reachable maximum is maximum minus visible amount.
      prioriScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,9,1,0,9*2+1);
      thresholdScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,128,4,0,255+4);
      highPassScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,5,1,1,50+1);
      localScrollbar = new Scrollbar(Scrollbar.HORIZONTAL,50,4,1,50+4);
      
      noiseApply = new Button("Add noise");
      outputLabel = new Label("Histogram mapping:", Label.CENTER);
      filterApply = new Button("Apply");

      backgroundButton = new Button("Classify selection as background");
      objectButton = new Button("Classify selection as object");

      statusBar = new Label("- Ready -", Label.CENTER);
      statusBar.setBackground(Color.black);
      statusBar.setForeground(Color.white);

      canvas = new IMPCanvas();
      canvas.setImage(inputImage, widthImage, heightImage, true);
      canvas2 = new IMPCanvas();

      prioriLabel = new Label("Priori probability:", Label.LEFT);
      highPassLabel = new Label("Threshold level:", Label.LEFT);
      localLabel = new Label("Threshold level:", Label.LEFT);
      h1Label = new Label("Histogram input image:", Label.CENTER);
      h2Label = new Label("Histogram output image:", Label.CENTER);
      histCanvas1 = new IMPHist();
      histCanvas2 = new IMPHist();
      histCanvas3 = new IMPHist2();

      viewChoice = new Choice();
      viewChoice.addItem("Show images");
      viewChoice.addItem("Show histograms");

      thresholdChoice = new Choice();
      thresholdChoice.addItem("Simple thresholding");
      thresholdChoice.addItem("Midpoint method");      
      thresholdChoice.addItem("Minimum error method");      
      thresholdChoice.addItem("Optimal thresholding");
      thresholdChoice.addItem("High-pass masking method");
      thresholdChoice.addItem("Local thresholding");

      scrollLabel = new Label("128");
      startValueLabel = new Label("Start value: ");
      iteration = new Label("Number of iterations: ");

      localSizeChoice = new Choice();
      localSizeChoice.addItem("3x3");
      localSizeChoice.addItem("5x5");
      localSizeChoice.addItem("7x7");

      localSizeLabel = new Label("Size of local thresholding");

      closeButton = new Button("Close this window");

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
      add(histCanvas3);
      add(viewChoice);
      add(backgroundButton);
      add(objectButton);
      add(thresholdChoice);
      add(thresholdScrollbar);
      add(localSizeChoice);
      add(localSizeLabel);
      add(prioriScrollbar);
      add(highPassScrollbar);
      add(localScrollbar);
      add(scrollLabel);
      add(prioriLabel);
      add(highPassLabel);
      add(localLabel);
      add(startValueLabel);
      add(iteration);

      inputImageLabel.reshape(10,400,128*2,20);
      outputImageLabel.reshape(340,400,128*2,20);
      noiseLabel.reshape(10,70,128*2,20);
      noiseChoice.reshape(10,90,128*2,30);
      noiseMeanLabel.reshape(10,120,60,20);
      noiseMeanValue.reshape(70,120,50,20);
      noiseMean.reshape(130,120,136,20);
      noiseDensityLabel.reshape(10,120,60,20);
      noiseDensityValue.reshape(70,120,50,20);
      noiseDensity.reshape(130,120,136,20);
      noiseStdLabel.reshape(10,140,60,20);
      noiseStdValue.reshape(70,140,50,20);
      noiseStd.reshape(130,140,136,20);
      noiseApply.reshape(10,170,128*2,20);
      filterApply.reshape(410,320,128,20);
      objectButton.reshape(10,290,128*2,20);
      backgroundButton.reshape(10,320,128*2,20);
      statusBar.reshape(10,345,596,20);
      viewChoice.reshape(10,365,596,30);
      thresholdChoice.reshape(340,70,128*2,30);
      prioriScrollbar.reshape(340,280,128*2,20);
      highPassScrollbar.reshape(340,280,128*2,20);
      thresholdScrollbar.reshape(340,280,128*2,20);
      
      localSizeLabel.reshape(340,210,128*2,20);
      localSizeChoice.reshape(340,230,128*2,20);
      localScrollbar.reshape(340,280,128*2,20);
      scrollLabel.reshape(310,280,30,20);
      startValueLabel.reshape(310,260,128*2,20);
      prioriLabel.reshape(310,260,128*2,20);
      highPassLabel.reshape(310,260,128*2,20);
      localLabel.reshape(310,260,128*2,20);
      iteration.reshape(310,120,128*2,20);

      canvas.reshape(40,430,128*2,128*2);
      canvas2.reshape(340,430,128*2,128*2);
      h1Label.reshape(40,430,150,20);
      h2Label.reshape(340,430,150,20);
      histCanvas1.reshape(10,450,150*2,125*2);
      histCanvas2.reshape(310,450,150*2,125*2);
      histCanvas3.reshape(340,150,128*2+2,100);

      closeButton.reshape(302,710,293,20);
      
      inspButton = new Button("Open inspector");
      add(inspButton);
      inspButton.reshape(10,710,292,20);
      
      // Peers are created here, after all components are added; the controls hidden next belong to
      // noise types and threshold methods not selected at start, and action reveals them when the
      // matching choice is picked.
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
      prioriScrollbar.setVisible(false);
      highPassScrollbar.setVisible(false);
      localScrollbar.setVisible(false);
      backgroundButton.setVisible(false);
      objectButton.setVisible(false);
      prioriLabel.setVisible(false);
      highPassLabel.setVisible(false);
      localLabel.setVisible(false);
      startValueLabel.setVisible(false);
      iteration.setVisible(false);
      localSizeChoice.setVisible(false);
      localSizeLabel.setVisible(false);

      // The start-up histogram comes from the grey levels of the unmodified input, and the marker
      // at 128 matches the threshold slider's initial value.
      int[][] img = extractPixelValues(inputImage, GREY);
      inHist = new Histogram(img, widthImage, heightImage);
      histCanvas1.setHist(inHist);
      histCanvas3.setHist(inHist);
      histCanvas3.setThreshold(128);
  }

  /**
   * Scrollbar movements arrive here rather than in action. Closing the window also disposes the
   * inspector so it is not left open on its own.
   */
  public boolean handleEvent(Event evt) {
	  if (evt.id == Event.WINDOW_DESTROY) {
		  if (inspOnScreen) {insp.dispose();}
		  dispose(); return true;
	  } 
	  else if (evt.target == noiseMean) {
		  setnoiseMean(noiseMean.getValue()); return true;
	  } 
	  else if (evt.target == noiseDensity) {
		  setnoiseDensity(noiseDensity.getValue()); return true;
	  } 
	  else if (evt.target == noiseStd) {
		  setnoiseStd(noiseStd.getValue()); return true;
	  }
	  else if (evt.target == prioriScrollbar) {
		  // Slider position 9 gives (9+1)/20 = 0.5, shown as "0.50"; method 3 uses the same
		  // formula when Apply is pressed.
		  histCanvas3.setPriori((prioriScrollbar.getValue()+1)/20.0);
		  scrollLabel.setText(double2string(
		    (prioriScrollbar.getValue()+1) / 20.0, 2)); return true;
	  }
	  else if (evt.target == highPassScrollbar) {
		  scrollLabel.setText(Integer.toString(highPassScrollbar.getValue()));
		    return true;
	  }
	  else if (evt.target == thresholdScrollbar) {
		  // Only the plain threshold slider moves the histogram marker live; the other sliders
		  // just update the caption.
		  histCanvas3.setThreshold(thresholdScrollbar.getValue());
		  scrollLabel.setText(Integer.toString(thresholdScrollbar.getValue()));
		    return true;
	  }
	  else if (evt.target == localScrollbar) {
		  scrollLabel.setText(Integer.toString(localScrollbar.getValue()));
		    return true;
	  }
	  else { return super.handleEvent(evt); }
  } 

  /**
   * Called from handleEvent with the slider's own value; noiseApply reads the slider, not this
   * caption, when building noise parameters.
   */
  public void setnoiseMean(int m) { 
	  noiseMeanValue.setText(Integer.toString(m));
	  noiseMean.setValue(m);
	  repaint(); 
  }

  /**
   * The caption carries a percent sign because noiseApply divides this value by 100, so 25 becomes
   * 0.25.
   */
  public void setnoiseDensity(int p) { 
	  noiseDensityValue.setText(Integer.toString(p) + " %");
	  noiseDensity.setValue(p);
	  repaint(); 
  }

  public void setnoiseStd(int s) { 
	  noiseStdValue.setText(Integer.toString(s));
	  noiseStd.setValue(s);
	  repaint(); 
  }

  /**
   * Dispatches clicks and choice selections by target; anything unrecognized falls through to
   * Frame.action.
   */
  public boolean action(Event evt, Object what) {
      if (evt.target == closeButton) {
    	  if (inspOnScreen) {insp.dispose();}

    	  dispose(); return true;
      } 
	  else if (evt.target == inspButton) {
		  // The button label and inspOnScreen toggle together; a new inspector is created on each
		  // open and disposed on each close.
		  if (!inspOnScreen) {
			    inspButton.setLabel("Close inspector");
			    inspOnScreen = true;
			    insp = new IMPInspector(this, getTitle());
		  }
		  else {
			  inspButton.setLabel("Open inspector");
			  inspOnScreen = false; 
			  insp.dispose();
		  }
		  return true;
	  }
	  else if (evt.target == thresholdChoice) {
		  // Reset first: the marker is cleared with -1, Apply is re-enabled and every
		  // method-specific control is hidden, so the switch below only has to reveal the controls
		  // for the chosen method. Indices follow the order the items were added in init.
		  histCanvas3.setThreshold(-1);
		  filterApply.setEnabled(true);
		  startValueLabel.setVisible(false);
		  prioriScrollbar.setVisible(false);
		  highPassScrollbar.setVisible(false);
		  thresholdScrollbar.setVisible(false);
		  backgroundButton.setVisible(false);
		  objectButton.setVisible(false);
		  histCanvas3.showGauss(false);
		  histCanvas3.setVisible(true);
		  localScrollbar.setVisible(false);
		  scrollLabel.setVisible(false);
		  prioriLabel.setVisible(false);
		  highPassLabel.setVisible(false);
		  localLabel.setVisible(false);
		  localSizeLabel.setVisible(false);
		  localSizeChoice.setVisible(false);
		  iteration.setVisible(false);
		  iteration.setText("Number of iterations: ");

		  switch (thresholdChoice.getSelectedIndex()) {
		  case 0: thresholdScrollbar.setVisible(true); 
		          scrollLabel.setText(Integer.toString(
		            thresholdScrollbar.getValue()));
		          scrollLabel.setVisible(true); 
		          histCanvas3.setThreshold(thresholdScrollbar.getValue()); 
		          break;
		  case 1: startValueLabel.setVisible(true);
		          thresholdScrollbar.setVisible(true); 
		          scrollLabel.setText(Integer.toString(
		            thresholdScrollbar.getValue()));
		          scrollLabel.setVisible(true); 
		          iteration.setVisible(true);		  
		          histCanvas3.setThreshold(thresholdScrollbar.getValue()); 
			      break;
		  case 2: startValueLabel.setVisible(true);
			      thresholdScrollbar.setVisible(true); 
		          scrollLabel.setText(Integer.toString(
		            thresholdScrollbar.getValue()));
		          scrollLabel.setVisible(true);	
		          iteration.setVisible(true);	
		          histCanvas3.setThreshold(thresholdScrollbar.getValue()); 
			      break;
		  // Optimal thresholding needs background and object statistics from the classify buttons;
		  // Apply stays disabled until histCanvas3.isReady() reports true, and each classify
		  // button rechecks it after measuring.
		  case 3: prioriScrollbar.setVisible(true);  
			      scrollLabel.setText(double2string((
			        double) (prioriScrollbar.getValue()+1) / 20, 2));
			      scrollLabel.setVisible(true); 
			      prioriLabel.setVisible(true);
			      backgroundButton.setVisible(true);
			      objectButton.setVisible(true);
			      histCanvas3.showGauss(true);
			      filterApply.setEnabled(histCanvas3.isReady());
			      break;
		  case 4: highPassLabel.setVisible(true);
			      highPassScrollbar.setVisible(true); 
		          scrollLabel.setText(Integer.toString(
		            highPassScrollbar.getValue()));
		          scrollLabel.setVisible(true);
		          break;
		  // Local thresholding yields a whole output array rather than a single level, so the
		  // histogram canvas with its threshold marker is hidden.
		  case 5: localScrollbar.setVisible(true); 
		          scrollLabel.setText(Integer.toString(
		            localScrollbar.getValue()));
		          scrollLabel.setVisible(true);
		          histCanvas3.setVisible(false);
		          localLabel.setVisible(true);
		          localSizeLabel.setVisible(true);
		          localSizeChoice.setVisible(true);
		          break;
		  }
		  repaint(); return true;
	  }
	  else if (evt.target == noiseChoice) {
		  // Gaussian shows mean and standard deviation, salt & pepper shows density, speckle shows
		  // mean; noiseApply still passes the standard deviation slider's value for every noise
		  // type, shown or not.
		  switch (noiseChoice.getSelectedIndex()) {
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
		  repaint(); return true;
	  }
	  else if (evt.target == noiseApply) {
		  double dev, prt;
		  updateStatus("Please wait..."); 

		  int method;
		  // Noise is always computed from the original input, so pressing the button repeatedly
		  // does not stack noise. For index 0 the grey array of the input is still used below to
		  // rebuild the histograms.
		  int[][] orig = extractPixelValues(inputImage, GREY);

		  if (noiseChoice.getSelectedIndex() == 0) { noiseImage = inputImage; }
		  else { 
			  method = noiseChoice.getSelectedIndex();
			  // Salt & pepper gets its density as a fraction (30 % gives 0.30); other types get
			  // the mean scaled to 0..1 (64 gives about 0.251). The standard deviation is scaled
			  // by 255 the same way.
			  if (method==2) {prt = noiseDensity.getValue()/100.0;}
			  else {prt = noiseMean.getValue()/255.0;}		    
			  dev = noiseStd.getValue()/255.0;

			  NoiseOperator ns = new NoiseOperator(method, prt, dev);
			  orig = ns.filter(orig, widthImage, heightImage);
			  noiseImage = createImage(orig, widthImage, heightImage, GREY);
		  }

		  canvas.setImage(noiseImage, widthImage, heightImage, true);

		  // Both histograms are rebuilt from the new grey levels, and the old threshold marker is
		  // cleared with -1 since it no longer refers to this data.
		  inHist = new Histogram(orig, widthImage, heightImage);
		  histCanvas1.setHist(inHist);
		  histCanvas3.setHist(inHist);
		  histCanvas3.setThreshold(-1);

		  updateStatus("- Ready -");
		  return true;
	  }
	  else if (evt.target == viewChoice) {
		  boolean view;
		    // Index 0 shows the two image canvases, index 1 the two histogram canvases, which
		    // occupy the same area of the frame.
		    view = (viewChoice.getSelectedIndex() == 0);
		    canvas.setVisible(view);
		    canvas2.setVisible(view);
		    h1Label.setVisible(!view);
		    h2Label.setVisible(!view);
		    histCanvas1.setVisible(!view);
		    histCanvas2.setVisible(!view); repaint(); 
		    return true;
	  }
	  else if (evt.target == backgroundButton) {	
		  // Statistics are measured on noiseImage, so they describe the grey levels the optimal
		  // method will actually threshold.
		  int[][] input = extractPixelValues(noiseImage, GREY);
		  
		  ROI = canvas.getROI();
		  int[][] tmp = extractROI(input);
		  bgStdDev = Threshold.getStdDev(tmp);
		  bgMean = Threshold.getMean(tmp);
		  histCanvas3.setBackground(bgMean, bgStdDev);
		  filterApply.setEnabled(histCanvas3.isReady());
		  
		  return true;
	  }  
	  else if (evt.target == objectButton) {
		  // Same steps as the background button, but stored as object statistics.
		  int[][] input = extractPixelValues(noiseImage, GREY);
		  
		  ROI = canvas.getROI();
		  int[][] tmp = extractROI(input);
		  objStdDev = Threshold.getStdDev(tmp);
		  objMean = Threshold.getMean(tmp);
		  histCanvas3.setObject(objMean, objStdDev);
		  filterApply.setEnabled(histCanvas3.isReady());
		  
		  return true;
	  }
	  else if (evt.target == filterApply) {	
		  int operation = thresholdChoice.getSelectedIndex();
		  updateStatus("Please wait...");
		  // output starts all zeros and thr at 0; methods 0, 3 and 4 yield one level that the loop
		  // below applies, method 5 yields the finished output array, and methods 1 and 2 leave
		  // both untouched.
		  int[][] output = new int[heightImage][widthImage];
		  int[][] input = extractPixelValues(noiseImage, GREY);

		  int thr = 0;
		  
		  Threshold t = new Threshold();
		  
		    // the iterative methods (1, 2) report their results through updateThreshold
		    switch (operation) {
		    case 0: thr = thresholdScrollbar.getValue(); break;
		    case 1: t.midPoint(input, thresholdScrollbar.getValue(),
		              this); break;
		    case 2: t.minimumError(input, thresholdScrollbar.getValue(),
		                  this); break;
		    case 3:
		      thr = Threshold.optimal(bgMean, bgStdDev, objMean, objStdDev,
		              (prioriScrollbar.getValue()+1)/20.0); break;
		    case 4: thr = Threshold.highPassMasking(input,
		            highPassScrollbar.getValue()); break;
		    case 5: output = Threshold.local(input,localScrollbar.getValue(),
		            localSizeChoice.getSelectedIndex()+1); break;
		    }    

		  // Pixels below thr become 0 and the rest 255; with thr 128, grey 127 maps to 0 and 128
		  // to 255.
		  if (operation <= 4) {
			  for(int i=0; i<heightImage; i++) {
				  for(int j=0; j<widthImage; j++) {
					  if (input[i][j] < thr)	{output[i][j] = 0;}
					  else {output[i][j] = 255;}
				  }
			  }
		  }

		  // For the iterative methods nothing is drawn here, Apply is disabled and the status
		  // stays at "Please wait..."; updateThreshold draws their results and setReady is the
		  // method that re-enables Apply and resets the status.
		  if ((operation == 1) || (operation == 2)) {filterApply.setEnabled(false);}
		  else {
			  // Marker, output canvas and output histogram are updated together so the histogram
			  // view and the image view agree.
			  histCanvas3.setThreshold(thr);   
			  outputImage = createImage(output, widthImage, heightImage, GREY); 
			  canvas2.setImage(outputImage, widthImage, heightImage);
			  outHist = new Histogram(extractPixelValues(outputImage, GREY), 
			    widthImage, heightImage);
			  histCanvas2.setHist(outHist);    
			  updateStatus("- Ready -");
		  }

		  return true;
	  }
	  else {
		  return super.action(evt, what); 
	  }
  }
  
  /**
   * Redraws the output for a given threshold and iteration count with the same below-thr-is-0 rule
   * as filterApply. It re-extracts noiseImage on every call and leaves the status bar and Apply
   * button as they are.
   */
  public void updateThreshold(int thr, int its) {
	  int input[][] = extractPixelValues(noiseImage, GREY);
	  int output[][] = new int[heightImage][widthImage];
	  
	  histCanvas3.setThreshold(thr);   
	  iteration.setText("Number of iterations: " + its);
	  
	  for(int i=0; i<heightImage; i++) {
		  for(int j=0; j<widthImage; j++) {
			  if (input[i][j] < thr)	{output[i][j] = 0;}
			  else {output[i][j] = 255;}
		  }
	  }
	  
	  outputImage = createImage(output, widthImage, heightImage, GREY); 
	  canvas2.setImage(outputImage, widthImage, heightImage);
	  outHist = new Histogram(extractPixelValues(outputImage, GREY), 
	    widthImage, heightImage);
	  histCanvas2.setHist(outHist);    
  }
  
  /**
   * A null status is ignored, leaving the previous text.
   */
  public void updateStatus(String status) { 
	  if (status != null) {
		  statusBar.setText(status); 
		  repaint(); 
	  } 
  }
  
  /**
   * Re-enables Apply and clears the wait message that filterApply's iterative branch leaves
   * behind.
   */
  public void setReady() { 
	  filterApply.setEnabled(true);
	  updateStatus("- Ready -"); 
  }

  /**
   * Formats a non-negative value with truncated, not rounded, decimals: integer part from floor,
   * tenths from (int)(a*10)%10, hundredths from (int)(a*100)%10. For 0.5 with b=2 that is 0, 5 and
   * 0, giving "0.50". Any b other than 2 gives one decimal.
   */
  private String double2string(double a, int b) {
	  if (b==2) {
		    return (int) Math.floor(a) + "." + (int) (a *10.0) % 10 +
		      (int) (a * 100.0) % 10;
	  }
	  else { 
		  return (int) Math.floor(a) + "." + (int) (a*10.0) % 10;
	  }
	}
  
  /**
   * Deep copy of a rectangular 2-D array; row length comes from x[0], so an array with no rows
   * throws.
   */
  private int[][] copyPixels(int x[][]) {
    int hi = x.length;
    int ri = x[0].length;
    
    int y[][] = new int[hi][ri];
    for(int i=0; i< hi; i++) {
      for(int j=0; j<ri; j++) {y[i][j] = x[i][j];}
	    }

    return y;
  }

  /**
   * Same for 3-D arrays, with the inner sizes taken from x[0] and x[0][0].
   */
  private int[][][] copyPixels(int x[][][]) {
    int hi = x.length;
    int ri = x[0].length;
    int ti = x[0][0].length;
    
    int y[][][] = new int[hi][ri][ti];
    for(int i=0; i < hi; i++) {
      for(int j=0; j<ri; j++) {
    	for(int k=0; k<ti; k++) {
          y[i][j][k] = x[i][j][k];}
      }
    }

    return y;
  }

  /**
   * Returns pixel values as [row][column]. PixelGrabber fills pixels in the default ARGB model,
   * row by row at stride wIm, waiting up to 60 seconds. If the grab does not finish, the all-zero
   * array is returned; if interrupted, processing continues with whatever the buffer holds.
   */
  public int[][] extractPixelValues(Image img, int mode) {
	  int wIm = img.getWidth(this);
      int hIm = img.getHeight(this);
	  int[] pixels = new int[wIm*hIm];
	  int[][] tmp = new int[hIm][wIm];

	  PixelGrabber pg = new PixelGrabber(img, 0,0, wIm, hIm, pixels, 0, wIm);
	  try {
	    if (!pg.grabPixels(60000)) {
	      System.err.println("Could not grab");return tmp;
	    }
	  }
	  catch (InterruptedException ex) {
	    System.err.println("Grab interrupted.");
	  }

	  // Grey is the integer mean of red, green and blue, so pure red (255,0,0) becomes 85.
	  if (mode == GREY) {
	    for(int i=0; i<hIm; i++) {
	      for(int j=0; j<wIm; j++) {
	        tmp[i][j] = 
          ((pixels[(i*wIm)+j] & 0xff) + ((pixels[(i*wIm)+j] >>> 8) & 0xff) +
          ((pixels[(i*wIm)+j] >>> 16) & 0xff))/3;
	      }
	    }
	  }
	  else if (mode == RGB) {
	    for(int i=0; i<hIm; i++) {
	      for(int j=0; j<wIm; j++) {
	        tmp[i][j] = pixels[(i*wIm)+j];		  
	      }
	    }
	  }
	  else {
	    // One channel by shift: RED shifts 16, GREEN 8, BLUE 0, then one byte is masked.
	    for(int i=0; i<hIm; i++) {
	      for(int j=0; j<wIm; j++) {
	        tmp[i][j] = (pixels[(i*wIm)+j] >>> (8*(3-mode))) & 0xff;		  
	      }
	    }
	  }                    

	  // The array is clamped in place by remapPixels and returned.
	  return remapPixels(tmp, wIm, hIm);
	}

  /**
   * Inverse of extractPixelValues: packs [row][column] values into opaque ARGB pixels. Values are
   * shifted without masking, so they must already be in 0..255 or they spill into other channels;
   * grey 200 becomes 0xFFC8C8C8. A mode matching no case leaves that pixel 0, fully transparent.
   */
  public Image createImage(int pix[][], int wIm, int hIm, int mode) {
    int[] pixels = new int[wIm*hIm];
    for(int i=0; i<hIm; i++) {
      for(int j=0; j<wIm; j++) {
    	int color = pix[i][j];
     	switch(mode) {
    	case GREY: pixels[(i*wIm)+j] = (255 << 24) | (color << 16) | 
    	           (color << 8) | color; break;
    	case RED:  pixels[(i*wIm)+j] = (255 << 24) | (color << 16); break;
  	    case GREEN: pixels[(i*wIm)+j] = (255 << 24) | (color << 8); break;
  	    case BLUE: pixels[(i*wIm)+j] = (255 << 24) | color; break;
   	    case RGB:  pixels[(i*wIm)+j] = pix[i][j]; break;
     	}
      }
    }

    MemoryImageSource mem = new MemoryImageSource(wIm, hIm, pixels, 0, wIm); 
    // Calls the inherited Component.createImage(ImageProducer), not this overload.
    return createImage(mem);
  }

  /**
   * Clamps to 0..255 in place and returns the same array; -3 becomes 0 and 300 becomes 255.
   */
  public int[][] remapPixels(int pixels[][], int wIm, int hIm) {
    for(int i=0; i<hIm; i++) {
      for(int j=0; j<wIm; j++) {
        if (pixels[i][j] < 0) { 
          pixels[i][j] = 0;
        }
        if (pixels[i][j] > 255) {
          pixels[i][j] = 255;
        }
      }
    }

    return pixels;
  }
  
  /**
   * x and y are relative to the frame, matching the bounds set in init. Outside either image, or
   * while histograms are shown, the inspector is cleared; otherwise the whole relevant image is
   * re-extracted on every move and the value at the mapped pixel is sent.
   */
  public boolean mouseMove(Event evt, int x, int y) {
	  if (!inspOnScreen) {return true;}
	  int tmp;
	    Point loc = new Point(x, y), coord = new Point();

	    tmp = inImage(loc);
	    if ((tmp == 0) || (viewChoice.getSelectedIndex() == 1)) {
	       insp.resetValues();
	       return true;
	    }
	    coord = transformCoord(loc, tmp);

	    if (tmp == 1) {
	      int op[][] = extractPixelValues(noiseImage, GREY);
	      insp.updateValues(coord, op[coord.y][coord.x]);
	    }
	    else {
	      // Before any output exists there is nothing to read over the right canvas.
	      if (outputImage != null) {
	        int op[][] = extractPixelValues(outputImage, GREY);
	        insp.updateValues(coord, op[coord.y][coord.x]);
	      }
	      else {
		      insp.resetValues();
	      } 
	    }

	    return true;
  }

  // 1 = over the input image, 2 = over the output image, 0 = elsewhere
  private int inImage(Point loc) {
	  // Both canvases are 256 pixels square at x=40 and x=340, y=430; the left one is chosen for x
	  // below 335. A non-square image is treated as centred with margins: for 400x200, wh=2 and
	  // wUp=128-64=64, so only y offsets 64..191 count as inside.
	  int onSpot = 0, wLeft, wUp;
	  int x = 0, y = 0, imageSize = 256;

	  if (loc.x < 335) { onSpot = 1; x = loc.x-40; }
	  else { onSpot = 2; x = loc.x-340; }
	  y = loc.y-430;
	  double wh = (double) widthImage/(double) heightImage;
	  wLeft = 0;
	  wUp = 0;

	  if (wh > 1) {wUp = imageSize/2 - (int) Math.round((imageSize/2)/wh);}
	  else { if (wh < 1) {
	    wLeft = imageSize/2 - (int) Math.round((imageSize/2)*wh);
	  }}

	  if ((x < wLeft) || (x >= imageSize-wLeft) || (y < wUp) ||
	      (y >= imageSize-wUp)) { onSpot = 0; }  

	  return onSpot;
	}

  /**
   * Expects onSpot 1 or 2 from inImage. Applies the same canvas offsets and margins, then scales
   * by the longer side over 256. For a 400x200 image and the mouse at (140,530) over the input:
   * x=100, y=100, wUp=64 gives y=36, fact=400, so the pixel is (156,56).
   */
  private Point transformCoord(Point loc, int onSpot) {
    int x = 0, y = 0;

    if (onSpot == 1) {x = loc.x-40;} 
    else {x = loc.x-340;}
    y = loc.y-430;
    
    double wh = (double) widthImage / (double) heightImage;
    int wLeft = 0;
    int wUp = 0;

    if (wh > 1) {wUp = 128 - (int) Math.round(128 / wh);} 
    else { if (wh < 1) {wLeft = 128 - (int) Math.round(128 * wh);} }
    x -= wLeft; y -= wUp;

    int fact = Math.max(widthImage, heightImage);
    x = (int) (x * fact / 256.0);
    y = (int) (y * fact / 256.0);   

    return new Point(x,y);
  }
  
  /**
   * Copies the ROI rectangle out of a [row][column] array; ROI.y and ROI.x are row and column
   * offsets, so the rectangle must lie within the array or indexing fails.
   */
  private int[][] extractROI(int input[][]) {
	    int tmp[][] = new int[ROI.height][ROI.width];

	    for(int i=0; i<ROI.height; i++) {
	      for(int j=0; j<ROI.width; j++) {
	        tmp[i][j] = input[i+ROI.y][j+ROI.x];
	      }
	    }

	    return tmp;
  }

  
}
