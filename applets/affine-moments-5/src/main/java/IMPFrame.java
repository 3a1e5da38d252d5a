/*
 * Shows a grayscale input image beside an output image made from it by a translation, scale and
 * rotation, and compares their moments of a chosen order p, q. Clicking Transform reads the
 * controls and runs the pixel grid through AffineOperator in that order. The result becomes
 * outputImage, and MomentsOperator then measures both images. Input moments appear as
 * mantissa/exponent strings; output moments appear as rounded percentage differences from the
 * input. Pixels move between AWT images and int[row][column] grids of 0..255 values through
 * extractPixelValues and createImage.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame {
    /**
     * Kept from the constructor and not used elsewhere in the shown code.
     */
    IMP applet;
    IMPCanvas canvas, canvas2;
    Button closeButton, affApply ;
    int widthImage, heightImage;
    /**
     * outputImage stays null until the first Transform, and computeOutputMoments checks for that.
     */
    Image inputImage, noiseImage, outputImage;
    Label inputLabel, outputLabel, dxLabel, dyLabel, scaleLabel, angleLabel, pLabel, qLabel;
    Label baILabel, trILabel, scILabel, roILabel, baOLabel, trOLabel, scOLabel, roOLabel;
    Label baIValue, trIValue, scIValue, roIValue, baOValue, trOValue, scOValue, roOValue;
    Label statusBar;
    TextField dxValue, dyValue;
    Choice pChoice, qChoice, scaleChoice;
    Scrollbar angleBar;
    
    /**
     * Image and size fields are set before init because init hands them to the input canvas.
     * computeInputMoments runs after init because it reads the order choices that init creates.
     */
    public IMPFrame(String title, Image img, IMP applet)  {
        this.applet = applet;
        inputImage=img; 
        noiseImage=img; 
        // The size is read once here, and every later input grid, moment and transform uses it.
        widthImage = inputImage.getWidth(this);
        heightImage = inputImage.getHeight(this);
        
        setTitle(title);
        setResizable(true);
        init();
        computeInputMoments();
        show();        
    }
        
    /**
     * The layout is null, so each component is placed by the absolute reshape calls below in a
     * fixed 542x656 window.
     */
    public void init() {
        setBackground(Color.lightGray);
        resize(542, 656);
        setLayout(null);

        inputLabel = new Label("Input image", Label.CENTER);
        dxLabel = new Label("Translation on x:");
        dxValue = new TextField("0");
        dyLabel = new Label("Translation on y:");
        dyValue = new TextField("0");
        scaleLabel = new Label("Scale coefficient:");
        scaleChoice = new Choice();
        scaleChoice.addItem("1/4");
        scaleChoice.addItem("1/3");
        scaleChoice.addItem("1/2");
        scaleChoice.addItem("1");
        scaleChoice.addItem("2");
        scaleChoice.addItem("3");
        scaleChoice.addItem("4");
        // Index 3 is "1", so the default transform leaves the scale unchanged.
        scaleChoice.select(3);
        angleLabel = new Label("Angle: 0 degrees");
        // AWT caps the value at maximum minus visible amount, so with visible 1 the angle runs
        // 0..359.
        angleBar = new Scrollbar (Scrollbar.HORIZONTAL,0,1,0,360);
        affApply = new Button("Transform");

        outputLabel = new Label("Output image", Label.CENTER);
        pLabel = new Label("Order p:");
        pChoice = new Choice();
        pChoice.addItem("0");
        pChoice.addItem("1");
        pChoice.addItem("2");
        pChoice.addItem("3");
        // Each item's index equals its text, so getSelectedIndex is used directly as the order;
        // the default is p = q = 1.
        pChoice.select(1);
        qLabel = new Label("Order q:");
        qChoice = new Choice();
        qChoice.addItem("0");
        qChoice.addItem("1");
        qChoice.addItem("2");
        qChoice.addItem("3");
        qChoice.select(1);

        baILabel = new Label("Basic: ");
        trILabel = new Label("Translation: ");
        scILabel = new Label("Scale: ");
        roILabel = new Label("Rotation: ");
        baOLabel = new Label("Basic: ");
        trOLabel = new Label("Translation: ");
        scOLabel = new Label("Scale: ");
        roOLabel = new Label("Rotation: ");
        
        baIValue = new Label();
        trIValue = new Label();
        scIValue = new Label();
        roIValue = new Label();
        baOValue = new Label();
        trOValue = new Label();
        scOValue = new Label();
        roOValue = new Label();

        statusBar=new Label("- Ready -", Label.CENTER);
        statusBar.setBackground(Color.black);
        statusBar.setForeground(Color.white);

        canvas = new IMPCanvas();
        canvas.setImage(inputImage, widthImage, heightImage);
        canvas2 = new IMPCanvas();

        closeButton = new Button("Close this window");
        add(closeButton);
        add(inputLabel);
        add(dxLabel);
        add(dxValue);
        add(dyLabel);
        add(dyValue);
        add(scaleLabel);
        add(scaleChoice);
        add(angleLabel);
        add(angleBar);
        add(affApply);
        add(outputLabel);
        add(pLabel);
        add(qLabel);
        add(pChoice);
        add(qChoice);
        add(baILabel);
        add(trILabel);
        add(scILabel);
        add(roILabel);
        add(baOLabel);
        add(trOLabel);
        add(scOLabel);
        add(roOLabel);
        add(baIValue);
        add(trIValue);
        add(scIValue);
        add(roIValue);
        add(baOValue);
        add(trOValue);
        add(scOValue);
        add(roOValue);
        add(statusBar);
        add(canvas);
        add(canvas2);

        inputLabel.reshape(10,30,256,20);
        dxLabel.reshape(10,70,128,20);
        dxValue.reshape(202,70,64,20);
        dyLabel.reshape(10,90,128,20);
        dyValue.reshape(202,90,64,20);
        scaleLabel.reshape(10,115,128,20);
        scaleChoice.reshape(202,110,64,30);
        angleLabel.reshape(10,140,128,20);
        angleBar.reshape(138,140,128,20);
        affApply.reshape(10,180,256,20);
        baILabel.reshape(10,220,96,20);
        trILabel.reshape(10,240,96,20);
        scILabel.reshape(10,260,96,20);
        roILabel.reshape(10,280,96,20);
        baIValue.reshape(106,220,160,20);
        trIValue.reshape(106,240,160,20);
        scIValue.reshape(106,260,160,20);
        roIValue.reshape(106,280,160,20);
        outputLabel.reshape(276,30,256,20);
        pLabel.reshape(276,75,128,20);
        pChoice.reshape(468,70,64,30);
        qLabel.reshape(276,105,128,20);
        qChoice.reshape(468,100,64,30);
        baOLabel.reshape(276,220,96,20);
        trOLabel.reshape(276,240,96,20);
        scOLabel.reshape(276,260,96,20);
        roOLabel.reshape(276,280,96,20);
        baOValue.reshape(372,220,160,20);
        trOValue.reshape(372,240,160,20);
        scOValue.reshape(372,260,160,20);
        roOValue.reshape(372,280,160,20);
        statusBar.reshape(10,310,522,20);
        // Both canvases are 256x256 whatever the image size.
        canvas.reshape(10,340,256,256);
        canvas2.reshape(276,340,256,256);
        closeButton.reshape(10, 606, 522, 20); 
    }

    /**
     * Changing p or q refreshes both moment panels. Moving the angle bar only updates its label;
     * the angle is read when Transform is clicked.
     */
    public boolean handleEvent(Event event) {
        if(event.id==Event.WINDOW_DESTROY) { dispose();  return true; } 
        else if(event.target == pChoice || event.target == qChoice) {
            computeInputMoments(); 
            computeOutputMoments(); 
            return true; 
        } else if(event.target == angleBar) {
            setAngle(angleBar.getValue());
            return true; 
        } else return super.handleEvent(event);
    }

    private void setAngle(int x) {
        angleLabel.setText("Angle: " + Integer.toString(x) + " degrees");
    }

    public boolean action(Event event, Object arg) {
        // Closing by button or window event only disposes this frame.
        if(event.target==closeButton) { dispose(); return true; } 
        else if (event.target==affApply) { 
            extractPixelValues(inputImage);
            int[][] outPixels = extractPixelValues(inputImage);
            int dx, dy;
            try {
                dx = Integer.parseInt(dxValue.getText());
                dy = Integer.parseInt(dyValue.getText());
            } catch (NumberFormatException e) {
                updateStatus("Translation is not an integer.");
                // Bad input leaves outputImage and the output panel unchanged.
                return true;
            }
            // Index 0..6 maps to sel -3..3. Negative sel gives 1/(1-sel), so -3 becomes 1/4 and -1
            // becomes 1/2. Otherwise sel+1 is used, so 0 becomes 1 and 3 becomes 4, matching the
            // item labels.
            int sel = scaleChoice.getSelectedIndex()-3;
            double scale;
            if(sel < 0) scale= 1.0/(1-sel);
            else scale = sel+1.0;
            int angle = angleBar.getValue();
            updateStatus("Please wait...");
            
            // TRANSLACION
            AffineOperator affOp = new AffineOperator(dx,dy,scale,angle); 
            outPixels = affOp.translateImage(outPixels, widthImage, heightImage);
            
            // ESCALADO
            int ww = (int)(widthImage*scale);
            int hh = (int)(heightImage*scale);
            int[][] dest = affOp.rescaleImage(outPixels, widthImage, heightImage);
            
            // ROTACION
            dest = affOp.rotateImage(dest, ww, hh);
            
            // dest must have at least hh rows of ww values, because createImage indexes it with
            // those bounds.
            outputImage = createImage(dest, ww, hh);
            canvas2.setImage(outputImage,ww, hh);
            // The output panel is refreshed only after canvas2 shows the new image.
            computeOutputMoments();
            updateStatus("- Ready -");
            return true;
        } else return super.action(event, arg);
    }

    /**
     * The four MomentsOperator values (basic, translation, scale, rotation) are each formatted by
     * its own MantissaExponentOperator into the input labels.
     */
    private void computeInputMoments() {
        int[][] inPixels = extractPixelValues(inputImage);
        MomentsOperator mOp = new MomentsOperator(inPixels,widthImage, heightImage);
        double baI = mOp.getMomentBasic(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        MantissaExponentOperator meOp = new MantissaExponentOperator(baI);
        baIValue.setText(meOp.convertToString());
        
        double trI = mOp.getMomentTransl(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        meOp = new MantissaExponentOperator(trI);
        trIValue.setText(meOp.convertToString());
        
        double scI = mOp.getMomentScale(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        meOp  = new MantissaExponentOperator(scI);
        scIValue.setText(meOp.convertToString());
        
        double roI = mOp.getMomentRotation(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        meOp = new MantissaExponentOperator(roI);
        roIValue.setText(meOp.convertToString());
    }
    
    /**
     * Input moments are recomputed from the image here, not read back from the labels. Each output
     * moment is shown as (out - in) / in * 100, rounded, so in 200 and out 210 gives "5 %
     * difference".
     */
    private void computeOutputMoments() {
        // nothing to compare until an output image has been produced
        if(outputImage==null) return;
        int[][] inPixels = extractPixelValues(inputImage);
        int[][] outPixels = extractPixelValues(outputImage);
        MomentsOperator mOp = new MomentsOperator(inPixels,widthImage, heightImage);
        double baI = mOp.getMomentBasic(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        double trI = mOp.getMomentTransl(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        double scI = mOp.getMomentScale(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        double roI = mOp.getMomentRotation(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        
        // The output image's own width and height are used, since scaling changes its size.
        mOp = new MomentsOperator(outPixels, outputImage.getWidth(this), outputImage.getHeight(this));
        double baO = mOp.getMomentBasic(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        double trO = mOp.getMomentTransl(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        double scO = mOp.getMomentScale(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        double roO = mOp.getMomentRotation(pChoice.getSelectedIndex(), qChoice.getSelectedIndex());
        
        baOValue.setText((int)Math.round(((baO-baI)/baI*100)) + " % difference");
        trOValue.setText((int)Math.round(((trO-trI)/trI*100)) + " % difference");
        scOValue.setText((int)Math.round(((scO-scI)/scI*100)) + " % difference");
        roOValue.setText((int)Math.round(((roO-roI)/roI*100)) + " % difference");
    }
    
    public void updateStatus(String s) {
        // A null message is ignored and keeps the current text.
        if(s!=null) { statusBar.setText(s); repaint(); }
    }
    
    /**
     * Returns a [height][width] grid holding only the lowest byte of each default-RGB pixel, so
     * gray images keep their level 0..255.
     */
    public int[][] extractPixelValues(Image image) {
        int width = image.getWidth(this);
        int height = image.getHeight(this);
        int[] pixels = new int[width*height];
        int[][] mypixels = new int[height][width];
        PixelGrabber grabber=new PixelGrabber(image,0,0,width,height,pixels,0,width);
        try { 
            // Waits at most 60000 ms. On failure the grid returned is all zero. After an interrupt
            // the loop still runs over whatever the buffer holds, which is zero where nothing was
            // written.
            boolean result=grabber.grabPixels(60000);
            if(!result) { System.err.println("Could not grab"); return mypixels; }
        } catch(InterruptedException e) { System.err.println("Grab interrupted."); }
        
        for(int j=0; j<height; j++)  
            for(int i=0; i<width; i++) 
                mypixels[j][i] = pixels[j*width+i] & 0xff;                 
        return mypixels;    
    }

    /**
     * Inverse of extractPixelValues: each value is copied into the red, green and blue bytes with
     * full alpha, giving an opaque gray pixel. Values must be 0..255 so each stays within its own
     * byte; for example, 128 gives 0xff808080.
     */
    public Image createImage(int[][] pixels, int width, int height) {
        int[] newpixels=new int[width*height];
        for(int j=0; j<height; j++)  
            for(int i=0; i<width; i++) {
                int a = pixels[j][i];
                newpixels[j*width+i]=0xff000000 | (a<<16) | (a<<8) | a;
            }
        // Scanline stride equals width, matching the row-major packing above.
        return createImage(new MemoryImageSource(width, height, newpixels, 0, width)); 
    }
}
