/*
 * Builds an AWT window that lets the user add noise to a greyscale copy of an image, reshape its
 * spatial frequency content with up to 20 band gain sliders, and compare the result with the input
 * as images or as histograms. Pixels flow from inputImage through extractPixelValues into a
 * NoiseOperator, giving noiseImage and the input histogram. The Apply button then reads
 * noiseImage, filters it band by band through ImageFFT, and stores outputImage and the output
 * histogram. Filtering uses whatever noiseImage holds at the time, and noiseImage starts as the
 * input image. While the inspector is open, mouse moves over either picture report the pixel under
 * the cursor.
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
   * Channel selectors for extractPixelValues and createImage; for RED, GREEN and BLUE the value
   * also picks the byte, since extraction shifts by 8*(3-colour), giving 16, 8 and 0 bits.
   */
  static final int GREY   = 0;
  static final int RED    = 1;
  static final int GREEN  = 2;
  static final int BLUE   = 3;
  static final int RGB    = 4;

  IMP            applet;
  IMPCanvas      canvas;
  IMPCanvas      canvas2;
  IMPInspector   insp;
  Button         inspButton;
  /**
   * Set when the inspector button opens insp and cleared when it closes it; the close paths and
   * mouseMove check it before touching insp.
   */
  boolean        inspOnScreen = false;
  Button         closeButton;
  int            widthImage, heightImage;
  int            noOfBands;
  /**
   * noiseImage is what the filter reads and the left canvas shows; outputImage stays null until
   * the first filter run, which mouseMove checks before reading it.
   */
  Image          inputImage, noiseImage, outputImage;
  Label          inputImageLabel, outputImageLabel, outputLabel;
  Label          noiseLabel, noiseMeanLabel, noiseDensityLabel, noiseStdLabel;
  Label          noiseMeanValue, noiseDensityValue, noiseStdValue;
  Label          bandLabel[];
  Label          highLabel, lowLabel, noOfBandsLabel;
  Choice         noiseChoice, bandChoice;
  /**
   * bandAmp holds all 20 band sliders whatever band count is chosen; coarser modes keep groups of
   * them equal and show one per group.
   */
  Scrollbar      noiseMean, noiseDensity, noiseStd, bandAmp[];
  Button         noiseApply, reset;
  Choice         filterTypeChoice;
  Label          filterLabel;
  Button         filterApply;
  Label          statusBar;
  Label          h1Label, h2Label;
  IMPHist        histCanvas1, histCanvas2;
  /**
   * Rebuilt after each noise or filter run and handed to the histogram canvases.
   */
  Histogram      inHist, outHist;
  Choice         viewChoice;

  public IMPFrame(String title, Image inputImage, IMP applet) {
    this.applet = applet;
    this.inputImage = inputImage;
    // Starting noiseImage as the input lets Apply filter the plain image before any noise is
    // added.
    noiseImage = inputImage;

    widthImage = this.inputImage.getWidth(this);
    heightImage = this.inputImage.getHeight(this);

    setTitle(title);
    setResizable(true);
    // init runs before show so the window opens with every component placed.
    init();
    show();
  }

  public void init() {
    setBackground(Color.lightGray);
    // The absolute reshape coordinates below assume this 620x770 size and the null layout; moving
    // a component means editing its reshape call.
    resize (620,770);
    setLayout(null);

    noOfBands          = 10;

    inputImageLabel    = new Label("Input image", Label.CENTER);
    outputImageLabel   = new Label("Output image", Label.CENTER);

    noiseLabel         = new Label("Noise:");
    noiseChoice        = new Choice();
    noiseChoice.addItem("Original image");
    noiseChoice.addItem("Gaussian");
    noiseChoice.addItem("Salt & pepper");
    noiseChoice.addItem("Speckle");

    noiseMeanLabel     = new Label("Mean:",Label.RIGHT);
    noiseDensityLabel  = new Label("Density:",Label.RIGHT);
    noiseStdLabel      = new Label("Std dev:",Label.RIGHT);

    noiseMeanValue     = new Label("0",Label.RIGHT);
    noiseDensityValue  = new Label("0 %",Label.RIGHT);
    noiseStdValue      = new Label("0",Label.RIGHT);

    // Each maximum is one above the largest reachable value because the visible amount is 1: mean
    // and std dev run 0..255, and density runs 0..100 percent.
    noiseMean          = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1,   0, 256);
    noiseDensity       = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1,   0, 101);
    noiseStd           = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1,   0, 256);

    noiseApply         = new Button("Add noise");

    outputLabel        = new Label("Histogram mapping:", Label.CENTER);

    filterApply        = new Button("Apply");

    statusBar          = new Label("- Ready -", Label.CENTER);
    statusBar.setBackground(Color.black);
    statusBar.setForeground(Color.white);

    canvas = new IMPCanvas();
    canvas.setImage(inputImage, widthImage, heightImage);
    canvas2 = new IMPCanvas();

    h1Label            = new Label("Histogram input image:", Label.CENTER);
    h2Label            = new Label("Histogram output image:", Label.CENTER);
    histCanvas1        = new IMPHist();
    histCanvas2        = new IMPHist();

    // The "Show images / Show histogram" choice.
    viewChoice = new Choice();
    viewChoice.addItem("Show images");
    viewChoice.addItem("Show histograms");

    lowLabel           = new Label("Low frequencies", Label.LEFT);
    highLabel          = new Label("High frequencies", Label.RIGHT);
    bandChoice         = new Choice();
    bandChoice.addItem("5");
    bandChoice.addItem("10");
    bandChoice.addItem("20");
    // Index 2 is "20", which matches the layout below where all 20 sliders are shown.
    bandChoice.select(2);

    noOfBandsLabel     = new Label("Number of bands:", Label.LEFT);

    closeButton        = new Button("Close this window");
    reset              = new Button("Reset");

    bandAmp            = new Scrollbar[20];
    bandLabel          = new Label[20];
    for(int i = 0; i < 20; i++) {
      // With maximum 24 and visible amount 4 the value runs 0..20; 10 is the neutral start, shown
      // as "1.0" and applied as gain 2 - 10/10 = 1.
      bandAmp[i]       = new Scrollbar(Scrollbar.VERTICAL,10,4,0,24);
      bandAmp[i].setBlockIncrement(4);
      add(bandAmp[i]);
      bandLabel[i]     = new Label("1.0",Label.CENTER);
      add(bandLabel[i]);
    }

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

    add(lowLabel);
    add(highLabel);
    add(bandChoice);
    add(noOfBandsLabel);

    add(reset);

    // Sizes and locations of all components.
    
    // bandApmlitudes
    for(int i = 0; i < 20; i++) {
      // 20 sliders at a 30 pixel pitch fill x 10..600; the bandChoice handler moves them when the
      // band count changes.
      bandAmp[i].reshape(10+i*30, 200, 20, 120);
      bandLabel[i].reshape(10+i*30, 320, 20, 20);
    }
    lowLabel.reshape(10, 180, 250, 20);
    highLabel.reshape(350, 180, 250, 20);

    // Labels.
    inputImageLabel.reshape(40, 400, 256, 20);
    outputImageLabel.reshape(340, 400, 256, 20);

    // Choices.
    noiseLabel.reshape(10, 50, 256, 20);
    noiseChoice.reshape(10, 70, 256, 30);

    noiseMeanLabel.reshape(10, 100, 60, 20);
    noiseMeanValue.reshape(70, 100, 50, 20);
    noiseMean.reshape(130, 100, 136, 20);

    // Density shares the mean row's position; the noise choice never makes both rows visible at
    // once.
    noiseDensityLabel.reshape(10, 100, 60, 20);
    noiseDensityValue.reshape(70, 100, 50, 20);
    noiseDensity.reshape(130, 100, 136, 20);

    noiseStdLabel.reshape(10, 120, 60, 20);
    noiseStdValue.reshape(70, 120, 50, 20);
    noiseStd.reshape(130, 120, 136, 20);

    noiseApply.reshape(10, 150, 256, 20);
    filterApply.reshape(340, 150, 256, 20);

    bandChoice.reshape(340, 70, 256, 20);
    noOfBandsLabel.reshape(340, 50, 256, 20);
    statusBar.reshape(10, 340, 596, 20);
    viewChoice.reshape(10, 370, 596, 30);
    canvas.reshape(40, 430, 256, 256);
    canvas2.reshape(340, 430, 256, 256);
    // The histogram labels and canvases overlap the image canvases; viewChoice keeps only one set
    // visible.
    h1Label.reshape(40, 430, 150, 20);
    h2Label.reshape(340, 430, 150, 20);
    histCanvas1.reshape(10, 450, 300, 250);
    histCanvas2.reshape(310, 450, 300, 250);
    closeButton.reshape(302, 710, 293, 20);
    reset.reshape(340, 120, 256, 20);

    inspButton = new Button("Open inspector");
    add(inspButton);
    inspButton.reshape(10,710,292,20);
    
    
    // Make invisible as default.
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

    // Make invisible as default.
    h1Label.setVisible(false);
    h2Label.setVisible(false);
    histCanvas1.setVisible(false);
    histCanvas2.setVisible(false);

    // Initiate histogram for input image.
    int[][] pixels = extractPixelValues(inputImage,GREY);
    inHist = new Histogram(pixels,widthImage,heightImage);
    histCanvas1.setHist(inHist);
  }

  // Help routine for setting a band.
  private void setBand(int band, int value) {
    // Maps slider value v to the label (20-v)/10 "." (20-v)%10, which is the gain 2 - v/10 that
    // filtering uses; for example v=5 gives "1.5", v=0 gives "2.0" and v=20 gives "0.0".
    bandAmp[band].setValue(value);
    bandLabel[band].setText(Integer.toString((20-value)/10)+"."+
                            Integer.toString((20-value)%10));
  }
  
  public boolean handleEvent(Event e) {
    // Runs for every event before the checks below, so band slider events still fall through to
    // super.handleEvent after linking.
    for(int i = 0; i < 20; i++) {
      if (e.target == bandAmp[i]) {
        bandLabel[i].setText(Integer.toString((20-bandAmp[i].getValue())/10)+"."+
                             Integer.toString((20-bandAmp[i].getValue())%10));
        // In 10-band mode the sliders form pairs (0,1), (2,3) and so on; an even i updates i+1 and
        // an odd i updates i-1, keeping both halves of a pair equal.
        if(bandChoice.getSelectedIndex() == 1) {
          if((i%2) == 0) setBand(i+1,bandAmp[i].getValue());
          else setBand(i-1,bandAmp[i].getValue());
        }
        if(bandChoice.getSelectedIndex() == 0) {
          // In 5-band mode the group start is i minus i mod 4; for example i=6 gives index 4, and
          // bands 4..7 all take the moved slider's value.
          int index = i - (i % 4);
          for(int j = 0; j < 4; j++) {
            setBand(index, bandAmp[i].getValue());
            index++;
          }
        }
      }
    }

    // Disposes an open inspector together with the frame.
    if (e.id == Event.WINDOW_DESTROY) {
      if(inspOnScreen) insp.dispose();
      dispose();
      return true;
    }
    // Scrollbars.
    else if (e.target == noiseMean) {
      // Goes through the setter so the value label follows the scrollbar.
      setnoiseMean(noiseMean.getValue());
      return true;
    }
    else if (e.target == noiseDensity) {
      setnoiseDensity(noiseDensity.getValue());
      return true;
    }
    else if (e.target == noiseStd) {
      setnoiseStd(noiseStd.getValue());
      return true;
    }
    else
      return super.handleEvent(e);
  }

  /**
   * Keeps label and scrollbar in step; the value is only read when noise is applied.
   */
  public void setnoiseMean(int mean) {
    noiseMeanValue.setText(Integer.toString(mean));
    noiseMean.setValue(mean);
    repaint();
  }

  public void setnoiseDensity(int density) {
    noiseDensityValue.setText(Integer.toString(density)+" %");
    noiseDensity.setValue(density);
    repaint();
  }

  public void setnoiseStd(int std) {
    noiseStdValue.setText(Integer.toString(std));
    noiseStd.setValue(std);
    repaint();
  }

  public boolean action(Event e,Object what) {

    if (e.target == closeButton) {
      if(inspOnScreen) insp.dispose();
      dispose();
      return true;
    }

    else if (e.target == inspButton) {
      // Toggles the inspector: the button label and inspOnScreen flip together, and a new
      // IMPInspector is built on each opening.
      if(!inspOnScreen) {
        inspButton.setLabel("Close inspector");
        inspOnScreen = true;
        insp = new IMPInspector(this,this.getTitle());
      }
      else {
        inspButton.setLabel("Open inspector");
        inspOnScreen = false;
        insp.dispose();
      }
      return true;
    }

    else if (e.target == bandChoice) {
      // Switching to 5 bands averages each group of 4 sliders with integer division; for example
      // 10, 12, 14 and 15 sum to 51, giving 12 for all four. It then shows only the first slider
      // of each group, at x 140, 220, 300, 380 and 460.
      if(bandChoice.getSelectedIndex() == 0) {
        for(int i = 0; i < 5; i++) {
          int sum = 0;
          for(int j = 0; j < 4; j++)
            sum = sum + bandAmp[i*4+j].getValue();
          for(int j = 0; j < 4; j++)
            setBand(i*4+j,sum/4);
        }
        for (int i = 0; i < 20; i++) {
          bandAmp[i].setVisible((i%4) == 0);
          bandLabel[i].setVisible((i%4) == 0);
          bandAmp[i].reshape(140+i*20, 200, 30, 120);
          bandLabel[i].reshape(140+i*20, 320, 30, 20);
        }
      }
      // Switching to 10 bands averages each pair, so 9 and 12 give 10, and shows the even sliders
      // at x 20, 80, ..., 560.
      if(bandChoice.getSelectedIndex() == 1) {
        for(int i = 0; i < 10; i++) {
          int sum = 0;
          for(int j = 0; j < 2; j++)
            sum = sum + bandAmp[i*2+j].getValue();
          for(int j = 0; j < 2; j++)
            setBand(i*2+j,sum/2);
        }
        for (int i = 0; i < 20; i++) {
          bandAmp[i].setVisible((i%2) == 0);
          bandLabel[i].setVisible((i%2) == 0);
          bandAmp[i].reshape(20+i*30, 200, 30, 120);
          bandLabel[i].reshape(20+i*30, 320, 30, 20);
        }
      }
      // Going back to 20 bands keeps the current values, which are already equal within groups,
      // and restores the original layout.
      if(bandChoice.getSelectedIndex() == 2) {
        for (int i = 0; i < 20; i++) {
          bandAmp[i].setVisible(true);
          bandLabel[i].setVisible(true);
          bandAmp[i].reshape(10+i*30, 200, 20, 120);
          bandLabel[i].reshape(10+i*30, 320, 20, 20);
        }
        return true;
      }
      return true;
    }

    else if (e.target == noiseChoice) {
      // Index 1 uses mean and std dev, 2 uses density, 3 uses mean only; index 0 hides all three
      // rows.
      switch (noiseChoice.getSelectedIndex()) {

        case 0 :  noiseMeanLabel.setVisible(false);
                  noiseMeanValue.setVisible(false);
                  noiseMean.setVisible(false);
                  noiseDensityLabel.setVisible(false);
                  noiseDensityValue.setVisible(false);
                  noiseDensity.setVisible(false);
                  noiseStdLabel.setVisible(false);
                  noiseStdValue.setVisible(false);
                  noiseStd.setVisible(false);
                  break;

        case 1 :  noiseMeanLabel.setVisible(true);
                  noiseMeanValue.setVisible(true);
                  noiseMean.setVisible(true);
                  noiseDensityLabel.setVisible(false);
                  noiseDensityValue.setVisible(false);
                  noiseDensity.setVisible(false);
                  noiseStdLabel.setVisible(true);
                  noiseStdValue.setVisible(true);
                  noiseStd.setVisible(true);
                  break;

        case 2 :  noiseMeanLabel.setVisible(false);
                  noiseMeanValue.setVisible(false);
                  noiseMean.setVisible(false);
                  noiseDensityLabel.setVisible(true);
                  noiseDensityValue.setVisible(true);
                  noiseDensity.setVisible(true);
                  noiseStdLabel.setVisible(false);
                  noiseStdValue.setVisible(false);
                  noiseStd.setVisible(false);
                  break;

        case 3 :  noiseMeanLabel.setVisible(true);
                  noiseMeanValue.setVisible(true);
                  noiseMean.setVisible(true);
                  noiseDensityLabel.setVisible(false);
                  noiseDensityValue.setVisible(false);
                  noiseDensity.setVisible(false);
                  noiseStdLabel.setVisible(false);
                  noiseStdValue.setVisible(false);
                  noiseStd.setVisible(false);
                  break;

      } // switch
      repaint();
      return true;
    }

    else if (e.target == noiseApply) {
      updateStatus("Please wait...");

      // Noise always starts from the grey input image, not from noiseImage, so repeated presses
      // replace the noise rather than stacking it.
      int[][] pixels = extractPixelValues(inputImage,GREY);

      int no = noiseChoice.getSelectedIndex();
      if (no == 0) {
        noiseImage = inputImage;
      }
      else {
        // Density for salt & pepper, mean for the other noise types.
        double amp;
        // Slider values are scaled to fractions: density 40 gives 0.4, mean 128 gives about 0.502,
        // and std dev is divided by 255 the same way.
        if (no == 2) amp = noiseDensity.getValue() / 100.0;
        else amp = noiseMean.getValue() / 255.0;
        double std = noiseStd.getValue() / 255.0;

        NoiseOperator nop = new NoiseOperator(no,amp,std);

        pixels = nop.filter(pixels, widthImage, heightImage);

        noiseImage = createImage(pixels, widthImage, heightImage, GREY);
      }

      canvas.setImage(noiseImage, widthImage, heightImage);

      // For the original image choice, pixels are the unaltered grey values, so the histogram
      // returns to the input's.
      inHist = new Histogram(pixels,widthImage,heightImage);
      histCanvas1.setHist(inHist);

      updateStatus("- Ready -");
      return true;
    }

    else if (e.target == viewChoice) {
      // Index 0 shows the image canvases; otherwise the histogram canvases and labels take their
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

    else if (e.target == reset) {
      for(int i = 0; i < 20; i++) {
          // Value 10 means gain 1.0 for every band, hidden sliders included.
          bandAmp[i].setValue(10);
          bandLabel[i].setText("1.0");
      }
      return true;
    }

    else if (e.target == filterApply) {
      updateStatus("Please wait...");

      // Filters noiseImage, so any noise added earlier is part of the filtered input.
      int[][] ipixels = extractPixelValues(noiseImage,GREY);
      int[][] opixels = new int[heightImage][widthImage];

      ImageFFT ifft = new ImageFFT(ipixels, widthImage, heightImage);
      ifft.transform();

      // Band edges grow geometrically by k. minFreq = MaxFreq/1.3^20 ≈ 1.4142/190.05 ≈ 0.00744, so
      // band 0 spans 0 to about 0.00967. Band i spans minFreq*1.3^i to minFreq*1.3^(i+1), and band
      // 19 ends exactly at MaxFreq.
      double MaxFreq = Math.sqrt(2);
      double k = 1.3;
      double minFreq = MaxFreq / Math.pow(k,20);
      int i;
      // Each band's gain is 2 - value/10, the same number its label shows; all 20 are applied even
      // in 5 or 10 band mode, where grouped sliders hold equal values.
      ifft.idealBandAmpFilter(0,minFreq*k,2-bandAmp[0].getValue()/10.0);
      for(i = 1; i < 20; i++)
        ifft.idealBandAmpFilter(minFreq*Math.pow(k,i),
          minFreq*Math.pow(k,i+1),2-bandAmp[i].getValue()/10.0);

      // transform is called once before the band gains and once after; toImage then supplies the
      // pixel grid for the output picture.
      ifft.transform();

      outputImage = createImage(ifft.toImage(), widthImage, heightImage, GREY);
      canvas2.setImage(outputImage, widthImage, heightImage);

      // The histogram is read back from the created image, so it sees the grey values as they are
      // displayed.
      outHist = new Histogram(extractPixelValues(outputImage,GREY),widthImage,heightImage);
      histCanvas2.setHist(outHist);

      updateStatus("- Ready -");

      return true;
    }
    else
      return super.action(e,what);
  }


  public void updateStatus(String tmpStatus) {
    // A null status is ignored and the bar keeps its current text.
    if (tmpStatus != null) {
      statusBar.setText(tmpStatus);
      repaint();
    }
  }

  // Help-routines that extract or store pixel data.
  // ...(2D)
  private int[][] copyPixels(int[][] data) {
    // Copies row by row into a new array; the width comes from row 0, so data must be non-empty
    // and rectangular.
    int height = data.length;
    int width = data[0].length;
    int[][] copy = new int[height][width];
    for (int row=0; row < height; row++) {
      for (int col=0; col < width; col++) {
        copy[row][col] = data[row][col];
      }
    }
    return copy;
  }

  // ...(3D)
  private int[][][] copyPixels(int[][][] data) {
    // Same as the 2D copy, with the per-pixel depth taken from data[0][0].
    int height = data.length;
    int width = data[0].length;
    int dim = data[0][0].length;
    int[][][] copy = new int[height][width][dim];
    for (int row=0; row < height; row++) {
      for (int col=0; col < width; col++) {
        for (int k=0; k < dim; k++) {
          copy[row][col][k] = data[row][col][k];
        }
      }
    }
    return copy;
  }

  // Extract pixel data as an intensity image.
  // Colour parameter:  0 for greyvalues, 1 for red,
  //                    2 for green, 3 for blue,
  //                    4 for RGB.
  public int[][] extractPixelValues(Image inputImage,int colour) {
    int width = inputImage.getWidth(this);
    int height = inputImage.getHeight(this);
    int p[] = new int[width * height];
    int returnVal[][] = new int[height][width];

    // Grabs the whole image into p as packed ARGB, row-major, with scan width equal to the image
    // width.
    PixelGrabber pg = new PixelGrabber(inputImage, 0, 0, width, height, p, 0, width);

    try {
      // Waits up to 60 seconds; on timeout or failure the all-zero grid is returned without
      // remapping. If the grab is interrupted, the code goes on with whatever p holds.
      if (!pg.grabPixels(60*1000)) {
        System.err.println("Could not grab");
        return returnVal;
      }
    } catch (InterruptedException e) {
      System.err.println("Grab interrupted.");
    }

    if(colour == GREY) {
      for(int row=0; row < height; row++) {
        for(int col=0; col < width; col++) {
          // Grey is the integer mean of the blue, green and red bytes; for example 0xFF336699
          // gives (153+102+51)/3 = 102.
          returnVal[row][col] = (((p[row*width+col] & 0xff)
                               + (p[row*width+col] >>> 8 & 0xff)
                               + (p[row*width+col] >>> 16 & 0xff)) / 3);
        }
      }
    }
    else if(colour == RGB) {
      for(int row=0; row < height; row++) {
        for(int col=0; col < width; col++) {
          returnVal[row][col] = p[row*width+col];
        }
      }
    }
    else {
      for(int row=0; row < height; row++) {
        for(int col=0; col < width; col++) {
          // For a single channel, red shifts by 16, green by 8 and blue by 0, then one byte is
          // masked.
          returnVal[row][col] = p[row*width+col] >>> 8*(3-colour) & 0xff;
        }
      }
    }

    // Values are clamped in place to 0..255.
    return remapPixels(returnVal,width,height);
  }

  // Creates an image from a (2D)array containing pixel values.
  // The image colour will be set according to the next
  // intensity paramater:  0 for greyvalues, 1 for red,
  //                       2 for green, 3 for blue,
  //                       4 for RGB.
  public Image createImage(int[][] outputPixels, int width, int height, int colour) {
    // For GREY and the single channels, v must lie in 0..255, since larger or negative values
    // spill bits into other channels and alpha. Grey copies v into all three channels with alpha
    // 0xFF, so 102 gives 0xFF666666.
    int p[] = new int[width * height];

    for(int row=0; row < height; row++) {
      for(int col=0; col < width; col++) {
        int v = outputPixels[row][col];
        switch (colour) {
          case GREY  : p[row*width+col] = (0xFF000000 | ((v << 16) | (v << 8) | v));
                       break;
          case RED   : p[row*width+col] = 0xFF000000 | (v << 16);
                       break;
          case GREEN : p[row*width+col] = 0xFF000000 | (v << 8);
                       break;
          case BLUE  : p[row*width+col] = 0xFF000000 | v;
                       break;
          case RGB   : p[row*width+col] = v;
                       break;
        }
      }
    }

    // Builds the image through Component.createImage from a row-major MemoryImageSource.
    return createImage(new MemoryImageSource(width,height, p, 0, width));
  }

  // For displaying and calculating purpouses, pixel values
  // have to fall within an interval [0,.., 255].
  // This method re-maps pixel values, falling out of this interval.
  public int[][] remapPixels(int[][] input, int width, int height) {
    // Modifies and returns the same array rather than a copy; for example -3 becomes 0 and 300
    // becomes 255.
    for(int row=0; row < height; row++) {
      for(int col=0; col < width; col++) {
        if(input[row][col] < 0) input[row][col] = 0;
        if(input[row][col] > 255) input[row][col] = 255;
      }
    }
    return input;
  }

  public boolean mouseMove(Event e,int x,int y) {
    // Returns early when no inspector is open, so insp is only used while it exists.
    if(!inspOnScreen) return true;

    Point p = new Point(x,y);
    Point tmpP = new Point();

    int i = inImage(p);

    // Picks are ignored while histograms are shown, because the image canvases are hidden then.
    if (i != 0 && viewChoice.getSelectedIndex() != 1) {

      tmpP = transformCoord(p,i);

      if(i == 1) {
        // Reads grey values of noiseImage, the picture the left canvas shows, indexed as [y][x].
        int[][] ipixels = extractPixelValues(noiseImage,GREY);
        insp.updateValues(tmpP,ipixels[tmpP.y][tmpP.x]);
      }
      else {
        if(outputImage != null) {
          int[][] opixels = extractPixelValues(outputImage,GREY);
          insp.updateValues(tmpP,opixels[tmpP.y][tmpP.x]);        
        }
        else
          insp.resetValues();
      }
    }
    else
      insp.resetValues();

    return true;
  }

  /**
   * Returns 1 for the left picture, 2 for the right and 0 outside both; the split at x 335 lies
   * between the canvases at 40 and 340. Each 256x256 canvas is treated as holding the image scaled
   * to fit and centred, with a margin on the short side of 128 minus half the scaled side. A
   * 400x200 image gives tmpW 2 and a vertical margin of 128-64 = 64, so only canvas y 64..191
   * counts.
   */
  private int inImage(Point p) {
    int xCoord, yCoord;
    int returnVal = 0;

    if(p.x < (335))
      { returnVal = 1;
        xCoord = p.x - 40;
      }
    else
      { returnVal = 2;
        xCoord = p.x - 340;
      }
    yCoord = p.y - 430;

    double tmpW = ((double)widthImage) / ((double)heightImage);
    int width = 0;
    int height = 0;
    if(tmpW > 1.0) {
      height = 128 - (int)Math.round((128.0d) / tmpW);
    }
    else if(tmpW < 1.0) {
      width = 128 - (int)Math.round((128.0d) * tmpW);
    }

    if(xCoord <  width || xCoord >= (256-width)) returnVal = 0;
    if(yCoord <  height || yCoord >= (256-height)) returnVal = 0;

    return returnVal;
  }

  // Transforms a point coordinate, described in a coordinate
  // system with origo in the upper left corner of the frame,
  // to a coordinate with origo in the upper left corner of a
  // displayd picture.
  private Point transformCoord(Point p, int picNum) {
    // Applies the same offset and margin as inImage, then scales by maxDim/256 to image pixels.
    // For a 400x200 image, frame point (240,530) on the left gives (200,100), minus the margin
    // (200,36), times 400/256 gives (312,56).
    int xCoord, yCoord;

    if(picNum == 1)
      xCoord = p.x - 40;
    else
      xCoord = p.x - 340;

    yCoord = p.y - 430;

    double tmpW = ((double)widthImage) / ((double)heightImage);
    int width = 0;
    int height = 0;
    if(tmpW > 1.0) {
      height = 128 - (int)Math.round((128.0d) / tmpW);
    }
    else if(tmpW < 1.0) {
      width = 128 - (int)Math.round((128.0d) * tmpW);
    }

    xCoord = xCoord - width;
    yCoord = yCoord - height;

    int maxDim = Math.max(widthImage,heightImage);
    int tmpXCoord = (int)(xCoord*maxDim/256.0d);
    int tmpYCoord = (int)(yCoord*maxDim/256.0d);

    return new Point(tmpXCoord,tmpYCoord);
  }
}
