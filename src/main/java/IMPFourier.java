import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class IMPFourier extends Canvas
{
  private int width = 300, height = 250;

  
  private FourierDescriptor descriptor;
  
  private int viewChoice = 0;  //0 pro amplitudniho spektra 1 pro normalni kontury 2 pro rekonstruovane kontury
  
  public IMPFourier() 
  {
  }
  
  public void chooseGraph(int choice)
  {
  	viewChoice = choice;
  	repaint();
  }

  public void setDescriptor(FourierDescriptor descriptor)
  {
  	this.descriptor = descriptor;
  	repaint();
  }


  public void paint(Graphics g)
  {
  	// Nothing is drawn until a descriptor is set.
  	if(descriptor == null)
  		return;
  	
  	if(viewChoice == 0) //jedna se o amplitudni spektrum
  	{
  		double [] ampl = descriptor.getAmplitude();

  		// ampl must hold at least 20 values.
  		int maxIndex = 20;  //to znamena kolik amplitud se maximalne bude vykreslovat. Je to zvoleno na 20
  		
  		double [] amplForMaxima = new double[maxIndex];
  		for(int i=0;i<maxIndex;i++)
  			amplForMaxima[i] = ampl[i];  			
  		
  		double max = getMax(amplForMaxima);
  		double min = getMin(amplForMaxima);
  		
  		int sizeOfScaleAxis = 100;
  		// Number of decades drawn above and below 1, from the larger |log10| of max and min
  		// rounded up. For example, max 300 and min 0.02 give 2.48 and 1.70, so there are 3 decades
  		// of 33 px each. Amplitudes must be positive, because the log of zero or less is -Infinity
  		// or NaN.
  		int mocnina = (int)Math.ceil(Math.max(Math.abs(Math.log(max)/Math.log(10)),Math.abs(Math.log(min)/Math.log(10))));
  		
  		//Tady zacina vykresleni grafu
  		
  		//labely jako v matlabu na ose y (logaritmicka osa, uprostred je 1)
  		g.drawString("1",0, (20+sizeOfScaleAxis));
  		for(int i=1;i<=mocnina;i++)
  		{
  			g.drawString(Double.toString(Math.pow(10,-i)),0,(20+sizeOfScaleAxis+i*sizeOfScaleAxis/mocnina));
  			g.drawString(Integer.toString((int)Math.pow(10,i)),0,(20+sizeOfScaleAxis-i*sizeOfScaleAxis/mocnina));
  		}

  		
  		//szx je sirka osy x, x0 je pocatek grafu na ose x a xDis je celkova vzdalenost pro vykresleni
  		int szx = 250, x0 = 25+5, xDis = 225;
  		
  		//vykresleni popisku pro os x
  		for(int i=2;i<=maxIndex-1;i+=2)
  			g.drawString(Integer.toString(i),Math.min(x0-10+i*xDis/(maxIndex-1),szx-10),230+15);
  		
  		//Vykresleni ramecku kolem grafu
  		g.setColor(java.awt.Color.white);
  		g.fillRect(x0,20,257,201);
  		g.setColor(Color.black);
  		g.drawRect(x0,20,257,201);
  		
  		g.setColor(Color.blue);  
  		
  		double koef = sizeOfScaleAxis/(double)mocnina; 
  		for(int i=0;i<maxIndex-1;i++)
  		{
  			g.drawLine(x0+i*xDis/(maxIndex-1),20+(sizeOfScaleAxis-(int)(koef*Math.log(ampl[i])/Math.log(10))),
  					x0+(i+1)*xDis/(maxIndex-1),20+(sizeOfScaleAxis-(int)(koef*Math.log(ampl[i+1])/Math.log(10))));
  		}
  		
  	}
  	else
  	{
  		int [] rad = null;
  		if(viewChoice == 1)
  			rad = descriptor.getRadius();
  		else
  			rad = descriptor.getReconstructedRadius();
  		
  		int maxRad = getMax(rad); //pro osu y

  		//x0 je pocatek grafu na ose x a xDis je celkova vzdalenost pro vykresleni
  		int x0 = 25+5, xDis = 225;
  		int oY = 220, yDis = 200; //pocatek a vyska osy y
  		

		g.setColor(java.awt.Color.white);
  		g.fillRect(x0,20,257,201);
  		g.setColor(Color.black);
  		g.drawRect(x0,20,257,201);

  		//vykresleni popisku pro os x
  		for(int i=0;i<=360;i+=90)
  		{
  			g.drawLine(x0+i*xDis/360,oY+1,x0+i*xDis/360,oY+10);
  			g.drawString(Integer.toString(i),Math.min(x0-10+i*xDis/360,235),230+15);
  		}
  		
  		//vykresleni popisku pro os y, popisky jsou od sebe vzdy 40 bodu
  		int i=0;
  		int tickY = oY;
  		while(tickY>=oY-yDis)
  		{	
  			g.drawLine(x0-5,tickY,x0,tickY);
  			g.drawString(Integer.toString(i),x0-5-25, tickY-5);
  			// The label for the next tick is worked out after drawing, so the tick at k*40 px
  			// reads k*40*maxRad/200. With maxRad 150 the tick at 40 px reads 30. Six ticks run
  			// from y 220 up to 20.
  			i = (oY-tickY+40)*maxRad/yDis;
  			tickY -= 40;
  		}

  		g.setColor(Color.blue);  
  		
  		// The largest radius fills the 200 px height; a zero maximum makes koef infinite.
  		double koef = yDis/(double)maxRad;

  		// One sample per degree, so rad needs at least 360 entries.
  		for(i=0;i<359;i++)
  		{
  			g.drawLine(x0+i*xDis/360,oY-(int)(koef*rad[i]),x0+(i+1)*xDis/360,oY-(int)(koef*rad[i+1]));
  		}
  	}
  }

  /**
   * An empty array gives Integer.MIN_VALUE.
   */
  private int getMax(int [] rad)
  {
  	int max = Integer.MIN_VALUE;
  	for(int i=0;i<rad.length;i++)
  		max = Math.max(max,rad[i]);
  	
  	return max;

  }

  private double getMax(double [] rad)
  {
  	double max = Double.MIN_VALUE;
  	for(int i=0;i<rad.length;i++)
  		max = Math.max(max,rad[i]);
  	
  	return max;
  }
  
  private double getMin(double [] rad)
  {
  	double min = Double.MAX_VALUE;
  	for(int i=0;i<rad.length;i++)
  		min = Math.min(min,rad[i]);
 
  	return min;
  }  

  public Dimension minimumSize() { return new Dimension (width, height); }

  public Dimension preferredSize() { 
	  return minimumSize(); 
  }
}
