/*
 * Shows an image scaled to fit a 256 by 256 square, keeping its aspect ratio and centring it on
 * the short axis. It lets the user drag out a rectangular region of interest over the image.
 * setImage stores the source size, and setOffsets derives the aspect class and centring offsets.
 * resetROI then selects the whole displayed image. The mouse handlers clamp the drag corners into
 * the image area, and update turns the two corners into a rectangle. getROI undoes the offsets and
 * scaling to give the region in source pixels.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class IMPCanvas extends Canvas
{
  /**
   * Kept between repaints and recreated only when the component size changes.
   */
  Image offScreenBuffer;
  private Image image;
  private int width;
  private int height;
  private Point startPoint;
  private Point endPoint;
  private int xoff;
  private int yoff;
  private double ratio;
  // 1: wider than tall, 2: taller than wide, 3: square
  private int typeimage;
  /**
   * Current region in canvas coordinates, drawn by paint and converted by getROI.
   */
  private Rectangle newR;
  private boolean drawROI;

  public IMPCanvas()
  {
    width=256;
    height=256;
    startPoint=new Point();
    endPoint=new Point();
  }

  public void update(Graphics g)
  {
    Rectangle old=newR;
    if (drawROI)
    {
      // The branches order the corners so width and height are positive. For example, start
      // (10,50) and end (40,20) give Rectangle(10,20,30,30). If the corners share an x or y, no
      // branch matches and the previous rectangle stays.
      if ((startPoint.x<endPoint.x)&&(startPoint.y<endPoint.y))
        newR=new Rectangle(startPoint.x,
          startPoint.y,
          endPoint.x-startPoint.x,
          endPoint.y-startPoint.y);
      else if ((startPoint.x<endPoint.x)&&(startPoint.y>endPoint.y))
        newR=new Rectangle(startPoint.x,
          endPoint.y,
          endPoint.x-startPoint.x,
          startPoint.y-endPoint.y);
      else if ((startPoint.x>endPoint.x)&&(startPoint.y<endPoint.y))
        newR=new Rectangle(endPoint.x,
          startPoint.y,
          startPoint.x-endPoint.x,
          endPoint.y-startPoint.y);
      else if ((startPoint.x>endPoint.x)&&(startPoint.y>endPoint.y))
        newR=new Rectangle(endPoint.x,
          endPoint.y,
          startPoint.x-endPoint.x,
          startPoint.y-endPoint.y);
      // Clipping to the union of the old and new rectangles repaints the old outline's area too,
      // so it is erased while the rest of the screen is left alone.
      Rectangle union=old.union(newR);
      g.clipRect(union.x, union.y, union.width, union.height);
    }
    if (offScreenBuffer == null
      || offScreenBuffer.getWidth(this) != size().width
      || offScreenBuffer.getHeight(this) != size().height)
      offScreenBuffer = createImage(size().width, size().height);
    Graphics offScreen = offScreenBuffer.getGraphics();
    paint(offScreen);
    offScreen.dispose();
    g.drawImage(offScreenBuffer, 0, 0, this);
  }

  public void paint(Graphics g)
  {
    if (image==null) return;
    g.setColor(Color.lightGray);
    // When a region is shown, no background fill is done and the clipped area is covered by the
    // image alone.
    if (!drawROI)
      g.fillRect(0,0,256,256);
    // A 512 by 256 image has ratio 2, so it is drawn 256 by 128 at yoff 64.
    if (typeimage==1)
      g.drawImage(image,0,yoff,256,(int)Math.round(256/ratio),this);
    else if (typeimage==2)
      g.drawImage(image,xoff,0,(int)Math.round(256*ratio),256,this);
    else g.drawImage(image,xoff,yoff,256,256,this);
    g.setColor(Color.cyan);
    if (drawROI)
      g.drawRect(newR.x,newR.y,newR.width-1,newR.height-1);
  }

  public void setImage(Image i, int w, int h)
  {
    setImage(i, w, h, false);
  }

  public void setImage(Image i, int w, int h, boolean draw)
  {
    image=i;
    width=w;
    height=h;
    drawROI = draw;
    setOffsets();
    resetROI();
    repaint();
  }

  public void resetROI()
  {
    // Before any image sets typeimage, no case matches and the corners stay as they were.
    switch (typeimage)
    {
      case 1:
        startPoint.x=0;
        startPoint.y=yoff;
        endPoint.x=256;
        endPoint.y=256-yoff;
        break;
      case 2:
        startPoint.x=xoff;
        startPoint.y=0;
        endPoint.x=256-xoff;
        endPoint.y=256;
        break;
      case 3:
        startPoint.x=xoff;
        startPoint.y=yoff;
        endPoint.x=256-xoff;
        endPoint.y=256-yoff;
        break;
    }
    newR = new Rectangle(startPoint.x,
      startPoint.y,
      endPoint.x-startPoint.x,
      endPoint.y-startPoint.y);
    repaint();
  }

  public Rectangle getROI()
  {
    Point p1 = new Point(newR.x,newR.y),
      p2 = new Point(newR.x,newR.y);
    p1.translate(-xoff,-yoff);
    // p2 is the last pixel inside the region, not one past it.
    p2.translate((-xoff+newR.width-1),(-yoff+newR.height-1));
    if (typeimage == 1)
    {
      // Width maps to 256 here, so both axes scale by width/256. With width 512, p1.x 64 becomes
      // 128.
      p1.x = (int)(width*p1.x/256.);
      p1.y = (int)(width*p1.y/256.);
      p2.x = (int)(width*p2.x/256.);
      p2.y = (int)(width*p2.y/256.);
    }
    else if (typeimage == 2)
    {
      p1.x = (int)(height*p1.x/256.);
      p1.y = (int)(height*p1.y/256.);
      p2.x = (int)(height*p2.x/256.);
      p2.y = (int)(height*p2.y/256.);
    }
    else
    {
      p1.x = (int)(width*p1.x/256.);
      p1.y = (int)(width*p1.y/256.);
      p2.x = (int)(width*p2.x/256.);
      p2.y = (int)(width*p2.y/256.);
    }
    return new Rectangle(p1.x,p1.y,p2.x-p1.x,p2.y-p1.y);
  }

  public boolean mouseDown(Event evt, int x, int y)
  {
    switch (typeimage)
    {
      case 1:
        // Clamps the press point into the displayed image area.
        startPoint.x=Math.max(0,Math.min(256,x));
        startPoint.y=Math.max(yoff,Math.min(256-yoff,y));
        break;
      case 2:
        startPoint.x=Math.max(xoff,Math.min(256-xoff,x));
        startPoint.y=Math.max(0,Math.min(256,y));
        break;
      case 3:
        startPoint.x=Math.max(xoff,Math.min(256-xoff,x));
        startPoint.y=Math.max(yoff,Math.min(256-yoff,y));
        break;
    }
    // In the AWT 1.0 event model, returning true marks the event handled, which happens only while
    // region drawing is on.
    return drawROI;
  }

  public boolean mouseDrag(Event evt, int x, int y)
  {
    switch (typeimage)
    {
      case 1:
        x=Math.max(0,Math.min(256,x));
        y=Math.max(yoff,Math.min(256-yoff,y));
        break;
      case 2:
        x=Math.max(xoff,Math.min(256-xoff,x));
        y=Math.max(0,Math.min(256,y));
        break;
      case 3:
        x=Math.max(xoff,Math.min(256-xoff,x));
        y=Math.max(yoff,Math.min(256-yoff,y));
        break;
    }
    endPoint.x=x;
    endPoint.y=y;
    repaint();
    return drawROI;
  }

  public Dimension minimumSize()
  {
    // Reports the stored source size, not the 256 square.
    return new Dimension(width,height);
  }

  public Dimension preferredSize()
  {
    return minimumSize();
  }

  private void setOffsets()
  {
    if (image==null) return;
    ratio=(double)width/height;
    if (ratio>1)
    {
      typeimage=1;
      xoff=0;
      // For ratio 2 this is 128-64, which is 64.
      yoff=128-(int)Math.round(128/ratio);
    }
    else if (ratio<1)
    {
      typeimage=2;
      xoff=128-(int)Math.round(128*ratio);
      yoff=0;
    }
    else
    {
      typeimage=3;
      xoff=0;
      yoff=0;
    }
  }
}
