/*
 * Draws a histogram into a 258x100 area, with an optional red threshold line and Gaussian curves
 * for an object and a background class, all painted through an off-screen image to avoid
 * flickering. Each setter stores its value and repaints, and -1 marks a threshold, mean or maximum
 * that is not set. isReady reports whether both means have been set.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class IMPHist2 extends Canvas
{
	public int width=258, height=100;
	public Histogram hist;
	private int thresholdValue=-1;
	private double objStdDev=-1, objMean=-1;
	private double bgStdDev=-1, bgMean=-1;
	private double priori=.5, bgMax=-1, objMax=-1;
	Image offScreenBuffer;
	private boolean showGauss=false;

	// setups
	public void setHist(Histogram hist) { this.hist = hist; repaint(); }
	public void setThreshold(int th) { this.thresholdValue = th; repaint(); }
	public void setBackground(double m, double std)
	{
		bgMean = m;	bgStdDev = std;
		// bgMax holds the curve's peak height, gauss at its own mean, or -1 when the background is
		// cleared.
		if (bgMean == -1) bgMax = -1;
		else bgMax = gauss(bgMean, bgStdDev, bgMean);
		repaint();
	}
	public void setObject(double m, double std)
	{
		objMean = m;
		objStdDev = std;
		if (objMean == -1) objMax = -1;
		else objMax = gauss(objMean, objStdDev, objMean);
		repaint();
	}
	public void setPriori(double priori) { this.priori = priori; repaint(); }
	public void showGauss(boolean show) { showGauss=show; repaint(); }
	public boolean isReady() {
		if (objMean != -1 && bgMean != -1) return true;
		return false;
	}

	public void update(Graphics g)
	{
    	// the following lines prevents flickering
    	if ((offScreenBuffer == null) ||
			(offScreenBuffer.getWidth(this) != size().width) ||
			(offScreenBuffer.getHeight(this) != size().height))
   			offScreenBuffer = createImage(size().width, size().height);

    	// first, we call paint(), but we'll do some magic
    	Graphics offScreen = offScreenBuffer.getGraphics();
    	// paint draws into the off-screen image, which is then copied to the screen in one step.
    	paint(offScreen);
    	offScreen.dispose();

    	// now paint the off-screen image on the screen...
    	g.drawImage(offScreenBuffer,0,0,this);
   	}

	public void paint(Graphics g)
	{
		int lastY=-1, y;

		g.setColor(Color.white);
		g.fillRect(0, 0, 257, 99);

		if (hist == null) return;

		// constance maxfreq is min(max(frequency), 3000)
		int maxfreq = Math.min(hist.getMaxFrequency(), 3000);

		g.setColor(Color.blue);
		// draw histogram. To avoid DN's with very high frequencies
		// ruining the rest of the image, only the heights of 0<freq<3000
		// are drawn
		double yScale = 100.0/maxfreq;
		// Bar i is drawn at x=i+1, inside the border. For example, with maxfreq 3000 a count of
		// 1500 gives 50 pixels, and a count of 6000 is clipped to 99.
		for (int i=0; i<256; i++)
			g.drawLine(i+1,99,i+1,
				99-(int) Math.min(Math.round(yScale*hist.getFrequency(i)),99));

		g.setColor(Color.black);
		g.drawRect(0, 0, 257, 99);

		// draw threshold, if required
		if (thresholdValue != -1)
		{
			g.setColor(Color.red);
			// The +1 puts the threshold on the same x as its histogram bar.
			g.drawLine(thresholdValue+1, 1, thresholdValue+1, 99);
		}

		// The curves share the histogram's y scale, sized by the cumulative frequency at bin 255.
		double hFreq = yScale*hist.getCumulativeFrequency(255);
		double curPriori = priori;

		// When the object is darker than the background, the weights are swapped, so priori
		// weights the background's curve instead.
		if (objMean<bgMean) curPriori=1.0-priori;

		// draw object distribution, if required
		if (objMean != -1 && showGauss)
		{
			lastY = -1;
			g.setColor(Color.magenta);
			for (int i=1; i<=256; i++)
			{
				y = (int) Math.round(curPriori*hFreq*gauss(objMean, objStdDev, i));

				// A segment is drawn only when both ends round above zero, so the flat tails at
				// the baseline are left out.
				if (lastY>0 && y>0)
					g.drawLine(i-1, 99-lastY, i, 99-y);
				lastY = y;
			}
		}

		// draw background distribution, if required
		if (bgMean != -1 && showGauss)
		{
			lastY = -1;
			g.setColor(Color.magenta);
			for (int i=1; i<=256; i++)
			{
				y = (int) Math.round(
					(1.0-curPriori)*hFreq*gauss(bgMean, bgStdDev, i));

				if (lastY>0 && y>0)
					g.drawLine(i-1, 99-lastY, i, 99-y);
				lastY = y;
			}
		}
	}

	/**
	 * This is the normal density at x. When std is 0, it gives 1 at exactly the mean and 0
	 * everywhere else.
	 */
	private static double gauss(double m, double std, double x)
	{
		if (std == 0)
			if (m == x) return 1;
			else return 0;
		else
			return 1/Math.sqrt(2.0*Math.PI)/std*
				Math.exp(-Math.pow(x-m,2.0)/2.0/Math.pow(std,2.0));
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
