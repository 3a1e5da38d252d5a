import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

/**
 * A Frame that shows the impulse response of a kernel and a slice
 * through it.
 */

public class IMPFrameSlice extends Frame {

  // The Frame that created this Frame
  IMPFrame frame;

  // The map and slice canvasses
  IMPCanvasMap canvas;
  IMPCanvasSlice canvas2;

  // The impulse response image
  Image inputImage;

  // The output image
  Image outputImage;

  // Kernel data
  float kernelData[];

  // Operator computing the impulse response of the kernel data
  ImpulseRespOperator iOp;

  // The Button to close this window
  Button closeButton;

  /**
   * This stays false until the first drawScene; until then iOp is null and showSlice returns
   * early.
   */
  boolean isComputed;

  // Create the Frame and initialize it
  public IMPFrameSlice(IMPFrame tmpFrame) {

    isComputed = false;
    frame = tmpFrame;
    setTitle("Slice viewer");
    setResizable(true);
    init();
    show();
  }

  // This method initializes the Frame
  public void init() {

    setBackground(Color.lightGray);
    resize(542, 356);
    setLayout(null);	

    canvas = new IMPCanvasMap(this);
    canvas2 = new IMPCanvasSlice();

    closeButton = new Button("Close this window");
    add(closeButton);

    add(canvas);
    add(canvas2);

    canvas.reshape(10, 30, 256, 256);
    canvas2.reshape(276, 30, 256, 256);

    closeButton.reshape(10, 296, 522, 20);
  }

  public void setKernelData(float tmpKernelData[]) {

    // The first 25 entries are copied, so later changes to the caller's array do not reach this
    // frame. The source must hold at least 25.
    kernelData = new float[25];
    System.arraycopy(tmpKernelData, 0, kernelData, 0, 25);
    drawScene();
  }

  // This method computes the impulse response and displays it
  public void drawScene() {

    iOp = new ImpulseRespOperator(kernelData);

    inputImage = createImage(iOp.getScaledResponse(), 256, 256);

    canvas.setImage(inputImage);

    isComputed = true;

    showSlice();
  }

  // This method handles all the events
  public boolean handleEvent(Event ev) {
    
    if(ev.id == Event.WINDOW_DESTROY) {
      // The owner's flag and label are reset so its button opens a new slice frame.
      frame.sliceOnScreen = false;
      frame.sliceButton.setLabel("Open slice");
      dispose();
      return true;
    }

    return super.handleEvent(ev);
  }


  // This method handles the Buttons
  public boolean action(Event ev, Object arg) {

    // Event handling for the closeButton
    if (ev.target == closeButton) {
      frame.sliceOnScreen = false;
      frame.sliceButton.setLabel("Open slice");
      dispose();
      return true;
    }

    return super.action(ev, arg);
  }

  public void showSlice() {

    if(!isComputed)
      return;

    // The slice and its label use the same angle that the map canvas draws.
    int[] slice = iOp.getSlice(canvas.getAngle());
    canvas2.setSlice(slice, canvas.getAngle());
  }
  
  // This method creates a greyscale image from pixel values, flipped vertically
  public Image createImage(int[][] tmpPixels, int tmpWidth, int tmpHeight) {

    int inPixels[] = new int[tmpWidth*tmpHeight];

    for(int i=0;i<tmpHeight;i++) {
      for(int j=0;j<tmpWidth;j++) {
	// Row 0 of tmpPixels becomes the bottom row of the image. Each value is shifted into all three
	// channels unmasked, so it must lie in 0..255 to give a grey.
	int tmpValue = tmpPixels[tmpHeight-1-i][j];
	inPixels[i*tmpWidth+j] = (0xFF000000 | (tmpValue << 16) |
				  (tmpValue << 8) | tmpValue);
      }
    }

    // Offset 0 and scan width tmpWidth match the row-major layout of inPixels.
    MemoryImageSource tmpSource = new MemoryImageSource(tmpWidth,
							tmpHeight,
							inPixels, 0, tmpWidth);
    return createImage(tmpSource);
  }
}
