/*
 * Renders a 256 by 256 array of doubles as a shaded 3D surface, sampled on a 64 by 64 grid,
 * together with axes, min/max labels and a vertical amplitude slider, all drawn into an offscreen
 * buffer. setImage is the entry point: it copies the data, builds the buffer and view (init),
 * finds the extremes, computes heights and colours, projects the grid, and only then allows
 * painting. A mouse drag either moves the slider knob, which rescales the heights, or changes the
 * rotation, zoom or offset; after that the transform in xform is rebuilt and every grid point is
 * projected again. init calls createImage, which gives null while the canvas has no peer, so
 * setImage must run after the canvas is displayed.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class IMPCanvas3D extends Canvas
{
    int dh,dv;
    Image buf;
    Graphics gbuf;

    /**
     * Layout: 0-2 origin subtracted from each point, 3 magnification, 4-5 screen offset, 6-10
     * rotation coefficients from azimuth and altitude, all filled by reset_coords.
     */
    double[] xform=new double[11];
    /**
     * Shared output of xform_3to2d (screen h, v); each call overwrites it, so callers copy the
     * values out right away.
     */
    int[] hv=new int[2];
    /**
     * alt and az are in degrees; mag0 keeps the magnification at mouse-down so that shift-drag
     * zoom scales from it.
     */
    double alt=30,az=70,mag=4,mag0=50;
    double translx,transly;
    double fzmax,fzmin;

    double[][] image;
    int gridsize=64;
    /**
     * Grid arrays are indexed [row j][column i]; surfc adds a leading RGB channel index.
     */
    double[][] surfx=new double[gridsize][gridsize];
    double[][] surfy=new double[gridsize][gridsize];
    double[][] surfz=new double[gridsize][gridsize];
    int[][][] surfc=new int[3][gridsize][gridsize]; 
    int[][] surfh=new int[gridsize][gridsize];
    int[][] surfv=new int[gridsize][gridsize];
    /**
     * Last mouse position. Rotation and translation update it on every drag so that movement is
     * incremental; zoom keeps it as the fixed reference.
     */
    int mx0,my0;
    Color colorGraph;
    double amp=1;
    String[] axisNames={"U","V","H"};

    Font f=new Font("TimesRoman",Font.PLAIN,10);
    public int width=400,height=400;
    boolean allowPaint=false;


    public void init()
    {
        dh=width;
        dv=height;
        translx=dh/2.0;
        // Places the world origin at the horizontal centre, two-thirds of the way down.
        transly=2*dv/3.0;
        buf=createImage(dh,dv);
        gbuf=buf.getGraphics();
        // reset_coords copies translx and transly, so they must be set before this call; rotation
        // and magnification carry over from earlier images.
        reset_coords(0.0,0.0,0.0,alt,az,mag,xform);
        calc_grid();
        sname="Ampl";
        // Slider range 0..2, starting at the current amp, with its axis at x=dh-15 and its top at
        // y=20.
        slider[0]=0.0;
        slider[1]=2.0;
        slider[2]=amp;
        slider[3]=dh-15;
        slider[4]=20.0;
        slider[5]=0.0;
        slider[6]=0.0;
        slider[7]=0.0;
    }

    public void calc_grid()
    {
        for (int i=0; i<gridsize; i++)
            for (int j=0; j<gridsize; j++)
            {
                // Centres the grid on the origin: for gridsize 64 the coordinates run from -31.5
                // to 31.5.
                surfx[j][i]=i-(gridsize-1.0)/2.0;
                surfy[j][i]=j-(gridsize-1.0)/2.0;
            }
    }


    public boolean mouseDown(Event evt,int x,int y)
    {
        mx0=x;
        my0=y;
        mag0=mag;
        // The press decides the drag mode: slider_hit sets slider[5] only if the press lands on
        // the knob.
        slider_hit(mx0,my0);
        return true;
    }
    
    public synchronized boolean mouseDrag(Event evt,int x,int y)
    {
        // While the knob is held, only the amplitude changes; the heights are recomputed and
        // reprojected, and the view stays as it is.
        if (track_slider(x,y))
        {
            amp=slider[2];
            calc_surf();
            project_surf();
        }
        else
        {
            if (evt.shiftDown())
            {
                double d,d0,dx,dy;

                // Zoom ratio is the distance from the screen origin now over the distance at the
                // press: a press 50 px away dragged out to 100 px doubles mag0.
                d0=Math.sqrt((mx0-translx)*(mx0-translx)+(my0-transly)*(my0-transly));
                dx=x-translx;
                dy=y-transly;
                d=Math.sqrt(dx*dx+dy*dy);
                mag=d/d0*mag0;
            }
            else if (evt.metaDown())
            {
                double dx,dy;

                dx=x-mx0;
                dy=y-my0;

                translx=translx+dx;
                transly=transly+dy;

                mx0=x;
                my0=y;
            }
            else
            {
                // One pixel of movement is one degree. alt is clamped to 0..180; az is wrapped by
                // a single 360 step into 0..360.
                alt=alt+(y-my0);
                if (alt>180) alt=180;
                if (alt<0) alt=0;
                az=az+(x-mx0);
                if(az>360) az=az-360;
                if(az<0) az=az+360;

                my0=y;
                mx0=x;
            }

            // Any view change rebuilds the whole transform and reprojects all points.
            reset_coords(0.0,0.0,0.0,alt,az,mag,xform);
            project_surf();
        }
        repaint();
        return true;
    }


    public void project_surf()
    {
        for (int i=0; i<gridsize; i++)
            for (int j=0; j<gridsize; j++)
            {
                xform_3to2d(surfx[j][i],surfy[j][i],surfz[j][i],xform,hv);
                surfh[j][i]=hv[0];
                surfv[j][i]=hv[1];
            }
    }


    public void draw_frame(Graphics g)
    {
        g.setColor(Color.black);
        g.fillRect(0,0,dh,dv);

        // Projects the origin and points 50 units along each axis to draw and label the axes.
        xform_3to2d(0.0,0.0,0.0,xform,hv);
        int x0=hv[0];
        int y0=hv[1];

       //axis end-points (+50 along x,y,z axis) coords 

        xform_3to2d(50.0,0.0,0.0,xform,hv);
        int x1=hv[0];
        int y1=hv[1];
        xform_3to2d(0.0,50.0,0.0,xform,hv);
        int x2=hv[0];
        int y2=hv[1];
        xform_3to2d(0.0,0.0,50.0,xform,hv);
        int x3=hv[0];
        int y3=hv[1];


        g.setColor(Color.yellow);
        g.drawLine(x0,y0,x1,y1);
        g.drawLine(x0,y0,x2,y2);
        g.drawLine(x0,y0,x3,y3);

        xform_3to2d(50.0,0.0,0.0,xform,hv);
        g.drawString(axisNames[0],hv[0],hv[1]);
        xform_3to2d(0.0,50.0,0.0,xform,hv);
        g.drawString(axisNames[1],hv[0],hv[1]);
        xform_3to2d(0.0,0.0,50.0,xform,hv);
        g.drawString(axisNames[2],hv[0],hv[1]);

        g.setFont(f);
        // These are extremes of the raw data, not of the amplitude-scaled heights.
        String smax="Max = " + fzmax;
        g.drawString(smax,2,12);
        String smin="Min = " + fzmin;
        g.drawString(smin,2,24);
        g.drawString("Drag to rotate / Shift-drag to zoom / Right button-drag to translate",2,dv-5);
    }


    public void draw_surf(Graphics g)
    {
        // Wireframe: every 4th column drawn along the rows, then every 4th row drawn along the
        // columns.
        g.setColor(Color.black);
        for (int i=0; i<gridsize; i+=4)
            for (int j=1; j<gridsize; j++)
                g.drawLine(surfh[j-1][i],surfv[j-1][i],surfh[j][i],surfv[j][i]);
        for (int i=0; i<gridsize; i+=4)
            for (int j=1; j<gridsize; j++)
                g.drawLine(surfh[i][j-1],surfv[i][j-1],surfh[i][j],surfv[i][j]);


        // start corner, step directions and traversal order chosen so far patches are drawn first
        int sx,sy,ss,se,S1,S2,E1,E2,ns1;
        // Back-to-front order: (sx,sy) is the start corner, ss and se are the column and row
        // steps, and ns1 picks which index is the outer loop, chosen by 45-degree azimuth sector
        // and by alt above 90. An az of exactly 0 falls into the final else.
        if ((alt>90)&&(alt<270))
        {
            if ((az>0)&&(az<=45)){sx=gridsize-1;sy=0;ss=-1;se=1;ns1=2;}
            else if ((az>45)&&(az<=90)){sx=gridsize-1;sy=0;ss=-1;se=1;ns1=1;}
            else if ((az>90)&&(az<=135)){sx=0;sy=0;ss=1;se=1;ns1=1;}
            else if ((az>135)&&(az<=180)){sx=0;sy=0;ss=1;se=1;ns1=2;}
            else if ((az>180)&&(az<=225)){sx=0;sy=gridsize-1;ss=1;se=-1;ns1=2;}
            else if ((az>225)&&(az<=270)){sx=0;sy=gridsize-1;ss=1;se=-1;ns1=1;}
            else if ((az>270)&&(az<=315)){sx=gridsize-1;sy=gridsize-1;ss=-1;se=-1;ns1=1;}
            else {sx=gridsize-1;sy=gridsize-1;ss=-1;se=-1;ns1=2;}
        }
        else
        {
            if ((az>0)&&(az<=45)){sx=0;sy=gridsize-1;ss=1;se=-1;ns1=2;}
            else if ((az>45)&&(az<=90)){sx=0;sy=gridsize-1;ss=1;se=-1;ns1=1;}
            else if ((az>90)&&(az<=135)){sx=gridsize-1;sy=gridsize-1;ss=-1;se=-1;ns1=1;}
            else if ((az>135)&&(az<=180)){sx=gridsize-1;sy=gridsize-1;ss=-1;se=-1;ns1=2;}
            else if ((az>180)&&(az<=225)){sx=gridsize-1;sy=0;ss=-1;se=1;ns1=2;}
            else if ((az>225)&&(az<=270)){sx=gridsize-1;sy=0;ss=-1;se=1;ns1=1;}
            else if ((az>270)&&(az<=315)){sx=0;sy=0;ss=1;se=1;ns1=1;g.drawString("1-4",2,60);}
            else {sx=0;sy=0;ss=1;se=1;ns1=2;}
        }

        // With ns1 1 the columns are the outer loop. Each cell is the quad
        // (E2,S2),(E2,S1),(E1,S1),(E1,S2), coloured by its far corner; for example sx=63, ss=-1,
        // i=1 gives S1=62 and S2=63.
        if(ns1==1)
            for (int i=1; i<gridsize; i++)
                for (int j=1; j<gridsize; j++)
                {
                    int x[]=new int[4];
                    int y[]=new int[4];
                    S1=sx+i*ss;
                    S2=sx+(i-1)*ss;
                    E1=sy+j*se;
                    E2=sy+(j-1)*se;
                    x[0]=surfh[E2][S2];
                    x[1]=surfh[E2][S1];
                    x[2]=surfh[E1][S1];
                    x[3]=surfh[E1][S2];
                    y[0]=surfv[E2][S2];
                    y[1]=surfv[E2][S1];
                    y[2]=surfv[E1][S1];
                    y[3]=surfv[E1][S2];

                    g.setColor(new Color(surfc[0][E1][S1],surfc[1][E1][S1],surfc[2][E1][S1]));
                    g.fillPolygon(x,y,4);
                }

        else if(ns1==2)
            for (int i=1; i<gridsize; i++)
                for (int j=1; j<gridsize; j++)
                {
                    int x[]=new int[4];
                    int y[]=new int[4];
                    // Same quad as above, but with the rows as the outer loop and the columns as
                    // the inner one.
                    S1=sx+j*ss;
                    S2=sx+(j-1)*ss;
                    E1=sy+i*se;
                    E2=sy+(i-1)*se;
                    x[0]=surfh[E2][S2];
                    x[1]=surfh[E2][S1];
                    x[2]=surfh[E1][S1];
                    x[3]=surfh[E1][S2];
                    y[0]=surfv[E2][S2];
                    y[1]=surfv[E2][S1];
                    y[2]=surfv[E1][S1];
                    y[3]=surfv[E1][S2];

                    g.setColor(new Color(surfc[0][E1][S1],surfc[1][E1][S1],surfc[2][E1][S1]));
                    g.fillPolygon(x,y,4);
                }
    }


    public synchronized void paint(Graphics g)
    {
        // allowPaint stays false until setImage has built the buffer and the data.
        if (!allowPaint)
            return;
        // Everything is drawn into buf and copied in one drawImage; draw_frame fills the buffer
        // black first, which erases the last frame.
        draw_frame(gbuf);
        draw_surf(gbuf);
        draw_slider(gbuf);
        g.drawImage(buf,0,0,this);
    }

    public void update(Graphics g)
    {
        // Skips the default clear, since the buffer covers the whole area.
        paint(g);
    }


    /**
     * Projection: h = tx + saz·x + caz·y and v = ty − (−salt·caz·x + salt·saz·y + calt·z). With
     * alt=0, salt is 0 and calt is 1, so v = ty − z·mag and z points straight up.
     */
    public void reset_coords(double hw,double vw,double dw,double alt,double az,double mag,double[] xform)
    {
        xform[0]=hw; xform[1]=vw; xform[2]=dw; xform[3]=mag;
        xform[4]=translx; xform[5]=transly;
        double calt=Math.cos(alt*Math.PI/180.0);
        double salt=Math.sin(alt*Math.PI/180.0);
        double caz=Math.cos(az*Math.PI/180.0);
        double saz=Math.sin(az*Math.PI/180.0);
        xform[6]=saz;
        xform[7]=caz;
        xform[8]=-salt*caz;
        xform[9]=salt*saz;
        xform[10]=calt;
    }

    public void xform_3to2d(double wx,double wy,double wz,double[] xform,int[] hv)
    {
        // Subtracts the origin and scales by mag, then rotates and shifts; the int cast truncates
        // toward zero.
        wx=(wx-xform[0])*xform[3];
        wy=(wy-xform[1])*xform[3];
        wz=(wz-xform[2])*xform[3];

        hv[0]=(int)(xform[4]+xform[6]*wx+xform[7]*wy);
        hv[1]=(int)(xform[5]-xform[8]*wx-xform[9]*wy-xform[10]*wz);
    }

    double[] slider=new double[8];

