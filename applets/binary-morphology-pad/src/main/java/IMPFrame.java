/*
 * Builds an AWT window where the user paints a 15x15 binary input image and a 3x3 structuring
 * element, picks a morphological operation, and sees the result in a 15x15 output pad. Each pad
 * keeps two parallel arrays, one of components that show the cells and one of ints that hold their
 * values, and the FillIn and DualOf methods keep them in step. Mouse events pass through inImage
 * and TransformCoord to find the pad and the cell index, and that cell is then painted. On Apply,
 * action copies the input or the previous output into a 17x17 array with a zero border, runs the
 * chosen operator, and writes the result back through showImage or showChess.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;

////////////////////////////////////////////////////////////////
// IMPFrame class
//
////////////////////////////////////////////////////////////////

class IMPFrame extends Frame
{
    /**
     * Side length of the input and output pads, and of the kernel pad below; the pixel layout in
     * init, inImage and TransformCoord is built around 15 and 3.
     */
    int sizeI = 15;
   	int sizeE = 3;
	
    Button closeButton;
	Label inputLabel, outputLabel;
    Label sizeLabel;
	Choice sizeChoice;
	Button filterApply;
	Label statusBar;
	Checkbox recursCheck;
	
	int sizeKernel;
	Panel elementsI[];
	Label elementsO[];
	Panel elementsE[];
	/**
	 * Input cell values, 0 or 1, row-major with index j*sizeI+i, where i is the column and j is
	 * the row.
	 */
	int elementsDataI[];
	/**
	 * Result of the last Apply, 0 or 1, in the same order; it is read back when "Apply on output"
	 * is checked.
	 */
	int elementsDataO[];
	/**
	 * Kernel cell values: 0 is background, 1 is foreground and 2 is don't care, which only
	 * hit-miss uses.
	 */
	int elementsDataE[];
	
	Choice filterTypeChoice;
	Label filterLabel;
	Button bAll0I, bAll1I, bAll0E, bAll1E, bInvI, bInvE, bRandomI;
	Checkbox draw0I, draw1I, draw0E, draw1E, drawXE;
	CheckboxGroup draw01, draw01X;
	Choice skelChoice;
	
	// last and current (pad, element) under the mouse
	Point oldE = new Point();
	/**
	 * mouseDrag compares newE with oldE so a cell is painted once per entry rather than on every
	 * drag event.
	 */
	Point newE = new Point();
  
public IMPFrame ()
{
	setTitle("Binary morphology");
	setResizable(true);
	
	// init creates every array and component that the event handlers use, so it has to run before
	// show makes the window interactive.
	init();
	show();  
}
  
