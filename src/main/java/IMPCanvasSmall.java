/*
 * Shows an image scaled into an 80 by 80 area, keeping the aspect ratio of the w and h given to
 * setImage and centring it along the shorter side. Those same w and h also set the component's
 * minimum and preferred size.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class IMPCanvasSmall extends Canvas {
    public Image image;
    public int width, height;

    public IMPCanvasSmall() {
        width = 80;
        height = 80;
    }

    public void paint(Graphics g) {
        if (image == null) return;
        // For w=160, h=80 the ratio is 2, so the image is drawn 80 by 40 at y=20. For w=40, h=80
        // it is drawn 40 by 80 at x=20.
        double ratio = (double) width / height;
        if (ratio > 1) {
            int y = 40 - (int) Math.round(40 / ratio);
            g.drawImage(image, 0, y, 80, (int)Math.round(80/ratio), this);
        }
        else if (ratio < 1) {
            int x = 40 - (int) Math.round(40 * ratio);
            g.drawImage(image, x, 0, (int)Math.round(80*ratio), 80, this);
        }
        else {
            // A square image keeps its own size up to 80, centred: 40 by 40 is drawn at (20,20),
            // and 100 by 100 shrinks to 80 at (0,0).
            int x = Math.max(0, (80 - width)/2);
            int y = Math.max(0, (80 - height)/2);
            g.drawImage(image, x, y, Math.min(80, width), Math.min(80, height), this);
        }
    }

    public void setImage(Image image, int w, int h) {
        this.image = image;
        width = w;
        height = h;
        repaint();
    }

    public Dimension minimumSize() {
        return new Dimension(width, height);
    }

    public Dimension preferredSize() {
        return minimumSize();
    }

}
