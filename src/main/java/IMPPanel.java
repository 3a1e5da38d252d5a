import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/** Shows a small image in enlarged form: each pixel
  is drawn as a 5x5 square on a 6x6 grid. */
public class IMPPanel extends Canvas
{
	Image offScreenBuffer;
	private int pixels[][];
	private int width = 42;
	private int height = 42;
	private int x, y;

	/** IMPPanel constructor. creates panel with
	  42x42 size, filled in white (255) */
	public IMPPanel()
	{
		int i, j;

		pixels = new int[height][width];
		for (i=0; i<height; i++)
			for (j=0; j<width; j++)
				pixels[i][j] = 255;
	}

	// this function and paint changes are here to
	// avoid flickering images
	public void update(Graphics g)
	{
		if ((offScreenBuffer == null) ||
			(offScreenBuffer.getWidth(this)!= size().width) ||
			(offScreenBuffer.getHeight(this)!= size().height))
			offScreenBuffer = createImage(size().width, size().height);

		Graphics offScreen = offScreenBuffer.getGraphics();
		paint(offScreen);
		offScreen.dispose();

		g.drawImage(offScreenBuffer,0,0,this);
	}

	public void paint(Graphics g)
	{
		int i, j;
		// 42 cells at a 6-pixel pitch cover 252 pixels, within the cleared 300x300 area.
		g.clearRect(0, 0, 300, 300);
		for (i=0; i<height; i++)
			for (j=0; j<width; j++)
			{
				// Values must lie in 0..255, or Color throws IllegalArgumentException.
				g.setColor(new Color(
					pixels[i][j], pixels[i][j], pixels[i][j]));
				g.fillRect(j*6, i*6, 5, 5);
			}
	}

	/** sets matrix, like an image. */
	public void setImage(int img[][])
	{
		// Keeps the caller's array; it must be at least 42x42, and later changes to it show on
		// repaint.
		this.pixels = img;
		repaint();
	}

	/** changes a pixel value in matrix */
	public void setPixel(int x, int y, int pix)
	{
		// Indexed row first, so x is the column and y the row.
		this.pixels[y][x] = pix;
		repaint();
	}

	/** returns the internal matrix */
	public int[][] getImage()
	{
		return pixels;
	}
}