public void init()
{
    setBackground(Color.lightGray);
	resize(542,766);
	// A null layout means every component is placed by the absolute reshape calls below, which
	// inImage and TransformCoord mirror.
	setLayout(null);

  // create necessary objects
    inputLabel = new Label("Input image", Label.CENTER);
    outputLabel = new Label("Kernel", Label.CENTER);
	filterLabel = new Label("Type filter:");
	
    filterTypeChoice = new Choice();
    // The choice index plus one gives the case number used in action; for example, "Hit-miss" at
    // index 6 becomes case 7.
    filterTypeChoice.addItem("Erode");			// select_filter==1  // 0
    filterTypeChoice.addItem("Dilate");			// select_filter==2  // 1
    filterTypeChoice.addItem("Open");			// select_filter==3
    filterTypeChoice.addItem("Close");			// select_filter==4
    filterTypeChoice.addItem("Top-hat");		// select_filter==5
    filterTypeChoice.addItem("Dual of top-hat");// select_filter==6
    filterTypeChoice.addItem("Hit-miss");		// select_filter==7
    filterTypeChoice.addItem("Skeleton (normal)");		// select_filter==8
    filterTypeChoice.addItem("Skeleton (point)"); 		// select_filter==9
    filterTypeChoice.addItem("Chessboard distance");	// select_filter==10
    
    // 2-states pad input and output
    elementsI = new Panel[sizeI*sizeI];
    elementsDataI = new int[sizeI*sizeI];
    for(int i = 0 ; i < sizeI*sizeI ; i++)
    {
        elementsI[i] = new Panel();
        elementsDataI[i] = 0;
        elementsI[i].setBackground(Color.white);
        add(elementsI[i]);
    }
    elementsO = new Label[sizeI*sizeI];
    elementsDataO = new int[sizeI*sizeI];
    for(int i = 0 ; i < sizeI*sizeI ; i++)
    {
    	elementsO[i] = new Label(" ", Label.CENTER);
        elementsDataO[i] = 0;
        elementsO[i].setBackground(Color.white);
        add(elementsO[i]);
    }
    elementsE = new Panel[sizeE*sizeE];
    elementsDataE = new int[sizeE*sizeE];
    for(int i = 0 ; i < sizeE*sizeE ; i++)
    {
        elementsE[i] = new Panel();
        // The kernel starts as all ones, so a full 3x3 square is the default structuring element.
        elementsDataE[i] = 1;
        elementsE[i].setBackground(Color.black);
        add(elementsE[i]);
    }
    
    bAll0I = new Button("0's"); bAll1I =  new Button("1's");
    bInvI = new Button("Invert"); bInvE = new Button("Invert");
    bAll0E = new Button("0's"); bAll1E = new Button("1's");
    bRandomI = new Button("Rand");
   
    draw0I = new Checkbox("Draw 0");
    draw1I = new Checkbox("Draw 1");
    draw0E = new Checkbox("Draw 0");
    draw1E = new Checkbox("Draw 1");
    drawXE = new Checkbox("Draw X");    
    draw01 = new CheckboxGroup();
    draw01X = new CheckboxGroup();
    
    draw0I.setCheckboxGroup(draw01);
    draw1I.setCheckboxGroup(draw01);
    // Both radio groups start on "Draw 1", so a plain click paints foreground.
    draw1I.setState(true);
    
    draw0E.setCheckboxGroup(draw01X);
    draw1E.setCheckboxGroup(draw01X);
    drawXE.setCheckboxGroup(draw01X);
    draw1E.setState(true);
    
    skelChoice = new Choice();
    skelChoice.addItem("Corner saving"); skelChoice.addItem("No corner saving");
    	
 
    // apply-on-output checkbox
    recursCheck = new Checkbox("Apply on output");
    recursCheck.setState(false);
    addNotify();
    // The checkbox stays hidden until the first Apply has filled elementsDataO.
    recursCheck.setVisible(false);
    
	filterApply = new Button("Apply");

	statusBar = new Label("- Ready -", Label.CENTER);
	statusBar.setBackground(Color.black); statusBar.setForeground(Color.white);

	closeButton = new Button("Close this window");  
    add(closeButton);
	
	add(inputLabel); add(outputLabel);
   
	add(filterLabel); add(filterTypeChoice);
	
	add(bAll0I); add(bAll1I);
	add(bAll0E); add(bAll1E);
	add(bInvI); add(bInvE);
	add(bRandomI);
	add(draw0I); add(draw1I);
	add(draw0E); add(draw1E); add(drawXE);
	add(recursCheck);
	
	add(filterApply);
	add(statusBar);
	
	int i, j;
	inputLabel.reshape(10, 50, 256, 20);	
	for (i=0; i < sizeI; ++i)
		for (j=0; j < sizeI; ++j)		
			elementsI[j*sizeI+i].reshape(10+i*250/sizeI, 80+j*250/sizeI, 250/sizeI-1, 250/sizeI-1);
	
	draw1I.reshape(10, 330, 64, 20);
	draw0I.reshape(10, 350, 64, 20);	
	bRandomI.reshape(74, 340, 48, 20);
	bInvI.reshape(122, 340, 48, 20);	
	bAll0I.reshape(170, 340, 48, 20);
	bAll1I.reshape(218, 340, 48, 20);
	
	outputLabel.reshape(276, 50, 256, 20);	
	
	filterLabel.reshape(340, 70, 128, 20);
	filterTypeChoice.reshape(340, 90, 128, 30);
	
	
	for (i=0; i < sizeE; ++i)
		for (j=0; j < sizeE; ++j)		
			elementsE[j*sizeE+i].reshape(366+i*25, 150+j*25, 24, 24);
	bInvE.reshape(320, 230, 55, 20);	
	bAll0E.reshape(375, 230, 55, 20);
	bAll1E.reshape(430, 230, 55, 20);
	draw1E.reshape(375, 250, 64, 20);
	draw0E.reshape(375, 275, 64, 20);
	drawXE.reshape(375, 300, 64, 20);
	
	recursCheck.reshape(340, 340, 128, 20);
	filterApply.reshape(10, 370, 522, 20);
	statusBar.reshape(10, 400, 522, 20);
	
	for (i=0; i < sizeI; ++i)
		for (j=0; j < sizeI; ++j)		
			elementsO[j*sizeI+i].reshape(146+i*250/sizeI, 430+j*250/sizeI, 250/sizeI-1, 250/sizeI-1);
		
	closeButton.reshape(10, 700, 522, 20 );
	// Draw X is shown only while hit-miss is selected, because no other filter accepts don't-care
	// cells.
	drawXE.setVisible(false);
}

