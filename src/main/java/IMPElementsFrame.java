/*
 * Shows an editable grid of integer text fields for a convolution kernel and keeps the applet's
 * kernelData array in step with it. The constructor builds a 5x5 field grid, greys out the outer
 * ring when a 3x3 kernel is wanted, starts with a single 1 in the centre, and writes that into
 * applet.kernelData. Each button first rewrites the field texts (zeros, ones, or a mirrored
 * pattern built from the upper-left part) and then calls SaveKernelData. SaveKernelData parses the
 * active fields row by row into applet.kernelData, which is the only state shared with the applet.
 * Closing the window disposes it.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;

/* IMPElementsFrame.java
 *
 * Diese Klasse stellt die Frame dar, in der die Integrationsmatrix
 * fuer ein Pixel veraendert werden kann
 *
 */

class IMPElementsFrame extends Frame {

	/**
	 * Digits give row then column, each from 1 to 5. A 3x3 kernel uses only the inner block
	 * element22 to element44, with element33 as the centre.
	 */
	public TextField element11, element12, element13, element14, element15;
	TextField element21, element22, element23, element24, element25;
	TextField element31, element32, element33, element34, element35;
	TextField element41, element42, element43, element44, element45;
	TextField element51, element52, element53, element54, element55;

	/**
	 * The first five labels fill the top row of the grid as blank spacers above the matrix.
	 */
	Label tmpL1, tmpL2, tmpL3, tmpL4, tmpL5, tmpL6, tmpL7, tmpL8, tmpL9;

	Button bAll0, bAll1, bS, bISH, bISV, bSave;

	/**
	 * Expected to be 3 or 5. SaveKernelData treats every value except 3 as the 5x5 case, while the
	 * fill methods fill the outer ring only when size is exactly 5.
	 */
	int size;

	/**
	 * Owner of the kernelData array that SaveKernelData writes into. That array must hold at least
	 * 9 entries for size 3 or 25 for size 5.
	 */
	IMP applet;

	IMPCanvas canvas;


	/**
	* Konstruktor der Frame. 
	*
	* @param size Gibt an, ob es sich um eine 3x3 oder um eine 5x5-Matrix handelt
	*/
	public IMPElementsFrame(IMP applet, int size){

		super();

		this.applet = applet;
		this.size = size;

		setResizable(true);
		setTitle("Kernel elements");
		// The 36 components fill the 8x5 grid in order: row 1 holds the five labels, rows 2 to 6
		// the 25 fields, row 7 five buttons, and row 8 the Save button alone.
		setLayout(new GridLayout(8, 5));

		setBackground(Color.gray);

		tmpL1 = new Label();
		tmpL2 = new Label();
		tmpL3 = new Label();
		tmpL4 = new Label();
		tmpL5 = new Label();
		tmpL6 = new Label();
		tmpL7 = new Label();
		tmpL8 = new Label();
		tmpL9 = new Label();

		bAll0 = new Button("All 0");
		bAll1 = new Button("All 1");
		bS = new Button("Symm");
		bISH = new Button("InvH");
		bISV = new Button("InvV");		
		bSave = new Button("Save");

		add(tmpL1);
		add(tmpL2);
		add(tmpL3);
		add(tmpL4);
		add(tmpL5);

		add(element11 = new TextField());
		add(element12 = new TextField());
		add(element13 = new TextField());
		add(element14 = new TextField());
		add(element15 = new TextField());

		add(element21 = new TextField());
		add(element22 = new TextField());
		add(element23 = new TextField());
		add(element24 = new TextField());
		add(element25 = new TextField());

		add(element31 = new TextField());
		add(element32 = new TextField());
		add(element33 = new TextField());
		add(element34 = new TextField());
		add(element35 = new TextField());

		add(element41 = new TextField());
		add(element42 = new TextField());
		add(element43 = new TextField());
		add(element44 = new TextField());
		add(element45 = new TextField());

		add(element51 = new TextField());
		add(element52 = new TextField());
		add(element53 = new TextField());
		add(element54 = new TextField());
		add(element55 = new TextField());

		add(bAll0);
		add(bAll1);
		add(bS);
		add(bISH);
		add(bISV);
		
		add(bSave);

		// Disables rows 1 and 5 and the outer columns of rows 2 to 4, which is 16 fields. Only the
		// central 9 stay editable. Their text is never set or parsed in the 3x3 case.
		if(size == 3){
			
			element11.setEnabled(false);
			element12.setEnabled(false);
			element13.setEnabled(false);
			element14.setEnabled(false);
			element15.setEnabled(false);
			element21.setEnabled(false);
			element25.setEnabled(false);
			element31.setEnabled(false);
			element35.setEnabled(false);
			element41.setEnabled(false);
			element45.setEnabled(false);
			element51.setEnabled(false);
			element52.setEnabled(false);
			element53.setEnabled(false);
			element54.setEnabled(false);
			element55.setEnabled(false);
			
			element11.setBackground(Color.gray);
			element12.setBackground(Color.gray);
			element13.setBackground(Color.gray);
			element14.setBackground(Color.gray);
			element15.setBackground(Color.gray);
			element21.setBackground(Color.gray);
			element25.setBackground(Color.gray);
			element31.setBackground(Color.gray);
			element35.setBackground(Color.gray);
			element41.setBackground(Color.gray);
			element45.setBackground(Color.gray);
			element51.setBackground(Color.gray);
			element52.setBackground(Color.gray);
			element53.setBackground(Color.gray);
			element54.setBackground(Color.gray);
			element55.setBackground(Color.gray);
			
		}
	
		// The order matters: every active field must hold a number before SaveKernelData parses
		// them, or parseInt fails on the empty text. The result is a kernel with 1 in the centre
		// and 0 everywhere else.
		FillIn0();
		element33.setText("1");
		SaveKernelData();
  
		setSize(250, 250);
		show(); 
	}



