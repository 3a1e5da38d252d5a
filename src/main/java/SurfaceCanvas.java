import java.awt.Color;
import java.awt.Graphics;

/**
 * A surface of (divisions+1) x (divisions+1) values [row][column] (the
 * column along the first axis, the row along the second), shaded and
 * turned by the mouse as IMPCanvas3D draws it. The first two axes run
 * over -range..range; the z scale follows the data's range. A frequency
 * surface may carry a marker at a point (u, v).
 */
public class SurfaceCanvas extends IMPCanvas3D
{
    // half size of the drawn surface, in IMPCanvas3D's units (its axes are 50 long)
    static final double HALF=32.0;

    int range,divisions;
    boolean marker;
    int markerU,markerV;
    float[][] data;
    double zscale;

    // the impulse-response view: a frequency surface of 32 divisions, its range set by initData
    public SurfaceCanvas()
    {
        this(1,0,32,false);
    }

    // kind 0 a surface over space (x, y), 1 over frequency (u, v)
    public SurfaceCanvas(int kind,int range,int divisions,boolean marker)
    {
        if (kind==0)
            axisNames=new String[] {"X","Y","Z"};
        this.divisions=divisions;
        this.marker=marker;
        colorGraph=Color.yellow;
        initData(range);
    }

    public void initData(int range)
    {
        this.range=range;
        gridsize=divisions+1;
        surfx=new double[gridsize][gridsize];
        surfy=new double[gridsize][gridsize];
        surfz=new double[gridsize][gridsize];
        surfc=new int[3][gridsize][gridsize];
        surfh=new int[gridsize][gridsize];
        surfv=new int[gridsize][gridsize];
        calc_grid();
    }

    public int getCalcDivisions()
    {
        return divisions;
    }

    public synchronized void setData(float[][] data)
    {
        this.data=data;
        fzmax=-Double.MAX_VALUE;
        fzmin=Double.MAX_VALUE;
        for (int i=0; i<gridsize; i++)
            for (int j=0; j<gridsize; j++)
            {
                fzmax=Math.max(fzmax,data[j][i]);
                fzmin=Math.min(fzmin,data[j][i]);
            }
        zscale=HALF/Math.max(Math.abs(fzmax),Math.abs(fzmin));
        if (buf==null)
        {
            // the first data: the view fills the canvas as IMPCanvas3D's fills 400 x 400
            width=getSize().width;
            height=getSize().height;
            mag=mag*Math.min(width,height)/400.0;
            init();
        }
        calc_surf();
        shade();
        project_surf();
        allowPaint=true;
        repaint();
    }

    public synchronized void setColor(Color color)
    {
        colorGraph=color;
        shade();
        repaint();
    }

    // moves the marker to (u, v), in the axes' units
    public void setXYFreq(int u,int v)
    {
        markerU=u;
        markerV=v;
        repaint();
    }

    public void calc_grid()
    {
        for (int i=0; i<gridsize; i++)
            for (int j=0; j<gridsize; j++)
            {
                surfx[j][i]=HALF*(2.0*i/divisions-1.0);
                surfy[j][i]=HALF*(2.0*j/divisions-1.0);
            }
    }

    public void calc_surf()
    {
        for (int i=0; i<gridsize; i++)
            for (int j=0; j<gridsize; j++)
                surfz[j][i]=amp*zscale*data[j][i];
    }

    // the colour of each point: its height in the data's range, from a quarter to full colour
    void shade()
    {
        double norm=191.0/(fzmax-fzmin)/255.0;
        for (int i=0; i<gridsize; i++)
            for (int j=0; j<gridsize; j++)
            {
                double level=(data[j][i]-fzmin)*norm;
                surfc[0][j][i]=64+(int) Math.round(level*colorGraph.getRed());
                surfc[1][j][i]=64+(int) Math.round(level*colorGraph.getGreen());
                surfc[2][j][i]=64+(int) Math.round(level*colorGraph.getBlue());
            }
    }

    // the surface, then the marker: a red stem from the plane z = 0 to the surface
    public void draw_surf(Graphics g)
    {
        super.draw_surf(g);
        if (!marker)
            return;
        int i=(int) Math.round((markerU+range)*divisions/(2.0*range));
        int j=(int) Math.round((markerV+range)*divisions/(2.0*range));
        xform_3to2d(surfx[j][i],surfy[j][i],0.0,xform,hv);
        int h0=hv[0],v0=hv[1];
        xform_3to2d(surfx[j][i],surfy[j][i],surfz[j][i],xform,hv);
        g.setColor(Color.red);
        g.drawLine(h0,v0,hv[0],hv[1]);
        g.fillOval(hv[0]-3,hv[1]-3,7,7);
    }
}