private void showKernel(boolean show)
{
	for(int i = 0 ; i < sizeE*sizeE ; i++)
		elementsE[i].setVisible(show);
	bAll0E.setVisible(show); bAll1E.setVisible(show);
	bInvE.setVisible(show);
}

public boolean handleEvent(Event event)
{
	 // Closing the window from the title bar disposes of it in the same way as the Close button.
	 if (event.id == Event.WINDOW_DESTROY)
		{
		  dispose();
		  return true;
		}
  return super.handleEvent(event); 
}  

public boolean action (Event event, Object arg)
{
    if (event.target == closeButton)
    {
    	dispose();	
    	return true;
    }
	
	if (event.target == bAll0I)
	{
		FillIn0(1);
        return true;
    }
	
	if (event.target == bAll1I)
	{
		FillIn1(1);
		return true;
	}

	if (event.target == bAll0E)
	{
		FillIn0(2);
		return true;
	}

	if (event.target == bAll1E)
	{
		FillIn1(2);
		return true;
	}
	
	if (event.target == bInvI)
	{
		FillInverse(1);
		return true;
	}

  if (event.target == bInvE)
	 {
		FillInverse(2);
		return true;
	}	

  if (event.target == bRandomI)
  {
		FillRandom();
    return true;
  }  
		if (event.target == filterTypeChoice) {
        // Cases 8 to 10 (the skeletons and the chessboard distance) are built without the kernel,
        // so the kernel pad is hidden for them.
        if ((filterTypeChoice.getSelectedIndex()+1) > 7)
			showKernel(false);
        else
			showKernel(true);
        if ((filterTypeChoice.getSelectedIndex()+1) == 7)
            drawXE.setVisible(true);
        else
        {
            drawXE.setVisible(false);
            // When hit-miss is left, a selected Draw X moves to Draw 1 and every kernel cell
            // marked 2 becomes 1, so the other operators only ever see 0 and 1.
            if (drawXE.getState()) draw1E.setState(true);
            ReplaceXby1();
        }
        return true;
				 }
	if (event.target == filterApply)
	{
		updateStatus("Please wait...");
		// The image is 17x17: the 15x15 pad sits at offset 1,1 and the outer ring stays zero from
		// array initialisation. The filters receive this border along with the pad.
		int inPixels[][] = new int[sizeI+2][sizeI+2];
		int outPixels[][] = new int[sizeI+2][sizeI+2];
		if (recursCheck.getState() == false)
			inPixels = getImage(1);
		else
			inPixels = getImage(2);

        int sel = (filterTypeChoice.getSelectedIndex()+1);
        
		// custom filters
	    int[]	elements = new int[9];
        BinaryStructElement se;
        BinaryErodeOperator erodeOp;
        BinaryDilateOperator dilateOp;
        BinaryOpenOperator openOp;
        BinaryCloseOperator closeOp;
        BinarySkeletonOperator skelOp;
        int[] hmelements;
        BinaryStructElement hmse;
        HitMissOperator hmOp;
        ChessBoardOperator chessOp;
        
        elements = getKernel();
        // Built for every filter, although cases 7 to 10 do not use it.
        se = new BinaryStructElement(sizeE, sizeE, elements);
        
        switch(sel)
        {
        case 1:
        	erodeOp = new BinaryErodeOperator(se);
            outPixels = erodeOp.filter(inPixels, sizeI+2, sizeI+2);
            break;
        case 2:
        	dilateOp = new BinaryDilateOperator(se);
            outPixels = dilateOp.filter(inPixels, sizeI+2, sizeI+2);
            break;
        case 3:
        	openOp = new BinaryOpenOperator(se);
            outPixels = openOp.filter(inPixels, sizeI+2, sizeI+2);
            break;
        case 4:
        	closeOp = new BinaryCloseOperator(se);
            outPixels = closeOp.filter(inPixels, sizeI+2, sizeI+2);
            break;
        case 5:
        	openOp = new BinaryOpenOperator(se);
            outPixels = openOp.filter(inPixels, sizeI+2, sizeI+2);
            // Top-hat is the input minus its opening, clamped to 0..1 by subPixels.
            outPixels = this.subPixels(inPixels, outPixels);
            break;
        case 6:
        	closeOp = new BinaryCloseOperator(se);
            outPixels = closeOp.filter(inPixels, sizeI+2, sizeI+2);
            // The dual of top-hat reverses the order: the closing minus the input.
            outPixels = this.subPixels(outPixels, inPixels);
            break;
         case 7:
            hmelements = getHitMissElements();
            hmse = new BinaryStructElement(sizeE, sizeE, hmelements);
            hmOp = new HitMissOperator(hmse);
            outPixels = hmOp.filter(inPixels, sizeI+2, sizeI+2);
            break;
         case 8:
        	skelOp = new BinarySkeletonOperator(BinarySkeletonOperator.TYPE_SKELETON_LINE);
            outPixels = skelOp.filter(inPixels, sizeI+2, sizeI+2);
            break;
         case 9:
			skelOp = new BinarySkeletonOperator(BinarySkeletonOperator.TYPE_SKELETON_POINT);
            outPixels = skelOp.filter(inPixels, sizeI+2, sizeI+2);
            break;
         case 10:
        	chessOp = new ChessBoardOperator();
            outPixels = chessOp.filter(inPixels, sizeI+2, sizeI+2);
            break;
        }
		
        // Chessboard distances are integers, so they are shown as numbers instead of colours.
        if (sel == 10)
            showChess(outPixels);
        else
            showImage(outPixels);
		
		// From now on the output pad holds a result, so it can be used as the next input.
		recursCheck.setVisible(true);
		
		updateStatus("- Ready -");	
        return true;	 
	}

  return super.action(event, arg); 
} 

