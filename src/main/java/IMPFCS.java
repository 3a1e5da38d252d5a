import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/* IMPFCS.java
 *
 * Diese Klasse stellt ein Signal in der Zeitdomaene dar, je nachdem,
 * ob die Grafik mit einem Cosinus- oder einem Sinusfilter gefaltet werden soll
 *
 */
public class IMPFCS extends Canvas{

	/**
	 * The drawing area is 320x320 px. Sample i stands for time i-160 ms, so index 160 is t = 0.
	 * The axes are fixed to 320 px and don't follow width or height.
	 */
	public int width = 320;
	public int height = 320;

	private double[] f;
	private double[] cf,sf;
	private double u;

	public static final int SHOW_COS = 0;
	public static final int SHOW_SIN = 1;

	private int show = SHOW_COS; // SHOW_COS, SHOW_SIN
	private int ftype;

	/**
	* Methode, um das Signal f und seinen Typ zu setzen
	*
	* @param f Das Signal
	* @param nb Der Signaltyp
	*/
	public void setF(double[] f, int nb) {

		ftype = nb;
		// f needs at least 320 samples, and only the first 320 are copied. The products are not
		// recomputed here, so setU or setFCS must follow.
		this.f = new double[320];
		System.arraycopy(f,0,this.f,0,320);
	}

	/**
	* Methode, um festzulegen, ob f(t)*cos oder f(t)*sin angezeigt werden soll
	*
	* @param nb SHOW_COS oder SHOW_SIN
	*/
	public void setShow(int nb) {

		show = nb;
		repaint();
	}

	/**
	* Methode, um das mit Cosinus oder Sinus multiplizierte Signal zu zeichnen
	*
	* @param g Graphik-Objekt
	*/

	public void paint(Graphics g) {

		// cf and sf stay null until setFCS has run, so painting before that throws
		// NullPointerException.
		g.clipRect(1, 1, width, height);
		g.setColor(Color.white);
		g.fillRect(1, 1, width, height);

		g.setColor(Color.black);
		g.drawRect(1, 1, width, height);

		// x-Achse
		g.setColor(Color.black);
		g.drawLine(1, 160, 320, 160);
		// y-Achse
		g.drawLine(160,   1, 160, 320);
		// Pfeil oben
		g.drawLine(155,5,160,1);
		g.drawLine(165,5,160,1);
		// Pfeil rechts
		g.drawLine(315,155,320,160);
		g.drawLine(315,165,320,160);
		g.drawString("t(ms)", 290, 140);

		// Origin mark
		for(int i=-6;i<7;i+=2){
			// The ticks are 50 px apart, from x = 10 to 310, labelled -150 to 150 ms.
			g.drawLine(160+25*i,155,160+25*i,165);
			g.drawString(String.valueOf(25*i),155+25*i,175);
		}
		// A value of 1 is drawn 140 px above the axis, which lands on this tick at y = 20.
		g.drawLine(150,20,170,20);
		g.drawString("1",130,25);

		g.setColor(Color.red);
		int i;
		switch(show) {
		case SHOW_COS:
			for(i=0;i<320;i++) {
				g.drawLine(i+1,160-(int)(cf[i]*140),i+1,160);
			}
			g.setColor(Color.black);
			g.drawString("f(t)*cos(2*pi*u*t)", 175, 15);
			break;
		case SHOW_SIN:
			for(i=0;i<320;i++) {
				g.drawLine(i+1,160-(int)(sf[i]*140),i+1,160);
			}
			g.setColor(Color.black);
			g.drawString("f(t)*sin(2*pi*u*t)", 175, 15);
			break;
		}
	}

	/**
	* Liefert die minimale Groesse der Zeichenflaeche
	*/
	public Dimension minimumSize() {
		return new Dimension(width, height);
	}


	/**
	* Methode, um das Signal mit Cosinus und Sinus der Frequenz u zu multiplizieren
	*/
	public void setFCS() {

		cf = new double[320];
		sf = new double[320];

		switch(ftype) {
			// For type 3 only whether f is nonzero counts, and the plain cosine and sine are
			// stored. Samples where f is zero stay 0.
			case 3:
				for(int i=0;i<320;i++) {
					if(f[i]!=0) {
						// Because t is in ms, u counts cycles per second. For u = 5 and i = 260
						// the phase is 2π·5·0.1 = π, so cos gives -1.
						cf[i] = Math.cos(2*Math.PI*u/1000*(i-160));
						sf[i] = Math.sin(2*Math.PI*u/1000*(i-160));
					}
				}
				break;
			default:
				for(int i=0;i<320;i++) {
					if(f[i]!=0) {
						cf[i] = f[i]*Math.cos(2*Math.PI*u/1000*(i-160));
						sf[i] = f[i]*Math.sin(2*Math.PI*u/1000*(i-160));
					}
				}
		}

		// Update
		repaint();
	}

	public Dimension preferredSize() {
		return minimumSize();
	}

	/**
	* Methode, um die Frequenz u des Cosinus- und Sinusfilters zu veraendern
	*/
	public void setU(double u) {
		this.u = u;
		setFCS();
	}

	/**
	* Methode, um die Frequenz u des Cosinus- und Sinusfilters zu ermitteln
	*/
	public double getU(){ return u; }
}
