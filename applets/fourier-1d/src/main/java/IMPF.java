import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

/* IMPF.java
 *
 * Diese Klasse stellt ein Signal in der Zeitdomaene dar und ermoeglicht
 * es, seine Form und Breite zu veraendern
 *
 */
public class IMPF extends Canvas{

	public int width = 320;
	public int height = 320;

	IMPFrame frame;

	private double[] f;
	private int fwidth;
	private int ftype; // 1:Box, 2:Rampe, 3:Diracimpuls
	private boolean move_enabled = false;


	/**
	* Methode zum Setzen der Signalform f(t)
	* 
	* @param nb Signaltyp (1: Box, 2: Rampe, 3: Diracimpuls)
	*/
	public void setF(int nb) {
		ftype = nb;
		f = new double[320];

		switch(nb){
			case 1:
				for(int i=160-fwidth;i<160+fwidth;i++) f[i] = 1;
				break;
			case 2:	
				for(int i=160-fwidth;i<160+fwidth;i++) f[i] =  (double)(i-160)/fwidth;
				break;
			case 3:	// Diracimpuls
				f[160+fwidth-1] = 2;
				break;
		}
		repaint();
	}

	public double[] getF(){ return f; }

	public IMPF(IMPFrame frame) {
		super();
		this.frame = frame;
		fwidth = 50;
	}


	/**
	* Methode fuer das Zeichnen der f(t)-Graphik
	*
	* @param g Graphik-Objekt
	*/
	public void paint(Graphics g) {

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
		g.drawString("f(t)", 175, 15);
		g.drawString("t(ms)", 290, 140);


		// Mark f width
		if(move_enabled) g.drawString(String.valueOf(fwidth), 170+fwidth+0, 100);

		// Origin mark
		for(int i=-6;i<7;i+=2){
			g.drawLine(160+25*i,155,160+25*i,165);
			g.drawString(String.valueOf(25*i),155+25*i,175);
		}
		g.drawLine(150,20,170,20);
		g.drawString("1",130,25);

		// Graph
		g.setColor(Color.red);
		for(int i=0;i<319;i++) g.drawLine(i+1,160-(int)(f[i]*140),i+2,160-(int)(f[i+1]*140));

	}


	/**
	* Methode, die beim Loslassen der Maus das Verschieben des Impulses beendet
	*
	* @param evt Objekt des Events
	* @param x X-Position
	* @param y Y-Position
	*/
	public boolean mouseUp(Event evt, int x, int y) {

		move_enabled = false;
		repaint();
		return true;
	}

	/**
	* Liefert die minimale Groesse der Zeichenflaeche
	*/
	public Dimension minimumSize() {
		return new Dimension(width, height);
	}

	/**
	* Methode, um das Durchschieben des Impulses zu aktivieren, wenn der Mauszeiger in der N"ahe der Impulskante ist
	*
	* @param evt Objekt des Events
	* @param x X-Position
	* @param y Y-Position
	*/
	public boolean mouseDown(Event evt, int x, int y) {

		move_enabled = (Math.abs(x-160-fwidth)<5);
		return true;
	}


	/**
	* Liefert die bevorzugte Groesse der Zeichenflaeche
	*/
	public Dimension preferredSize() {
		return minimumSize();
	}

	/**
	* Methode, um die Breite des Impulses zu ermitteln
	*/
	public int getWidth(){ return fwidth; }

	/**
	* Methode, um beim Verschieben der Impulskante die Breite zu aendern und
	* die abhaengigen Fenster zu aktualisieren
	*/
	public boolean mouseDrag(Event evt, int x, int y) {

		if(!move_enabled) return true;
		if(x<160 || x>320) {
			move_enabled = false;
			return true;
		}

		fwidth = x-160;
		setF(ftype);
		frame.canvas3.setF(f,ftype);
		frame.canvas3.setFCS();
		frame.canvas4.setWidth(fwidth);
		return true;
	}
}