private void updateStatus(String status)
{
  if (status != null) {
	  statusBar.setText(status);
	  repaint();
  }
}

private int[][] subPixels(int[][] pixels1, int pixels2[][])
{
	// Clamps each difference into 0..1, so a pixel is 1 only where pixels1 is 1 and pixels2 is 0.
	// For example, 1-0 gives 1, 0-1 gives -1 which becomes 0, and 1-1 gives 0.
	int[][] newpixels = new int[sizeI+2][sizeI+2];	
	for (int j=0; j < sizeI+2; ++j)
		for (int i=0; i < sizeI+2; ++i)
			newpixels[j][i] = Math.max(0, Math.min(1, pixels1[j][i]-pixels2[j][i]));

	return newpixels;
}

/**
 * Any nb other than 1 reads the output pad; both branches copy the 15x15 values into rows and
 * columns 1..15 and leave the border at 0.
 */
private int[][] getImage(int nb)
{
    int img[][] = new int[sizeI+2][sizeI+2];
    if (nb == 1)
	{
		for(int i=0 ; i < sizeI ; i++)
			for(int j=0 ; j < sizeI ; j++)
			{
				img[j+1][i+1] = elementsDataI[j*sizeI+i];
			}
		return img;
	}
	else
	{
		for(int i=0 ; i < sizeI ; i++)
			for(int j=0 ; j < sizeI ; j++)
			{
				img[j+1][i+1] = elementsDataO[j*sizeI+i];
			}		
		return img;
	}
}

/**
 * Returns a copy, so the operators cannot change the values painted on the pad.
 */
private int[] getKernel()
{
	int kernel[] = new int[sizeE*sizeE];
	for (int i=0; i < sizeE*sizeE; ++i)
	{
		kernel[i] = elementsDataE[i];
	}
	return kernel;
}
private void showImage(int img[][])
{
	
    for(int i=0; i < sizeI; i++)
        for(int j=0; j < sizeI; j++)
        {
        	// Red text marks with "X" the cells that are 1 in the input, so input and result can
        	// be compared in one pad.
        	elementsO[j*sizeI+i].setForeground(Color.red);  
            if (elementsDataI[j*sizeI+i] == 1)
                elementsO[j*sizeI+i].setText("X");
            else
                elementsO[j*sizeI+i].setText(" ");
            // Only the inner 15x15 is stored; the result's border ring is dropped.
            elementsDataO[j*sizeI+i] = img[j+1][i+1];
            if (img[j+1][i+1] == 0)
                elementsO[j*sizeI+i].setBackground(Color.white);
            else
                elementsO[j*sizeI+i].setBackground(Color.black);
        }
}

