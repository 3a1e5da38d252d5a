/**
 * Holds a translation, a scale factor and a rotation angle in degrees; the three setters replace
 * one setting each, and each image method builds a new int array from the stored values without
 * changing the input. Translation and rotation keep the image size and leave uncovered pixels at
 * 0, while rescaling changes it to floor(scale·size).
 */
public class AffineOperator {

  private int translx, transly;
  private double scale;
  private int angle;

  public AffineOperator(){
    this(0, 0, 1.0, 0);
  }

  public AffineOperator(int x0, int y0, double s, int a){
    translx = x0;
    transly = y0;
    scale = s;
    angle = a;
  }

  public void TranslateOperator(int x0, int y0){
    translx = x0;
    transly = y0;
  }

  public void RescaleOperator(double s){
    scale = s;
  }

  public void RotateOperator(int a){
    angle = a;
  }


  public int[][] translateImage(int[][] inPixels, int iwidth, int iheight){
    
    int[][] outPixels = new int[iheight][iwidth];
    
    for(int y = 0; y < iheight; y++){
      for(int x = 0; x < iwidth; x++){
        // Pixels moved past any edge are dropped.
        if(isInImage(x+translx, y+transly, iwidth, iheight))
        	outPixels[y+transly][x+translx] = inPixels[y][x];
      }
    }
    
    return outPixels;
  }

  public int[][] rescaleImage(int[][] inPixels, int iwidth, int iheight){

    int w = (int)(scale*iwidth);
    int h = (int)(scale*iheight);
    
    int[][] outPixels = new int[h][w];
    
    for(int y = 0; y < h; y++ ){
      for(int x = 0; x < w; x++){
        // Nearest-neighbour lookup by truncation; e.g. scale 2 maps output column 5 to source
        // column 2.
        int sx = (int)(x/scale);
        int sy = (int)(y/scale);
        outPixels[y][x] = inPixels[sy][sx];
      }
    }

    return outPixels;

  }

  public int[][] rotateImage(int[][] inPixels, int iwidth, int iheight){

    int[][] outPixels = new int[iheight][iwidth];

    double a00, a01, a10, a11;
    a00 = Math.cos(Math.PI/180*angle);
    a01 = Math.sin(Math.PI/180*angle);
    a10 = -1*a01;
    a11 = a00;

    for(int y = 0; y < iheight; y++){
      for(int x = 0; x < iwidth; x++){
        // Inverse mapping about the image centre: each output pixel fetches the source pixel
        // rotated by the angle, so no holes appear inside the image.
        int x1 = x - iwidth/2, y1 = y - iheight/2;
        int x2 = (int)Math.round(a00*x1+a01*y1);
        int y2 = (int)Math.round(a10*x1+a11*y1);
        x2 += iwidth/2;
        y2 += iheight/2;
        if(isInImage(x2, y2, iwidth, iheight))
    		  outPixels[y][x] = inPixels[y2][x2];
      }
    }

    return outPixels;

  }

  private boolean isInImage(int x, int y, int w, int h){
	  return (x >= 0 && x<w && y >= 0 && y<h);
  }
}
