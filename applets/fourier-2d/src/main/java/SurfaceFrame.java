/*
 * Builds an AWT window of four surface plots for the 2D Fourier transform: a circular or
 * rectangular top-hat function, a cosine or sine plane-wave kernel at frequency (u, v), their
 * product over the function's support, and the analytic transform (Airy pattern or rotated sinc
 * product). Scrollbar and choice events change the shape fields or u_freq/v_freq through the
 * set*Bar methods. Then updateFunctionViews or updateKernelViews rebuild only the affected arrays
 * and pass them to the canvases. Every generator reads the same shared fields and selections, so a
 * setter must run before its update. The label under the transform shows the unscaled analytic
 * value at the current (u, v).
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;

public class SurfaceFrame extends Frame {

	/**
	 * Null when the frame runs on its own; handleEvent then exits the JVM on close instead of
	 * calling back.
	 */
	private SurfacePlotter applet;

	SurfaceCanvas canvas_f;
	Label fLabel;

	SurfaceCanvas canvas_cs;
	Label csLabel;

	SurfaceCanvas canvas_fcs;
	Label fcsLabel;

	SurfaceCanvas canvas_ff;
	Label ffLabel;

	Scrollbar circBar;
	Label cLabel;

	Scrollbar longBar;
	Label lLabel;

	Scrollbar shortBar;
	Label sLabel;

	Scrollbar tiltBar;
	Label tLabel;

	Scrollbar uBar;
	Label uLabel;

	Scrollbar vBar;
	Label vLabel;

	Choice type_function;
	Label funcLabel;

	Choice type_kernel;
	Label kernLabel;

	Label valLabel;

	/**
	 * Radii are half-widths in the units of the spatial grid, which runs from -MAX_RADIUS to
	 * MAX_RADIUS; tilt_angle is in degrees.
	 */
	private int circular_radius;
	private int long_radius;
	private int short_radius;
	private int tilt_angle;

	/**
	 * The transform grid spans -32..32, and MAX_FREQ/2 = 16 is the offset taken off u_freq and
	 * v_freq, so a stored 3 means -13 cycles per image.
	 */
	private final static int MAX_FREQ = 32;
	/**
	 * Both the half-width of the spatial grid and the height that function, kernel and product
	 * plots are scaled to.
	 */
	private final static int MAX_RADIUS = 26;
	private final static int MAX_TILT = 181;

	/**
	 * Stored shifted by +16; every use subtracts MAX_FREQ/2 to get the signed frequency.
	 */
	private int u_freq, v_freq;


	/** types */
	public static final int FUNCTION_CIRCULAR = 0;
	public static final int FUNCTION_RECTANGULAR = 1;
	public static final int KERNEL_REAL = 0;
	public static final int KERNEL_IMAG = 1;

	/**
	 * The vertical bar is inverted so that moving it up gives a larger radius: value 11 gives
	 * radius 26 - 11 = 15. Only the field and label change; the caller must run
	 * updateFunctionViews afterwards.
	 */
	public void setCircBar(int x) {
		circBar.setValue(x);
		circular_radius = MAX_RADIUS - x;
		cLabel.setText("Radius= " + String.valueOf(circular_radius));
		repaint();
	}

	public void setShortBar(int x) {
		shortBar.setValue(x);
		short_radius = MAX_RADIUS - x;
		sLabel.setText("Short axis= " + String.valueOf(short_radius));
		repaint();
	}

	/**
	 * Same inversion with MAX_TILT: bar value 151 gives an angle of 181 - 151 = 30 degrees.
	 */
	public void setTiltBar(int x) {
		tiltBar.setValue(x);
		tilt_angle = MAX_TILT - x;
		tLabel.setText("Angle= " + String.valueOf(tilt_angle));
		repaint();
	}

	/**
	 * Samples the analytic transform of the selected top-hat on a square grid from -32 to 32 and
	 * scales it for canvas_ff. The real part is an Airy pattern or a sinc product; the imaginary
	 * part is shown as zero.
	 */
	private float[][] getFourier()
	{
		float   min = Float.MAX_VALUE, max=Float.MIN_VALUE, xi=-MAX_FREQ, yi=-MAX_FREQ, xx=MAX_FREQ, yx=MAX_FREQ;
		int     calc_divisions=canvas_ff.getCalcDivisions();

		// With 64 divisions the step would be 64/64 = 1, giving 65 samples per axis that include
		// both ends.
		float   stepx = (xx-xi)/calc_divisions;
		float   stepy = (yx-yi)/calc_divisions;
		int     total = (calc_divisions+1)*(calc_divisions+1);

		float   dest[][] = new float[calc_divisions+1][calc_divisions+1];

		int     i=0, j=0, k=0;

		float   x=xi, y=yi;

		float   xfactor =  20/(xx-xi),
			yfactor =  20/(yx-yi);

		// for using Bessel's function of order 1
		Bessel bess=new Bessel();
		// Added to numerator and denominator so that J1(value)/value never divides by an exact
		// zero.
		double eps = Math.pow(10,-16);

		switch (type_kernel.getSelectedIndex()) {
			case KERNEL_REAL:
				if (type_function.getSelectedIndex() == FUNCTION_CIRCULAR)
					while (i <= calc_divisions) {
						while (j <= calc_divisions) {
							// The argument grows with the radius, so a wider disc gives a narrower
							// central lobe in frequency.
							double value=2.*circular_radius*Math.PI*Math.sqrt(x*x+y*y)/(calc_divisions+1);
							// This branch runs only when the float grid lands exactly on the
							// origin. It copies the sample in the same row of the previous column.
							if ((x==0.)&&(y==0.)) // J1(value)/value is 0/0 at the origin
								dest[j][i]=dest[j][i-1];
							else
								dest[j][i] = (float) ((2*Math.PI)*(bess.j1(value)+eps)/(value+eps));// Airy function
							min=Math.min(min,dest[j][i]);
							max=Math.max(max,dest[j][i]);
							j++;
							y += stepy;
							k++;
						}
						j = 0;
						y = yi;
						i++;
						x += stepx;
					}
				else
					while (i <= calc_divisions) {
						while (j <= calc_divisions) {
							// Rotates the sample point by -tilt_angle, so the sinc axes line up
							// with the rotated rectangle in getFunction; at 90 degrees, xr = y and
							// yr = -x.
							double xr=x*Math.cos(tilt_angle*Math.PI/180.)+y*Math.sin(tilt_angle*Math.PI/180.);
							double yr=-x*Math.sin(tilt_angle*Math.PI/180.)+y*Math.cos(tilt_angle*Math.PI/180.);
							// Both arguments are scaled by the half-width along their axis, so a
							// longer axis gives a narrower sinc along that direction.
							double value1=long_radius*Math.PI*xr/(calc_divisions+1);
							double value2=short_radius*Math.PI*yr/(calc_divisions+1);
							// Each factor whose argument is zero is taken as its limit of 1
							// instead of evaluating sin(0)/0.
							if ((value1==0.)&&(value2==0.)) // sinc is 0/0 at the origin
								dest[j][i]=(float)1.;
							else if (value1==0.)
								dest[j][i]=(float)((Math.sin(value2))/(value2));	// main part of 2D sinc function
							else if (value2==0.)
								dest[j][i]=(float)((Math.sin(value1))/(value1));	// main part of 2D sinc function
							else
								dest[j][i]=(float)((Math.sin(value1))/(value1)*(Math.sin(value2))/(value2));	// main part of 2D sinc function
							min=Math.min(min,dest[j][i]);
							max=Math.max(max,dest[j][i]);
							j++;
							y += stepy;
							k++;
						}
						j = 0;
						y = yi;
						i++;
						x += stepx;
					}
				break;
			case KERNEL_IMAG: // no imaginary part for these 2D functions
				// Every other cell stays 0. Two cells are set to 0.2 so the plot has a range: min
				// 0 and max 0.2 give A_const = 32/0.2 = 160, which lifts those cells to 32.
				dest[0][0] = (float)0.2; dest[0][1] = (float)0.2; min=(float)0.; max=(float)0.2;
				break;
		}//switch

		// Values are only multiplied, not shifted by min, so negative side lobes stay negative
		// after scaling.
		double			A_const=MAX_FREQ/(max-min);
		for (j = 0; j < calc_divisions+1; j++)
			for (i = 0; i < calc_divisions+1; i++)
				dest[j][i]=(float)(A_const*dest[j][i]);
		return dest;
	}

	public void updateFourierAt()
	{
		// Uses the signed frequency; with the initial u_freq 3 and v_freq 2 the label reads the
		// value at (-13, -14).
		valLabel.setText("Fourier value at ("+(u_freq-MAX_FREQ/2)+", "+(v_freq-MAX_FREQ/2)+") = "+getFourierAt(u_freq-MAX_FREQ/2,v_freq-MAX_FREQ/2));
	}

	/**
	 * Builds the product plot, and must be sized like getFunction and getKernel, which all use
	 * canvas_f's divisions. Outside the function's support cells stay 0. Inside, the kernel values
	 * are shifted so their minimum becomes 0 and then stretched to span 0..MAX_RADIUS. At zero
	 * frequency the kernel is constant, so the function array is returned as it is.
	 */
	private float[][] getFunctionbyKernel()
	{
		float   min = Float.MAX_VALUE, max=Float.MIN_VALUE;
		int     calc_divisions=canvas_f.getCalcDivisions();

		float   dest[][] = new float[calc_divisions+1][calc_divisions+1];

		if ((u_freq-MAX_FREQ/2!=0)||(v_freq-MAX_FREQ/2!=0)) { //non-constant component
			float dest_func[][]=getFunction();
			float dest_kern[][]=getKernel();

			for (int j = 0; j < calc_divisions+1; j++)
				for (int i = 0; i < calc_divisions+1; i++)
					if (dest_func[j][i]>0) { // for visualization purposes: product operation is valid for all cases, but visualization looks better for >0
						// Takes the kernel value that getKernel has already scaled, not the raw
						// cosine or sine.
						dest[j][i]=dest_kern[j][i];
						min=Math.min(min,dest[j][i]);
						max=Math.max(max,dest[j][i]);
					}
			// Only support cells are shifted, so the area outside stays at 0 and the support sits
			// on a flat floor.
			for (int j = 0; j < calc_divisions+1; j++)
				for (int i = 0; i < calc_divisions+1; i++)
					if (dest_func[j][i]>0)
						dest[j][i]-=min; // shift the values inside the function by the minimum

			// For example, support values from -13 to 13 become 0 to 26 after the shift, and 26/26
			// leaves them unchanged.
			double A_const=MAX_RADIUS/(max-min);

			for (int j = 0; j < calc_divisions+1; j++)
				for (int i = 0; i < calc_divisions+1; i++)
					dest[j][i]=(float)(A_const*dest[j][i]);

			return dest;
		}
		else
			dest=getFunction();
		return dest;
	}

	/**
	 * init must create every widget before show and showBars, and show_scene fills the canvases
	 * only once the choices have defaults.
	 */
	public SurfaceFrame(SurfacePlotter applet) {
		this.applet = applet;
		setTitle("Fourier 2D");
		setResizable(true);
		init();
		show();
		showBars();
		show_scene();
	}

	/**
	 * Computes all four arrays in full and passes the signed (u, v) to the transform canvas.
	 */
	private void show_scene() {
		canvas_f.setData(getFunction());
		canvas_cs.setData(getKernel());
		canvas_fcs.setData(getFunctionbyKernel());
		canvas_ff.setData(getFourier());
		canvas_ff.setXYFreq(u_freq-MAX_FREQ/2,v_freq-MAX_FREQ/2);
	}

	public void setLongBar(int x) {
		longBar.setValue(x);
		long_radius = MAX_RADIUS - x;
		lLabel.setText("Long axis= " + String.valueOf(long_radius));
		repaint();
	}

	public void setUBar(int x) {
		uBar.setValue(x);
		u_freq = x;
		uLabel.setText("u= " + String.valueOf(u_freq-MAX_FREQ/2) + " cycl/im");
		updateFourierAt();
		repaint();
	}

	public void setVBar(int x) {
		vBar.setValue(x);
		// Inverted like the shape bars, so a higher bar position gives a higher v: bar value 30
		// gives v_freq 2, shown as v = -14.
		v_freq = MAX_FREQ-x;
		vLabel.setText("v= " + String.valueOf(v_freq-MAX_FREQ/2) + " cycl/im");
		updateFourierAt();
		repaint();
	}

	/**
	 * Evaluates the same analytic formula as getFourier at one integer point (x, y). It returns
	 * the raw value as text, without the A_const scaling applied to the plot.
	 */
	private String getFourierAt(int x, int y)
	{
		float           value=0;
		int             calc_divisions=canvas_ff.getCalcDivisions();

		// for using Bessel's function of order 1
		Bessel bess=new Bessel();
		double eps = Math.pow(10,-16);
		double	valuetmp,value1,value2,xr,yr;

		switch (type_kernel.getSelectedIndex()) {
			case KERNEL_REAL:
				if (type_function.getSelectedIndex() == FUNCTION_CIRCULAR) {
					valuetmp=2*circular_radius*Math.PI*Math.sqrt(x*x+y*y)/(calc_divisions+1);
					// eps/2 on top against eps below gives a ratio of 1/2 at the origin, the limit
					// of J1(v)/v, so the result there is 2π·1/2 = π as long as j1(0) returns 0.
					value = (float) ((2*Math.PI)*(bess.j1(valuetmp)+eps/2)/(valuetmp+eps));// Airy function (J1(x) ~ x/2 near 0)
				}
				else { // rectangular top-hat
					xr=x*Math.cos(tilt_angle*Math.PI/180.)+y*Math.sin(tilt_angle*Math.PI/180.);
					yr=-x*Math.sin(tilt_angle*Math.PI/180.)+y*Math.cos(tilt_angle*Math.PI/180.);
					value1=long_radius*Math.PI*xr/(calc_divisions+1);
					value2=short_radius*Math.PI*yr/(calc_divisions+1);
					if ((value1==0.)&&(value2==0.))
						value=(float)1.;
					else if (value1==0.)
						value=(float) ((Math.sin(value2))/(value2));
					else if (value2==0.)
						value=(float) ((Math.sin(value1))/(value1));
					else
						value=(float) ((Math.sin(value1))/(value1)*(Math.sin(value2))/(value2));
				}
				break;
			case KERNEL_IMAG: // no imaginary part for separable functions
				// Matches getFourier, which also shows the imaginary part as zero for both shapes.
				value = (float)0.;
				break;
		}//switch
		return String.valueOf(value);
	}

	/**
	 * Samples cos or sin of π((u-16)x + (v-16)y)/26 over the spatial grid and scales the result by
	 * MAX_RADIUS/(max-min).
	 */
	private float[][] getKernel()
	{
		float           min = Float.MAX_VALUE, max=Float.MIN_VALUE;

		float           xi=-MAX_RADIUS, yi=-MAX_RADIUS, xx=MAX_RADIUS, yx=MAX_RADIUS;
		int             calc_divisions=canvas_f.getCalcDivisions();

		float           stepx = (xx-xi)/calc_divisions;
		float           stepy = (yx-yi)/calc_divisions;
		int             total = (calc_divisions+1)*(calc_divisions+1);

		float dest[][]=new float[calc_divisions+1][calc_divisions+1];

		int             i=0, j=0, k=0;
		float           x=xi, y=yi;
		float           xfactor =  20/(xx-xi),
			yfactor =  20/(yx-yi);

		switch (type_kernel.getSelectedIndex()) {
			case KERNEL_REAL:
				while (i <= calc_divisions) {
					while (j <= calc_divisions) {
						// Dividing by the half-width makes the signed frequency count whole cycles
						// across the image: with u-16 = 1 and v-16 = 0, x from -26 to 26 sweeps
						// the phase from -π to π.
						dest[j][i] = (float)Math.cos(Math.PI*((u_freq-MAX_FREQ/2)*x+(v_freq-MAX_FREQ/2)*y)/xx) ;
						min=Math.min(min,dest[j][i]);
						max=Math.max(max,dest[j][i]);
						j++;
						y += stepy;
						k++;
					}
					j = 0;
					y = yi;
					i++;
					x += stepx;
				}
				// At zero frequency cos is 1 everywhere and max-min would be 0. Two cells are set
				// to 0.8 and the range forced to 0.2, so A_const = 26/0.2 = 130: the plane sits at
				// 130 and the two cells at 104.
				if ((u_freq-MAX_FREQ/2==0)&&(v_freq-MAX_FREQ/2==0)) {
					dest[0][0]=(float)0.8; dest[0][1]=(float)0.8; min=(float)0.8; max=(float)1.; // for visualization purposes
				}
				break;
			case KERNEL_IMAG:
				while (i <= calc_divisions) {
					while (j <= calc_divisions) {
						dest[j][i] = (float)Math.sin(Math.PI*((u_freq-MAX_FREQ/2)*x+(v_freq-MAX_FREQ/2)*y)/xx);
						min=Math.min(min,dest[j][i]);
						max=Math.max(max,dest[j][i]);
						j++;
						y += stepy;
						k++;
					}
					j = 0;
					y = yi;
					i++;
					x += stepx;
				}
				// Here sin is 0 everywhere; the two cells at 0.2 with a range of 0.2 scale to 26
				// and the rest stay 0.
				if ((u_freq-MAX_FREQ/2==0)&&(v_freq-MAX_FREQ/2==0)) {
					dest[0][0]=(float)0.2; dest[0][1]=(float)0.2; min=(float)0.; max=(float)0.2; // for visualization purposes
				}
				break;
		}//switch

		// Scaling keeps the sign: a full cosine with a range of 2 gives A_const 13 and values from
		// -13 to 13.
		double   A_const=MAX_RADIUS/(max-min);

		for (j = 0; j < calc_divisions+1; j++)
			for (i = 0; i < calc_divisions+1; i++)
				dest[j][i]=(float)(A_const*dest[j][i]);

		return dest;
	}

	/**
	 * Used when u, v or the real/imaginary choice changes; the function plot does not depend on
	 * these, so it is left as it is.
	 */
	private void updateKernelViews()
	{
		canvas_cs.setData(getKernel());
		canvas_fcs.setData(getFunctionbyKernel());
		canvas_ff.setData(getFourier());
		updateFourierAt();
	}

	/**
	 * Used when the shape or its size changes; the kernel plot is left as it is.
	 */
	private void updateFunctionViews()
	{
		canvas_f.setData(getFunction());
		canvas_fcs.setData(getFunctionbyKernel());
		canvas_ff.setData(getFourier());
		updateFourierAt();
	}

	/**
	 * A function change first shows the bars for the new shape, then rebuilds the plots that
	 * depend on it.
	 */
	public boolean action(Event event, Object arg) {
		if (event.target==type_function) {
			showBars();
			updateFunctionViews();
			return true;
		}
		else if (event.target==type_kernel) {
			updateKernelViews();
			return true;
		}
		return super.action(event, arg);
	}


	/**
	 * Builds a 0/1 mask of the selected top-hat on the -26..26 grid and scales it to 0 or
	 * MAX_RADIUS. The strict comparisons leave boundary points outside.
	 */
	private float[][] getFunction()
	{
		float   xi=-MAX_RADIUS, yi=-MAX_RADIUS, xx=MAX_RADIUS, yx=MAX_RADIUS;
		int     calc_divisions=canvas_f.getCalcDivisions();

		float   stepx = (xx-xi)/calc_divisions;
		float   stepy = (yx-yi)/calc_divisions;
		int     total = (calc_divisions+1)*(calc_divisions+1);

		float dest[][] = new float[calc_divisions+1][calc_divisions+1];

		int     i=0, j=0, k=0;

		float   x=xi, y=yi;

		float   xfactor =  20/(xx-xi),
			yfactor =  20/(yx-yi);

		switch (type_function.getSelectedIndex()) {
			case FUNCTION_CIRCULAR:
				while (i <= calc_divisions) {
					while (j <= calc_divisions) {
						// For example, with radius 15 the point (10, 10) gives 200 < 225 and falls
						// inside.
						dest[j][i] = (Math.pow(x,2.)+Math.pow(y,2.)<Math.pow(circular_radius,2.))?1:0;
						j++;
						y += stepy;
						k++;
					}
					j = 0;
					y = yi;
					i++;
					x += stepx;
				}
				break;
			case FUNCTION_RECTANGULAR:
				while (i <= calc_divisions) {
					while (j <= calc_divisions) {
						double xr=x*Math.cos(tilt_angle*Math.PI/180.)+y*Math.sin(tilt_angle*Math.PI/180.);
						double yr=-x*Math.sin(tilt_angle*Math.PI/180.)+y*Math.cos(tilt_angle*Math.PI/180.);
						// long_radius and short_radius are half-widths along the rotated axes, so
						// the rectangle is twice each value across.
						dest[j][i] = ((Math.abs(xr)<long_radius)&&(Math.abs(yr)<short_radius))?1:0;
						j++;
						y += stepy;
						k++;
					}
					j = 0;
					y = yi;
					i++;
					x += stepx;
				}
				break;
		}//switch

		// A plain factor, not one based on a range, since the mask is always 0 or 1.
		double   A_const=MAX_RADIUS;

		for (j = 0; j < calc_divisions+1; j++)
			for (i = 0; i < calc_divisions+1; i++)
				dest[j][i]=(float)(A_const*dest[j][i]);
		return dest;
	}

	/**
	 * The circular bar and label share their place with the long, short and tilt controls, so
	 * exactly one set must be visible.
	 */
	public void showBars() {
		boolean circ = (type_function.getSelectedIndex()==FUNCTION_CIRCULAR);
		circBar.setVisible(circ);
		cLabel.setVisible(circ);
		longBar.setVisible(!circ);
		lLabel.setVisible(!circ);
		shortBar.setVisible(!circ);
		sLabel.setVisible(!circ);
		tiltBar.setVisible(!circ);
		tLabel.setVisible(!circ);
	}

	public void init() {
		setBackground(Color.lightGray);
		resize(590, 720);
		setLayout(null);

		// Set before the scrollbars are built, since each bar's starting value is derived from
		// these fields.
		circular_radius = 15;
		long_radius = 30;
		short_radius = 20;
		tilt_angle = 30;
		u_freq=3;
		v_freq=2;

		canvas_f = new SurfaceCanvas(0,MAX_RADIUS,64,false);
		canvas_cs = new SurfaceCanvas(0,MAX_RADIUS,64,false);
		canvas_fcs = new SurfaceCanvas(0,MAX_RADIUS,64,false);
		canvas_ff = new SurfaceCanvas(1,MAX_FREQ,64,true);

		add(canvas_f);
		add(canvas_cs);
		add(canvas_fcs);
		add(canvas_ff);

		type_function = new Choice();
		type_function.addItem("Circular top-hat");
		type_function.addItem("Rectangular top-hat");
		add(type_function);

		type_kernel = new Choice();
		type_kernel.addItem("Real part");
		type_kernel.addItem("Imaginary part");
		add(type_kernel);

		/* scrollbars for: 2D function parameters and frequency choice */
		circBar = new Scrollbar(Scrollbar.VERTICAL, MAX_RADIUS-circular_radius, 1, 1, MAX_RADIUS);
		longBar = new Scrollbar(Scrollbar.VERTICAL, MAX_RADIUS-long_radius, 1, 1, MAX_RADIUS);
		shortBar = new Scrollbar(Scrollbar.VERTICAL, MAX_RADIUS-short_radius, 1, 1, MAX_RADIUS);
		tiltBar = new Scrollbar(Scrollbar.VERTICAL, MAX_TILT-tilt_angle, 0, 1, MAX_TILT);
		// uBar holds u_freq directly, while vBar holds MAX_FREQ - v_freq to match the inversion in
		// setVBar.
		uBar = new Scrollbar(Scrollbar.HORIZONTAL, u_freq, 1, 0, MAX_FREQ);
		vBar = new Scrollbar(Scrollbar.VERTICAL, MAX_FREQ-v_freq, 1, 0, MAX_FREQ);
		add(circBar);
		add(longBar);
		add(shortBar);
		add(tiltBar);
		add(uBar);
		add(vBar);

		/* labels */
		funcLabel = new Label("Function:");
		kernLabel = new Label("Show:");

		cLabel = new Label("Radius= " + String.valueOf(circular_radius));
		lLabel = new Label("Long axis= " + String.valueOf(long_radius));
		sLabel = new Label("Short axis= " + String.valueOf(short_radius));
		tLabel = new Label("Angle= " + String.valueOf(tilt_angle));
		fLabel = new Label("Function",Label.CENTER);
		csLabel = new Label("Kernel",Label.CENTER);
		fcsLabel = new Label("Function x Kernel",Label.CENTER);
		ffLabel = new Label("Fourier transform",Label.CENTER);

		add(funcLabel);
		add(kernLabel);
		add(cLabel);
		add(lLabel);
		add(sLabel);
		add(tLabel);
		add(fLabel);
		add(csLabel);
		add(fcsLabel);
		add(ffLabel);

		uLabel = new Label("u= " + String.valueOf(u_freq-MAX_FREQ/2)+" cycl/im",Label.CENTER);
		vLabel = new Label("v= " + String.valueOf(v_freq-MAX_FREQ/2)+" cycl/im",Label.CENTER);
		// Built after the canvases and choices because getFourierAt reads canvas_ff and both
		// selections.
		valLabel = new Label("Fourier value at ("+(u_freq-MAX_FREQ/2)+", "+(v_freq-MAX_FREQ/2)+") = "+getFourierAt(u_freq-MAX_FREQ/2,v_freq-MAX_FREQ/2),Label.CENTER);

		add(uLabel);
		add(vLabel);
		add(valLabel);

		/* layout */
		funcLabel.reshape(10,30,100,20);
		type_function.reshape(110, 30, 150, 20);
		kernLabel.reshape(330,30,100,20);
		type_kernel.reshape(430, 30, 150, 20);
		fLabel.reshape(10,60,250,20);
		canvas_f.reshape(10,80,250,250);
		csLabel.reshape(330,60,250,20);
		canvas_cs.reshape(330,80,250,250);
		fcsLabel.reshape(10,380,250,20);
		canvas_fcs.reshape(10,400,250,250);
		ffLabel.reshape(330,360,250,20);
		canvas_ff.reshape(330,400,250,250);

		// circBar and the long/short pair share one column, and cLabel overlaps lLabel and sLabel;
		// showBars keeps only one set on screen.
		circBar.reshape(270, 80, 20, 250);

		longBar.reshape(270, 80, 20, 125);
		shortBar.reshape(270, 205, 20, 125);
		tiltBar.reshape(300, 80, 20, 250);

		cLabel.reshape(10, 330, 250, 20);
		lLabel.reshape(10, 330, 125, 20);
		sLabel.reshape(135, 330, 125, 20);
		tLabel.reshape(10, 350, 250, 20);

		uBar.reshape(330, 380, 250, 20);
		vBar.reshape(310, 400, 20, 250);
		uLabel.reshape(330, 650, 125, 20);
		vLabel.reshape(455, 650, 125, 20);
		valLabel.reshape(330, 670, 250, 20);
	}

	/**
	 * Each scrollbar runs its setter first, so the update reads the new field; the frequency bars
	 * also move the marker on the transform canvas.
	 */
	public boolean handleEvent(Event event) {
		if (event.id == Event.WINDOW_DESTROY && event.target == this) {
			if (applet == null) {
				dispose();
				System.exit(0);
			} else {
				applet.disposeWindow();
			}
			return true;
		} else if (event.target == circBar) {
			setCircBar(circBar.getValue());
			updateFunctionViews();
			return true;
		} else if (event.target == longBar) {
			setLongBar(longBar.getValue());
			updateFunctionViews();
			return true;
		} else if (event.target == shortBar) {
			setShortBar(shortBar.getValue());
			updateFunctionViews();
			return true;
		} else if (event.target == tiltBar) {
			setTiltBar(tiltBar.getValue());
			updateFunctionViews();
			return true;
		} else if (event.target == uBar) {
			setUBar(uBar.getValue());
			updateKernelViews();
			// Sent again after every u or v change, since updateKernelViews only replaces the
			// transform data.
			canvas_ff.setXYFreq(u_freq-MAX_FREQ/2,v_freq-MAX_FREQ/2);
			return true;
		} else if (event.target == vBar) {
			setVBar(vBar.getValue());
			updateKernelViews();
			canvas_ff.setXYFreq(u_freq-MAX_FREQ/2,v_freq-MAX_FREQ/2);
			return true;
		} else {
			return super.handleEvent(event);
		}
	}
}