private void showChess(int img[][])
{
    for(int i=0; i < sizeI; i++)
        for(int j=0; j < sizeI; j++)
        {
        	elementsO[j*sizeI+i].setForeground(Color.black);
			if (img[j+1][i+1] > 0)
				elementsO[j*sizeI+i].setText(String.valueOf(img[j+1][i+1]));
			else
				elementsO[j*sizeI+i].setText(" ");
			// Any positive distance counts as foreground, so a later "Apply on output" sees a
			// binary image.
			elementsDataO[j*sizeI+i] = (img[j+1][i+1] > 0 ? 1 : 0);
			elementsO[j*sizeI+i].setBackground(Color.white);
    	}
}
// material for select pad
	public boolean mouseDown(Event e, int x, int y)
	{
		int i;
		int nb;
		// toggles elements
		i = inImage(x,y);
		// Clicks outside both pads are consumed with no effect.
		if(i == 0) return true;

		// meta (right) click swaps the input drawing value
		if (e.metaDown() == true)
		{
			// The right button only toggles the input pad's Draw 0/Draw 1 radio, whichever pad was
			// clicked, and paints nothing.
			if (draw1I.getState()==true)
			{
				draw1I.setState(false); draw0I.setState(true);
			}
			else
			{
				draw1I.setState(true); draw0I.setState(false);
			}				
			return true;
		}

		// get element number
		nb = this.TransformCoord(x, y, i);
		oldE.x = i; oldE.y = nb; 
		newE.x = i; newE.y = nb;
		int value;
		if (i == 1)
		{
			if (draw1I.getState() == true)
				value = 1;
			else
				value = 0;
			this.FillInElementI(nb, value);
		}
		else
		{
			// The radio group makes exactly one of the three states true, so value is 1 for Draw
			// 1, 2 for Draw X and 0 for Draw 0.
			value = 1*(draw1E.getState() == true ? 1 : 0) + 2*(drawXE.getState() == true ? 1 : 0); 
		    this.FillInElementE(nb, value);
		}
	    
		return true;
	}
	
	public boolean mouseDrag(Event e, int x, int y)
	{
		int i;
		int nb;
		int value;
		i = inImage(x, y);
		if(i == 0) return true;
				
		// same element, don't do anything
		nb = this.TransformCoord(x, y, i);
		newE.x = i; newE.y = nb;
		// The cell is the same only if both the pad number and the index match, since index 4
		// exists in both pads.
		if (newE.y == oldE.y && newE.x == oldE.x) 
			return true;
		
		if (draw1I.getState() == true)
			value = 1;
		else
			value = 0;
		if (i == 1)
		   this.FillInElementI(nb, value);	// repaint the new element
		else
		   this.FillInElementE(nb, 1*(draw1E.getState() == true ? 1 : 0) + 2*(drawXE.getState() == true ? 1 : 0));
		// we keep drawing the same data on other elements
		oldE.x = i; oldE.y = nb;
		return true;
	}
	
	private int inImage(int x, int y)
	{
		int i = 0;
		
		// The bounds are exclusive and match the laid-out grids: 250 px from 10,80 for the input
		// pad and 75 px from 366,150 for the kernel. When the two do not overlap, 0 means neither
		// pad.
		if (x > 10 && x < 260 && y > 80 && y < 330)
			i = 1;
		if(x > 366 && x < 441 && y > 150 && y < 225)
			i = 2;
			
		return i;
	}
	
	private int TransformCoord(int x, int y, int nb)
	{
		int element = 0;
		switch(nb)
		{
			case 1:
				x -= 10; y -= 80;
				// The offset is divided by the cell pitch 250/15 = 16.67. For example, a click at
				// x=50, y=100 gives 40/16.67 = 2 and 20/16.67 = 1, so element 2+15*1 = 17. That is
				// column 2, drawn from x=43, and row 1.
				element = (int)Math.floor(x/(250.0/sizeI))+sizeI*(int)Math.floor(y/(250.0/sizeI));
				break;
			case 2:
				x -= 366; y -= 150;
				// Kernel cells have a pitch of 25 px; for example, x=400, y=180 gives 34/25 = 1
				// and 30/25 = 1, so element 1+3*1 = 4, the centre.
				element = (int)Math.floor(x/25.0)+sizeE*(int)Math.floor(y/25.0);
				break;
		}
		return element;
	}
	
	public void DualOfI(int element)
	{
		// Toggles a single input cell, updating the stored value and the colour together.
		if (elementsDataI[element] == 0) 
		 { elementsI[element].setBackground(Color.black); elementsDataI[element] = 1;}
		else
		 { elementsI[element].setBackground(Color.white); elementsDataI[element] = 0;}
	}

	public void DualOfE(int element)
	{
		if (elementsDataE[element] == 0) 
		 { elementsE[element].setBackground(Color.black); elementsDataE[element] = 1;}
		else
		 { elementsE[element].setBackground(Color.white); elementsDataE[element] = 0;}
	}

	/**
	 * Any value other than 1 is drawn white but stored as given.
	 */
	public void FillInElementI(int element, int value)
	{
		elementsDataI[element] = value;
		if (elementsDataI[element] == 1) elementsI[element].setBackground(Color.black);
		else elementsI[element].setBackground(Color.white);
	}
	
	public void FillInElementE(int element, int value)
	{
		// 0 = background, 1 = foreground, 2 = don't care
	    elementsDataE[element] = value;
		// A value outside 0..2 is stored but leaves the colour unchanged.
		if (elementsDataE[element] == 0) elementsE[element].setBackground(Color.white);
		if (elementsDataE[element] == 1) elementsE[element].setBackground(Color.black);
		if (elementsDataE[element] == 2) elementsE[element].setBackground(Color.gray);	
	}
		
	private void ReplaceXby1()
	{
		// The fixed count 9 equals sizeE*sizeE only while sizeE is 3.
		for(int i = 0 ; i < 9 ; i++)
			if (elementsDataE[i] == 2) {
				FillInElementE(i, 1);
			}
	}

	private int[] getHitMissElements()
	{
   		int hmelements[] = new int[9];
   		for (int i=0; i < 9; ++i)
   		{
   			hmelements[i] = elementsDataE[i];
   			// The hit-miss element receives -1 for don't care, while the pad itself keeps 2.
   			if (hmelements[i] == 2) hmelements[i] = -1;  // don't care 
   		}
   		return hmelements;		
	}
	
	private void FillIn0(int nb)
	{
		// nb 1 selects the input pad, and any other value selects the kernel; FillIn1 and
		// FillInverse follow the same rule.
		if (nb == 1)
		{
			for (int i=0; i < sizeI*sizeI; ++i)
			{ 
				elementsI[i].setBackground(Color.white); 
				elementsDataI[i] = 0;
			}
			return;
		}
		for (int i=0; i < sizeE*sizeE; ++i)
		{ 
			elementsE[i].setBackground(Color.white); 
			elementsDataE[i] = 0;
		}
		return;
	}
	
	private void FillIn1(int nb)
	{
		if (nb == 1)
		{
			for (int i=0; i < sizeI*sizeI; ++i)
			{ 
				elementsI[i].setBackground(Color.black); 
				elementsDataI[i] = 1;
			}
			return;
		}
		for (int i=0; i < sizeE*sizeE; ++i)
		{ 
			elementsE[i].setBackground(Color.black); 
				elementsDataE[i] = 1;
		}
		return;
	}
	
	private void FillInverse(int nb)
	{
		if (nb == 1)
		{
			for (int i=0; i < sizeI*sizeI; ++i)
				DualOfI(i);
			return;
		}
		for (int i=0; i < sizeE*sizeE; ++i)
			DualOfE(i);
		return;
	}
	
	private void FillRandom()
	{
		for (int i=0; i < sizeI*sizeI; ++i)
		{ 
			// DualOfI inverts the stored value right away and paints the cell to match. Because
			// each state has a probability of 0.5, the final image is still uniformly random.
			elementsDataI[i] = ((Math.random() < 0.5) ? 0 : 1);
			DualOfI(i);
		}
		return;
	}
}
