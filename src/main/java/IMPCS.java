/*
 * Plots a cosine or sine of frequency u on a 320 by 320 canvas with labelled axes. setU fills the
 * sample tables and repaints, setShow picks which curve paint draws, and paint reads the tables,
 * so setU must run before the first paint or the lookups hit null arrays.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class IMPCS extends Canvas
{
	public int width = 320, height = 320;

	/* c[] and s[] contain the cosine and sine values */
	private double[] c;
	private double[] s;
	private double u;

	public static final int SHOW_COS = 0;
	public static final int SHOW_SIN = 1;

	/**
	 * Takes SHOW_COS or SHOW_SIN; any other value draws the axes with no curve.
	 */
	private int show = 0;

	public void setShow(int show)
	{
		this.show = show;
		repaint();
	}

	public void paint(Graphics g)
	{

		g.clipRect(1, 1, width, height);

		g.setColor(Color.white);
		g.fillRect(1, 1, width, height);

		g.setColor(Color.black);
		g.drawRect(1, 1, width, height);
      /* draw the axes */
		g.setColor(Color.black);
		g.drawLine(1, 160, 320, 160);
		g.drawLine(160, 1, 160, 320);
		/* draw the arrow*/
		g.drawLine(155,5,160,1);
		g.drawLine(165,5,160,1);
		g.drawLine(315,155,320,160);
		g.drawLine(315,165,320,160);
		/* draw the tick marks */
		for (int i = -6; i < 7; i = i+2)
		{ g.drawLine(160+25*i, 155, 160+25*i, 165);
		  g.drawString(String.valueOf(20*i), 155+25*i, 175); }
		g.drawLine(150, 20, 170, 20);
		g.drawString("1", 130, 25);
		g.drawString("t(ms)", 290, 140);

		g.setColor(Color.red);
		/* draw the cosine-function */
		switch (show)
		{
		case SHOW_COS:
			for (int x = 0; x < (width-1); x++)
			{
				// Joins sample x to sample x+1 one pixel to the right; the scale height/2-20 is
				// 140, so a value of 1 lands at y 20, level with the tick labelled 1.
				g.drawLine(x+1,160-(int)(c[x]*(height/2-20)),
					     x+2,160-(int)(c[x+1]*(height/2-20)));
			}
			g.setColor(Color.black);
			g.drawString("cos(2*pi*u*t)",175,15);
			break;
		/* draw the sine-function */
		case SHOW_SIN:
			for (int x = 0; x < (width-1); x++)
			{
				g.drawLine(x+1,160-(int)(s[x]*(height/2-20)),
					     x+2,160-(int)(s[x+1]*(height/2-20)));
			}
			g.setColor(Color.black);
			g.drawString("sin(2*pi*u*t)",175,15);
			break;
		}
	}

	public Dimension minimumSize() { return new Dimension(width, height); }
	public Dimension preferredSize() { return minimumSize(); }

	public void setU(double u)
	{
		this.u = u;
		c = new double[320];
		s = new double[320];

		for (int i = 0; i < 320; i++)
		{
			// Index 160 is argument zero, so the curve is centred on the vertical axis, where cos
			// is 1.
			c[i] = Math.cos(2*Math.PI*u/1000*(i-160));
			s[i] = Math.sin(2*Math.PI*u/1000*(i-160));
		}
		repaint();
	}

	public double getU() { return u; }
}