	/**
	* Die Methode zum Bearbeiten der Button-Ereignisse.
	*/
	public boolean action(Event event, Object o) {


		// [All 0] Button -> Datenfelder auf 0 setzen
		// Aktualisiere Array applet.kernelData
		if(event.target == bAll0) {
			// Each fill method only changes field texts. The SaveKernelData call after it copies
			// the new values into applet.kernelData straight away.
			FillIn0();
			SaveKernelData();
			return true;
		}

		// [All 1] Button -> Datenfelder auf 1 setzen
		// Aktualisiere Array applet.kernelData
		else if(event.target == bAll1) {
			FillIn1();
			SaveKernelData();
			return true;
		}

		// [Symm] Button -> Datenfelder symmetrisch machen
		// Aktualisiere Array applet.kernelData
		else if(event.target == bS) {
			FillInS();
			SaveKernelData();
			return true;
		}

		// [InvH] Button -> Datenfelder horizontal spiegeln
		// Aktualisiere Array applet.kernelData
		else if(event.target == bISH) {
			FillInISH();
			SaveKernelData();
			return true;
		}

		// [InvV] Button -> Datenfelder vertikal spiegeln
		// Aktualisiere Array applet.kernelData
		else if(event.target == bISV) {
			FillInISV();
			SaveKernelData();
			return true;
		}

		// [Save] Button -> Datenfelder Speichern
		// Aktualisiere Array applet.kernelData
		else if(event.target == bSave) {
			// Values the user typed by hand reach applet.kernelData only through this call or
			// through the next button press.
			SaveKernelData();
			return true;
		}



		// Events from anything other than the six buttons go to the default handling and are not
		// marked as consumed here.
		return super.action(event, o);
	}


