/*
 * Builds a 256 by 256 grey test pattern by summing cosine and sine waves along x and y at 1, 2, 4,
 * 8 and 16 cycles per image, each weighted by its own vertical scrollbar. Pressing Apply runs
 * makeImage, packs the grid into an Image with createImage, shows it on the canvas and builds a
 * histogram from pixels read back through extractPixelValues. The view choice swaps the canvas for
 * the histogram. Mouse moves over the canvas send pixel values to an optional inspector window,
 * whose open state lives in inspOnScreen.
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

/** Frame for 2D Image Processing Test Bench
/* (Pattern Tab)
*/

@SuppressWarnings("deprecation")
public class IMPFrame extends Frame {
	
  /**
   * Band selectors shared by createImage and extractPixelValues; in extraction, RED, GREEN and
   * BLUE (1 to 3) also set the bit shift 8*(3-band).
   */
  static final int GREY=0;
  static final int RED=1;
  static final int GREEN=2;
  static final int BLUE=3;
  static final int RGB=4;

  IMP applet;
  
  IMPCanvas canvas;
  IMPInspector insp;
  Button inspButton;
  boolean inspOnScreen=false;
  Button closeButton;
  int widthImage,heightImage;
  Image inputImage,noiseImage,outputImage;
  Label statusBar,inputImageLabel,outputImageLabel,outputLabel,hLabel;
  Label[][] bandLabel;
  Label[][] bandTitle;
  Label cosXLabel,sinXLabel,cosYLabel,sinYLabel;
  Scrollbar[][] bandAmp;
  Button noiseApply,reset,filterApply;
  IMPHist histCanvas1;
  Histogram outHist;
  Choice viewChoice;

 /**
  * Width and height are set before init because init hands them to the canvas; show runs only
  * after every widget is placed.
  */
 public IMPFrame(String title, Image image, IMP applet) {
		
		this.applet=applet;
		widthImage=256;
		heightImage=256;
		setTitle(title);
		setResizable(true);
		init();
		show();
	}
	
