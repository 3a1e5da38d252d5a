/*
 * Draws a grey-level transfer curve on a 256x256 AWT canvas and lets the user drag its four
 * handles. Input thresholds th1 and th2 lie on the x axis. Output levels lowV and highV are stored
 * offset by -128 and drawn at screen row ref+sign*value. paint chooses the curve shape from
 * method. mouseDown chooses which handle a drag moves, and mouseDrag then updates that handle and
 * repaints. Method 6 instead plots the stored table, or three component tables stacked in bands.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

public class IMPGraph extends Canvas {
    public int width = 288;
    public int height = 288;

    private int method; // 1 = line, 2 = sqrt, 3 = exp, 4 = log, 5= notRange, 6=freehand
 
    private int th1 = 25;
    private int th2 = 205;
    private int lowV = -128;
    private int highV = 127;
    private int sign = 1; // -1 if grey level to be inverted

    // the origin of the graph with regard to the screen coordinate
    private int xoff = 12;
    private int yoff = 10; 

    // references for the zero graph  level
    private int ref;

    // to hold the id of which the view is being moved
    private int  move_id;

    /**
     * Output level for each of the 256 input levels, written through setTableEntry and plotted
     * only in method 6.
     */
    private int[] table = new int[256];
    // the tables drawn, one above the other: table, or one a component
    private int[][] tables = {table};
    
    public IMPGraph() {
	// ref is the screen row for stored value 0 (grey level 128); with yoff 10 it is 138.
	ref = 128 + yoff;
    }

    //  set the method id and if the sign should be inverted
    public void setMethod(int method, boolean sign) {
	this.method = method;
	this.sign = sign? 1 : -1;
	repaint();
    }

    // return the th1 level
    public int getTh1() {
	return th1;
    }

    // return the th2 level
    public int getTh2() {
	return th2;
    }

    // return the low level
    public int getLowLevel() {
	// Stored levels run from -128; adding 128 gives a grey level, so -128 becomes 0.
	return lowV + 128;
    }
    
    // return the high level
    public int getHighLevel() {
	return highV + 128;
    }

    public void setTableEntry(int id, int entry) {
	table[id] = entry;
    }

    public void setTableEntry(int component, int id, int entry) {
	// The first per-component write swaps the single table for three zeroed tables, and freehand
	// drawing then plots only those three.
	if (tables.length == 1) tables = new int[3][256];
	tables[component][id] = entry;
    }

    public void paint(Graphics g) {
	g.setColor(Color.white);
	g.fillRect(xoff-1, yoff, 257, 257);
	g.setColor(Color.black);
	g.drawRect(xoff-1, yoff, 257, 257);
	g.drawString("0", xoff-6, 283);
	g.drawString("255", xoff-6, 10);
	g.drawString("255", xoff+250, 283);

	if (method != 6) {
	    g.setColor(Color.gray);
	    g.drawLine(xoff+th1,ref+sign*lowV,xoff+th2,ref+sign*lowV);
	    g.drawLine(xoff+th1,ref+sign*highV,xoff+th2,ref+sign*highV);
	}

	g.setColor(Color.red);
	int ys = -128;
	switch (method) {
	case 1:
	    g.drawLine(xoff,ref+sign*lowV,xoff+th1,ref+sign*lowV);
	    g.drawLine(xoff+th1,ref+sign*lowV,xoff+th2,ref+sign*highV);
	    g.drawLine(xoff+th2,ref+sign*highV,xoff+255,ref+sign*highV);
	    break;
	case 2: 
	    g.drawLine(xoff,ref+sign*lowV,xoff+th1,ref+sign*lowV);
	    g.drawLine(xoff+th2,ref+sign*highV,xoff+255,ref+sign*highV);

	    int x1;
	    double y;
	    double sqr1 = Math.sqrt(th1);
	    double sqr2 = Math.sqrt(th2);
	    // Stretches the sqrt span so the curve rises from lowV at th1 to highV at th2; with 25,
	    // 205, -128 and 127 this is 255/(14.32-5), about 27.4.
	    double scale =  (highV-lowV)/(sqr2 - sqr1);
	    // Because ref is 128+yoff, this offset reduces to lowV, so ye starts at lowV and each ys
	    // equals y+lowV.
	    int ye = -ref+yoff+128+lowV;

	    for (x1=th1; x1 < th2; x1++) {
		y = scale*(Math.sqrt(x1)-sqr1);
		ys = (int)Math.round(y) - ref + yoff + 128 + lowV;
		g.drawLine(xoff+x1-1,ref+sign*ye,xoff+x1,ref+sign*ys);
		ye = ys;
	    }
	    break;
	case 3: 
	    g.drawLine(xoff,ref+sign*lowV,xoff+th1,ref+sign*lowV);
	    g.drawLine(xoff+th2,ref+sign*highV,xoff+255,ref+sign*highV);

	    // Makes exp(krisv*x)-1 run from 0 at x=0 to 254 at x=255.
	    double krisv = Math.log(255) / 255.0;
	    double kris1 = Math.exp(krisv*th1)-1;
	    double kris2 = Math.exp(krisv*th2)-1;

	    double scalex = (highV-lowV)/(kris2-kris1);
	    for (x1=th1,ye=-ref+yoff+128+lowV; x1 < th2; x1++) {
		y = scalex*(Math.exp(krisv*x1)-1-kris1);
		ys = (int)Math.round(y) - ref + yoff + 128 + lowV;
		g.drawLine(xoff+x1-1,ref+sign*ye,xoff+x1,ref+sign*ys);
		ye = ys;
	    }
	    break;
	case 4: 
	    g.drawLine(xoff,ref+sign*lowV,xoff+th1,ref+sign*lowV);
	    g.drawLine(xoff+th2,ref+sign*highV,xoff+255,ref+sign*highV);

	    // Using 1+x keeps the log finite when th1 is 0.
	    double logk1 = Math.log(1+th1);
	    double logk2 = Math.log(1+th2);
	    double scalei = (highV-lowV)/(logk2-logk1);
	    for (x1=th1,ye=-ref+yoff+128+lowV; x1 < th2; x1++) {
		y = scalei*(Math.log(1+x1)-logk1);
		ys = (int)Math.round(y) - ref + yoff + 128 + lowV;
		g.drawLine(xoff+x1-1,ref+sign*ye,xoff+x1,ref+sign*ys);
		ye = ys;
	    }
	    break;
	case 5:
	    g.drawLine(xoff,ref+sign*lowV,xoff+th1,ref+sign*lowV);
	    g.drawLine(xoff+th1,ref+sign*highV,xoff+th2,ref+sign*highV);
	    g.drawLine(xoff+th2,ref+sign*lowV,xoff+255,ref+sign*lowV);
	    break;
	case 6:
	    int n = tables.length;
	    for (int c=0; c<n; c++) {
		// Centres one band per table; for n=3 the centres are ref-85, ref and ref+85.
		int r = ref + (2*c+1-n)*128/n;
		// Dividing by n scales each curve to fit its band.
		int oY = (tables[c][0]-128)/n;
		for (int i=1; i<256; i++) {
		    int Y = (tables[c][i]-128)/n;
		    g.drawLine(xoff+i-1,r+sign*oY,xoff+i,r+sign*Y);
		    oY = Y;
		}
	    }
	}
	if (method != 6) {
	    g.setColor(Color.gray);
	    g.drawLine(xoff+th1,ref+sign*lowV,xoff+th1,ref+sign*highV);
	    g.drawLine(xoff+th2,ref+sign*highV,xoff+th2,ref+sign*lowV);
            g.drawString(Integer.toString(th1), xoff+th1, ref -10 + sign*(highV+lowV)/2);
	    g.drawString(Integer.toString(th2), xoff+th2, ref+10+sign*(highV+lowV)/2);
	    g.drawString(Integer.toString(lowV+128),xoff+(th2+th1)/2,ref+sign*lowV);
	    g.drawString(Integer.toString(highV+128),xoff+(th2+th1)/2,ref+sign*highV);
	}
    }

    public boolean mouseDown(Event e, int x, int y)
    {	
	// Converts the click to graph coordinates: input level across, stored output level down from
	// the zero row.
	x -= xoff;
	y -= ref;
	// highV wins if the click is vertically nearer to it than horizontally to both thresholds and
	// nearer to it than to lowV. lowV is tested next. Otherwise the horizontally nearer threshold
	// wins, and ties go to th2.
	if (Math.abs(y-sign*highV) < Math.abs(x-th1) && Math.abs(y-sign*highV) < Math.abs(x-th2)
	    && Math.abs(y-sign*highV) < Math.abs(y-sign*lowV))
	    move_id = 4;
	else if (Math.abs(y-sign*lowV) < Math.abs(x-th1) && Math.abs(y-sign*lowV) < Math.abs(x-th2))
	    move_id = 3;
	else if (Math.abs(x-th1) < Math.abs(x-th2))
	    move_id = 1;
	else
	    move_id = 2;
	return true;
    }
	
    public boolean mouseDrag(Event e, int x, int y)
    {	
	// Clamps the pointer to input levels 0..255 and to the graph's rows.
	x = Math.max(xoff, Math.min(xoff+255, x));
	y = Math.max(yoff+1, Math.min(yoff+256, y));
	switch(move_id) {
	case 1:
	    // Dragging th1 onto or past th2 pushes th2 along and keeps th1 one below it. For example,
	    // a pointer at level 230 with th2 at 205 gives th2 230 and th1 229.
	    if (x >= xoff+th2) {
		th2 = Math.min(255, x-xoff);
		th1 = th2 - 1;
	    } else
		th1 = x-xoff;
	    break;
	case 2:
	    if (x <= xoff+th1) {
		th1 = Math.max(0, x-xoff);
		th2 = th1 + 1;
	    } else
		th2 = x-xoff;
	    break;			
	case 3:
	    // (y-ref)*sign turns the row back into a stored level, and the same push-along rule keeps
	    // lowV below highV.
	    if ((y - ref)*sign >= highV) {
		highV = Math.min(128, (y - ref)*sign);
		lowV = highV - 1;
	    } else
		lowV = (y - ref)*sign;
	    break;
	case 4:
	    if ((y - ref)*sign <= lowV) {
		lowV = Math.max(-128, (y - ref)*sign);
		highV = lowV + 1;
	    } else
		highV = (y - ref)*sign;
	    break;
	}
	repaint();
	return true;
    }

    public Dimension minimumSize() {
	return new Dimension(width, height);
    }

    public Dimension preferredSize() {
	return minimumSize();
    }

	
}