	/**
	* Fuegt die Daten in das Array applet.kernelData ein
	*/
	public void SaveKernelData() {

		// With no array nothing is written, and the fields keep their text.
		if(applet.kernelData == null) System.out.println("No save possible");
		else {
			if(size == 3) {
				// Row-major mapping of the inner block: index = (row-2)*3 + (col-2). For example,
				// element34 gives 1*3+2 = 5. A field that is not an integer throws
				// NumberFormatException, and the entries written before it keep their new values.
				applet.kernelData[0] = Integer.parseInt(element22.getText());
				applet.kernelData[1] = Integer.parseInt(element23.getText());
				applet.kernelData[2] = Integer.parseInt(element24.getText());
				applet.kernelData[3] = Integer.parseInt(element32.getText());
				applet.kernelData[4] = Integer.parseInt(element33.getText());
				applet.kernelData[5] = Integer.parseInt(element34.getText());
				applet.kernelData[6] = Integer.parseInt(element42.getText());
				applet.kernelData[7] = Integer.parseInt(element43.getText());
				applet.kernelData[8] = Integer.parseInt(element44.getText());
			}


			else {
				// Row-major mapping of the full grid: index = (row-1)*5 + (col-1). For example,
				// element43 gives 2*5+2 = 12... no, 3*5+2 = 17.
				applet.kernelData[0] = Integer.parseInt(element11.getText());
				applet.kernelData[1] = Integer.parseInt(element12.getText());
				applet.kernelData[2] = Integer.parseInt(element13.getText());
				applet.kernelData[3] = Integer.parseInt(element14.getText());
				applet.kernelData[4] = Integer.parseInt(element15.getText());
				applet.kernelData[5] = Integer.parseInt(element21.getText());
				applet.kernelData[6] = Integer.parseInt(element22.getText());
				applet.kernelData[7] = Integer.parseInt(element23.getText());
				applet.kernelData[8] = Integer.parseInt(element24.getText());
				applet.kernelData[9] = Integer.parseInt(element25.getText());
				applet.kernelData[10] = Integer.parseInt(element31.getText());
				applet.kernelData[11] = Integer.parseInt(element32.getText());
				applet.kernelData[12] = Integer.parseInt(element33.getText());
				applet.kernelData[13] = Integer.parseInt(element34.getText());
				applet.kernelData[14] = Integer.parseInt(element35.getText());
				applet.kernelData[15] = Integer.parseInt(element41.getText());
				applet.kernelData[16] = Integer.parseInt(element42.getText());
				applet.kernelData[17] = Integer.parseInt(element43.getText());
				applet.kernelData[18] = Integer.parseInt(element44.getText());
				applet.kernelData[19] = Integer.parseInt(element45.getText());
				applet.kernelData[20] = Integer.parseInt(element51.getText());
				applet.kernelData[21] = Integer.parseInt(element52.getText());
				applet.kernelData[22] = Integer.parseInt(element53.getText());
				applet.kernelData[23] = Integer.parseInt(element54.getText());
				applet.kernelData[24] = Integer.parseInt(element55.getText());

			}
		}

	}


	/**
	* Fuellt alle Datenfelder mit 0 aus
	*/
	private void FillIn0() {

			// The inner 9 fields are always set. The outer ring is set only when size is 5,
			// because in the 3x3 case those fields are disabled and never read.
			element22.setText("0");
			element23.setText("0");
			element24.setText("0");
			element32.setText("0");
			element33.setText("0");
			element34.setText("0");
			element42.setText("0");
			element43.setText("0");
			element44.setText("0");

			if(size == 5) {

				element11.setText("0");
				element12.setText("0");
				element13.setText("0");
				element14.setText("0");
				element15.setText("0");
				element21.setText("0");
				element25.setText("0");
				element31.setText("0");
				element35.setText("0");
				element41.setText("0");
				element45.setText("0");
				element51.setText("0");
				element52.setText("0");
				element53.setText("0");
				element54.setText("0");
				element55.setText("0");
			}

	}

	/**
	* Fuellt alle Datenfelder mit 1 aus
	*/
	private void FillIn1() {

			element22.setText("1");
			element23.setText("1");
			element24.setText("1");
			element32.setText("1");
			element33.setText("1");
			element34.setText("1");
			element42.setText("1");
			element43.setText("1");
			element44.setText("1");

			if(size == 5) {

				element11.setText("1");
				element12.setText("1");
				element13.setText("1");
				element14.setText("1");
				element15.setText("1");
				element21.setText("1");
				element25.setText("1");
				element31.setText("1");
				element35.setText("1");
				element41.setText("1");
				element45.setText("1");
				element51.setText("1");
				element52.setText("1");
				element53.setText("1");
				element54.setText("1");
				element55.setText("1");
			}		

	}


