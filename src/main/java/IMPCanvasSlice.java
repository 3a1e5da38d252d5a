/*
 * Plots 257 ints as a white trace on a black 256 by 256 area, with a grey horizontal line and an
 * angle label in degrees. setSlice copies the data and repaints; paint draws nothing before the
 * first setSlice.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class IMPCanvasSlice extends Canvas {
    private boolean drawOk = false;
    private int[] vector;
    public int width;
    public int height; 
    int deg_angle;
    
    public IMPCanvasSlice() {
    	width = 256;
    	height = 256;
    }
    
    public void update(Graphics g) {
	g.clipRect(1, 1, 256, 256);
	paint(g);
    }
    
    public void paint(Graphics g) {
    	if (!drawOk)
            return;
	g.setColor(Color.black);   
	g.fillRect(1,1,256,256);
	g.setColor(Color.white);
	// The trace runs reversed, so x=1 shows vector[255] and x=256 shows vector[0]. Values are used
	// directly as pixel y, and entry 256 gives the grey line's height.
	for (int i = 0; i < 255; i++)
            g.drawLine(i + 1, vector[255 - i], i + 2, vector[254 - i]);
	g.drawString(deg_angle + " deg",15,15);
	g.setColor(Color.gray);
	g.drawLine(1,vector[256],256,vector[256]);
	}

    public void setSlice(int[] vec, double angle) {
        // Radians to rounded degrees: π/2 gives 90.
        deg_angle = (int) Math.round(angle / Math.PI * 180);
        vector = new int[257];
        // vec must hold at least 257 entries.
        System.arraycopy(vec, 0, vector, 0, 257);
        drawOk = true;
        repaint();
	}

    public Dimension minimumSize() {
        return new Dimension(width, height);
    }

    public Dimension preferredSize() {
        return minimumSize();
    }

}