  public void init() {
    setBackground(Color.lightGray);
    resize(620,770);
    setLayout(null);

    // IMAGE PROCESSING PANEL

    filterApply = new Button("Apply");
    statusBar=new Label("- Ready -",Label.CENTER);
    statusBar.setBackground(Color.black);
    statusBar.setForeground(Color.white);
     
    canvas=new IMPCanvas();
    canvas.setImage(inputImage,widthImage,heightImage);
    hLabel=new Label("Histogram output image:",Label.CENTER);
    histCanvas1=new IMPHist();
    viewChoice=new Choice();
    viewChoice.addItem("Show images");
    viewChoice.addItem("Show histograms");
    closeButton=new Button("Close this window");
    reset=new Button("Reset");

    cosXLabel=new Label("cos( )");
    sinXLabel=new Label("sin( )");
    cosYLabel=new Label("cos( )");
    sinYLabel=new Label("sin( )");
    
    // Row k selects the wave family (0 cos x, 1 sin x, 2 cos y, 3 sin y) and column i selects the
    // frequency 2^i.
    bandAmp=new Scrollbar[4][5];
    bandLabel=new Label[4][5];
    bandTitle=new Label[4][5];

    for(int k=0;k<4;k++){
      for(int i=0;i<5;i++){
        // Value 10 with visible amount 4 and maximum 14 leaves a usable range of 0 to 10; 0 at the
        // top means amplitude 1.0 and 10 at the bottom means 0.0.
        bandAmp[k][i]=new Scrollbar(Scrollbar.VERTICAL,10,4,0,14);
        bandAmp[k][i].setBlockIncrement(4);      
        add(bandAmp[k][i]);

        bandLabel[k][i]=new Label("0.0",Label.RIGHT);
        add(bandLabel[k][i]);
        
        String digits;
        digits = Integer.toString((int)Math.pow(2.0,i));
        String xy;
        if(k<2) xy="x";
        else xy="y";
        // Titles read 1x, 2x, 4x, 8x, 16x for the x rows and 1y to 16y for the y rows.
        bandTitle[k][i]=new Label(digits+xy,Label.CENTER);
        add(bandLabel[k][i]);
        add(bandTitle[k][i]);
      }
    }
    
    add(cosXLabel);
    add(sinXLabel);
    add(cosYLabel);
    add(sinYLabel);
    
    add(closeButton);
    add(filterApply);
    add(statusBar);
    add(canvas);
    add(hLabel);
    add(histCanvas1);
    add(viewChoice);
    add(reset);
    
    for(int k=0;k<4;k++){
      for(int i=0;i<5;i++){
        // Even k goes in the left block starting at x=70 and odd k in the right block at x=320; k
        // below 2 uses the upper band at y=50, the others y=230.
        bandAmp[k][i].reshape(((k!=0)&&(k!=2))?(320+(i*40)):(70+(i*40)),(k<2)?50:230,20,120);
        bandLabel[k][i].reshape(((k!=0)&&(k!=2))?(320+(i*40)):(70+(i*40)),(k<2)?170:350,20,20);
        bandTitle[k][i].reshape(((k!=0)&&(k!=2))?(315+(i*40)):(65+(i*40)),(k<2)?30:210,30,20);
      }
    }
    cosXLabel.reshape(20,30,40,20);
    sinXLabel.reshape(270,30,40,20);
    cosYLabel.reshape(20,210,40,20);
    sinYLabel.reshape(270,210,40,20);
    
    filterApply.reshape(535,180,60,20);
    statusBar.reshape(10,370,596,20);
    viewChoice.reshape(10,400,596,30);
    canvas.reshape(170,440,256,256);
    
    hLabel.reshape(40,430,150,20);
    histCanvas1.reshape(10,450,300,250);
    closeButton.reshape(302,710,293,20);
    reset.reshape(535,150,60,20);
    inspButton=new Button("Open inspector");
    add(inspButton);
    inspButton.reshape(10,710,292,20);
  
    addNotify();
    // Histogram widgets start hidden to match the default choice "Show images".
    hLabel.setVisible(false);
    histCanvas1.setVisible(false);
  }
  
  public boolean handleEvent(Event e) {
    for(int k=0;k<4;k++){
      for(int i=0;i<5;i++){
        if(e.target==bandAmp[k][i]){
          // Shows 1 - value/10 as digit, point, digit; for example value 3 gives 7, so the label
          // reads "0.7", the same amplitude makeImage uses.
          bandLabel[k][i].setText(Integer.toString((10-bandAmp[k][i].getValue())/10)+"."+Integer.toString((10-bandAmp[k][i].getValue())%10));
        }
      }
    }
    // Scrollbar events fall through to this check, so they still reach super.handleEvent.
    if(e.id==Event.WINDOW_DESTROY){
      // The inspector is disposed with the frame so it is not left open on its own.
      if(inspOnScreen) insp.dispose();
      dispose();
      return true;
    }
    else{
      return super.handleEvent(e);
    }
  }
  
  public boolean action(Event e, Object arg) {
    if(e.target == closeButton) {
      if(inspOnScreen) insp.dispose();
      dispose();
      return true;
    }
    if(e.target == inspButton) {
      if(!inspOnScreen) {
        inspButton.setLabel("Close inspector");
        inspOnScreen=true;
        insp=new IMPInspector(this,getTitle());
      }
      else{
        inspButton.setLabel("Open inspector");
        inspOnScreen=false;
        insp.dispose();        
      }
      return true;
    }
    if(e.target==viewChoice) {
      boolean imagesOn=(viewChoice.getSelectedIndex()==0);
      canvas.setVisible(imagesOn);
      hLabel.setVisible(!imagesOn);
      histCanvas1.setVisible(!imagesOn);
      repaint();
      return true;
    }
    if(e.target==reset){
      for(int k=0;k<4;k++){
        for(int i=0;i<5;i++){
          // 20 lies above the reachable range, so AWT clamps it to 10, which is amplitude 0 and
          // matches the "0.0" label.
          bandAmp[k][i].setValue(20);
          bandLabel[k][i].setText("0.0");
        }
      }
      return true;
    }
    if(e.target == filterApply) {
      updateStatus("Please wait...");
      outputImage=createImage(makeImage(),widthImage,heightImage,GREY);
      canvas.setImage(outputImage,widthImage,heightImage);
      // The histogram is taken from the rendered image, not from the int grid, so it sees exactly
      // the displayed grey levels.
      outHist=new Histogram(extractPixelValues(outputImage,GREY),widthImage,heightImage);
      histCanvas1.setHist(outHist);
      updateStatus("- Ready -");
      return true;
    }
    return super.action(e, arg);
  }
  
