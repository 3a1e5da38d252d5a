/*
 * Draws a 320-pixel square plot of a 160-sample complex curve, showing either its real or its
 * imaginary part in red, with a gray vertical marker at a position the user picks. setFF fills ffr
 * and ffi from one of three formulas scaled by fwidth, then repaints; setWidth changes fwidth and
 * recomputes the current formula. Mouse presses and drags move the marker and pass half its offset
 * to frame.canvas2 and frame.canvas3. paint reads ffr and ffi, which exist only after the first
 * setFF call.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

public class IMPFF extends Canvas {

  IMPFrame frame;

  public int  width = 320,
              height = 320;

  private double ffr[], ffi[];
  private int fwidth;
  /**
   * Marker offset in pixels from the center column 160; getU returns half of it.
   */
  private double u = 5;

  public static final int SHOW_REAL = 0;
  public static final int SHOW_IMAG = 1;

  private int show, ftype;

  public void setShow(int nb)
  {
    show = nb;
    repaint();
  }

  public IMPFF(IMPFrame f)
  {
    frame = f;
    show = SHOW_REAL;
    fwidth = 50;
  }

  public void paint(Graphics g)
  {
    g.clipRect(1,1,width,height);

    g.setColor(Color.white);
    g.fillRect(1, 1, width, height);

    g.setColor(Color.black);
    g.drawRect(1, 1, width, height);

    g.setColor(Color.black);
    g.drawLine(1, 160, 320, 160);
    g.drawLine(160, 1, 160, 320);

    g.drawLine(155, 5, 160, 1);
    g.drawLine(165, 5, 160, 1);

    g.drawLine(315, 155, 320, 160);
    g.drawLine(315, 165, 320, 160);

    // Ticks fall every 50 pixels for i from -6 to 6 in steps of 2, each labeled 12.5*i; for
    // example, i=2 puts a tick at x=210 labeled 25.0.
    for (int i = -6; i < 7; i+=2)
    {
      g.drawLine(160+25*i,155,160+25*i,165);
      g.drawString(String.valueOf(12.5*i), 155+25*i, 175);
    }

    g.drawLine(150,20,170,20);
    if (ftype == 1)
      g.drawString("100", 130,25);
    else
      g.drawString("1", 130,25);
    g.drawString("u", 310,140);

    g.setColor(Color.red);

    switch (show)
    {
      case SHOW_REAL:
        // Sample i maps to x=2i+1 and to 140 pixels per unit above the axis at y=160; 159 segments
        // join the 160 samples.
        for (int i = 0; i < 159; i++)
          g.drawLine(i*2+1,160-(int)(ffr[i]*140),i*2+2,160-(int)(ffr[i+1]*140));
        g.setColor(Color.black);
        g.drawString("Real part",175,15);
        break;
      case SHOW_IMAG:
        for (int i = 0; i < 159; i++)
          g.drawLine(i*2+1,160-(int)(ffi[i]*140),i*2+2,160-(int)(ffi[i+1]*140));  
        g.setColor(Color.black);
        g.drawString("Imaginary part",175,15);
        break;
    }

  g.setColor(Color.gray);
  // Past 80 pixels the label is pinned at x=220 so it stays inside the plot.
  if (u > 80)
    g.drawString("freq = "+String.valueOf(u/2.0)+" kHz", 220,100);
  else
    g.drawString("freq = "+String.valueOf(u/2.0)+" kHz", 160+(int)u,100);
  g.drawLine(160+(int)u,1,160+(int)u,320);
  }

  public java.awt.Dimension minimumSize() { return new Dimension (width, height); }

  public boolean mouseDown(Event e, int x, int y) {
    return mouseDrag(e,x,y);
  }

  public void setFF(int nb)
  {
    ftype = nb;
    ffr = new double[160];
    ffi = new double[160];
    switch (nb)
    {
      case 1:
        for (int i = 0; i < 160; i++)
        {
          // Sample 80 is the center, where the denominator is zero, so the limit value 1 is used
          // instead; with fwidth=50 and i=90 the argument is pi, giving about 0.
          ffr[i] = (i == 80) ? 1 : Math.sin(2*Math.PI*0.001*fwidth*(i-80))/(2*Math.PI*0.001*fwidth*(i-80));
          ffi[i] = 0;
        }
        break;
      case 2:
        for (int i = 0; i < 160; i++)
        {
          ffr[i] = 0;
          double xx = 2*Math.PI*0.001*fwidth*(i-80);
          // At i=80 xx is zero, so the value is set to 0 rather than dividing by zero.
          ffi[i] = (i==80) ? 0 : 2*(Math.sin(xx)-xx*Math.cos(xx))/(xx*xx);
        }
        break;
      case 3:
        for (int i = 0; i < 160; i++)
        {
          double xx = 2*Math.PI*0.001*fwidth*(i-80);
          ffr[i] = Math.cos(xx);
          ffi[i] = -Math.sin(xx);
        }
        break;
    }
    repaint();
  }

  public java.awt.Dimension preferredSize() { return minimumSize(); }

  public void setWidth(int w)
  {
    fwidth = w;
    setFF(ftype);
  }

  public boolean mouseDrag(Event e, int x, int y) {
    // x-161 is clamped to the range -161 to 160; for example, x=200 gives u=39, so getU returns
    // 19.5.
    u = Math.max(-161, Math.min(160, x-161));
    frame.canvas2.setU(getU());
    frame.canvas3.setU(getU());
    repaint();
    return true;
  }

  public double getU() { return u/2; }
}
