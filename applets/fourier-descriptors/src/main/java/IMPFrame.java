/*
 * Shows a grey version of an image, Fourier descriptor graphs and an image rebuilt from a chosen
 * number of descriptors. The constructor reads the image size, then init lays out the widgets,
 * converts the image to grey pixels and builds a FourierDescriptor. It hands that descriptor to
 * three IMPFourier canvases and reconstructs using the scrollbar value. Apply repeats the
 * reconstruction with the current scrollbar value. Helper methods convert between Image objects
 * and int[row][column] arrays.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame {

   /* Colour channels for pixel extraction and image creation */
   static final int GREY  = 0;
   static final int RED   = 1;
   static final int GREEN = 2;
   static final int BLUE  = 3;
   static final int RGB   = 4;

   /* Awt widgets */
   IMP applet;
   IMPCanvas canvas, canvas2;
   IMPFourier fourierCanvas, radiusCanvas1, radiusCanvas2;
   IMPInspector insp;
   Button inspButton;
   /**
    * True only while insp refers to an open inspector; both close paths dispose it only in that
    * case.
    */
   boolean inspOnScreen = false;
   Button closeButton;
   /**
    * Set once in the constructor; markCenter assumes every image it receives has exactly these
    * dimensions.
    */
   int widthImage, heightImage;
   Image inputImage, outputImage;

   Label inputImageLabel, outputImageLabel, descriptorsLabel;   
   Label radiusLabel1, radiusLabel2, outputLabel;   

   Choice filterTypeChoice;
   Label filterLabel;
   Button filterApply;
   Label statusBar;

   Scrollbar reconstructScroll;
   Label reconstructLabel;
   Label reconstructTitle;


   public IMPFrame(String title, Image image,IMP applet) {
      this.applet = applet;
      inputImage = image;
      // The image must already be loaded, because getWidth and getHeight return -1 while the size
      // is unknown, and every later array is sized from these fields.
      widthImage = inputImage.getWidth(this);
      heightImage = inputImage.getHeight(this);
      setTitle(title);
      setResizable(true);
      // init runs before show, so all widgets are placed before the window appears.
      init();
      show();
   }

   public void init() {
      setBackground(Color.lightGray);
      resize(890, 620);
      // With no layout manager, each widget is positioned only by the reshape calls below.
      setLayout(null);
      inputImageLabel    = new Label("Input image", Label.CENTER);
      outputImageLabel   = new Label("Reconstructed image", Label.CENTER);
      radiusLabel1       = new Label("Radius as function of the angle", Label.CENTER);
      radiusLabel2       = new Label("Reconstructed radius", Label.CENTER);
      descriptorsLabel   = new Label("Fourier descriptors", Label.CENTER);
      outputLabel        = new Label("Histogram mapping:", Label.CENTER);
      filterApply        = new Button("Apply");
      statusBar          = new Label("- Ready -", Label.CENTER);
      statusBar.setBackground(Color.black);
      statusBar.setForeground(Color.white);
      canvas             = new IMPCanvas();
      canvas.setImage(markCenter(inputImage), widthImage, heightImage);
      canvas2            = new IMPCanvas();
      fourierCanvas      = new IMPFourier();
      radiusCanvas1      = new IMPFourier();
      radiusCanvas2      = new IMPFourier();
      // Initial value 5, visible amount 2, range 1 to 22; AWT caps the value at maximum minus
      // visible, so 1 to 20 descriptors can be chosen. The label text "5" mirrors the initial
      // value.
      reconstructScroll = new Scrollbar( Scrollbar.HORIZONTAL, 5, 2, 1, 22 );
      reconstructScroll.setBlockIncrement(2); 
      reconstructLabel    = new Label("5", Label.RIGHT); 
      reconstructTitle    = new Label("Descriptors to use for reconstruction:",Label.CENTER);
      closeButton        = new Button("Close this window");
      add(closeButton);
      add(inputImageLabel);
      add(outputImageLabel);
      add(radiusLabel1);
      add(radiusLabel2);
      add(descriptorsLabel);
      add(filterApply);
      add(statusBar);
      add(canvas);
      add(canvas2);
      add(fourierCanvas);
      add(radiusCanvas1);
      add(radiusCanvas2);
      add(reconstructScroll);
      add(reconstructLabel);
      add(reconstructTitle);

      filterApply.reshape(20,380,256,20);
      statusBar.reshape(20,420,256,20);
      closeButton.reshape(20,550,256,20);
      descriptorsLabel.reshape(20,20,256,20);
      fourierCanvas.reshape(20,40,256,256);
      inputImageLabel.reshape(320,20,256,20);
      outputImageLabel.reshape(320,310,256,20);
      canvas.reshape(320,40,256,256);
      canvas2.reshape(320,330,256,256);
      radiusLabel1.reshape(610,20,256,20);
      radiusLabel2.reshape(610,310,256,20);
      radiusCanvas1.reshape(610,40,256,256);
      radiusCanvas2.reshape(610,330,256,256);
      reconstructScroll.reshape(70,340,200,20);
      reconstructLabel.reshape(20,340,40,20);
      reconstructTitle.reshape(20,310,256,20);

      int[][] inputPixels;
      inputPixels = extractPixelValues (inputImage,IMPFrame.GREY);
      FourierDescriptor f = new FourierDescriptor(inputPixels);
      fourierCanvas.setDescriptor(f);
      // Each canvas shares the same descriptor but draws the graph number it is given, matching
      // the label placed above it.
      fourierCanvas.chooseGraph(0);
      radiusCanvas1.setDescriptor(f);
      radiusCanvas1.chooseGraph(1);  
      radiusCanvas2.setDescriptor(f);
      radiusCanvas2.chooseGraph(2);  
      // Must be set before reconstructImage, which reads the count.
      f.setNoOfDescriptors(reconstructScroll.getValue());
      // GREY copies each value into all three channels without clamping, so reconstructed values
      // are expected to lie in 0..255.
      outputImage = createImage(f.reconstructImage(), widthImage, heightImage, IMPFrame.GREY);
      canvas2.setImage(markCenter(outputImage), widthImage, heightImage);
   }   

   public boolean handleEvent(Event e) {
      if (e.id == Event.WINDOW_DESTROY) {
         if (inspOnScreen) insp.dispose();
         dispose();
         return true;
      }
      else if (e.target == reconstructScroll) {
         reconstructLabel.setText(Integer.toString(reconstructScroll.getValue()));
         return true;
      }
      return super.handleEvent(e);
   }

   public boolean action(Event e, Object arg) {
      if (e.target == closeButton) {
         if (inspOnScreen) insp.dispose();
         dispose();
         return true;
      }
      else if (e.target == inspButton) {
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
      else if (e.target == filterApply) {
	 updateStatus("Please wait...");
         int[][] inputPixels;
         inputPixels = extractPixelValues (inputImage,IMPFrame.GREY);
         // A fresh descriptor is built on each Apply. Only radiusCanvas2 receives it; the other
         // two canvases keep the one from init.
         FourierDescriptor f = new FourierDescriptor(inputPixels);
         radiusCanvas2.setDescriptor(f);
         f.setNoOfDescriptors(reconstructScroll.getValue());
         outputImage = createImage(f.reconstructImage(), widthImage, heightImage, IMPFrame.GREY);
         canvas2.setImage(markCenter(outputImage), widthImage, heightImage);
	 updateStatus("- Ready -");
	 return true;
      }
      return super.action(e, arg);
   }

   public void updateStatus(String msg) {
      if (msg != null) {
         statusBar.setText(msg);
         repaint();
      }
   }

   /**
    * Returns a deep copy of a 2-D array. The inner length is read from row 0, so rows are taken to
    * be equal length, and an empty outer array throws.
    */
   private int[][] copyPixels(int[][] inputPixels) {
      int dimX = inputPixels.length;
      int dimY = inputPixels[0].length;
      int[][] outputPixels;
      outputPixels = new int[dimX][dimY];
      for(int y=0; y<dimX; y++)
      for(int x=0; x<dimY; x++)
         outputPixels[y][x] = inputPixels[y][x];
      return outputPixels;
   }

   /**
    * Same deep copy for three dimensions; the inner lengths are read from the first row and first
    * cell.
    */
   private int[][][] copyPixels(int[][][] inputPixels) {
      int dimX = inputPixels.length;
      int dimY = inputPixels[0].length;
      int dimRGB = inputPixels[0][0].length;
      int[][][] outputPixels;
      outputPixels = new int[dimX][dimY][dimRGB];
      for(int y=0; y<dimX; y++)
      for(int x=0; x<dimY; x++)
      for(int i=0; i<dimRGB; i++)
         outputPixels[y][x][i] = inputPixels[y][x][i];
      return outputPixels;
   }

   /* Draws a red cross at the centre of a grey version of the image. */

   private Image markCenter(Image img) {
      // The channels are averaged here, so the marked image is grey even for colour input.
      int[][] inputPixels = extractPixelValues (img,IMPFrame.GREY);
      int[][] outputPixels = new int[heightImage][widthImage];
      for(int y=0; y<heightImage; y++)
      for(int x=0; x<widthImage;  x++) {
         int g = inputPixels[y][x];
         // Packs g into red, green and blue with opaque alpha.
         outputPixels[y][x] = (0xff<<24)|(g<<16)|(g<<8)|g;
      }   
      // For a 256x256 image the radius is 12. i runs from -12 to 11, so each arm covers rows or
      // columns 116 to 139 around centre 128. A smaller side under 20 gives radius 0 and no cross.
      int radius = Math.min(widthImage,heightImage)/20;
      for(int i=-radius; i<radius; i++) {
         // Opaque pure red, drawn over the vertical arm and then the horizontal arm.
         outputPixels[heightImage/2+i][widthImage/2] = (0xff<<24)|(0xff<<16);
         outputPixels[heightImage/2][widthImage/2+i] = (0xff<<24)|(0xff<<16);
      }
      return createImage(outputPixels, widthImage, heightImage, IMPFrame.RGB);
   }

   /* Extract pixel values from an image. */

   public int[][] extractPixelValues (Image img, int colour) {
      // The size comes from the image itself, not from the frame fields.
      int width = img.getWidth(this);
      int height = img.getHeight(this);
      int[] pixelsImg = new int[width * height];
      int[][] pixels  = new int[height][width];       
      PixelGrabber pg;

      // Scansize width places pixel (x, y) at index y*width+x in the flat array.
      pg = new PixelGrabber(img,0,0,width,height,pixelsImg,0,width);
      try { 
         // Waits up to 60 seconds. On failure it returns the all-zero array without remapping; on
         // interruption it carries on with whatever was grabbed.
         if( !pg.grabPixels( (long)  60* 1000) ) {
            System.err.println("Could not grab");
            return pixels;
         }
      }
      catch (InterruptedException e) { System.err.println("Grab interrupted."); }   

      // GREY averages the channels and RGB keeps the packed int. Any other value shifts by
      // 8*(3-colour) and masks one byte, so RED, GREEN and BLUE read bits 16, 8 and 0.
      if (colour == IMPFrame.GREY)
        for(int y=0; y<height; y++) {
          for(int x=0; x<width; x++) {
             // Integer average of the blue, green and red bytes; for example R=90, G=60, B=30
             // gives 60, and truncation drops any remainder.
             pixels[y][x] = ((pixelsImg[y*width+x]&0xff) + 
                          ((pixelsImg[y*width+x]>>>8)&0xff) +
                          ((pixelsImg[y*width+x]>>>16)&0xff)) /3;
         }
      }
      else if (colour == IMPFrame.RGB)
        for(int y=0; y<height; y++)
        for(int x=0; x<width; x++)
        pixels[y][x] = pixelsImg[y*width+x];

      else
        for(int y=0; y<height; y++)
        for(int x=0; x<width; x++)
        pixels[y][x] = (pixelsImg[y*width+x] >>> (8*(3-colour))) & 0xff;

      // Clamps the same array in place before returning it.
      return remapPixels(pixels,width,height);
   }

   /**
    * Overloads Component.createImage(ImageProducer). A colour value not listed leaves the pixel 0,
    * which is transparent black.
    */
   public Image createImage(int[][] pixels, int width, int height, int colour) {
      int[] pixelsImg;
      pixelsImg = new int[width * height];

      for(int y=0; y<height; y++)
      for(int x=0; x<width; x++) {
         int g = pixels[y][x];
	 switch (colour) {
            // For example g=200 gives 0xffc8c8c8, an opaque mid-light grey.
            case GREY  : pixelsImg[y*width+x] = (0xff<<24) | (g<<16) | (g<<8) | g;
                          break;
            case RED   : pixelsImg[y*width+x] = (0xff<<24) | (g<<16);
                          break;
            case GREEN : pixelsImg[y*width+x] = (0xff<<24) | (g<<8);
                          break; 
            case BLUE  : pixelsImg[y*width+x] = (0xff<<24) | g;
                          break;
            case RGB   : pixelsImg[y*width+x] = g;
                          break;
         }
      }
      // Offset 0 and scansize width match the y*width+x layout filled above.
      return createImage(new MemoryImageSource(width, height, pixelsImg, 0, width));
   }

   /**
    * Mutates and returns the caller's array: -7 becomes 0 and 300 becomes 255, and values already
    * in range are kept.
    */
   public int[][] remapPixels(int[][] inputPixels, int width, int height) {
      for(int y=0; y<height; y++)
      for(int x=0; x<width; x++) {
         if (inputPixels[y][x] < 0) inputPixels[y][x] = 0;
         if (inputPixels[y][x] > 255) inputPixels[y][x] = 255;
      }
      return inputPixels;
   }


}
