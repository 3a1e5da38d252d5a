import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class IMPHist extends Canvas
{
	public int width=300, height=250;
	public Histogram hist;

	public void setHist(Histogram hist)
	{
		this.hist = hist;
		repaint();
	}

	public void paint(Graphics g)
	{
		// compute constants for x-scaling and vertical range
		// and then, draw the x-axes
		int maxfreq, labelfreq;
		double yScale;

		g.setColor(Color.white);
		g.fillRect(30, 20, 257, 201);

		g.setColor(Color.black);
		// Plot area spans x 30..287 and y 20..221, so 256 one-pixel bars fit inside with a bar at
		// x=31 for value 0.
		g.drawRect(30, 20, 257, 201);

		for (int i=0; i<260; i+=50)
		{
			g.drawLine(30+i, 221, 30+i, 230);
			g.drawString(Integer.toString(i), 25+i, 245);
		}

		// nothing more to draw without a histogram
		// constance maxfreq is min(max(frequency), 3000)
		if (hist == null) return;
		maxfreq = Math.min(hist.getMaxFrequency(), 3000);
		labelfreq = 0;

		// put labels on the y axes
		for (int i=220; i>=20; i-=40, labelfreq =(220-i)*maxfreq/200)
		{
			g.drawLine(25, i, 30, i);
			g.drawString(Integer.toString(labelfreq), 0, i-5);
		}

		g.setColor(Color.blue);
		// draw histogram. To avoid DN's with very high frequencies
		// ruining the rest of the image, only the heights of 0<freq<3000
		// are drawn
		yScale = 200.0/maxfreq;
		for (int i=0; i<256; i++)
			g.drawLine(i+31, 220, i+31,
				220-(int) Math.min(Math.round(yScale*hist.getFrequency(i)),200));

		// finally, display maximum value
		g.setColor(Color.black);
		// Reports the unclamped maximum, which may exceed the 3000 used for scaling.
		g.drawString("Max value is: h["+Integer.toString(hist.getMaxIndex())+
		"]="+Integer.toString(hist.getMaxFrequency()), 40, 40);
	}

	public Dimension minimumSize()
	{
 		return new Dimension(width, height);
	}

	public Dimension preferredSize()
	{
 		return minimumSize();
 	}
}
