/*
 * Builds a window where the user types an integer filter mask of 5 x 5 or inner 3 x 3 cells, lets
 * a mirroring rule complete it, and plots the mask's response as a 3D surface. Text fields feed
 * SaveKernelData, which parses them into the 25-element kernelData array in row-major order. Apply
 * hands that array to an ImpulseRespOperator, takes its response mesh, records the mesh's Z range,
 * and gives a scaled copy to the SurfaceCanvas. showZRange must run before getFunction, because
 * getFunction reads the zMin and zMax that showZRange leaves. A slice frame, opened after the
 * first Apply, gets the same kernel array on each later Apply and is disposed with this window.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;

public class IMPFrame extends Frame {
	/**
	 * Null when the frame is built through the no-argument constructor.
	 */
	IMP applet;

	// 3D view and slice frame ----------------------------------------------
	SurfaceCanvas canvas3d;
	IMPFrameSlice sliceFrame;
	/**
	 * True while sliceFrame holds an open window; sliceFrame stays null until the slice button
	 * first opens it, so both close paths test this flag before calling dispose on it.
	 */
	boolean sliceOnScreen = false;

	// Filtermask size
	int sizeKernel;

	// Filtermask array
	float[] kernelData;

	// Operator
	ImpulseRespOperator iOp;
	// GUI elements ---------------------------------------------------------------

	// Labels and status
	Label sizeLabel, statusBar;
	/**
	 * Item index 0 means a 3 x 3 mask and index 1 a 5 x 5 one; action turns index i into the size
	 * 2i + 3.
	 */
	Choice sizeChoice;

	// Buttons
	Checkbox bS, bISH, bISV;
	/**
	 * Groups the three mirroring checkboxes so at most one is selected; that choice decides which
	 * fill-in runs after each key release.
	 */
	CheckboxGroup bFill;
	Button bAll0, bAll1, bSave, filterApply, closeButton;
	/**
	 * Items are added in the same order as the COLOR_ constants, so getNewColor can switch on
	 * getSelectedIndex() directly.
	 */
	Choice colorChoice;
	Label colorLabel;
	Button sliceButton;

	// Filter mask elements
	TextField[] elements;

	// Z-axis scale labels
	Label zminLabel, zmaxLabel;

	// Z values range
	double zMin, zMax;

	// Colours
	public static final int
		COLOR_BLUE = 0,
		COLOR_CYAN = 1,
		COLOR_GRAY = 2,
		COLOR_GREEN = 3,
		COLOR_MAGENTA = 4,
		COLOR_ORANGE = 5,
		COLOR_PINK = 6,
		COLOR_RED = 7,
		COLOR_WHITE = 8,
		COLOR_YELLOW = 9;

	//constructor
	public IMPFrame(String title, IMP applet) {
		this.applet = applet;
		setTitle(title);
		setResizable(true);
		// init builds and lays out every component before show() puts the frame on screen.
		init();
		show();
	}

	// the "Run applet" launcher's form
	public IMPFrame() { this("Impulse response", null); }

	/**
	 * Places every component by absolute pixel coordinates, since the layout manager is removed.
	 * The OS test is true for any os.name that starts with "Windows" in any case, and it switches
	 * the fonts and the row spacing of the mask grid.
	 */
	public void init() {
		// Query the OS type
		boolean IsWindowsNT = System.getProperty("os.name")
			.regionMatches(true, 0, "Windows", 0, 7);

		setBackground(Color.lightGray);
		resize(726,460);
		setLayout(null);

		// Instantiate labels, fields, buttons ...
		sizeLabel = new Label("Size of kernel:");
		sizeChoice = new Choice();
		sizeChoice.addItem("3");
		sizeChoice.addItem("5");

		// The 25 fields form the 5 x 5 mask in row-major order, so field i sits at row i / 5 and
		// column i % 5, with the centre at 12; the inner 3 x 3 block is 6-8, 11-13 and 16-18.
		elements = new TextField[25];
		for(int i = 0; i < 25; i++) {
			elements[i] = new TextField();
			// Input is accepted only in fields 0-7 and 10-12, meaning the top row and the left
			// three cells of the next two rows; the remaining fields are written only by code.
			if (i < 8 || (i > 9 && i < 13)) {
				elements[i].setBackground(Color.yellow);
			} else {
				elements[i].setEnabled(false);
			}
			add(elements[i]);
			if(IsWindowsNT)
				elements[i].setFont(new Font("DialogInput", Font.PLAIN, 12));
			else
				elements[i].setFont(new Font("DialogInput", Font.PLAIN, 9));

		}
		elements[12].setBackground(Color.green);

		// Filter mask buttons
		bAll0 = new Button("Fill with 0's");
		bAll1 = new Button("Fill with 1's");
		bS = new Checkbox("Symmetry");
		bISH = new Checkbox("Horizontal anti-symmetry");
		bISV = new Checkbox("Vertical anti-symmetry");
		bFill = new CheckboxGroup();
		bS.setCheckboxGroup(bFill);
		bISH.setCheckboxGroup(bFill);
		bISV.setCheckboxGroup(bFill);
		bS.setState(true);

		filterApply = new Button("Apply");

		statusBar = new Label("- Ready -", Label.CENTER);
		statusBar.setBackground(Color.black);
		statusBar.setForeground(Color.white);

		canvas3d = new SurfaceCanvas();

		colorLabel = new Label("Color:",Label.RIGHT);
		colorChoice = new Choice();
		colorChoice.addItem("Blue");
		colorChoice.addItem("Cyan");
		colorChoice.addItem("Gray");
		colorChoice.addItem("Green");
		colorChoice.addItem("Magenta");
		colorChoice.addItem("Orange");
		colorChoice.addItem("Pink");
		colorChoice.addItem("Red");
		colorChoice.addItem("White");
		colorChoice.addItem("Yellow");
		// This works because COLOR_YELLOW, 9, is also the index of the tenth item added above.
		colorChoice.select(COLOR_YELLOW);

		// Instantiate and preset Zmin and Zmax labels
		zminLabel = new Label("Zmin = -", Label.LEFT);
		zmaxLabel = new Label("Zmax = -", Label.LEFT);

		// Slice and close buttons
		sliceButton = new Button("Open slice frame");
		add(sliceButton);

		closeButton = new Button("Close this window");
		add(closeButton);

		add(sizeLabel);
		add(sizeChoice);
		add(bAll0);
		add(bAll1);
		add(bS);
		add(bISH);
		add(bISV);
		add(filterApply);
		add(statusBar);
		add(canvas3d);
		add(colorLabel);
		add(colorChoice);
		add(zminLabel);
		add(zmaxLabel);

		// Lay out the 5 x 5 filter element text fields and buttons
		if (IsWindowsNT) {
			sizeLabel.reshape(10,30,256,40);
			sizeChoice.reshape(10,70,256,20);
			// Reshape filter boxes
			int i;
			// Each loop places one row at x = 63 + column * 30; for example field 13 (row 2,
			// column 3) lands at x 153, y 140.
			for(i = 0; i < 5; i++) elements[i].reshape(63+i*30,100,30,20);
			for(; i < 10;  i++) elements[i].reshape(63+(i-5)*30,120,30,20);
			for(; i < 15;  i++) elements[i].reshape(63+(i-10)*30,140,30,20);
			for(; i < 20;  i++) elements[i].reshape(63+(i-15)*30,160,30,20);
			for(; i < 25;  i++) elements[i].reshape(63+(i-20)*30,180,30,20);
		} else {
			sizeLabel.setFont(new Font("DialogInput", Font.PLAIN, 10));
			sizeLabel.reshape(10,40,256,30);
			sizeChoice.reshape(10,70,256,20);
			// Reshape filter elements text fields and buttons
			int i;
			// These fields are 30 pixels tall but the rows are only 25 apart, starting at y 90, so
			// neighbouring rows overlap by 5 pixels.
			for(i = 0; i < 5; i++) elements[i].reshape(63+i*30,90,30,30);
			for(; i < 10; i++) elements[i].reshape(63+(i-5)*30,115,30,30);
			for(; i < 15; i++) elements[i].reshape(63+(i-10)*30,140,30,30);
			for(; i < 20; i++) elements[i].reshape(63+(i-15)*30,165,30,30);
			for(; i < 25; i++) elements[i].reshape(63+(i-20)*30,190,30,30);
		}

		bAll0.reshape(10,220,256,20);
		bAll1.reshape(10,240,256,20);
		bS.reshape(10,265,256,20);
		bISH.reshape(10,285,256,20);
		bISV.reshape(10,305,256,20);
		filterApply.reshape(10,340,256,20);
		statusBar.reshape(10,370,256,20);
		sliceButton.reshape(138,410,128,20);
		closeButton.reshape(10,410,128,20);
		colorLabel.reshape(120,30,50,20);
		colorChoice.reshape(170,30,96,20);
		canvas3d.reshape(276,30,400,360);
		zminLabel.reshape(376,400,100,20);
		zmaxLabel.reshape(576,400,100,20);

		// Construct a 3 x 3 filtermask
		canvas3d.initData(3);
		sizeKernel = 3;
		kernelData = new float[25];
		resizeKernel();
		FillIn1();

		// The colour controls and the slice button become usable only after the first Apply,
		// because these three lines hide or disable them.
		addNotify();
		colorLabel.setVisible(false);
		colorChoice.setVisible(false);
		sliceButton.setEnabled(false);

	}

	// Determines Z range to draw (zMin, zMax)
	private void showZRange(double[][] f3DData) {
		// Starting from the opposite extremes lets the first sample replace both bounds.
		zMax = -Double.MAX_VALUE;
		zMin = Double.MAX_VALUE;

		// The scan covers a fixed 33 x 33 block, so the mesh must be at least that large in both
		// dimensions or an ArrayIndexOutOfBoundsException follows.
		for (int i = 0; i < 33; i++) {
			for (int j = 0; j < 33; j++) {
    			if (f3DData[i][j] > zMax)
    				zMax = f3DData[i][j];
    			if (f3DData[i][j] < zMin)
    				zMin = f3DData[i][j];
			}
		}

		zminLabel.setText("Zmin = " + String.valueOf(zMin));
		zmaxLabel.setText("Zmax = " + String.valueOf(zMax));
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
			if(sliceOnScreen)
				sliceFrame.dispose();

			dispose();
			return true;
		} else if (evt.id == Event.KEY_RELEASE) {
			// Every key release that reaches the frame reruns the selected mirroring rule over all
			// 25 fields, even for a 3 x 3 mask, and then re-parses the mask. Text that is not an
			// integer leaves an error message in the status bar in place of Ready.
			try {
				if(bS.getState())
					FillInS();
				else if(bISH.getState())
					FillInISH();
				else if(bISV.getState())
					FillInISV();
				SaveKernelData();
			} catch (NumberFormatException e) {
				updateStatus("Kernel value is not an integer.");
				return true;
			}
			updateStatus("- Ready -");
			return true;

		} else {
			return super.handleEvent(evt);
		}
	}

	// GUI response handling
	public boolean action(Event evt, Object arg) {
		if (evt.target == closeButton) {
		  	if (sliceOnScreen) sliceFrame.dispose();
			dispose();
			return true;

		} else if (evt.target == sizeChoice) {
			// Only the visibility of the fields changes here; kernelData keeps its old contents
			// until the next save, and hidden fields keep their text.
			sizeKernel = (sizeChoice.getSelectedIndex() * 2) + 3;
			resizeKernel();
			return true;
		} else if (evt.target == bAll0) {
			// The fill buttons write only valid integers, so no NumberFormatException is caught in
			// these two branches.
			FillIn0();
			SaveKernelData();
			return true;
		} else if (evt.target == bAll1) {
			FillIn1();
			SaveKernelData();
			return true;
		} else if (evt.target == bS) {
			// FillInS copies text without parsing it, so a failure here can only come from
			// SaveKernelData.
			try {
				FillInS();
				SaveKernelData();
			} catch (NumberFormatException e) {
				updateStatus("Kernel value is not an integer.");
			}
			return true;
		} else if (evt.target == bISH) {
			// FillInISH and FillInISV parse several source fields and may throw after some fields
			// are already rewritten, which leaves the grid partly updated.
			try {
				FillInISH();
				SaveKernelData();
			} catch (NumberFormatException e) {
				updateStatus("Kernel value is not an integer.");
			}
			return true;
		} else if (evt.target == bISV) {
			try {
				FillInISV();
				SaveKernelData();
			} catch (NumberFormatException e) {
				updateStatus("Kernel value is not an integer.");
			}
			return true;
		} else if (evt.target == filterApply) {
							// First, update the status bar ...
			updateStatus("Please wait...");

			// Then, store the selected kernel
			try {
				// A parse error returns before any operator is built, so the previous plot and Z
				// labels stay as they were.
				SaveKernelData();
			} catch (NumberFormatException e) {
				updateStatus("Kernel value is not an integer.");
				return true;
			}

			// Create the operator
			iOp = new ImpulseRespOperator(kernelData);


			// Obtain the response mesh, and plot it
			double[][] f3DData = iOp.getResponseMesh();

			// Show the colour controls
			colorLabel.setVisible(true);
			colorChoice.setVisible(true);

			// Determine range to plot
			showZRange(f3DData);

			// Create function data and plot surface (scaled)
			canvas3d.setData(getFunction(f3DData));

			// Enable the slice button and pass the mask to an open slice frame
			sliceButton.setEnabled(true);
			// A slice frame opened later receives kernelData when it is created, in the slice
			// button branch below.
			if(sliceOnScreen)
				sliceFrame.setKernelData(kernelData);

			// Finally, set the status to ``Ready''
			updateStatus("- Ready -");

			return true;
		} else if (evt.target == sliceButton) {
			// The button toggles. Opening builds an IMPFrameSlice with this frame as its parent
			// and passes it the current kernelData; closing disposes it and clears the flag.
			if (!sliceOnScreen) {
				sliceButton.setLabel("Close slice");
				sliceOnScreen = true;
				sliceFrame = new IMPFrameSlice(this);
				sliceFrame.setKernelData(kernelData);

			} else {
				sliceButton.setLabel("Open slice");
				sliceOnScreen = false;
				sliceFrame.dispose();
			}

			return true;
		} else if (evt.target == colorChoice) {
			updateStatus("Please wait...");
			canvas3d.setColor(getNewColor());
			updateStatus("- Ready -");
			return true;

		} else {
			return super.action(evt, arg);
		}
	}

	// Updates status bar
	public void updateStatus(String newStatus) {
		// A null message is ignored, so the previous status stays shown.
		if (newStatus != null) {
			statusBar.setText(newStatus);
			repaint();
		}
	}

	/**
	Shows the outer ring of the filtermask fields for a 5 x 5 mask
	and hides it for a 3 x 3 mask
	*/
	public void resizeKernel() {
		// The toggled indices are the 16 border cells of the 5 x 5 grid: the whole first and last
		// rows plus columns 0 and 4 of rows 1 to 3.
		boolean isShown = (sizeKernel == 5);

		elements[0].setVisible(isShown);
		elements[1].setVisible(isShown);
		elements[2].setVisible(isShown);
		elements[3].setVisible(isShown);
		elements[4].setVisible(isShown);
		elements[5].setVisible(isShown);
		elements[9].setVisible(isShown);
		elements[10].setVisible(isShown);
		elements[14].setVisible(isShown);
		elements[15].setVisible(isShown);
		elements[19].setVisible(isShown);
		elements[20].setVisible(isShown);
		elements[21].setVisible(isShown);
		elements[22].setVisible(isShown);
		elements[23].setVisible(isShown);
		elements[24].setVisible(isShown);
	}

	/**
	Copies the contents of the text fields to the kernelData 
	array, and also the specific positions 
	of the 3 x 3 filter mask into a 25 element array.
	*/
	public void SaveKernelData() {
		// For a 3 x 3 mask, a fresh zeroed array is built and only the nine inner positions are
		// parsed. The outer ring is then 0 whatever its hidden fields hold, and the centre stays
		// at index 12 as in the 5 x 5 layout. A 5 x 5 mask is written into the existing array. A
		// failed parse throws after the earlier entries are already stored.
		if (sizeKernel == 3) {
			kernelData = new float[25];

			kernelData[6] = Integer.parseInt(elements[6].getText());
			kernelData[7] = Integer.parseInt(elements[7].getText());
			kernelData[8] = Integer.parseInt(elements[8].getText());
			kernelData[11] = Integer.parseInt(elements[11].getText());
			kernelData[12] = Integer.parseInt(elements[12].getText());
			kernelData[13] = Integer.parseInt(elements[13].getText());
			kernelData[16] = Integer.parseInt(elements[16].getText());
			kernelData[17] = Integer.parseInt(elements[17].getText());
			kernelData[18] = Integer.parseInt(elements[18].getText());

			return;
		}

		for (int i = 0; i < 25; i++)
			kernelData[i] = Integer.parseInt(elements[i].getText());
	}

	/**
	Fills the filter mask fields with 0's
	*/
	private void FillIn0() {
		for (int i = 0; i < 25; i++)
			elements[i].setText("0");
	}

	/**
	Fills the filter mask fields with 1's
	*/
	private void FillIn1() {
		for (int i = 0; i < 25; i++)
			elements[i].setText("1");
	}

	/**
	Symmetric kernels fill-in
	*/
	private void FillInS() {
		// Mirrors the top-left region about the centre column and the centre row: columns 3 and 4
		// copy columns 1 and 0, row 3 copies row 1, and row 4 copies row 0. For example, a 2 in
		// field 5 appears in fields 9, 15 and 19, and anything typed in fields 3 or 4 is
		// overwritten.
		elements[3].setText(elements[1].getText());
		elements[4].setText(elements[0].getText());
		elements[8].setText(elements[6].getText());
		elements[9].setText(elements[5].getText());
		elements[13].setText(elements[11].getText());
		elements[14].setText(elements[10].getText());
		elements[15].setText(elements[5].getText());
		elements[16].setText(elements[6].getText());
		elements[17].setText(elements[7].getText());
		elements[18].setText(elements[6].getText());
		elements[19].setText(elements[5].getText());
		elements[20].setText(elements[0].getText());
		elements[21].setText(elements[1].getText());
		elements[22].setText(elements[2].getText());
		elements[23].setText(elements[1].getText());
		elements[24].setText(elements[0].getText());
	}

	/**
	Horizontally anti-symmetric kernels fill-in
	*/
	private void FillInISH() {
		// The bottom two rows copy the left three columns of the top two rows unchanged. The right
		// two columns of the top three rows get the negated value mirrored across the centre
		// column, and the centre column is never negated. For example, a 3 in field 0 gives 3 in
		// field 20 and -3 in fields 4 and 24.
		elements[15].setText(elements[5].getText());
		elements[16].setText(elements[6].getText());
		elements[17].setText(elements[7].getText());
		elements[20].setText(elements[0].getText());
		elements[21].setText(elements[1].getText());
		elements[22].setText(elements[2].getText());

		int val = Integer.parseInt(elements[0].getText());
		elements[4].setText(Integer.toString(-val));
		elements[24].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[1].getText());
		elements[3].setText(Integer.toString(-val));
		elements[23].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[5].getText());
		elements[9].setText(Integer.toString(-val));
		elements[19].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[6].getText());
		elements[8].setText(Integer.toString(-val));
		elements[18].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[10].getText());
		elements[14].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[11].getText());
		elements[13].setText(Integer.toString(-val));
	}

	// Vertically anti-symmetric kernels fill-in
	private void FillInISV() {
		// The right two columns copy the left ones unchanged across the centre column. The bottom
		// two rows get the negated values of the top two, mirrored across the centre row, and row
		// 2 is not negated. For example, a 4 in field 6 gives 4 in field 8 and -4 in fields 16 and
		// 18.
		elements[3].setText(elements[1].getText());
		elements[4].setText(elements[0].getText());
		elements[8].setText(elements[6].getText());
		elements[9].setText(elements[5].getText());
		elements[13].setText(elements[11].getText());
		elements[14].setText(elements[10].getText());

		int val = Integer.parseInt(elements[0].getText());
		elements[20].setText(Integer.toString(-val));
		elements[24].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[1].getText());
		elements[21].setText(Integer.toString(-val));
		elements[23].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[2].getText());
		elements[22].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[5].getText());
		elements[15].setText(Integer.toString(-val));
		elements[19].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[6].getText());
		elements[16].setText(Integer.toString(-val));
		elements[18].setText(Integer.toString(-val));
		val = Integer.parseInt(elements[7].getText());
		elements[17].setText(Integer.toString(-val));
	}

	/**
	This function normalizes the mask, i.e. the sum of the weights is one
	*/
	private float[] normaliseKernel() {
		// Divides the first sizeKernel * sizeKernel entries of kernelData by their sum; for
		// example, weights 1, 2, 1 summing to 4 become 0.25, 0.5, 0.25. A zero sum is replaced by
		// 1, so those weights come back unchanged instead of being divided by zero.
		float sum = 0.0f;
		float[] nElements = new float[sizeKernel * sizeKernel];

		for (int i = 0; i < sizeKernel * sizeKernel; i++)
			sum += kernelData[i];
		if (sum == 0.0f)
			sum = 1.0f;
		for (int i = 0; i < sizeKernel * sizeKernel; i++)
			nElements[i] = kernelData[i]/sum;

		return nElements;
	}

	/**
	Scales the response mesh into the surface data to be plotted
	*/
	private float[][] getFunction(double[][] f3DData) {
		// The result is (divisions + 1) square and reads the same indices of f3DData, so the mesh
		// must be at least that large.
		int divisions = canvas3d.getCalcDivisions();
		float[][] f3DDataR = new float[divisions + 1][divisions + 1];

		// Flat response: fill with the centre weight
		if (zMax == zMin) {
			// When every sample is equal, the surface shows the centre weight everywhere, and one
			// corner is lowered by 0.2 so the data still spans a range of 0.2.
			for (int i = 0; i <= divisions; i++) {
				for (int j = 0; j <= divisions; j++) {
					f3DDataR[i][j] = kernelData[12];
				}
			}
			f3DDataR[0][0] = kernelData[12] - 0.2f;

			return f3DDataR;
		}

		// First, determine the appropriate scale factor
		double mult = 3.0 / Math.max(Math.abs(zMax), Math.abs(zMin));

		// mult maps the largest magnitude to 3; with zMax 1.5 and zMin -0.5, mult is 2 and the
		// values span -1 to 3. The flat case above ensures that this magnitude is not zero.
		for (int i = 0; i <= divisions; i++) {
			for (int j = 0; j <= divisions; j++) {
				f3DDataR[i][j] = (float) (mult * f3DData[i][j]);
			}
		}

		return f3DDataR;
	}

	/**
	Return a color object corresponding to chosen color
	*/
	private Color getNewColor() {		
		Color newColor;

		// Any index outside the ten items, such as -1 when nothing is selected, falls back to
		// yellow.
		switch (colorChoice.getSelectedIndex()) {	
			case COLOR_BLUE :
				newColor = Color.blue;
				break;
			case COLOR_CYAN :
				newColor = Color.cyan;
				break;
			case COLOR_GRAY :
				newColor = Color.gray;
				break;
			case COLOR_GREEN :
				newColor = Color.green;
				break;
			case COLOR_MAGENTA :
				newColor = Color.magenta;
				break;
			case COLOR_ORANGE :
				newColor = Color.orange;
				break;
			case COLOR_PINK :
				newColor = Color.pink;
				break;
			case COLOR_RED :
				newColor = Color.red;
				break;
			case COLOR_WHITE :
				newColor = Color.white;
				break;
			case COLOR_YELLOW :
				newColor = Color.yellow;
				break;
			default :
				newColor = Color.yellow;
				break;
		}

		return newColor;
	}

} // End of IMPFrame.java
