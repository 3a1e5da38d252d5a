/*
 * A resizable AWT window that shows a grayscale input image, optionally adds noise to it, and lets
 * the user place seed points by clicking before running region growing from those seeds. Pixels
 * move from im, or from noiseim once noise is added, through extractPixelValues into [y][x] int
 * arrays of gray levels. From there they go to NoiseOperator or RegionGrower and return to images
 * through the createImage helpers. The seeds array and nbseeds are shared by mouse clicks, reset,
 * cross drawing and region growing. Components use absolute positions, and the click-mapping
 * methods hard-code those positions (canvases at x=10 and x=340, y=330, 256x256).
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame {

	IMP	applet;
	
    /**
     * canvas shows the noisy image with red seed crosses; canvas2 shows the status image produced
     * by region growing.
     */
    IMPCanvas canvas, canvas2;
    /**
     * insp is non-null and on screen only while inspOnScreen is true; action creates and disposes
     * it, and both close paths dispose it.
     */
    IMPInspector insp; 
    Button inspButton; boolean inspOnScreen = false;
    Button closeButton;
    int w,h;               // image size
    /**
     * im is kept unchanged so that every noise application starts from the original rather than
     * from earlier noise.
     */
    Image im,noiseim;      // original and noisy (transformed) image
    Image imout;           // output image
    Label imlabel, noiselab, noisemeanlab, noisedisplab,noisestdlab, noisemeanval, noisedisval, noisestdval,
          outlabel, filterlabel, status_bar, thval, addseedlab;// GUI labels
    Choice NoiseChoice; Scrollbar noisemean, noisedisp, noisestd; Button noiseActiv; // GUI noise
    Choice FilterChoice; Button filterActiv; // GUI region growing
    Scrollbar thbar;
    /**
     * Cleared while region growing runs so mouseDown ignores seed clicks until Apply finishes.
     */
    boolean addOn;
    Button resetButton; // clear seeds
    Label AddMessage;
    /**
     * histc1 holds the histogram of the current input (original or noisy) image, and histc2 holds
     * the histogram of the masked output.
     */
    IMPHist histc1, histc2;
    Histogram hist1, hist2;
    Choice SwitchView;
    int MAX_SEEDS = 20;
    /**
     * Seeds are stored in image pixel coordinates; only entries 0 to nbseeds-1 are valid, and
     * removal does not preserve their order.
     */
    Point seeds[]= new Point[MAX_SEEDS];
    int nbseeds=0; 
	
    
    /**
     * im must already be loaded, because Image.getWidth and getHeight return -1 while the size is
     * still unknown, and w and h feed every coordinate mapping.
     */
    public IMPFrame(String title ,Image img, IMP imp) {
    	
        applet = imp;
       	im=img; noiseim=im; // in the begining original image
       	w=im.getWidth(this); h=im.getHeight(this);
        setTitle(title);
        setResizable(true);
        init();
        show();
    }
     
    public void init() {
    	
        setBackground(Color.lightGray);
        resize(620,656); // main window size
        // With no layout manager, each component is placed by the reshape calls below, and inImage
        // and transformCoord rely on these exact coordinates.
        setLayout(null);

        imlabel    = new Label("Input image",Label.CENTER); 
        noiselab   = new Label("Noise:");
        NoiseChoice    = new Choice(); 
        NoiseChoice.addItem("Original image");
        NoiseChoice.addItem("Gaussian");
        NoiseChoice.addItem("Salt & pepper");
        NoiseChoice.addItem("Speckle");
        noisemeanlab=new Label("Mean:", Label.RIGHT);
        noisedisplab=new Label("Density:", Label.RIGHT);
        noisestdlab=new Label("Std dev:", Label.RIGHT);
        noisemeanval =new Label("0", Label.RIGHT);
        noisedisval =new Label("0 %", Label.RIGHT);
        noisestdval=new Label("0", Label.RIGHT);
        // With a visible amount of 1, the reachable values are 0 to 255 for mean and std and 0 to
        // 100 for the density percentage.
        noisemean  = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);    
        noisedisp  = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,101);  
        noisestd   = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,256);
        noiseActiv = new Button("Add noise");
        AddMessage = new Label("Left / right click: add / remove a seed", Label.CENTER);  
        outlabel   = new Label("Output image",Label.CENTER);
        filterlabel= new Label("Connectivity:");
        FilterChoice   = new Choice(); 
        FilterChoice.addItem("4 neighb.");
        FilterChoice.addItem("8 neighb.");
        thval = new Label("Dist. to mean: 50");
        // Threshold range is 1 to 255, starting at 50; Apply reads it directly from thbar.
        thbar   =new Scrollbar(Scrollbar.HORIZONTAL,50,1,1,256);
        resetButton=new Button("Reset seeds");
        filterActiv= new Button("Apply");
        status_bar = new Label("- Ready -",Label.CENTER);
        status_bar.setBackground(Color.black);
        status_bar.setForeground(Color.white);
        canvas = new IMPCanvas();
        histc1 =new IMPHist();
        histc2 =new IMPHist();
        SwitchView= new Choice();
        SwitchView.addItem("Show images");
        SwitchView.addItem("Show histograms");
        canvas.setImage(im,w,h);
        canvas2 = new IMPCanvas();        
        closeButton= new Button("Close this window");
                
        add(closeButton);
        add(imlabel);
        add(noiselab);
        add(noiselab);
        add(NoiseChoice);
        add(noisemeanlab);
        add(noisemeanval);
        add(noisemean);
        add(noisedisplab);
        add(noisedisval);
        add(noisedisp);
        add(noisestdlab);
        add(noisestdval);
        add(noisestd);
        add(noiseActiv);
        add(AddMessage);       
        add(outlabel);
        add(filterlabel);
        add(FilterChoice);
        add(thval);
        add(thbar);
        add(resetButton);
        add(filterActiv);
        add(status_bar);
        add(canvas);
        add(canvas2);
        add(histc1);
        add(histc2);
        add(SwitchView);
        imlabel.reshape(    10,50,256,20);
        noiselab.reshape(   10,70,256,20);      
        NoiseChoice.reshape(10,90,256,30);
        noisemeanlab.reshape(10,120,60,20);
        noisemeanval.reshape(70,120,50,20);
        noisemean.reshape(130,120,136,20);
        // Mean and density share one row; the NoiseChoice handler never shows both at once.
        noisedisplab.reshape(10,120,60,20);
        noisedisval.reshape(70,120,50,20);
        noisedisp.reshape(130,120,136,20);      
        noisestdlab.reshape(10,140,60,20);
        noisestdval.reshape(70,140,50,20);
        noisestd.reshape(130,140,136,20);
        noiseActiv.reshape( 10,170,256,20);
        AddMessage.reshape(10,210,256,20);
        outlabel.reshape(340,50,256,20);
        filterlabel.reshape(340,70,256,20);
        FilterChoice.reshape(340,90,256,30);
        thval.reshape(340,120,256,20);
        thbar.reshape(340,140,256,20);      
        resetButton.reshape(340,170,256,20);
        filterActiv.reshape(340,230,256,20);
        status_bar.reshape( 10,260,585,20); 
        SwitchView.reshape(10,290,585,30);
        // The image canvases and the histogram panels overlap; SwitchView makes only one pair
        // visible.
        canvas.reshape(     10, 330,256,256);
        canvas2.reshape(   340, 330,256,256);
        histc1.reshape(10,330,300,250);
        histc2.reshape(310,330,300,250);
        inspButton =new Button("Open inspector");
        add(inspButton);   
        closeButton.reshape(302,596,293,20);
        inspButton.reshape(  10,596,292,20);
        addNotify();
        histc1.setVisible(false);
        histc2.setVisible(false);
        // The initial histogram describes the original image, matching noiseim before any noise is
        // added.
        int inPixels[][] = extractPixelValues(im);
        hist1= new Histogram(inPixels,w,h);
        histc1.setHist(hist1);
        noisemeanlab.setVisible(false);
        noisemeanval.setVisible(false);
        noisemean.setVisible(false);
        noisedisplab.setVisible(false);
        noisedisval.setVisible(false);
        noisedisp.setVisible(false);
        noisestdlab.setVisible(false);
        noisestdval.setVisible(false);
        noisestd.setVisible(false);
        addOn=true;
     }
     	
    /**
     * Scrollbar moves are routed here to refresh their value labels, and closing the window also
     * disposes an open inspector.
     */
    public boolean handleEvent(Event event){
        if (event.id == Event.WINDOW_DESTROY) {
            if (inspOnScreen){ insp.dispose(); }
            dispose();
            return true;
        }
        // Noise parameters/threshold scrollbars
        if (event.target == noisemean ) {
            setnoiseMean(noisemean.getValue());
            return true;
        }    
        if (event.target == noisedisp) {
            setnoiseDensity(noisedisp.getValue());
            return true;
        }    
        if (event.target == noisestd) {
            setnoiseStd(noisestd.getValue());
            return true;
        }     
        if (event.target == thbar) {
            setTh(thbar.getValue());
            return true;
        }      
       return super.handleEvent(event);
    }
     

    /**
     * Clicks are ignored while histograms are shown, during region growing, or outside the left
     * image. A meta-down click (the right button in AWT) removes the nearest seed, and any other
     * click adds one; crosses are redrawn after either change.
     */
    public boolean mouseDown(Event e, int x, int y) { 
    	if ( SwitchView.getSelectedIndex()==1) return true; 
    	if (addOn==false) return true; // mouse click for adding or removing seeds
    	if (inImage(x,y)==false) return true;     	
    	if (e.metaDown()) removeSeed(x,y);
    	else addSeed(x,y);
    	addSeedsToImage();        
        return true;
    }
        
    public void setnoiseMean(int x) {
        noisemeanval.setText(Integer.toString(x));
        noisemean.setValue(x);
        repaint();
    }
    public void setnoiseDensity(int x) {
        noisedisval.setText(Integer.toString(x)+" %");
        noisedisp.setValue(x);
        repaint();
    }
    public void setnoiseStd(int x) {
        noisestdval.setText(Integer.toString(x));
        noisestd.setValue(x);
        repaint();
    }

    /**
     * Only the label and the scrollbar are updated; the threshold takes effect the next time Apply
     * is pressed.
     */
    public void setTh(int x) {
        thval.setText("Dist. to mean: "+Integer.toString(x));
        thbar.setValue(x);
        repaint();
    }
    
    // parameters / actions
    public boolean action(Event event, Object arg) {
        if (event.target == closeButton) {
            if (inspOnScreen){ insp.dispose(); }
            dispose();
            return true;
        }  
        if (event.target == inspButton) {
            if (inspOnScreen==false){
                inspButton.setLabel("Close inspector");
                inspOnScreen = true;
                insp = new IMPInspector(this, getTitle());
            } else {
                inspButton.setLabel("Open inspector");
                inspOnScreen = false;
                insp.dispose();
            }
            return true;
        }
        if (event.target == NoiseChoice){
        	// Indices follow the addItem order: 0 original, 1 Gaussian (mean and std), 2 salt and
        	// pepper (density), 3 speckle (mean only).
        	int sel=NoiseChoice.getSelectedIndex(); 
            switch(sel) {
              case 0:    // original image   
                     noisemeanlab.setVisible(false);
                     noisemeanval.setVisible(false);
                     noisemean.setVisible(false);
                     noisedisplab.setVisible(false);
                     noisedisval.setVisible(false);
                     noisedisp.setVisible(false);
                     noisestdlab.setVisible(false);
                     noisestdval.setVisible(false);
                     noisestd.setVisible(false);
                     break;
              case 1:    // Gaussian noise
                     noisemeanlab.setVisible(true);
                     noisemeanval.setVisible(true);
                     noisemean.setVisible(true);
                     noisedisplab.setVisible(false);
                     noisedisval.setVisible(false);
                     noisedisp.setVisible(false); 
                     noisestdlab.setVisible(true);
                     noisestdval.setVisible(true);
                     noisestd.setVisible(true);
                     break;
              case 2:    // Salt and pepper noise
                     noisemeanlab.setVisible(false);
                     noisemeanval.setVisible(false);
                     noisemean.setVisible(false);
                     noisedisplab.setVisible(true);
                     noisedisval.setVisible(true);
                     noisedisp.setVisible(true);
                     noisestdlab.setVisible(false);
                     noisestdval.setVisible(false);
                     noisestd.setVisible(false);
                     break;
              case 3:   // Speckle noise
                     noisemeanlab.setVisible(true);
                     noisemeanval.setVisible(true);
                     noisemean.setVisible(true);
                     noisedisplab.setVisible(false);
                     noisedisval.setVisible(false);
                     noisedisp.setVisible(false);
                     noisestdlab.setVisible(false);
                     noisestdval.setVisible(false);
                     noisestd.setVisible(false);
                     break;
            }   
            repaint();
            return true;
        }
        // Noise activation
        if (event.target == noiseActiv) {
            updateStatus("Please wait...");
            // Noise is always applied to the original im, so pressing the button repeatedly does
            // not accumulate noise.
            int inPixels[][] = extractPixelValues(im);
            int sel=NoiseChoice.getSelectedIndex(); 
            if ((sel==0)){ noiseim=im;
            } else {
            	 double mean;
            	 // For salt and pepper the density percentage becomes a fraction (25 gives 0.25);
            	 // otherwise the mean scrollbar is scaled to 0..1 (51 gives 0.2).
            	 if (sel==2) 
            	 	mean = (double) noisedisp.getValue()/100; 
            	 else 
            	 	mean=noisemean.getValue()/255.; 
                 double std = noisestd.getValue() / 255.;
                 NoiseOperator noiseop= new NoiseOperator(sel,mean,std); 
                 inPixels = noiseop.filter(inPixels,w,h);
                 noiseim = createImage(inPixels,w,h);
            }
            hist1 = new Histogram(inPixels,w,h);
            histc1.setHist(hist1);
            // The left canvas shows noiseim with crosses, so the crosses must be redrawn on the
            // new noisy image.
            addSeedsToImage(); // Redraw seed(s) below        
            updateStatus("- Ready -");
            return true;
        }
        // View switch
        if (event.target == SwitchView) {
            // Index 0 shows both image canvases; index 1 shows both histograms instead.
            boolean B =SwitchView.getSelectedIndex()==0;
            canvas.setVisible(B);
            canvas2.setVisible(B);
            histc1.setVisible(!B);
            histc2.setVisible(!B);
            repaint();
            return true;
        }
        // seeds reset
        if (event.target == resetButton) {
         	     removeAllSeeds();
         	     // Redrawing with nbseeds at 0 shows the noisy image without any crosses.
         	     addSeedsToImage();
         	     return true;
        }
        
        // Region growing
        if (event.target == filterActiv) {
                updateStatus("Please wait...");
                addOn=false;
                // Region growing reads noiseim itself; the red crosses exist only in the displayed
                // copy, so they never affect the pixel values.
                int mainPixels[][] = extractPixelValues(noiseim);
                
                
                int th = thbar.getValue(); 
	            // Choice index 0 gives 4-connectivity and index 1 gives 8-connectivity.
	            int connect = (FilterChoice.getSelectedIndex()+1)*4;
                
                RegionGrower regOp= new RegionGrower(mainPixels,w,h,seeds, nbseeds,connect,th,true);
                regOp.growToCompletion();
                
                int outPixels[][]=regOp.getStatusImage();
                
                imout= createImage(outPixels, w,h);
                canvas2.setImage(imout, w, h);     //output image (region growing)
                
                
                // imout is replaced by the masked input, and mouseMove reads from it later, so the
                // inspector reports masked gray values rather than status-image values.
                imout=createImageFromMask(mainPixels, regOp.getMask());
                // Pixels outside the mask were written as 0, so their low byte reads as 0 and they
                // count toward bin 0 of the output histogram.
                outPixels = extractPixelValues(imout);             
                
                
                
                hist2= new Histogram(outPixels,w,h);
                histc2.setHist(hist2);            
                              
                updateStatus("- Ready -");  
                addOn=true;   
                return true;
        }
         return super.action(event, arg);
    }
    
    
    // image management methods 
    
    public void updateStatus(String s) { // status tracking
        if (s != null) {
            status_bar.setText(s);
            repaint();
        }
    }
 
    /**
     * PixelGrabber delivers ARGB ints in the default RGB model; only the low (blue) byte is kept,
     * which equals the gray level for images built by createImage. The wait for pixels is capped
     * at 60000 ms; a failed grab returns an all-zero array, and an interrupt falls through to
     * convert the buffer as it stands.
     */
    public int[][] extractPixelValues(Image image){ // Extract pixel values from an image
        int width = image.getWidth(this);
        int height = image.getHeight(this);        
        int pixels[] = new int[width*height];
        int mypixels[][] = new int[height][width];   
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width); //store values in table
        try {
            boolean result = grabber.grabPixels(60000);
            if (result == false ) {
                System.err.println("Could not grab");
                return mypixels;
            }
        } catch (InterruptedException e ) {
            System.err.println("Grab interrupted.");
        }        
        
        for (int j=0; j<height; j++)
        for (int i=0; i<width; i++)
        	mypixels[j][i] = (pixels[j*width+i] & 0xff);  // mask color
        return mypixels;
    }  

    /**
     * The full ARGB value is kept so that addSeedsToImage can write opaque red crosses and pass
     * the result to createColorImage.
     */
    public int[][] extractColorPixelValues(Image image){ // Extract pixel values from a color image
        int width = image.getWidth(this);
        int height = image.getHeight(this);        
        int pixels[] = new int[width*height];
        int mypixels[][] = new int[height][width];   
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        try {
            boolean result = grabber.grabPixels(60000);
            if (result == false ) {
                System.err.println("Could not grab");
                return mypixels;
            }
        } catch (InterruptedException e ) {
            System.err.println("Grab interrupted.");
        }
        
        
        for (int j=0; j<height; j++)
        for (int i=0; i<width; i++)
        	mypixels[j][i] = pixels[j*width+i];  // not mask color
        return mypixels;
    }

    /**
     * Values must be in 0..255 to stay gray; for example 128 becomes 0xff808080, opaque with equal
     * red, green and blue.
     */
    public Image createImage(int pixels[][], int width, int height){  // Generate image from pixels values
        int newpixels[] = new int[width*height];
       
        	for (int j=0; j<height; j++)
                for (int i=0; i<width; i++){
                	int val= pixels[j][i];
                	newpixels[j*width+i] = 0xff000000 | val<<16 | val<<8 | val;  //r, g and b are the same	
                }
       
        return createImage(new MemoryImageSource(width, height,
        								newpixels, 0, width));
    }
    
    public Image createColorImage(int pixels[][], int width, int height){  // Generate image from pixels values (colorpixelvalues format)
        int newpixels[] = new int[width*height];
       
        	for (int j=0; j<height; j++)
                for (int i=0; i<width; i++)
                	newpixels[j*width+i] = pixels[j][i];	
       
        return createImage(new MemoryImageSource(width, height,
        								newpixels, 0, width));
    }
    
    /**
     * The frame's w and h are used, so both arrays must be at least h rows by w columns.
     * Masked-out pixels become 0, which has zero alpha.
     */
    public Image createImageFromMask(int in[][],int mask[][]){  // Generate image from pixels values (boolean mask format)
        int newpixels[] = new int[w*h];
       
        	for (int j=0; j<h; j++)
                for (int i=0; i<w; i++){
                	int val= in[j][i];
                if ( mask[j][i]==0 ) 	newpixels[j*w+i] = 0;
                else newpixels[j*w+i] = 0xff000000 | val<<16 | val<<8 | val;	
                                	
               }
       
        return createImage(new MemoryImageSource(w, h,
        								newpixels, 0, w));
    }
    
  
    /**
     * The mapping treats the image as scaled so its longer side fills 256 and centered on the
     * other axis. For w=512 and h=256, the ratio is 2 and yoff=128-64=64, so only canvas rows 64
     * to 191 are image. The mapped point must also be at least 2 pixels from each border, because
     * addSeedsToImage writes up to 2 pixels on each side of a seed.
     */
    public boolean inImage(int x, int y){ // verify if clicked pixel is on an image ("exact" image size is takend into account)
    	int i=x-10; int j=y-330;
        double ratio = (double) w/h; // ratio
        int xoff = 0;
        int yoff = 0;
        if (ratio > 1){
        	yoff = 128-(int) Math.round(128/ratio);
        }
        else if (ratio <1){
      	 	xoff = 128-(int) Math.round(128*ratio);
        }
        Point p = transformCoord(new Point(x,y)); // the seed's cross must fit in the image
        if (i<xoff || i>=256-xoff || j<yoff || j>=256-yoff || p.x<2 || p.x>=w-2 || p.y<2 || p.y>=h-2) return false;      
        return true;    	
    }
    
    public void addSeed(int x, int y){ // add seed
    	updateStatus("Adding new seed...");
    	Point in = new Point(x,y);
    	Point out = transformCoord(in);
    	// The limit check happens after mapping, so a click past MAX_SEEDS leaves the seeds
    	// unchanged; the message text assumes MAX_SEEDS is 20.
    	if (nbseeds>=MAX_SEEDS) { // limitation to 20 seeds
    		updateStatus("Limited to 20 seeds");
    		return;
    	}   			
        seeds[nbseeds]=out;
        nbseeds++;
        updateStatus("- Ready -");	
    }
    
    public void removeSeed(int x, int y){ // remove seed
    	updateStatus("Removing closest seed...");
    	// With no seeds there is nothing to remove, and the status bar keeps the removing message.
    	if (nbseeds==0) return;   	
        Point inremove = new Point(x, y);
        Point removepos = transformCoord(inremove);
        int closestseed=-1; double dis= Double.MAX_VALUE;
        for (int i=0; i<nbseeds; i++) { //look for closest seed
         	  int xp=seeds[i].x; int yp=seeds[i].y;
         	  // Squared distance is enough for comparison; with a tie, the seed found first is
         	  // kept, since the comparison is strict.
         	  double d=(xp-removepos.x)*(xp-removepos.x)+(yp-removepos.y)*(yp-removepos.y);
         	  if (d<dis) { closestseed=i; dis=d; } 
            }  
        // The last valid seed is moved into the freed slot so that entries 0 to nbseeds-1 stay
        // contiguous.
        seeds[closestseed]=seeds[nbseeds-1]; nbseeds--; //remove closest seed
        updateStatus("- Ready -");
    }

    
    public void removeAllSeeds(){ // remove all the seeds
    	updateStatus("Removing all seeds...");
        seeds=new Point [MAX_SEEDS]; 
        nbseeds=0;
        
        updateStatus("- Ready -");
    } 
     
    /**
     * The picture is rebuilt from noiseim on every call, so crosses of removed seeds disappear;
     * each seed gets a plus of radius 2 in opaque red 0xffff0000.
     */
    public void addSeedsToImage(){ // add the seeds symbols on the noisy image (redraw from the noisy image)
    	Image tmp= noiseim;
    	int[][] pixels = extractColorPixelValues(tmp);
    	for (int i=0;i<nbseeds; i++){    		
	    	int x=seeds[i].x, y=seeds[i].y;
            int r=0xff000000|(255<<16);
	        pixels[y][x]=r;
	        pixels[y][x-1]=r;
	        pixels[y][x+1]=r;
	        pixels[y][x-2]=r;
	        pixels[y][x+2]=r;
	        pixels[y-1][x]=r;
	        pixels[y+1][x]=r;
	        pixels[y-2][x]=r;
	        pixels[y+2][x]=r;
                
        }
    	tmp = createColorImage(pixels,w,h);     	
    	canvas.setImage(tmp, w, h);
    }
    
    /**
     * Converts a frame click on the left canvas to image pixels: subtract the canvas origin
     * (10,330) and the centering offset, then scale by max(w,h)/256. For w=512, h=256 and a click
     * at (138,458), i=128 and j=128; after yoff=64, j=64; scaling by 2 gives the point (256,128).
     */
    public Point transformCoord(Point in){ // Gets position of the seed in image coordinates
    	int i=in.x-10; int j=in.y-330;
        double ratio = (double) w/h; // aspect ratio
        int xoff = 0;
        int yoff = 0;
        if (ratio > 1){
        	yoff = 128-(int) Math.round(128/ratio);
        }
        else if (ratio <1){
      	 	xoff = 128-(int) Math.round(128*ratio);
        }
        i-=xoff; j-=yoff;
        int max=Math.max(w,h);
        i= (int)(i*max/256.0);
        j= (int)(j*max/256.0);        
        return new Point (i,j);
    }
      

    /**
     * nim is 1 for the left canvas and 2 for the right one; the whole image is extracted again on
     * every move to read a single pixel. Before the first Apply, imout is null, so the right
     * canvas shows no values.
     */
    public boolean mouseMove(Event e, int x, int y) { //value on mouse over in the inspector
    	    	
        if (inspOnScreen==false) return true;      
        Point omp = new Point(x, y);
        Point mp = new Point();
        int nim = inImage(omp);
        if (nim==0 || SwitchView.getSelectedIndex()==1) { //if not on images or histograms shown
            insp.resetValues();
            return true;
        }
        mp=transformCoord(omp,nim);

        int pixels[][];
        
        if (nim == 1 ){ 
        	pixels=this.extractPixelValues(noiseim); //get noisy image values
        	insp.updateValues(mp, pixels[mp.y][mp.x]& 0xFF);       
        } else { // for region growing 
        	if (imout!=null){
                   pixels=this.extractPixelValues(imout); //get output values           
                   insp.updateValues(mp, pixels[mp.y][mp.x]& 0xFF);
            } else insp.resetValues();
        }
        return true;
    }
    
    /**
     * x below 335 counts as the left canvas, so the gap between the canvases is assigned to one
     * side and then rejected by the bounds check.
     */
    private int inImage(Point p){ // returns the image concerned by click / 0 if no image
        int nb;
        int i;
        if (p.x<335){
            nb=1; i=p.x-10;
        } else { 
        	nb=2; i=p.x-340;
        }
        int j=p.y-330;
        
        double ratio = (double) w/h; // aspect ratio
        int xoff = 0;
        int yoff = 0;
        if (ratio > 1){
        	yoff = 128-(int) Math.round(128/ratio);
        }
        else if (ratio <1){
      	 	xoff = 128-(int) Math.round(128*ratio);
        }
        
        // The same centering offsets as transformCoord apply, so a point in the canvas margins
        // around a non-square image returns 0.
        if (i<xoff || i>=256-xoff || j<yoff || j>=256-yoff) nb=0;      
        return nb;    	
    }
    
    /**
     * Same mapping as the public transformCoord, with the origin chosen by nb (x=10 for the left
     * image, x=340 for the right) and without the 2-pixel border margin.
     */
    private Point transformCoord(Point in, int nb){ // Gets position of the seed in image coordinates
    	int i,j;
    	
    	if ( nb ==1) i=in.x-10;
    	else i=in.x-340;
    	j=in.y-330;   	
    	
        double ratio = (double) w/h; // aspect ratio
        int xoff = 0;
        int yoff = 0;
        if (ratio > 1){
        	yoff = 128-(int) Math.round(128/ratio);
        }
        else if (ratio <1){
      	 	xoff = 128-(int) Math.round(128*ratio);
        }
        
        i-=xoff; j-=yoff;
        int max=Math.max(w,h);
        i= (int)(i*max/256.0);
        j= (int)(j*max/256.0);
        return new Point (i,j);
    }
  
    
}