	/**
	* Macht die Datenfelder symmetrisch, ausgehend von der oberen linken Haelfte
	*/
	private void FillInS() {

		int i;

			// Uses element22, element23 and element32 (plus the untouched centre) as sources and
			// mirrors them across both the middle column and the middle row. For example, 22=2,
			// 23=5, 32=7 gives all four corners 2, element43=5 and element34=7. Text that is not
			// an integer throws part way through, so SaveKernelData in action is skipped.
			i = Integer.parseInt(element32.getText());
			element34.setText(Integer.toString(i));

			i = Integer.parseInt(element23.getText());
			element43.setText(Integer.toString(i));

			i = Integer.parseInt(element22.getText());
			element44.setText(Integer.toString(i));
			element42.setText(Integer.toString(i));
			element24.setText(Integer.toString(i));

			if(size == 5) {

				// In the outer ring, element11, element12, element13, element21 and element31 are
				// the sources. element12 and element21 stay independent of each other, so the
				// result is mirror-symmetric but not symmetric across the diagonal.
				i = Integer.parseInt(element31.getText());
				element35.setText(Integer.toString(i));

				i = Integer.parseInt(element13.getText());
				element53.setText(Integer.toString(i));

				i = Integer.parseInt(element21.getText());
				element41.setText(Integer.toString(i));
				element45.setText(Integer.toString(i));
				element25.setText(Integer.toString(i));

				i = Integer.parseInt(element12.getText());
				element54.setText(Integer.toString(i));
				element14.setText(Integer.toString(i));
				element52.setText(Integer.toString(i));

				i = Integer.parseInt(element11.getText());
				element55.setText(Integer.toString(i));
				element15.setText(Integer.toString(i));
				element51.setText(Integer.toString(i));

			}

	}


	/**
	* Fuellt alle Datenfelder horizontal auf
	*/
	private void FillInISH() {


		int i;

			// Mirrors left to right with a sign change and top to bottom without one, so the right
			// column becomes the negated left column. For example, 22=1, 32=2 gives row 2 as
			// 1,?,-1, row 3 as 2,?,-2 and row 4 as 1,?,-1. The middle column is only copied
			// downward, and element33 is left as it is.
			i = Integer.parseInt(element32.getText());
			element34.setText(Integer.toString(-i));

			i = Integer.parseInt(element23.getText());
			element43.setText(Integer.toString(i));

			i = Integer.parseInt(element22.getText());
			element44.setText(Integer.toString(-i));
			element42.setText(Integer.toString(i));
			element24.setText(Integer.toString(-i));

			if(size == 5) {

				// Follows the same rule as the inner block. Every target in column 4 or 5 gets the
				// negated source, and targets in column 1 or 2 get the source unchanged.
				i = Integer.parseInt(element31.getText());
				element35.setText(Integer.toString(-i));

				i = Integer.parseInt(element13.getText());
				element53.setText(Integer.toString(i));

				i = Integer.parseInt(element21.getText());
				element41.setText(Integer.toString(i));
				element45.setText(Integer.toString(-i));
				element25.setText(Integer.toString(-i));

				i = Integer.parseInt(element12.getText());
				element54.setText(Integer.toString(-i));
				element14.setText(Integer.toString(-i));
				element52.setText(Integer.toString(i));

				i = Integer.parseInt(element11.getText());
				element55.setText(Integer.toString(-i));
				element15.setText(Integer.toString(-i));
				element51.setText(Integer.toString(i));
			}	

	}