  /**
   * Here x indexes rows and y indexes columns, so families 0 and 1 vary across the width and 2 and
   * 3 down the height.
   */
  private int[][] makeImage(){
    double amp;
    double fx=2.0*Math.PI/widthImage;
    double fy=2.0*Math.PI/heightImage;
    int[][] pixels=new int[heightImage][widthImage];
    
    for(int k=0;k<4;k++){
      for(int i=0;i<5;i++){         
        // Each term adds amp*wave*128, truncated to int, to a running sum over all 20 sliders.
        amp=(1-( bandAmp[k][i].getValue()/10.0));
        for(int x=0;x<heightImage;x++){
          for(int y=0;y<widthImage;y++){
            if(k==0) pixels[x][y]=pixels[x][y]+(int)(amp*Math.cos(fx*Math.pow(2.0,i)*y)*128.0);
            if(k==1) pixels[x][y]=pixels[x][y]+(int)(amp*Math.sin(fx*Math.pow(2.0,i)*y)*128.0);
            if(k==2) pixels[x][y]=pixels[x][y]+(int)(amp*Math.cos(fy*Math.pow(2.0,i)*x)*128.0);
            if(k==3) pixels[x][y]=pixels[x][y]+(int)(amp*Math.sin(fy*Math.pow(2.0,i)*x)*128.0);
          }
        }
      }
    }
    for(int x=0;x<heightImage;x++){
      for(int y=0;y<widthImage;y++){
        // Shifts the sum to mid-grey and clamps it; with only 1x cos at amplitude 1, column 0
        // gives 128+127=255, while column 128 gives -128+127=-1, clamped to 0.
        pixels[x][y]=Math.max(0,Math.min(255,pixels[x][y]+127));
      }
    }
    return pixels;
  }

  public void updateStatus(String str) {
    // A null message is ignored, so the label keeps its previous text.
    if(str != null) {
      statusBar.setText(str);
      repaint();
    }
  }

  /**
   * Reads the column count from row 0, so an empty outer array throws
   * ArrayIndexOutOfBoundsException.
   */
  private int[][] copyPixels(int[][] source) {

		int lines = source.length;
		int columns = source[0].length;

		int[][] dest = new int[lines][columns];

		for (int k = 0; k < lines; k++) {
			for (int j = 0; j < columns; j++) {
				dest[k][j] = source[k][j];
			}
		}
		return dest;
	}

	private int[][][] copyPixels(int[][][] source) {
		int lines = source.length;
		int columns = source[0].length;
		int bands = source[0][0].length;

		int[][][] dest = new int[lines][columns][bands];

		for (int k = 0; k < lines; k++) {
			for (int j = 0; j < columns; j++) {
				for (int i = 0; i < bands; i++) {
					dest[k][j][i] = source[k][j][i];
				}
			}
		}
		return dest;
	}
		
