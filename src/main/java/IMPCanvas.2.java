import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class IMPCanvas extends Canvas {
    Image offScreenBuffer;
    private Image image;
    private int width = 256, height = 256;
    private Point startPoint = new Point(),endPoint = new Point();
    private int xoff, yoff;
    private double ratio;
    private int typeimage;
    private Rectangle newR;
    private boolean drawROI;

    public void update(Graphics g) {
        Rectangle rr = newR;
        if (drawROI) {
            if (startPoint.x < endPoint.x && startPoint.y < endPoint.y) {
                newR = new Rectangle(startPoint.x, startPoint.y,
                        endPoint.x - startPoint.x, endPoint.y - startPoint.y);
            } else if (startPoint.x < endPoint.x && startPoint.y > endPoint.y) {
                newR = new Rectangle(startPoint.x, endPoint.y,
                        endPoint.x - startPoint.x, startPoint.y - endPoint.y);
            } else if (startPoint.x > endPoint.x && startPoint.y < endPoint.y) {
                newR = new Rectangle(endPoint.x, startPoint.y,
                        startPoint.x - endPoint.x, endPoint.y - startPoint.y);
            } else if (startPoint.x > endPoint.x && startPoint.y > endPoint.y) {
                newR = new Rectangle(endPoint.x, endPoint.y,
                        startPoint.x - endPoint.x, startPoint.y - endPoint.y);
            }
                        
            // Clip to the union of the previous and the new selection rectangle
            Rectangle ur = rr.union(newR);
            g.clipRect(ur.x, ur.y, ur.width, ur.height);
        }
        if (offScreenBuffer == null
                || offScreenBuffer.getWidth(this) != size().width
                || offScreenBuffer.getHeight(this) != size().height
                )
            offScreenBuffer = createImage(size().width, size().height);
        paint(offScreenBuffer.getGraphics());
        g.drawImage(offScreenBuffer, 0, 0, this);
    }

    public void paint(Graphics g) {
        if (image == null) return;
            g.setColor(Color.lightGray);
            if (!drawROI) {
                g.fillRect(0, 0, 256, 256);
            }
            if (typeimage == 1) {
                g.drawImage(image, 0, yoff, 256, (int)Math.round(256/ratio), this);
            } else
                if (typeimage == 2) {
                    g.drawImage(image, xoff, 0, (int)Math.round(256*ratio), 256, this);
                } else {
                    g.drawImage(image, xoff, yoff, 256, 256, this);
                }
            g.setColor(Color.cyan);
            if (drawROI) {
                g.drawRect(newR.x,newR.y,newR.width-1,newR.height-1);
            }
    }

    public void setImage(Image image, int w, int h) {
        setImage(image,w,h,false);
    }

    public void setImage(Image image, int w, int h, boolean drawROI) {
        this.image = image;
        width = w;
        height = h;
        this.drawROI = drawROI;
        setOffsets();
        resetROI();
        repaint();
    }

    public void resetROI() {
        switch (typeimage) {
            case 1: startPoint.x = 0; startPoint.y = yoff;
                    endPoint.x = 256; endPoint.y = 256 - yoff;
                    break;
            case 2: startPoint.x = xoff; startPoint.y = 0;
                    endPoint.x = 256 - xoff; endPoint.y = 256;
                    break;
            case 3: startPoint.x = xoff; startPoint.y = yoff;
                    endPoint.x = 256 - xoff; endPoint.y = 256 - yoff;
                    break;
        }
        newR = new Rectangle(startPoint.x,startPoint.y,
                endPoint.x - startPoint.x, endPoint.y - startPoint.y);
        repaint();
    }

    public Rectangle getROI() {
        Point spt = new Point(newR.x,newR.y);
        spt.translate(-xoff,-yoff);
        Point ept = new Point(newR.x,newR.y);
        ept.translate(-xoff + newR.width - 1,-yoff + newR.height - 1);
        if (typeimage == 1) {
                spt.x = (int)(spt.x*width/256.0);
                spt.y = (int)(spt.y*width/256.0);
                ept.x = (int)(ept.x*width/256.0);
                ept.y = (int)(ept.y*width/256.0);
            } else if (typeimage == 2) {
                spt.x = (int)(spt.x*height/256.0);
                spt.y = (int)(spt.y*height/256.0);
                ept.x = (int)(ept.x*height/256.0);
                ept.y = (int)(ept.y*height/256.0);
            } else {
                spt.x = (int)(spt.x*width/256.0);
                spt.y = (int)(spt.y*width/256.0);
                ept.x = (int)(ept.x*width/256.0);
                ept.y = (int)(ept.y*width/256.0);
                            }
        return new Rectangle(spt.x,spt.y,ept.x - spt.x,ept.y - spt.y);
    }

    public boolean mouseDown(Event e, int x, int y) {
        switch (typeimage) {
            case 1: startPoint.x = Math.max(0,Math.min(256, x));
                    startPoint.y = Math.max(yoff,Math.min(256 - yoff, y));
                    break;
            case 2: startPoint.x = Math.max(xoff, Math.min(256 - xoff, x));
                    startPoint.y = Math.max(0,Math.min(256, y));
                    break;
            case 3: startPoint.x = Math.max(xoff, Math.min(256 - xoff, x));
                    startPoint.y = Math.max(yoff, Math.min(256 - yoff, y));
                    break;
        }
        return true;
    }

    public boolean mouseDrag(Event e, int x, int y) {
        int ex = x;
        int ey = y;
        switch (typeimage) {
            case 1: ex = Math.max(0, Math.min(256, x));
                    ey = Math.max(yoff, Math.min(256 - yoff, y));
                    break;
            case 2: ex = Math.max(xoff, Math.min(256 - xoff, x));
                    ey = Math.max(0, Math.min(256, y));
                    break;
            case 3: ex = Math.max(xoff, Math.min(256 - xoff, x));
                    ey = Math.max(yoff, Math.min(256 - yoff, y));
                    break;
        }
        endPoint.x = ex;
        endPoint.y = ey;
        repaint();
        return true;
    }

    public Dimension minimumSize() {
        return new Dimension(width, height);
    }

    public Dimension preferredSize() {
        return minimumSize();
    }

    private void setOffsets() {
        if(image == null) return;
        ratio = (double)width/height;
        if (ratio > 1.0) {
            typeimage = 1;
            xoff = 0;
            yoff = 128 - (int)(Math.round(128/ratio));
        } else if (ratio < 1.0) {
            typeimage = 2;
            xoff = 128 - (int)(Math.round(128*ratio));
            yoff = 0;
        } else {
            typeimage = 3;
            xoff = 0;
            yoff = 0;
        }
    }

}