	/**
	* Fuellt alle Datenfelder vertikal aus
	*/
	private void FillInISV() {


		int i;

			// This is the transpose of the horizontal case. Columns mirror without a sign change
			// and rows mirror with one, so the bottom row becomes the negated top row. For
			// example, 22=1, 23=2 gives row 2 as 1,2,1 and row 4 as -1,-2,-1. The middle row is
			// only copied to the right.
			i = Integer.parseInt(element32.getText());
			element34.setText(Integer.toString(i));

			i = Integer.parseInt(element23.getText());
			element43.setText(Integer.toString(-i));

			i = Integer.parseInt(element22.getText());
			element44.setText(Integer.toString(-i));
			element42.setText(Integer.toString(-i));
			element24.setText(Integer.toString(i));

			if(size == 5) {

				// Every target in row 4 or 5 gets the negated source, and targets in row 1 or 2
				// get the source unchanged.
				i = Integer.parseInt(element31.getText());
				element35.setText(Integer.toString(i));

				i = Integer.parseInt(element13.getText());
				element53.setText(Integer.toString(-i));

				i = Integer.parseInt(element21.getText());
				element41.setText(Integer.toString(-i));
				element45.setText(Integer.toString(-i));
				element25.setText(Integer.toString(i));

				i = Integer.parseInt(element12.getText());
				element54.setText(Integer.toString(-i));
				element14.setText(Integer.toString(i));
				element52.setText(Integer.toString(-i));

				i = Integer.parseInt(element11.getText());
				element55.setText(Integer.toString(-i));
				element15.setText(Integer.toString(i));
				element51.setText(Integer.toString(-i));
			}
	}


	/**
	* Fuellt alle Datenfelder gemaess dem Array applet.kernelData aus
	*/
	private void FillInData(){

		if(size == 3) {

			element22.setText(Integer.toString((int) applet.kernelData[0]));
			element23.setText(Integer.toString((int) applet.kernelData[1]));
			element24.setText(Integer.toString((int) applet.kernelData[2]));
			element32.setText(Integer.toString((int) applet.kernelData[3]));
			element33.setText(Integer.toString((int) applet.kernelData[4]));
			element34.setText(Integer.toString((int) applet.kernelData[5]));
			element42.setText(Integer.toString((int) applet.kernelData[6]));
			element43.setText(Integer.toString((int) applet.kernelData[7]));
			element44.setText(Integer.toString((int) applet.kernelData[8]));
		}

		else {

			element11.setText(Integer.toString((int) applet.kernelData[0]));
			element12.setText(Integer.toString((int) applet.kernelData[1]));
			element13.setText(Integer.toString((int) applet.kernelData[2]));
			element14.setText(Integer.toString((int) applet.kernelData[3]));
			element15.setText(Integer.toString((int) applet.kernelData[4]));
			element21.setText(Integer.toString((int) applet.kernelData[5]));
			element22.setText(Integer.toString((int) applet.kernelData[6]));
			element23.setText(Integer.toString((int) applet.kernelData[7]));
			element24.setText(Integer.toString((int) applet.kernelData[8]));
			element25.setText(Integer.toString((int) applet.kernelData[9]));
			element31.setText(Integer.toString((int) applet.kernelData[10]));
			element32.setText(Integer.toString((int) applet.kernelData[11]));
			element33.setText(Integer.toString((int) applet.kernelData[12]));
			element34.setText(Integer.toString((int) applet.kernelData[13]));
			element35.setText(Integer.toString((int) applet.kernelData[14]));
			element41.setText(Integer.toString((int) applet.kernelData[15]));
			element42.setText(Integer.toString((int) applet.kernelData[16]));
			element43.setText(Integer.toString((int) applet.kernelData[17]));
			element44.setText(Integer.toString((int) applet.kernelData[18]));
			element45.setText(Integer.toString((int) applet.kernelData[19]));
			element51.setText(Integer.toString((int) applet.kernelData[20]));
			element52.setText(Integer.toString((int) applet.kernelData[21]));
			element53.setText(Integer.toString((int) applet.kernelData[22]));
			element54.setText(Integer.toString((int) applet.kernelData[23]));
			element55.setText(Integer.toString((int) applet.kernelData[24]));

		}
	}

	/**
	* Die Methode zum Schliessen des Fensters
	*/
	public boolean handleEvent(Event event) {
		// Closing the window only disposes this frame. applet.kernelData keeps the last saved
		// values.
		if(event.id == Event.WINDOW_DESTROY) {
			dispose();
			return true;
		}
		return super.handleEvent(event);
	}

}
