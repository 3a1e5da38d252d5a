/*
 * Shows an image on a 256 by 256 canvas and draws a red line through its centre, with an arrowhead
 * at one end, pointing in a direction the user sets by dragging. Each drag works out the angle
 * from the centre (128,128) to the clamped mouse point, moves both line ends and the two arrowhead
 * points, repaints, and then calls the owning frame's showSlice. getAngle returns the angle set by
 * the latest drag. Nothing is drawn until setImage supplies an image.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public class IMPCanvasMap extends Canvas {
    IMPFrameSlice sliceFrame;
    private Image image;
    private int width=256, height=256;
    private boolean imgok=false;
    private Point e_p_new=new Point(1,128), s_p_new=new Point(256,128);
    /**
     * arrow1 and arrow2 are arrowhead points for angle zero, relative to the centre and 5 pixels
     * either side of the axis; sarrow1 and sarrow2 hold them rotated and moved onto the screen,
     * starting at their angle-zero values (128+123=251, 128∓5).
     */
    private Point arrow1=new Point(123,-5), arrow2=new Point(123,5), sarrow1=new Point(251,123), sarrow2=new Point(251,133);
    private double angle;

    public IMPCanvasMap(IMPFrameSlice w) {
        sliceFrame = w;
    }

    public double getAngle(){
        return angle;
    }
    
    public void update(Graphics g) {
	// The canvas is not cleared first; the image drawn at the start of paint covers the previous
	// line.
	g.clipRect(0, 0, 255, 255);
	paint(g);
    }
    
    public void paint(Graphics g) {
    	if (image == null) return;
	g.drawImage(image,0,0,this);
	imgok=true;
	g.setColor(Color.red);
	g.drawLine(e_p_new.x,e_p_new.y,s_p_new.x,s_p_new.y);
	g.drawLine(sarrow1.x,sarrow1.y,s_p_new.x,s_p_new.y);
	g.drawLine(sarrow2.x,sarrow2.y,s_p_new.x,s_p_new.y);
    }

    public void setImage(Image image) {
	this.image = image;
	imgok=false;
	repaint();
    }

    public boolean mouseDrag(Event evt,int x,int y) {
	// The point is clamped to 1..256 and then centred on 128. Screen y grows downward, so atan2 is
	// given -yn to count the angle counter-clockwise: a drag to (256,128) gives xn=128, yn=0 and
	// angle 0.
	int xn=Math.max(1, Math.min(256, x))-128,yn=Math.max(1, Math.min(256, y))-128;
        angle = Math.atan2(-yn,xn);
	// s_p_new is the arrowhead end and e_p_new the opposite end; both lie on a circle of radius
	// 128 around the centre.
	s_p_new.x=128+(int) (128 * Math.cos(angle));
	e_p_new.x=128-(int) (128 * Math.cos(angle));
	s_p_new.y=128-(int) (128 * Math.sin(angle));
	e_p_new.y=128+(int) (128 * Math.sin(angle));

	// Rotates the fixed offsets by the angle, with signs flipped for downward screen y; at angle 0
	// this gives (251,123) and (251,133), the starting values.
	sarrow1.x=128+(int) (arrow1.x * Math.cos(angle) + arrow1.y * Math.sin(angle));
	sarrow1.y=128+(int) (-arrow1.x * Math.sin(angle) + arrow1.y * Math.cos(angle));

	sarrow2.x=128+(int) (arrow2.x * Math.cos(angle) + arrow2.y * Math.sin(angle));
	sarrow2.y=128+(int) (-arrow2.x * Math.sin(angle) + arrow2.y * Math.cos(angle));
	repaint();
        // getAngle already returns the new angle when this call is made.
        sliceFrame.showSlice();
	return true;
    
	}

    public Dimension minimumSize() {
        return new Dimension(width, height);
    }

    public Dimension preferredSize() {
        return minimumSize();
    }

}