/*** Explanation of elements of the slider array ***
0   =  slider minimum value
1   =  slider maximum value
2   =  slider current value
3   =  x-position of slider axis on screen.
4   =  y-position of top of slider axis on screen
5   =  1 while the slider knob is grabbed, else 0
6   =  offset of the grab point from the knob centre
7   =  not used; the slider axis is 60 pixels long
***/

    String sname;

  public void draw_slider(Graphics g)
    {
        /*** Representing slider as a line and rectangle  ***/
        g.setColor(Color.yellow);
        int xs=(int)slider[3];
        int ys=(int)slider[4];
        int ye=ys+60;
        g.drawLine(xs,ys,xs,ye);

        int v;
        // Maps the value linearly onto the axis, with the maximum at the top: range 0..2, value 1,
        // ys=20 gives ye=80 and v=80−60·0.5=50. If min equals max, the knob sits in the middle.
        if (slider[0]==slider[1])
            v=(ys+ye)/2;
        else
            v=(int)(ye-(ye-ys)*(slider[2]-slider[0])/(slider[1]-slider[0]));
        g.fillRect(xs-4,v-4,10,10);


        /***  displaying number ***/
        g.setFont(f);
        FontMetrics fm=getFontMetrics(f);
        // Truncates to two decimals for display, so 1.239 becomes 1.23.
        String s=String.valueOf((int)(slider[2]*100.0)/100.0);
        int wid=fm.stringWidth(s);
        g.drawString(s,xs-wid/2,ye+15);
        wid=fm.stringWidth(sname);
        g.drawString(sname,xs-wid/2,ys-7);
    }


    public void slider_hit(int x,int y)
    {
        int v,xs,ys,ye;
        slider[5]=0;
        slider[6]=0;
        xs=(int)slider[3];
        ys=(int)slider[4];
        ye=ys+60;
        if (slider[0]==slider[1])
            v=(ys+ye)/2;
        else
            v=(int)(ye-(ye-ys)*(slider[2]-slider[0])/(slider[1]-slider[0]));

//  is x,y within +-4 ?

        if (x<xs-4 || x>xs+4) return;
        if (y<v-4 || y>v+4) return;
        // slider[6] keeps the offset of the grab point so the knob doesn't jump to the cursor.
        slider[5]=1;
        slider[6]=y-v;
    }

    public boolean track_slider(int x,int y)
    {
        // Returns false unless the knob was grabbed at mouse-down, and so tells mouseDrag which
        // mode applies.
        if (slider[5]!=1) return false;

        int ys=(int)slider[4];
        int ye=ys+60;
        // Removes the grab offset, clamps to the axis, and inverts the mapping: with ys=20, ye=80
        // and range 0..2, y1=35 gives v=45·2/60=1.5.
        int y1=(int)(y-slider[6]);
        if (y1<ys) y1=ys;
        if (y1>ye) y1=ye;
        double v;
        if (slider[0]==slider[1])
            v=slider[0];
        else
            v=slider[0]+(ye-y1)*(slider[1]-slider[0])/(ye-ys);
        if (v<slider[0]) v=slider[0];
        if (v>slider[1]) v=slider[1];
        slider[2]=v;
        return true;
    }

    private int[] vector;

    /**
     * Order matters: the later steps read this.image; setColor needs fzmin/fzmax from getMinMax,
     * and project_surf needs surfz from calc_surf. init re-centres the translation on each new
     * image.
     */
    public void setImage(double[][] image, int colorIndex)
    {
        copy_image(image);
        init();
        getMinMax();
        calc_surf();
	setColor(colorIndex);
	project_surf();
        allowPaint = true;
	repaint();
    }

    public void setColor(int index)
    {
        // Indexes 0-9 pick a base colour; any other index gives white.
        switch (index) {
	case 0: colorGraph = Color.blue; break;
	case 1: colorGraph = Color.cyan; break;
	case 2: colorGraph = Color.gray; break;
	case 3: colorGraph = Color.green; break;
	case 4: colorGraph = Color.magenta; break;
	case 5: colorGraph = Color.orange; break;
	case 6: colorGraph = Color.pink; break;
	case 7: colorGraph = Color.red; break;
        case 8: colorGraph = Color.white; break;
	case 9: colorGraph = Color.yellow; break;
	default: colorGraph = Color.white; break;
	}

        double min = fzmin;
        double max = fzmax;

        // Per channel: 64 + (value−min)/(max−min)·191·channel/255. With a red base this gives
        // (255,64,64) at the maximum and (64,64,64) at the minimum.
        double norm = 191.0 / (max - min);
        for (int i=0; i<gridsize; i++)
            for (int j=0; j<gridsize; j++) {
	    surfc[0][j][i]=64+(int) Math.round(((image[j * 4][i * 4]-min)*norm)*
colorGraph.getRed()/255.0);
            surfc[1][j][i]=64+(int) Math.round(((image[j * 4][i * 4]-min)*norm)*
colorGraph.getGreen()/255.0);
            surfc[2][j][i]=64+(int) Math.round(((image[j * 4][i * 4]-min)*norm)*
colorGraph.getBlue()/255.0);
	    		  }
	repaint();
	}

    private void copy_image(double[][] image)
    {
	// The input must be at least 256 by 256; only its top-left 256 by 256 block is kept.
	int size = 256;
	this.image = new double[size][size];
	for (int i=0; i < size; i++)
            for (int j=0; j < size; j++)
		this.image[i][j] = image[i][j];
    }

    public void calc_surf()
    {
        // Takes every 4th pixel so the 64-point grid spans all 256; height = amp·value·4.
        double scale = 4.0;
        for (int i=0; i<gridsize; i++)
            for (int j=0; j<gridsize; j++)
                surfz[j][i]=amp *image[j*4][i*4]*scale;
    }

    private void getMinMax()
    {
        // Extremes cover all 256 by 256 values, not just the sampled points.
        fzmax = -Double.MAX_VALUE;
        fzmin = Double.MAX_VALUE;
        for (int i=0; i < 256; i++)
            for (int j=0; j < 256; j++) {
                if (image[i][j] > fzmax)
                    fzmax = image[i][j];
                if (image[i][j] < fzmin)
                    fzmin = image[i][j];
            }
    }

    public Dimension minimumSize() {
        return new Dimension(width, height);
    }

    public Dimension preferredSize() {
        return minimumSize();
    }
}