  public int[][] extractPixelValues(Image image, int extract) {
    int wid=image.getWidth(this);
    int hei=image.getHeight(this);
    int[] pixel=new int[wid*hei];
    int[][] pixels=new int[hei][wid];
    // PixelGrabber fills pixel in default ARGB form, one row of wid entries after another.
    PixelGrabber pixGrab = new PixelGrabber(image,0,0,wid,hei,pixel,0,wid);
			
    try {
	    // Waits at most 60 seconds; on timeout or failure the grid is returned still all zeros.
	    if(pixGrab.grabPixels(60000)==false) {
        System.err.println("Could not grab");
        return(pixels);
	    }
    }
    catch(InterruptedException e) {
      // After an interrupt, processing goes on with whatever the buffer holds.
      System.err.println("Grab interrupted.");
    }

    if(extract==GREY){
      for(int y=0;y<hei;y++){
        for(int x=0;x<wid;x++){
          // GREY is the integer mean of the blue, green and red bytes; alpha is ignored.
          pixels[y][x]=((pixel[x+wid*y]&0xFF)+((pixel[x+wid*y]>>>8)&0xFF)+((pixel[x+wid*y]>>>16)&0xFF))/3;
        }
      }
    }
    else if(extract==RGB){
      for(int y=0;y<hei;y++){
        for(int x=0;x<wid;x++){
          pixels[y][x]=pixel[x+wid*y];
        }
      }
    }
    else{
      for(int y=0;y<hei;y++){
        for(int x=0;x<wid;x++){
          pixels[y][x]=(pixel[x+wid*y]>>>(8*(3-extract)))&0xFF;
        }
      }
    }
    
    // Clamps every entry to 0..255 in place and returns the same array.
    return(remapPixels(pixels,wid,hei));

  }
  
  public Image createImage(int[][] pixels, int w, int h,int band) {
    int[] pixel=new int[w*h];
    
    for(int y=0;y<h;y++){
      for(int x=0;x<w;x++) {
        int value=pixels[y][x];
        switch (band) {
          case GREY:
            // Values must lie in 0..255, or their bits spill into the next channel; alpha is set
            // to opaque.
            pixel[y*w+x]=(0xFF000000)|(value<<16)|(value<<8)|(value<<0);
            break;
          case RED:
            pixel[y*w+x]=(0xFF000000)|(value<<16);
            break;
          case GREEN:
            pixel[y*w+x]=(0xFF000000)|(value<<8);
            break;
          case BLUE:
            pixel[y*w+x]=(0xFF000000)|(value<<0);
            break;
          case RGB:
            // RGB expects an already packed ARGB int; a band outside 0..4 leaves the pixel 0,
            // fully transparent.
            pixel[y*w+x]=(value);
            break;
        } 
      }
    }
    return(createImage(new MemoryImageSource(w,h,pixel,0,w)));
  } 

  public int[][] remapPixels(int[][] pixels, int w, int h) {
    for(int y=0;y<h;y++){
      for(int x=0;x<w;x++) {
        if (pixels[y][x]<0) pixels[y][x]=0;
        if (pixels[y][x]>255) pixels[y][x]=255;
      }
    }
    return(pixels);
  }
  
  public boolean mouseMove(Event e, int x, int y) {
    // With no inspector open, the move is consumed and no pixels are read.
    if(!inspOnScreen) return true;
    Point pt=new Point(x,y);
    Point loc=new Point();
    int test=inImage(pt);
    // Index 1 is "Show histograms", so the canvas is hidden and nothing is inspected.
    if((test!=0)&&(viewChoice.getSelectedIndex()!=1)){
      loc=transformCoord(pt,test);
      if(outputImage!=null){
        // The whole output image is grabbed again on each move; for example, mouse (300,500) maps
        // to (130,60) and reads values[60][130].
        int[][] values=extractPixelValues(outputImage,GREY);
        insp.updateValues(loc,values[loc.y][loc.x]);
      }
      else insp.resetValues();
    }
    else insp.resetValues();
    return true;
  }

  private int inImage(Point pt) {
    // Bounds match the canvas at (170,440), size 256 by 256, so the right and bottom edges are
    // excluded.
    if((pt.x<170)||(pt.x>=426)||(pt.y<440)||(pt.y>=696)) return 0;
    return 1;
  }
  
  private Point transformCoord(Point loc, int image) {
    // Subtracts the canvas origin; the image argument is not used.
    return(new Point(loc.x-170,loc.y-440));
  }
}
