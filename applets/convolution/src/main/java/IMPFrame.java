/*
 * Lets the user add noise to a greyscale image, convolve it with a 3x3 or 5x5 kernel they edit,
 * optionally equalise the result, and view input and output either as images or as histograms. The
 * kernel lives in 25 text fields forming a 5x5 grid in row-major order (index = row*5 + column);
 * the fill modes copy or negate the editable fields into the rest, SaveKernelData parses them into
 * kernelData, and normaliseKernel scales that before each filter run. Add noise always starts from
 * inputImage and replaces noiseImage; Apply reads noiseImage, or the previous outputImage when
 * "Apply on output" is ticked. Both buttons also rebuild the matching histogram. While the
 * inspector window is open, mouse moves are mapped back to image pixels and their grey values are
 * reported to it.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame
{
	IMP applet;

	IMPCanvas canvas;
	IMPCanvas canvas2;
	IMPInspector insp;
	/**
	 * Checked before every insp.dispose() and in mouseMove, so insp is only used while this is
	 * true.
	 */
	boolean inspOnScreen = false;
	Button inspButton;
	/**
	 * Read once from the input image; every pixel array and image built later uses these sizes.
	 */
	int widthImage, heightImage;
	
	Button closeButton;

	/**
	 * All three start as the same image. inputImage never changes afterwards, noiseImage holds the
	 * latest noisy version (or the input itself), and outputImage holds the latest filtered
	 * result.
	 */
	Image inputImage, noiseImage, outputImage;
	/**
	 * Always 25 entries in row-major 5x5 order; a 3x3 kernel uses only the centre entries 6-8,
	 * 11-13 and 16-18, and the rest stay 0.
	 */
	float kernelData[];

	Label inputLabel;
	Label noiseLabel, noiseMeanLabel, noiseDensityLabel, noiseStdLabel;
	Label noiseMeanValue, noiseDensityValue, noiseStdValue;
	Label outputLabel;
	Choice noiseChoice;
	Scrollbar noiseMean, noiseDensity, noiseStd;
	Button noiseApply;
	
	Label sizeLabel;
	Choice sizeChoice;
	Button filterApply;
	Label statusBar;
	Checkbox equalCheck;
	int sizeKernel;
	Checkbox recursCheck;
	TextField elements[];
	Checkbox bN, bS, bISH, bISV;
	CheckboxGroup bFill;
	Button bAll0, bAll1;
	
	IMPHist histCanvas1, histCanvas2;
	Histogram inHist, outHist;

	Choice viewChoice;

	public IMPFrame(){}

	public IMPFrame(String title, Image image, IMP applet)
	{
		this.applet = applet;
		inputImage = image;
		outputImage = image;
		noiseImage = image;
		// getWidth returns -1 while the width is still unknown, so the image is expected to be
		// fully loaded before this frame is built.
		widthImage = inputImage.getWidth(this);
		heightImage = inputImage.getHeight(this);
		setTitle(title);
		setResizable(true);
		// init needs widthImage and heightImage, because it builds the first histogram and sets
		// the canvas image from them.
		init();
		show();
	}

	/**
	 * Touches exactly fields 8, 9 and 13-24, the ones the symmetry modes overwrite; the
	 * complementary fields 0-7 and 10-12 (yellow, centre green) stay editable in every mode.
	 */
	private void EnableAllElements(boolean val) {
		for (int i =0; i<25; ++i)
			if ( (i  >= 8) && ((i <= 9) || (i >= 13)) )
			elements[i].setEnabled(val);
	}

	private void FillIn0() 
	{
		for (int i=0; i < 25; ++i)
			elements[i].setText("0");
	}


	private void FillIn1() 
	{	
		for (int i=0; i < 25; ++i)
			elements[i].setText("1");
	}

	/**
	 * Horizontal anti-symmetry: rows 3 and 4 copy rows 1 and 0, and each entry right of the centre
	 * column is the negation of its mirror on the left. For example, entry 0 = 2 gives 20 = 2 and
	 * 4 = 24 = -2. Any source field holding non-integer text makes parseInt throw
	 * NumberFormatException.
	 */
	private void FillInISH() 
	{
		int val;
		elements[15].setText(elements[5].getText());
		elements[16].setText(elements[6].getText());
		elements[17].setText(elements[7].getText());
		elements[20].setText(elements[0].getText());
		elements[21].setText(elements[1].getText());
		elements[22].setText(elements[2].getText());
		val = Integer.parseInt(elements[0].getText());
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

	/**
	 * Vertical anti-symmetry: columns 3 and 4 copy columns 1 and 0, and rows 3 and 4 are the
	 * negation of rows 1 and 0, the middle row being copied, not negated. For example, entry 1 = 3
	 * gives 3 = 3 and 21 = 23 = -3.
	 */
	private void FillInISV() 
	{
		int val;
		elements[3].setText(elements[1].getText());
		elements[4].setText(elements[0].getText());
		elements[8].setText(elements[6].getText());
		elements[9].setText(elements[5].getText());
		elements[13].setText(elements[11].getText());
		elements[14].setText(elements[10].getText());
		val = Integer.parseInt(elements[0].getText());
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
	 * Full symmetry: mirrors the top-left quarter, the middle column and the middle row across
	 * both axes, so entry 0 also lands in 4, 20 and 24.
	 */
	private void FillInS() 
	{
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
	 * Must follow any fill so the parsed numbers match the fields. A 3x3 kernel gets a fresh
	 * zeroed array, so stale border values from a previous 5x5 kernel cannot leak in. A 5x5 kernel
	 * writes into the existing array.
	 */
	public void SaveKernelData() 
	{
		if (sizeKernel == 3)
		{
			kernelData = new float[25];
			kernelData[6] = (Integer.parseInt(elements[6].getText()));
			kernelData[7] = (Integer.parseInt(elements[7].getText()));
			kernelData[8] = (Integer.parseInt(elements[8].getText()));					
			kernelData[11] = (Integer.parseInt(elements[11].getText())); 
			kernelData[12] = (Integer.parseInt(elements[12].getText()));
			kernelData[13] = (Integer.parseInt(elements[13].getText()));
			kernelData[16] = (Integer.parseInt(elements[16].getText()));
			kernelData[17] = (Integer.parseInt(elements[17].getText()));
			kernelData[18] = (Integer.parseInt(elements[18].getText()));
		}
		else
		{
			for (int i=0; i < 25; ++i)
				kernelData[i] = (Integer.parseInt(elements[i].getText()));
		}
	}

	/**
	 * Dispatches on the component that fired; each handled branch returns true so the event goes
	 * no further.
	 */
	public boolean action(Event evt, Object o)
	{
		if (evt.target == closeButton)
		{
			if (inspOnScreen) insp.dispose(); // if there is an inspector window, close it	
			dispose();
			return true;
		}

		if (evt.target == inspButton)
		{
			if (!inspOnScreen)
			{
				inspButton.setLabel("Close inspector");
				inspOnScreen = true;
				insp = new IMPInspector(this, getTitle());
			}
			else
			{
				inspButton.setLabel("Open inspector");
				inspOnScreen = false;
				insp.dispose();
			}
			return true;
		}
	
		if (evt.target == noiseChoice)
		{
			// Indices follow the order items were added in init: Original, Gaussian, Salt &
			// pepper, Speckle. Each case shows only the sliders that noise type reads.
			switch (noiseChoice.getSelectedIndex())
			{
			case 0: // Original
				noiseMeanLabel.setVisible(false);
				noiseMeanValue.setVisible(false);
				noiseMean.setVisible(false);
				noiseDensityLabel.setVisible(false);
				noiseDensityValue.setVisible(false);
				noiseDensity.setVisible(false);
				noiseStdLabel.setVisible(false);
				noiseStdValue.setVisible(false);
				noiseStd.setVisible(false);
				break;
			case 1: // Gauss.
				noiseMeanLabel.setVisible(true);
				noiseMeanValue.setVisible(true);
				noiseMean.setVisible(true);
				noiseDensityLabel.setVisible(false);
				noiseDensityValue.setVisible(false);
				noiseDensity.setVisible(false);
				noiseStdLabel.setVisible(true);
				noiseStdValue.setVisible(true);
				noiseStd.setVisible(true);
				break;
			case 2: // Pepper&salt
				noiseMeanLabel.setVisible(false);
				noiseMeanValue.setVisible(false);
				noiseMean.setVisible(false);
				noiseDensityLabel.setVisible(true);
				noiseDensityValue.setVisible(true);
				noiseDensity.setVisible(true);
				noiseStdLabel.setVisible(false);
				noiseStdValue.setVisible(false);
				noiseStd.setVisible(false);
				break;
			case 3: // Speckle
				noiseMeanLabel.setVisible(true);
				noiseMeanValue.setVisible(true);
				noiseMean.setVisible(true);
				noiseDensityLabel.setVisible(false);
				noiseDensityValue.setVisible(false);
				noiseDensity.setVisible(false);
				noiseStdLabel.setVisible(false);
				noiseStdValue.setVisible(false);
				noiseStd.setVisible(false);
				break;
			default:
				break;
			}
			repaint();
			return true;			
		}

		if (evt.target == noiseApply)
		{
			updateStatus("Please wait...");

			// Noise is always added to the untouched input, so pressing Add noise twice replaces
			// the noise rather than adding more.
			int[][] inData = extractPixelValues(inputImage);
			int[][] outData;

			double mean, std;
			int noiseType = noiseChoice.getSelectedIndex();
			if (noiseType == 0)
			{
				outData = inData;
				noiseImage = inputImage;
			}
			else
			{
				// The second parameter is the density as a fraction for salt & pepper (slider 25
				// gives 0.25) and otherwise the mean scaled to 0..1 (slider 51 gives 0.2); std is
				// read even when its slider is hidden.
				if (noiseType==2)
					mean = (double)noiseDensity.getValue()/100;
				else
					mean = (double)noiseMean.getValue()/255;

				std = (double)noiseStd.getValue()/255;

				NoiseOperator noiseOperator = new NoiseOperator(noiseType, mean, std);
				outData = noiseOperator.filter(inData, widthImage, heightImage);
				noiseImage = createImage(outData, widthImage, heightImage);
			}

			canvas.setImage(noiseImage, widthImage, heightImage);

			// outData is the noisy data, or the input data when no noise is chosen, so the left
			// histogram always matches the left canvas.
			inHist = new Histogram(outData, widthImage, heightImage);
			histCanvas1.setHist(inHist);

			updateStatus("- Ready -");
			return true;
		}			

		if (evt.target == viewChoice)
		{
			// Images and histograms occupy the same screen area, so exactly one of the two pairs
			// is made visible.
			boolean show = (viewChoice.getSelectedIndex()==0);
			canvas.setVisible(show);
			canvas2.setVisible(show);
			histCanvas1.setVisible(!show);
			histCanvas2.setVisible(!show);
			repaint();
			return true;
		}

		if (evt.target == sizeChoice)
		{
			// Index 0 gives 3 and index 1 gives 5. The zeroed array stays empty until the next
			// save, which Apply and every key release perform.
			sizeKernel = sizeChoice.getSelectedIndex()*2 + 3;
			kernelData = new float[25];
			resizeKernel();
			repaint();
			return true;
		}

		if (evt.target == bAll0)
		{
			FillIn0();
			SaveKernelData();
			return true;
		} 

		else if (evt.target == bAll1)
		{	
			FillIn1();
			SaveKernelData();
			return true;
		}

		else if (evt.target == bN)
		{
			// Free mode only re-enables the fields and leaves their current values as they are.
			EnableAllElements(true);
			return true;
		}

		else if (evt.target == bS)
		{
			// Each symmetry mode locks the derived fields first, then regenerates them from the
			// editable ones and reparses the whole kernel.
			EnableAllElements(false);
			FillInS();
			SaveKernelData();						
			return true;
		}

		else if (evt.target == bISH)
		{
			EnableAllElements(false);
			FillInISH();
			SaveKernelData();						
			return true;
		}

		else if (evt.target == bISV)
		{
			EnableAllElements(false);
			FillInISV();
			SaveKernelData();						
			return true;
		}

		if (evt.target == filterApply)
		{
			updateStatus("Please wait...");

			SaveKernelData();
			
			// Unticked, every Apply restarts from the noisy image; ticked, it filters the previous
			// output again, so two presses apply the kernel twice.
			if (!recursCheck.getState())
				outputImage = noiseImage;

			int[][] inData = extractPixelValues(outputImage);
			int[][] outData = extractPixelValues(outputImage);
			// The operator always gets a 5x5 kernel; for size 3 its outer ring is zero.
			float[] f = normaliseKernel();
			OwnKernel kernel = new OwnKernel(5, 5, f);

			ConvolutionOperator operator = new ConvolutionOperator(kernel, 2,1,1);
			outData = operator.filter(inData, widthImage, heightImage);

			outputImage  = createImage(outData, widthImage, heightImage);
			
			// Equalisation uses the histogram of the filtered data, and the displayed histogram
			// below is rebuilt from the equalised values.
			if (equalCheck.getState())
			{					
				Histogram inHist1 = new Histogram(outData, widthImage, heightImage);
				EqualiseOperator eqOp = new EqualiseOperator(inHist1);
				outData = eqOp.filter(outData, widthImage, heightImage);
				outputImage = createImage(outData, widthImage, heightImage);
			}
			
			canvas2.setImage(outputImage, widthImage, heightImage);

			outHist = new Histogram(outData, widthImage, heightImage);
			histCanvas2.setHist(outHist);
			// Shown only after the first Apply, when an output exists; mouseMove also uses its
			// visibility to decide whether the right image can be inspected.
			recursCheck.setVisible(true);
			updateStatus("- Ready -");
			return true;
		}

		return super.action(evt, o);
	}

	/**
	 * Packs each grey value into an opaque pixel with R = G = B. For example, 128 becomes
	 * 0xFF808080. Values are expected in 0..255, since they are shifted into 8-bit channels
	 * without masking.
	 */
	public Image createImage(int[][] data, int width, int height)
	{
		int[] pixels = new int[width*height];

		int index = 0;
		for (int y=0; y<height; y++)
		{
			for (int x=0; x<width; x++)
			{
				int a = data[y][x];
				pixels[index++] = (255<<24) | (a<<16) | (a<<8) | a;
			}
		}

		return createImage(new MemoryImageSource(width, height, pixels, 0, width));
	}

	/**
	 * Returns grey values as data[row][column], taking the low (blue) byte of each pixel. Waits up
	 * to 60 seconds; on failure it returns an all-zero array, and after an interrupt it converts
	 * whatever the buffer holds.
	 */
	public int[][] extractPixelValues(Image image)
	{
		int width = image.getWidth(this);
		int height = image.getHeight(this);

		int[] pixel = new int[width*height];
		int[][] data = new int[height][width];

		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixel, 0, width);

		try
		{
			if (grabber.grabPixels(60000)==false)
			{
				System.err.println("Could not grab");
				return data;
			}
		}
		catch(InterruptedException exception) { System.err.println("Grab interrupted."); }

		for (int y=0; y<height; y++)
		{
			for (int x=0; x<width; x++)
			{
				int index = y*width + x;
				int v = pixel[index];
				data[y][x] = v&0xff; // Since grayscale R=G=B
			}
		}
		return data;
	}

	/**
	 * Scrollbar moves arrive here rather than in action, so each slider's label is updated here.
	 */
	public boolean handleEvent(Event evt)
	{
		if (evt.id==Event.WINDOW_DESTROY)
		{
			if (inspOnScreen)
				insp.dispose(); // if there is an inspector window, close it
			dispose();

			return true;
		}

		if (evt.target == noiseMean)
		{
			setnoiseMean(noiseMean.getValue());
			return true;
		}
		if (evt.target == noiseDensity)
		{
			setnoiseDensity(noiseDensity.getValue());
			return true;
		}
		if (evt.target == noiseStd)
		{
			setnoiseStd(noiseStd.getValue());
			return true;
		}

		// Any key release re-derives the locked fields from the current mode and reparses, so they
		// follow the user's typing. Half-typed text such as "-" makes parseInt throw
		// NumberFormatException.
		if (evt.id == Event.KEY_RELEASE)
		{
			if (bS.getState())
				FillInS();
			else if (bISH.getState())
				FillInISH();
			else if (bISV.getState())
				FillInISV();

			SaveKernelData();
			return true;			
		}

		else return super.handleEvent(evt);
	}

	/**
	 * Returns 1 over the left image, 2 over the right, and 0 elsewhere. It treats each image as
	 * scaled to fit a 256-pixel square and centred, with its top at y = 440. A 512x256 image has
	 * aspect 2, so yOffset = 128 - 64 = 64, and only rows 64..191 of the square count.
	 */
	private int inImage(Point p)
	{
		int image;
		Point p2;
		int xOffset, yOffset;

		if (p.x < 335)
		{
			image = 1;
			xOffset = 10;
		}
		else
		{
			image = 2;
			xOffset = 340;
		}
		p2 = new Point(p.x-xOffset, p.y-440);

		double aspectRatio = (double)widthImage/heightImage;
		xOffset = 0;
		yOffset = 0;

		if (aspectRatio > 1.0)
			yOffset = 128 - (int)Math.round(128/aspectRatio);
		else if (aspectRatio < 1.0)
			xOffset = 128 - (int)Math.round(128*aspectRatio);

		int value = 0;

		if ((p2.x >= xOffset) && (p2.x < 256-xOffset) &&
			(p2.y >= yOffset) && (p2.y < 256-yOffset))
			value = image;

		return value;
	}

	/**
	 * Uses absolute positions: k is the column's left edge and j walks down the rows, growing 20
	 * px per row or 30 px after a Choice.
	 */
	public void init()
	{
		setBackground(Color.lightGray);
		resize(620, 756);
		
		setLayout(null);
		inputLabel = new Label("Input image", Label.CENTER);

		noiseLabel = new Label("Noise:");

		noiseChoice = new Choice();
		noiseChoice.addItem("Original image");
		noiseChoice.addItem("Gaussian");
		noiseChoice.addItem("Salt & pepper");
		noiseChoice.addItem("Speckle");

		noiseMeanLabel = new Label("Mean:", Label.RIGHT);
		noiseDensityLabel = new Label("Density:", Label.RIGHT);
		noiseStdLabel = new Label("Std dev:", Label.RIGHT);

		noiseMeanValue = new Label("0", Label.RIGHT);
		noiseDensityValue = new Label("0 %", Label.RIGHT);
		noiseStdValue = new Label("0", Label.RIGHT);

		noiseMean = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
		noiseDensity = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 101);
		noiseStd = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);

		noiseApply = new Button("Add noise");

		outputLabel = new Label("Output image", Label.CENTER);

		sizeLabel = new Label("Size of kernel:");

		sizeChoice = new Choice();
		sizeChoice.addItem("3");
		sizeChoice.addItem("5");

		elements = new TextField[25];
		for (int i=0; i<25; ++i)
		{
			elements[i] = new TextField();
			// Yellow marks fields the user types in every fill mode; field 12, the centre, is
			// recoloured green below.
			if( (i < 8) || ((i > 9) && (i < 13)) )
				elements[i].setBackground(Color.yellow);
			add(elements[i]);
		}
		elements[12].setBackground(Color.green);

		bAll0 = new Button("Fill with 0's");
		bAll1 = new Button("Fill with 1's");
		
		bN = new Checkbox("Free coefficients");
		bS = new Checkbox("Symmetry" );
		bISH = new Checkbox("Horizontal anti-symmetry" );
		bISV = new Checkbox("Vertical anti-symmetry" );
		bFill = new CheckboxGroup();
		bN.setCheckboxGroup(bFill);
		bS.setCheckboxGroup(bFill);
		bISH.setCheckboxGroup(bFill);
		bISV.setCheckboxGroup(bFill);
		bN.setState(true);

		filterApply = new Button("Apply");

		equalCheck = new Checkbox("Equalise histogram");
		recursCheck = new Checkbox("Apply on output");
		recursCheck.setState(false);
		addNotify();
		recursCheck.setVisible(false);

		statusBar = new Label("- Ready -", Label.CENTER);
		statusBar.setBackground(Color.black);
		statusBar.setForeground(Color.white);

		canvas = new IMPCanvas();
		canvas.setImage(inputImage, widthImage, heightImage);

		canvas2 = new IMPCanvas();

		histCanvas1 = new IMPHist();
		histCanvas2 = new IMPHist();

		viewChoice = new Choice();
		viewChoice.addItem("Show images");
		viewChoice.addItem("Show histograms");

		closeButton = new Button("Close this window");
		add(closeButton);

		add(inputLabel);

		add(noiseLabel);
		add(noiseLabel);
		add(noiseChoice);

		add(noiseMeanLabel);
		add(noiseMeanValue);
		add(noiseMean);
		add(noiseDensityLabel);
		add(noiseDensityValue);
		add(noiseDensity);
		add(noiseStdLabel);
		add(noiseStdValue);
		add(noiseStd);

		add(noiseApply);

		add(outputLabel);

		add(sizeLabel);
		add(sizeChoice);

		add(bAll0);
		add(bAll1);
		add(bN);
		add(bS);
		add(bISH);
		add(bISV);

		add(equalCheck);
		add(recursCheck);
		add(filterApply);
		add(statusBar);

		add(canvas);
		add(canvas2);
		add(histCanvas1);
		add(histCanvas2);

		add(viewChoice);
		// Grid position
		int spacing = 20;
		int j = 70, k = 10;
		
		inputLabel.reshape(k, (j-=spacing), 256, spacing);

		noiseLabel.reshape(k, (j+=spacing), 256, spacing);
		noiseChoice.reshape(k, (j+=spacing), 256, 30);
		noiseMeanLabel.reshape(k, (j+=30), 60, spacing);
		noiseMeanValue.reshape(k+60, j, 50, spacing);
		noiseMean.reshape(k+120, j, 136, spacing);
		// The density controls share the mean's row because no noise type shows both at once.
		noiseDensityLabel.reshape(k, j, 60, spacing);
		noiseDensityValue.reshape(k+60, j, 50, spacing);
		noiseDensity.reshape(k+120, j, 136, spacing);
		noiseStdLabel.reshape(k, (j+=spacing), 60, spacing);
		noiseStdValue.reshape(k+60, j, 50, spacing);
		noiseStd.reshape(k+120, j, 136, spacing);
		noiseApply.reshape(k, (j+=30), 256, spacing);

		k = 340;
		j = 70;
		
		outputLabel.reshape(k, (j-=spacing), 256, spacing);
		sizeLabel.reshape(k, (j+=spacing), 256, spacing);
		sizeChoice.reshape(k, (j+=spacing), 256, 30);
		int m=0;
		j+=30;
		// Five fields 30 px wide span 150 px, so the offset 53 centres the grid in the 256 px
		// column; field m sits in column m % 5.
		for (m=0; m<5; ++m)
			elements[m].reshape(k+53+m*30, j, 30, spacing);
		j+=spacing;
		for (; m<10; ++m)
			elements[m].reshape(k+53+(m-5)*30, j, 30, spacing);
		j+=spacing;
		for (; m<15; ++m)
			elements[m].reshape(k+53+(m-10)*30, j, 30, spacing);
		j+=spacing;
		for (; m<20; ++m)
			elements[m].reshape(k+53+(m-15)*30, j, 30, spacing);
		j+=spacing;
		for (; m<25; ++m)
			elements[m].reshape(k+53+(m-20)*30, j, 30, spacing);

		bAll0.reshape(k, (j+=spacing), 128, spacing);
		bAll1.reshape(k+128, j, 128, spacing);
		bN.reshape(k, (j+=spacing), 256, spacing);
		bS.reshape(k, (j+=spacing), 256, spacing);
		bISH.reshape(k, (j+=spacing), 256, spacing);
		bISV.reshape(k, (j+=spacing), 256, spacing);
		equalCheck.reshape(k+128, (j+=spacing), 128, spacing);
		recursCheck.reshape(k, j, 128, spacing);
		filterApply.reshape(k, (j+=spacing), 256, spacing);

		k = 10;

		statusBar.reshape(k, (j+=30), 585, spacing);
		viewChoice.reshape(k, (j+=30), 585, 30);

		// With the rows above, j is 440 here, the same y offset that inImage and transformCoord
		// subtract.
		j += 40;
		canvas.reshape(k, j, 256, 256);
		canvas2.reshape(k+330, j, 256, 256);
		histCanvas1.reshape(k, j, 300, 250);
		histCanvas2.reshape(k+300, j, 300, 250);

		closeButton.reshape(k+292, (j+=260), 293, spacing);

		inspButton = new Button("Open inspector");
		add(inspButton);
		inspButton.reshape(k, j, 292, spacing);

		histCanvas1.setVisible(false);
		histCanvas2.setVisible(false);

		int[][] inData = extractPixelValues(inputImage);
		inHist = new Histogram(inData, widthImage, heightImage);
		histCanvas1.setHist(inHist);

		noiseMeanLabel.setVisible(false);
		noiseMeanValue.setVisible(false);
		noiseMean.setVisible(false);
		noiseDensityLabel.setVisible(false);
		noiseDensityValue.setVisible(false);
		noiseDensity.setVisible(false);
		noiseStdLabel.setVisible(false);
		noiseStdValue.setVisible(false);
		noiseStd.setVisible(false);

		// Starts as a 3x3 kernel with a single 1 at the centre; it is parsed on the first Apply or
		// key release.
		sizeKernel = 3;
		kernelData = new float[25];
		resizeKernel();
		FillIn0();
		elements[12].setText("1");
	}

	/**
	 * Does nothing without an inspector. It clears the values in histogram view or outside both
	 * images, and each move grabs the whole image again.
	 */
	public boolean mouseMove (Event evt, int x, int y)
	{
		if (!inspOnScreen)
			return true;

		Point p = new Point(x, y);
		Point p2 = new Point();

		int image = inImage(p);

		if ((image == 0) || (viewChoice.getSelectedIndex() == 1))
		{
			insp.resetValues();
			return true;
		}

		p2 = transformCoord(p, image);

		if (image == 1)
		{
			int[][] data = extractPixelValues(noiseImage);
			insp.updateValues(p2, data[p2.y][p2.x]);
		}
		else if (recursCheck.isVisible())
		{
			int[][] data = extractPixelValues(outputImage);
			insp.updateValues(p2, data[p2.y][p2.x]);
		}
		else
			insp.resetValues();

		return true;
	}

	/**
	 * Divides every entry by the kernel's sum, so the coefficients add up to 1; an all-ones 3x3
	 * kernel has sum 9 and becomes 1/9 each. A zero sum, as in an edge kernel made of rows -1 0 1,
	 * leaves the entries unscaled.
	 */
	private float[] normaliseKernel()
	{
		float[] f=new float[25];
		float sum = 0;
		for (int i=0; i<25; ++i)
			sum += kernelData[i];

		if (sum == 0) sum = 1;

		for (int i=0; i<25; ++i)
			f[i] = kernelData[i] / sum;

		return f;
	}

	/**
	 * Hides the 16 border fields of the 5x5 grid for size 3 and shows them for size 5; the centre
	 * 3x3 fields stay visible.
	 */
	public void resizeKernel() 
	{  
		boolean print = (sizeKernel == 5);
		
		elements[0].setVisible(print);
		elements[1].setVisible(print);
		elements[2].setVisible(print);
		elements[3].setVisible(print);
		elements[4].setVisible(print);
		elements[5].setVisible(print);

		elements[9].setVisible(print);
		elements[10].setVisible(print);

		elements[14].setVisible(print);
		elements[15].setVisible(print);

		elements[19].setVisible(print);
		elements[20].setVisible(print);
		elements[21].setVisible(print);
		elements[22].setVisible(print);
		elements[23].setVisible(print);
		elements[24].setVisible(print);
	}

	public void setnoiseDensity(int value)
	{
		noiseDensityValue.setText(Integer.toString(value)+" %");
		noiseDensity.setValue(value);
		repaint();
	}

	public void setnoiseMean(int value)
	{
		noiseMeanValue.setText(Integer.toString(value));
		noiseMean.setValue(value);
		repaint();
	}

	public void setnoiseStd(int value)
	{
		noiseStdValue.setText(Integer.toString(value));
		noiseStd.setValue(value);
		repaint();
	}

	/**
	 * Inverse of the fit-and-centre mapping in inImage. For a 512x256 image and a mouse at (110,
	 * 540): p2 = (100, 100), minus yOffset 64 gives (100, 36), and scaling by 512/256 gives pixel
	 * (200, 72).
	 */
	private Point transformCoord(Point p, int image)
	{
		int xOffset, yOffset;
		Point p2;

		if (image == 1)
			xOffset = 10;
		else
			xOffset = 340;

		p2 = new Point(p.x - xOffset, p.y-440);

		double aspectRatio = (double)widthImage/heightImage;
		xOffset = 0;
		yOffset = 0;
		if (aspectRatio > 1.0)
			yOffset = 128 - (int)Math.round(128/aspectRatio);
		else if (aspectRatio < 1.0)
			xOffset = 128 - (int)Math.round(128*aspectRatio);

		p2.x -= xOffset;
		p2.y -= yOffset;
		int size = Math.max(widthImage, heightImage);
		p2.x = (int)(p2.x*size/256.0);
		p2.y = (int)(p2.y*size/256.0);

		return p2;
	}

	/**
	 * A null message is ignored and the old text stays.
	 */
	public void updateStatus(String str)
	{
		if (str != null)
		{
			statusBar.setText(str);
			repaint();
		}
	}
}
