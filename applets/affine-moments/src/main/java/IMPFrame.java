/*
 * Shows a grayscale image in a window, applies the translation, scale and rotation chosen in the
 * widgets, and compares image moments of order (p, q) before and after. The constructor stores the
 * input image, builds the layout with init, fills the input moment labels and shows the frame.
 * Pressing Transform grabs the input pixels and runs them through AffineOperator in the order
 * translate, rescale, rotate. The result is rebuilt into an image, shown in the second canvas, and
 * each output moment is reported as a percentage difference from the input. Changing p or q
 * recomputes both sides, and pixel grids are indexed [row][column] with values 0 to 255.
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
  /**
   * Parent applet passed to the constructor; the shown code only stores it.
   */
  IMP                       applet;
  IMPCanvas                 canvas;
  IMPCanvas                 canvas2;
  Button                    closeButton;
  /**
   * Read once in the constructor; used as the input size for moments and for the affine
   * operations.
   */
  int                       widthImage, heightImage;
  /**
   * outputImage stays null until the first Transform, and computeOutputMoments relies on that to
   * skip comparison.
   */
  Image                     inputImage, noiseImage, outputImage;
  Label                     inputLabel, outputLabel, dxLabel, dyLabel, scaleLabel, angleLabel, pLabel, qLabel, 
                            baILabel, trILabel, scILabel, roILabel, baOLabel, trOLabel, scOLabel, roOLabel,
                            baIValue, trIValue, scIValue, roIValue, baOValue, trOValue, scOValue, roOValue;
  TextField                 dxValue, dyValue;
  Choice                    pChoice, qChoice, scaleChoice;
  Scrollbar                 angleBar;
  Button                    affApply;
  Label                     statusBar;

  public IMPFrame(String title, Image input, IMP parent) {
    applet = parent;
    inputImage = input;
    noiseImage = input;
    // Image.getWidth returns -1 while the size is not yet known, so the input image must already
    // be loaded when the frame is built.
    widthImage = inputImage.getWidth(this);
    heightImage = inputImage.getHeight(this);

    setTitle(title);
    setResizable(true); 
    // init must run first because computeInputMoments reads pChoice and qChoice and writes into
    // value labels that init creates.
    init();
    computeInputMoments();
    show();
  }

  public void init() {
    // create GUI layout

    setBackground(Color.lightGray);
    // With a null layout every component is placed by the absolute reshape calls below. The 542 by
    // 656 size fits the right column, which ends at x 532, and the close button, which ends at y
    // 626.
    resize(542, 656);    
    setLayout(null);

    // check if the operating system is Windows

    boolean isWindows = System.getProperty("os.name").regionMatches(true, 0, "Windows", 0, 7);

    // instantiate components

    inputLabel = new Label("Input image", Label.CENTER);
    dxLabel = new Label("Translation on x:");
    dxValue = new TextField("0");
    dyLabel = new Label("Translation on y:");
    dyValue = new TextField("0");
    scaleLabel = new Label("Scale coefficient:"); 
    scaleChoice = new Choice();
    // The selected index is mapped to a scale factor in action, so these items must stay in this
    // order; index 3 ("1") is the default.
    scaleChoice.addItem("1/4");
    scaleChoice.addItem("1/3");
    scaleChoice.addItem("1/2");
    scaleChoice.addItem("1");
    scaleChoice.addItem("2");
    scaleChoice.addItem("3");
    scaleChoice.addItem("4");
    scaleChoice.select(3);
    angleLabel = new Label("Angle: 0 degrees");
    // The value is the angle in whole degrees: initial 0, visible amount 1, range 0 to 360.
    angleBar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 360);
    affApply = new Button("Transform");
    outputLabel = new Label("Output image", Label.CENTER);
    pLabel = new Label("Order p:");
    pChoice = new Choice();
    pChoice.addItem("0");
    pChoice.addItem("1");
    pChoice.addItem("2");
    pChoice.addItem("3");
    // Items are "0" to "3" in order, so the selected index equals the moment order; p and q both
    // default to 1.
    pChoice.select(1); 
    qLabel = new Label("Order q:");
    qChoice = new Choice();
    qChoice.addItem("0");
    qChoice.addItem("1");
    qChoice.addItem("2");
    qChoice.addItem("3");
    qChoice.select(1); 
    baILabel = new Label("Basic: ");
    trILabel = new Label("Translation: ");
    scILabel = new Label("Scale: ");
    roILabel = new Label("Rotation: ");
    baOLabel = new Label("Basic: ");
    trOLabel = new Label("Translation: ");
    scOLabel = new Label("Scale: ");
    roOLabel = new Label("Rotation: ");
    baIValue = new Label(); 
    trIValue = new Label(); 
    scIValue = new Label(); 
    roIValue = new Label(); 
    baOValue = new Label(); 
    trOValue = new Label(); 
    scOValue = new Label(); 
    roOValue = new Label(); 
    statusBar = new Label("- Ready -", Label.CENTER);
    statusBar.setBackground(Color.black);
    statusBar.setForeground(Color.white);

    // create image canvases

    canvas = new IMPCanvas();
    // Only the input canvas gets an image now; canvas2 receives one after the first Transform.
    canvas.setImage(inputImage, widthImage, heightImage);
    canvas2 = new IMPCanvas();

    // add widgets

    closeButton = new Button("Close this window");

    add(closeButton);
    add(inputLabel);
    add(dxLabel);
    add(dxValue);
    add(dyLabel);
    add(dyValue);
    add(scaleLabel);
    add(scaleChoice);
    add(angleLabel);
    add(angleBar);
    add(affApply);
    add(outputLabel);
    add(pLabel);
    add(qLabel);
    add(pChoice);
    add(qChoice);
    add(baILabel);
    add(trILabel);
    add(scILabel);
    add(roILabel);
    add(baOLabel);
    add(trOLabel);
    add(scOLabel);
    add(roOLabel);
    add(baIValue);
    add(trIValue);
    add(scIValue);
    add(roIValue);
    add(baOValue);
    add(trOValue);
    add(scOValue);
    add(roOValue);
    add(statusBar);
    add(canvas);
    add(canvas2);

    // reshape widgets

    inputLabel.reshape(10, 30, 256, 20);
    // Outside Windows the translation fields are 30 pixels high and start at y 50 instead of 70.
    if(isWindows) {
      dxLabel.reshape(10, 70, 128, 20);
      dxValue.reshape(202, 70, 64, 20); 
      dyLabel.reshape(10, 90, 128, 20);
      dyValue.reshape(202, 90, 64, 20); 
    } else {
      dxLabel.reshape(10, 50, 190, 30);
      dxValue.reshape(202, 50, 64, 30); 
      dyLabel.reshape(10, 80, 190, 30);
      dyValue.reshape(202, 80, 64, 30); 
    }
    scaleLabel.reshape(10, 115, 128, 20);
    scaleChoice.reshape(202, 110, 64, 30); 
    angleLabel.reshape(10, 140, 128, 20);
    angleBar.reshape(138, 140, 128, 20); 
    affApply.reshape(10, 180, 256, 20);
    baILabel.reshape(10, 220, 96, 20);
    trILabel.reshape(10, 240, 96, 20);
    scILabel.reshape(10, 260, 96, 20);
    roILabel.reshape(10, 280, 96, 20);
    baIValue.reshape(106, 220, 160, 20);
    trIValue.reshape(106, 240, 160, 20);
    scIValue.reshape(106, 260, 160, 20);
    roIValue.reshape(106, 280, 160, 20);

    outputLabel.reshape(276, 30, 256, 20);
    pLabel.reshape(276, 75, 128, 20);
    pChoice.reshape(468, 70, 64, 30); 
    qLabel.reshape(276, 105, 128, 20);
    qChoice.reshape(468, 100, 64, 30); 
    baOLabel.reshape(276, 220, 96, 20);
    trOLabel.reshape(276, 240, 96, 20);
    scOLabel.reshape(276, 260, 96, 20);
    roOLabel.reshape(276, 280, 96, 20);
    baOValue.reshape(372, 220, 160, 20);
    trOValue.reshape(372, 240, 160, 20);
    scOValue.reshape(372, 260, 160, 20);
    roOValue.reshape(372, 280, 160, 20);
    statusBar.reshape(10, 310, 522, 20);
    canvas.reshape(10, 340, 256, 256);
    canvas2.reshape(276, 340, 256, 256);
    closeButton.reshape(10, 606, 522, 20);
  }

  // handle events

  public boolean handleEvent(Event event) {
    // Closing the window disposes only this frame.
    if(event.id == Event.WINDOW_DESTROY) {
      dispose();
      return true;
    }
    // Both sides are recomputed so all labels match the current p and q; the output side returns
    // early before any transform.
    if(event.target == pChoice || event.target == qChoice) {
      computeInputMoments();
      computeOutputMoments();
      return true;
    }
    // Scrollbar events only update the label; the angle actually used is read from the bar when
    // Transform is pressed.
    if(event.target == angleBar) {
      setAngle(angleBar.getValue());
      return true;
    }
    return super.handleEvent(event);
  }

  private void setAngle(int value) {
    angleLabel.setText("Angle: " + Integer.toString(value) + " degrees");
  }

  public boolean action(Event e, Object arg) {
    if(e.target == closeButton) {
      dispose();
      return true;
    }
    if (e.target == affApply) {
      extractPixelValues(inputImage);
      int[][] input = extractPixelValues(inputImage);
      int dx, dy;
      try {
        dx = Integer.parseInt(dxValue.getText());
        dy = Integer.parseInt(dyValue.getText());
      } catch (NumberFormatException ex) {
        updateStatus("Translation is not an integer.");
        return true;
      }
      // n runs from -3 to 3. Negative n gives 1/(1-n), so index 0 gives n = -3 and factor 1/4, and
      // index 2 gives 1/2. Otherwise the factor is n+1, so index 6 gives 4.
      int n = scaleChoice.getSelectedIndex() - 3;
      double factor;
      if(n < 0) factor = 1.0 / (1 - n);
      else factor = n + 1.0;          
      int theta = angleBar.getValue();
      updateStatus("Please wait...");

      // translate, rescale and rotate image

      AffineOperator affOp = new AffineOperator(dx, dy, factor, theta);
      int[][] img = affOp.translateImage(input, widthImage, heightImage);
      // The scaled size is truncated, e.g. width 100 with factor 1/3 gives 33.
      int newWidth = (int)(widthImage * factor);
      int newHeight = (int)(heightImage * factor);
      // The three steps run as translate, then rescale, then rotate, and rotation receives the
      // rescaled size. createImage reads newHeight rows of newWidth values from the rotated grid.
      outputImage = createImage(affOp.rotateImage(affOp.rescaleImage(img, widthImage, 
                                heightImage), newWidth, newHeight), newWidth, newHeight);

      // update image canvas

      canvas2.setImage(outputImage, newWidth, newHeight);
      // Runs after outputImage is assigned, so the null check in computeOutputMoments passes.
      computeOutputMoments();
      updateStatus("- Ready -");
      return true;
    }
    return super.action(e, arg);
  }

  // compute moments

  private void computeInputMoments() {
    int[][] inputPixels = extractPixelValues(inputImage);
    MomentsOperator inputOp = new MomentsOperator(inputPixels, widthImage, heightImage);
    double basic = inputOp.getMomentBasic(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    MantissaExponentOperator convertOp = new MantissaExponentOperator(basic);
    baIValue.setText(convertOp.convertToString());
    double transl = inputOp.getMomentTransl(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    convertOp = new MantissaExponentOperator(transl);
    trIValue.setText(convertOp.convertToString());
    double scale = inputOp.getMomentScale(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    convertOp = new MantissaExponentOperator(scale);
    scIValue.setText(convertOp.convertToString());
    double rotation = inputOp.getMomentRotation(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    convertOp = new MantissaExponentOperator(rotation);
    roIValue.setText(convertOp.convertToString());
  }

  private void computeOutputMoments() {
    // nothing to compare before the first transformation
    if (outputImage == null) {
      return;
    }
    int[][] inputPixels = extractPixelValues(inputImage);
    int[][] outputPixels = extractPixelValues(outputImage);
    // Input moments are computed again from fresh pixels. The output operator uses the output
    // image's own width and height, which differ from the input when the scale is not 1.
    MomentsOperator inputOp = new MomentsOperator(inputPixels, widthImage, heightImage);
    double basicI = inputOp.getMomentBasic(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    double translI = inputOp.getMomentTransl(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    double scaleI = inputOp.getMomentScale(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    double rotationI = inputOp.getMomentRotation(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    MomentsOperator outputOp = new MomentsOperator(outputPixels, outputImage.getWidth(this), 
                                                                 outputImage.getHeight(this));
    double basicO = outputOp.getMomentBasic(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    double translO = outputOp.getMomentTransl(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    double scaleO = outputOp.getMomentScale(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    double rotationO = outputOp.getMomentRotation(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
    // Relative change in percent, rounded to the nearest integer: basicI 200 and basicO 210 give
    // 5; a negative value means the output moment is smaller.
    int difference = (int)Math.round((basicO - basicI) / basicI * 100);
    baOValue.setText(String.valueOf(difference) + " % difference");
    difference = (int)Math.round((translO - translI) / translI * 100);
    trOValue.setText(String.valueOf(difference) + " % difference");
    difference = (int)Math.round((scaleO - scaleI) / scaleI * 100);
    scOValue.setText(String.valueOf(difference) + " % difference");
    difference = (int)Math.round((rotationO - rotationI) / rotationI * 100);
    roOValue.setText(String.valueOf(difference) + " % difference");
  }

  // update status bar

  public void updateStatus(String msg) {
    // A null message is ignored; otherwise the status text is set and the frame repainted.
    if (msg != null) {
      statusBar.setText(msg);
      repaint();
    }
  }

  // extract pixel values from an image 

  public int[][] extractPixelValues(Image img) {
    int width = img.getWidth(this);
    int height = img.getHeight(this);
    // Receives packed ARGB ints in row-major order with a scan width equal to the image width.
    int[] tmp = new int[width*height];
    int[][] pixels = new int[height][width];

    PixelGrabber pixelGrab = new PixelGrabber(img, 0, 0, width, height, tmp, 0, width);

    try {
      // Waits up to 60000 ms; false means not all pixels arrived, and the all-zero grid is
      // returned.
      if(!pixelGrab.grabPixels(60000)) {
        System.err.println("Could not grab");
        return pixels;
      }
    } catch (InterruptedException e) {
      System.err.println("Grab interrupted.");
    }

    for(int i = 0; i < height; i++) {
      for(int j = 0; j < width; j++) {
        // Masking with 255 keeps the lowest byte, the blue channel, which equals the intensity for
        // gray pixels.
        pixels[i][j] = (tmp[i*width+j] & 255);
      }
    }

    return pixels;
  }

  // create an image from pixels

  public Image createImage(int[][] pixels, int width, int height) {
    // Reverses extractPixelValues by packing the grid row by row into a flat array of width*height
    // entries.
    int[] tmp = new int[width*height];
    for(int i = 0; i < height; i++) {
      for(int j = 0; j < width; j++) {
        int value = pixels[i][j];
        // Copies the value into red, green and blue with alpha 255, giving a gray pixel; 128
        // becomes 0xFF808080.
        tmp[i*width+j] = (0xFF << 24) | (value << 16) | (value << 8) | value;
      }
    }
    // This call resolves to the inherited Component.createImage(ImageProducer), not to this
    // int[][] overload.
    return createImage(new MemoryImageSource(width, height, tmp, 0, width));
  }

}
