/*
 * Provides an AWT window for running an active-contour snake on a greyscale image shown in a
 * 256x256 canvas. The user can replace the image with a noisy version, adjust the snake parameters
 * with sliders, and click to place start points. Pressing Start turns the slider values into real
 * parameters and hands them, the greyscale pixels and the points to an ACMSnakes object. drawSnake
 * paints any closed point list in red over the grey values in the pixels field. Stop, leaving the
 * image, or closing the window ends the run and clears the start points, so a new run needs fresh
 * clicks.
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
import java.awt.geom.Point2D;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class IMPFrame extends Frame {

	/**
	 * Type selectors for createImage and extractPixelValues. The values are not arbitrary:
	 * extractPixelValues shifts by 8*(3-type), so RED=1, GREEN=2 and BLUE=3 select bits 16, 8 and
	 * 0 and must keep this order.
	 */
	static final int GREY = 0;
	static final int RED = 1;
	static final int GREEN = 2;
	static final int BLUE = 3;
	static final int RGB = 4;

	IMP applet;
	IMPCanvas canvas;
	/**
	 * True while a snake run is active; mouseDown ignores clicks while it is set, so points cannot
	 * be added mid-run.
	 */
	boolean running;
	Button closeButton;
	int widthImage;
	int heightImage;
	/**
	 * Grey values 0..255 indexed [row][column] of the image now shown; drawSnake paints its
	 * overlay on these, and noiseApply replaces them.
	 */
	int[][] pixels;
	/**
	 * noiseImage is the image Start passes to the snake; it starts as the input image and is
	 * replaced each time noise is applied.
	 */
	Image inputImage, noiseImage, outputImage;
	Button start, stop, defaultValues, noiseApply;
	Label statusBar;
	Label noiseLabel, noiseMeanLabel, noiseDensityLabel, noiseStdLabel;
	Label noiseMeanValue, noiseDensityValue, noiseStdValue;
	Choice noiseChoice;
	Scrollbar noiseMean, noiseDensity, noiseStd;
	Scrollbar tensile, flexural, external, minDist,
			  maxDist, minAng, maxAng, threshold, smoothing,
			  inflation, damping, infRev, infHist;
	Label tensileL, flexuralL, externalL, minDistL,
		  maxDistL, minAngL, maxAngL, thresholdL, smoothingL,
		  inflationL, dampingL, infRevL, infHistL;
	Label tensileT, flexuralT, externalT, minDistT,
		  maxDistT, minAngT, maxAngT, thresholdT, smoothingT,
		  inflationT, dampingT, infRevT, infHistT;
	CheckboxGroup cbg;
	Checkbox b2d, d2b;
	ACMSnakes acmSnakes;
	/**
	 * Clicked points in image coordinates, in click order; drawSnake joins them in that order and
	 * closes the loop from the last point back to the first.
	 */
	PointVector startPoints;

	public IMPFrame( String name, Image image, IMP imp ) {
		super();
		applet = imp;
		inputImage = image;
		noiseImage = image;
		// Width, height and pixels must be set before init, because init gives the image and its
		// size to the canvas.
		widthImage = inputImage.getWidth( this );
		heightImage = inputImage.getHeight( this );
		pixels = extractPixelValues( inputImage, GREY );
		setTitle( name );
		setResizable( true );
		startPoints = new PointVector();
		init();
		updateStatus( "- Place start points to start a snake. -" );
		show();
	}

	public boolean action( Event evt, Object what ) {
		if ( evt.target == closeButton ) {
			if ( acmSnakes != null ) acmSnakes.stopSnake();
			dispose();
			return true;
		} else if ( evt.target == noiseChoice ) {
			// 0: original, 1: Gaussian, 2: salt & pepper, 3: speckle
			switch ( noiseChoice.getSelectedIndex() ) {
				// Each case shows only the sliders its noise type reads: Gaussian uses mean and
				// std dev, salt & pepper uses density, speckle uses mean.
				case 0 :
					noiseMeanLabel.setVisible( false );
					noiseMeanValue.setVisible( false );
					noiseMean.setVisible( false );
					noiseDensityLabel.setVisible( false );
					noiseDensityValue.setVisible( false );
					noiseDensity.setVisible( false );
					noiseStdLabel.setVisible( false );
					noiseStdValue.setVisible( false );
					noiseStd.setVisible( false );
					break;

				case 1 :
					noiseMeanLabel.setVisible( true );
					noiseMeanValue.setVisible( true );
					noiseMean.setVisible( true );
					noiseDensityLabel.setVisible( false );
					noiseDensityValue.setVisible( false );
					noiseDensity.setVisible( false );
					noiseStdLabel.setVisible( true );
					noiseStdValue.setVisible( true );
					noiseStd.setVisible( true );
					break;

				case 2 :
					noiseMeanLabel.setVisible( false );
					noiseMeanValue.setVisible( false );
					noiseMean.setVisible( false );
					noiseDensityLabel.setVisible( true );
					noiseDensityValue.setVisible( true );
					noiseDensity.setVisible( true );
					noiseStdLabel.setVisible( false );
					noiseStdValue.setVisible( false );
					noiseStd.setVisible( false );
					break;
					
				case 3 :
					noiseMeanLabel.setVisible( true );
					noiseMeanValue.setVisible( true );
					noiseMean.setVisible( true );
					noiseDensityLabel.setVisible( false );
					noiseDensityValue.setVisible( false );
					noiseDensity.setVisible( false );
					noiseStdLabel.setVisible( false );
					noiseStdValue.setVisible( false );
					noiseStd.setVisible( false );
				
				// Case 3 reaches this empty default after its own settings, so the result is the
				// same as a break.
				default :
					break;

			}
			repaint();
			return true;
		} else if ( evt.target == noiseApply ) {
			updateStatus( "Please wait..." );
			// The displayed image is about to change, so earlier clicks are discarded and Start
			// stays disabled until three new points are placed.
			startPoints.clear();
			start.setEnabled( false );
			// Noise is always generated from the original input image, so pressing the button
			// again replaces the earlier noise rather than adding to it.
			int[][] imagePixels = extractPixelValues( inputImage, GREY );
			double mean, stdev;
			int type = noiseChoice.getSelectedIndex();
			if ( type == 0 )
				noiseImage = inputImage;
			else {
				// salt & pepper uses the density slider in place of the mean
				if ( type == 2 )
					mean = (double) noiseDensity.getValue() / 100.0;
				else
					mean = (double) noiseMean.getValue() / 255.0;
				stdev = (double) noiseStd.getValue() / 255.0;
				NoiseOperator noiseOperator = new NoiseOperator( type, mean, stdev );
				int[][] result = noiseOperator.filter( imagePixels, widthImage, heightImage );
				noiseImage = createImage( result, widthImage, heightImage, GREY );
			}
			canvas.setImage( noiseImage, widthImage, heightImage );
			// Recomputed so that later snake drawings are painted over the noisy image rather than
			// over the original.
			pixels = extractPixelValues( noiseImage, GREY );
			updateStatus( "- Ready -" );
			return true;
		} else if ( evt.target == defaultValues ) {
			// Scrollbar.setValue does not generate an event, so each value label below has to be
			// set by hand to match.
			tensile.setValue( 10 );
			flexural.setValue( 5 );
			external.setValue( 50 );
			minDist.setValue( 4 );
			maxDist.setValue( 9 );
			minAng.setValue( 20 );
			maxAng.setValue( 30 );
			threshold.setValue( 60 );
			smoothing.setValue( 3 );
			inflation.setValue( 10 );
			damping.setValue( 80 );
			infRev.setValue( 3 );
			infHist.setValue( 10 );
			d2b.setState( true );
			tensileL.setText( "1.0" );
			flexuralL.setText( "0.5" );
			externalL.setText( "50" );
			minDistL.setText( "4" );
			maxDistL.setText( "9" );
			minAngL.setText( "20" );
			maxAngL.setText( "30" );
			thresholdL.setText( "0.60" );
			smoothingL.setText( "3" );
			inflationL.setText( "1.0" );
			dampingL.setText( "0.80" );
			infRevL.setText( "3" );
			infHistL.setText( "10" );
		} else if ( evt.target == start ) {
			updateStatus( "Please wait..." );
			int[][] imagePixels = extractPixelValues( noiseImage, GREY );
			acmSnakes = new ACMSnakes( this, imagePixels );
			// Integer slider positions are turned into parameters here: tensile 10 becomes 1.0,
			// threshold 60 becomes 0.60 and damping 80 becomes 0.80, while distances, angles and
			// counts pass through unchanged.
			acmSnakes.setValues( (double) tensile.getValue() / 10.0,
				(double) flexural.getValue() / 10.0,
				external.getValue(),
				minDist.getValue(), maxDist.getValue(),
				minAng.getValue(), maxAng.getValue(),
				(double) threshold.getValue() / 100.0,
				smoothing.getValue(),
				(double) inflation.getValue() / 10.0,
				(double) damping.getValue() / 100.0,
				infRev.getValue(), infHist.getValue(),
				d2b.getState() );
			acmSnakes.setStartPoints( startPoints );
			acmSnakes.start();
			running = true;
			stop.setEnabled( true );
			start.setEnabled( false );
			return true;
		} else if ( evt.target == stop ) {
			stopSnake( "- Stopped. Place start points to start a new snake. -" );
			return true;
		}
		return super.action( evt, what );
	}

	/**
	 * Copies element by element. The inner size is read from the first row, so the array must be
	 * rectangular and non-empty.
	 */
	private int[][] copyPixels( int[][] pixels ) {
		int dim1 = pixels.length;
		int dim2 = pixels[ 0 ].length;
		int[][] copy = new int[dim1][dim2];
		for ( int i = 0; i < dim1; i++ )
			for ( int j = 0; j < dim2; j++ )
				copy[ i ][ j ] = pixels[ i ][ j ];
		return copy;
	}

	private int[][][] copyPixels( int[][][] pixels ) {
		int dim1 = pixels.length;
		int dim2 = pixels[ 0 ].length;
		int dim3 = pixels[ 0 ][ 0 ].length;
		int[][][] copy = new int[dim1][dim2][dim3];
		for ( int i = 0; i < dim1; i++ )
			for ( int j = 0; j < dim2; j++ )
				for ( int k = 0; k < dim3; k++ )
					copy[ i ][ j ][ k ] = pixels[ i ][ j ][ k ];
		return copy;
	}

	/**
	 * Packs a [row][column] array into a row-major ARGB buffer with a scan width of width. For
	 * GREY, val 128 becomes 0xff808080. Single-channel values must be 0..255, or their bits spill
	 * into the other channels. RGB expects values that are already packed, and an unknown type
	 * leaves 0 there.
	 */
	public Image createImage( int[][] pixels, int width, int height, int type ) {
		int[] image = new int[ width * height ];
		int val;
		MemoryImageSource mis;

		for ( int i = 0; i < height; i++ )
			for ( int j = 0; j < width; j++ ) {
				val = pixels[ i ][ j ];
				switch ( type ) {
					case GREY :
						image[ i * width + j ] = 0xff000000 | val << 16 | val << 8 | val;
						break;
					case RED :
						image[ i * width + j ] = 0xff000000 | val << 16;
						break;
					case GREEN :
						image[ i * width + j ] = 0xff000000 | val << 8;
						break;
					case BLUE :
						image[ i * width + j ] = 0xff000000 | val;
						break;
					case RGB :
						image[ i * width + j ] = val;
						break;
					default :
						break;
				}
			}

		mis = new MemoryImageSource( width, height, image, 0, width );
		return ( createImage( mis ) );
	}

	/**
	 * Writes the integer part and then one or two decimal digits. The digits are cut off, not
	 * rounded: 1.25 with precision 2 gives "1.25", and 1.29 with precision 1 gives "1.2". Any
	 * precision other than 2 gives one digit.
	 */
	private String double2string( double num, int precision ) {
		if ( num < 0 ) return ( "-" + double2string( -num, precision ) );
		if ( precision == 2 )
			return ( ( Integer.toString( (int) Math.floor( num ) ) + "." +
				Integer.toString( ( (int) ( num * 10 ) ) % 10 ) +
				Integer.toString( ( (int) ( num * 100 ) ) % 10 ) ) );
		else
			return ( ( Integer.toString( (int) Math.floor( num ) ) + "." +
				Integer.toString( ( (int) ( num * 10 ) ) % 10 ) ) );
	}

	/**
	 * The background is rebuilt from pixels on every call, so only the latest point list is ever
	 * visible.
	 */
	public void drawSnake( PointVector snakePoints ) {
		int red = 0xffff0000;
		int[][] outputImage = new int[ heightImage ][ widthImage ];
		for ( int i = 0; i < heightImage; i++ )
			for ( int j = 0; j < widthImage; j++ )
				outputImage[i][j] = 0xff000000 | pixels[ i ][ j ] << 16
					| pixels[ i ][ j ] << 8 | pixels[ i ][ j ];
		for ( int i = 0; i < snakePoints.size(); i++ ) {
			// The last point links back to index 0, so the outline is closed. With a single point
			// this joins the point to itself, which produces an empty line.
			int i2 = ( i == snakePoints.size() - 1 ? 0 : i + 1 );
			int xs = (int) Math.round( snakePoints.get( i ).getX() );
			int ys = (int) Math.round( snakePoints.get( i ).getY() );
			// A point within one pixel of the image edge makes its 3x3 marker index outside the
			// array. That ends the run and the drawing loop, but the partial drawing is still
			// shown below.
			try {
				// 3x3 marker on the snake point, then a line to the next point
				outputImage[ys - 1][xs - 1] = outputImage[ys - 1][xs] =
					outputImage[ys - 1][xs + 1] = outputImage[ys][xs - 1] =
					outputImage[ys][xs] = outputImage[ys][xs + 1] =
					outputImage[ys + 1][xs - 1] = outputImage[ys + 1][xs] =
					outputImage[ys + 1][xs + 1] = red;
				PointVector line = makeLine( snakePoints.get( i ), snakePoints.get( i2 ) );
				for ( int j = 0; j < line.size(); j++ )
					outputImage[ (int) Math.round( line.get( j ).getY() ) ][ (int) Math.round( line.get( j ).getX() ) ] = red;
			} catch ( ArrayIndexOutOfBoundsException e ) {
				stopSnake( "- Snake outside image boundaries. Place start points to start a new snake. -" );
				break;
			}
		}
		// Qualified with IMPFrame.this because the local array has the same name as the field.
		IMPFrame.this.outputImage = createImage( outputImage, widthImage, heightImage, RGB );
		canvas.setImage( IMPFrame.this.outputImage, widthImage, heightImage );
	}

	/**
	 * Waits up to 60 seconds for the pixels. If grabbing fails, the all-zero array is returned. If
	 * the wait is interrupted, the code goes on with whatever was filled in.
	 */
	public int[][] extractPixelValues( Image image, int type ) {
		int w = image.getWidth( this );
		int h = image.getHeight( this );
		int[] imagePixels = new int[ w * h ];
		int[][] image2d = new int[ h ][ w ];
		PixelGrabber pg = new PixelGrabber( image, 0, 0, w, h, imagePixels, 0, w );
		try {
			if ( !pg.grabPixels( 60000 ) ) {
				System.err.println( "Could not grab" );
				return ( image2d );
			}
		} catch ( InterruptedException e ) {
			System.err.println( "Grab interrupted." );
		}
		if ( type == GREY )
			for ( int i = 0; i < h; i++ )
				for ( int j = 0; j < w; j++ ) {
					// Grey is the integer mean of blue, green and red: 0xff306090 gives
					// (144+96+48)/3 = 96.
					image2d[ i ][ j ] = ( ( imagePixels[ i * w + j ] & 0xff ) + ( ( imagePixels[ i * w + j ] >>> 8 ) & 0xff ) +
						( ( imagePixels[ i * w + j ] >>> 16 ) & 0xff ) ) / 3;
				}
		else if ( type == RGB )
			for ( int i = 0; i < h; i++ )
				for ( int j = 0; j < w; j++ )
					image2d[ i ][ j ] = imagePixels[ i * w + j ];
		else
			for ( int i = 0; i < h; i++ )
				for ( int j = 0; j < w; j++ )
					image2d[ i ][ j ] = ( ( imagePixels[ i * w + j ] >>> ( 8 * ( 3 - type ) ) ) & 0xff );
		// Every path that gets this far is clamped to 0..255 by remapPixels.
		return remapPixels( image2d, w, h );
	}

	/**
	 * AWT delivers scrollbar events here rather than to action. Each handler copies the slider
	 * position into its label, using the same scaling that Start applies.
	 */
	public boolean handleEvent( Event evt ) {
		if ( evt.id == Event.WINDOW_DESTROY ) {
			if ( acmSnakes != null ) acmSnakes.stopSnake();
			dispose();
			return true;
		} else if ( evt.target == noiseMean ) {
			setnoiseMean( noiseMean.getValue() );
			return true;
		} else if ( evt.target == noiseDensity ) {
			setnoiseDensity( noiseDensity.getValue() );
			return true;
		} else if ( evt.target == noiseStd ) {
			setnoiseStd( noiseStd.getValue() );
			return true;
		} else if ( evt.target == tensile ) {
			tensileL.setText( double2string( tensile.getValue() / 10.0, 1 ) );
			return true;
		} else if ( evt.target == flexural ) {
			flexuralL.setText( double2string( flexural.getValue() / 10.0, 1 ) );
			return true;
		} else if ( evt.target == external ) {
			externalL.setText( Integer.toString( external.getValue() ) );
			return true;
		} else if ( evt.target == minDist ) {
			minDistL.setText( Integer.toString( minDist.getValue() ) );
			return true;
		} else if ( evt.target == maxDist ) {
			maxDistL.setText( Integer.toString( maxDist.getValue() ) );
			return true;
		} else if ( evt.target == minAng ) {
			minAngL.setText( Integer.toString( minAng.getValue() ) );
			return true;
		} else if ( evt.target == maxAng ) {
			maxAngL.setText( Integer.toString( maxAng.getValue() ) );
			return true;
		} else if ( evt.target == threshold ) {
			thresholdL.setText( double2string( threshold.getValue() / 100.0, 2 ) );
			return true;
		} else if ( evt.target == smoothing ) {
			smoothingL.setText( Integer.toString( smoothing.getValue() ) );
			return true;
		} else if ( evt.target == inflation ) {
			inflationL.setText( double2string( inflation.getValue() / 10.0, 1 ) );
			return true;
		} else if ( evt.target == damping ) {
			dampingL.setText( double2string( damping.getValue() / 100.0, 2 ) );
			return true;
		} else if ( evt.target == infRev ) {
			infRevL.setText( Integer.toString( infRev.getValue() ) );
			return true;
		} else if ( evt.target == infHist ) {
			infHistL.setText( Integer.toString( infHist.getValue() ) );
			return true;
		}
		return ( super.handleEvent( evt ) );
	}

	// Whether a frame point lies on the image shown in the 256x256 canvas at (187, 430)
	private int inImage( Point p ) {
		// The canvas sits at frame position (187, 430), so the click is first made relative to the
		// canvas.
		int xs = p.x - 187;
		int ys = p.y - 430;
		double f = (double) widthImage / (double) heightImage;
		int dx = Math.max( 0, ( 256 - widthImage ) / 2 );
		int dy = Math.max( 0, ( 256 - heightImage ) / 2 );
		// For a non-square image, the margin on the shorter axis is recalculated as if the longer
		// side filled 256 pixels. For example, 512x256 gives f=2, dx=0 and dy=128-64=64, so only
		// canvas rows 64..191 count as inside.
		if ( f > 1.0 ) {
			dy = 128 - (int) Math.round( 128.0 / f );
		} else if ( f < 1.0 ) {
			dx = 128 - (int) Math.round( 128.0 * f );
		}
		// Returns 1 or 0 instead of a boolean; mouseDown compares the result with 1.
		if ( xs >= dx && xs < 256 - dx && ys >= dy && ys < 256 - dy )
			return 1;
		else
			return 0;
	}

	public void init() {
		setBackground( Color.lightGray );
		resize( 630, 770 );
		// Without a layout manager, every component is positioned by the reshape calls below.
		// inImage and transformCoord repeat the canvas position and size, so all three must change
		// together.
		setLayout( null );
		start = new Button( "Start" );
		stop = new Button( "Stop" );
		defaultValues = new Button( "Default values" );
		statusBar = new Label( "- Ready -", Label.CENTER );
		statusBar.setBackground( Color.black );
		statusBar.setForeground( Color.white );
		canvas = new IMPCanvas();
		canvas.setImage( inputImage, widthImage, heightImage );
		noiseLabel = new Label( "Noise:" );
		noiseChoice = new Choice();
		noiseChoice.addItem( "Original image" );
		noiseChoice.addItem( "Gaussian" );
		noiseChoice.addItem( "Salt & pepper" );
		noiseChoice.addItem( "Speckle" );
		noiseMeanLabel = new Label( "Mean:", Label.RIGHT );
		noiseDensityLabel = new Label( "Density:", Label.RIGHT );
		noiseStdLabel = new Label( "Std dev:", Label.RIGHT );
		noiseMeanValue = new Label( "0", Label.RIGHT );
		noiseDensityValue = new Label( "0 %", Label.RIGHT );
		noiseStdValue = new Label( "0", Label.RIGHT );
		// With AWT scrollbars the largest reachable value is maximum minus the visible amount.
		// These three therefore reach 255, 100 and 255.
		noiseMean = new Scrollbar( Scrollbar.HORIZONTAL, 0, 1, 0, 256 );
		noiseDensity = new Scrollbar( Scrollbar.HORIZONTAL, 0, 1, 0, 101 );
		noiseStd = new Scrollbar( Scrollbar.HORIZONTAL, 0, 1, 0, 256 );
		noiseApply = new Button( "Add noise" );
		closeButton = new Button( "Close this window" );
		// The same rule gives tensile 0..50 (shown as 0.0..5.0), flexural 0..20, distances 1..100,
		// angles 1..180, threshold and damping 0..100, and smoothing and the reversal counts
		// 1..25.
		tensile = new Scrollbar( Scrollbar.HORIZONTAL, 10, 4, 0, 54 );
		flexural = new Scrollbar( Scrollbar.HORIZONTAL, 5, 2, 0, 22 );
		external = new Scrollbar( Scrollbar.HORIZONTAL, 50, 4, 0, 104 );
		minDist = new Scrollbar( Scrollbar.HORIZONTAL, 4, 4, 1, 104 );
		maxDist = new Scrollbar( Scrollbar.HORIZONTAL, 9, 4, 1, 104 );
		minAng = new Scrollbar( Scrollbar.HORIZONTAL, 20, 4, 1, 184 );
		maxAng = new Scrollbar( Scrollbar.HORIZONTAL, 30, 4, 1, 184 );
		threshold = new Scrollbar( Scrollbar.HORIZONTAL, 60, 4, 0, 104 );
		smoothing = new Scrollbar( Scrollbar.HORIZONTAL, 3, 4, 1, 29 );
		inflation = new Scrollbar( Scrollbar.HORIZONTAL, 10, 4, 1, 54 );
		damping = new Scrollbar( Scrollbar.HORIZONTAL, 80, 4, 0, 104 );
		infRev = new Scrollbar( Scrollbar.HORIZONTAL, 3, 4, 1, 29 );
		infHist = new Scrollbar( Scrollbar.HORIZONTAL, 10, 4, 1, 29 );
		tensileL = new Label( "1.0", Label.RIGHT );
		flexuralL = new Label( "0.5", Label.RIGHT );
		externalL = new Label( "50", Label.RIGHT );
		minDistL = new Label( "4", Label.RIGHT );
		maxDistL = new Label( "9", Label.RIGHT );
		minAngL = new Label( "20", Label.RIGHT );
		maxAngL = new Label( "30", Label.RIGHT );
		thresholdL = new Label( "0.60", Label.RIGHT );
		smoothingL = new Label( "3", Label.RIGHT );
		inflationL = new Label( "1.0", Label.RIGHT );
		dampingL = new Label( "0.80", Label.RIGHT );
		infRevL = new Label( "3", Label.RIGHT );
		infHistL = new Label( "10", Label.RIGHT );
		tensileT = new Label( "Tensile", Label.LEFT );
		flexuralT = new Label( "Flexural", Label.LEFT );
		externalT = new Label( "External", Label.LEFT );
		minDistT = new Label( "Min. distance", Label.LEFT );
		maxDistT = new Label( "Max. distance", Label.LEFT );
		minAngT = new Label( "Min angle", Label.LEFT );
		maxAngT = new Label( "Max angle", Label.LEFT );
		thresholdT = new Label( "Threshold", Label.LEFT );
		smoothingT = new Label( "Smoothing", Label.LEFT );
		inflationT = new Label( "Inflation", Label.LEFT );
		dampingT = new Label( "Damping factor", Label.LEFT );
		infRevT = new Label( "Inflation reversals", Label.LEFT );
		infHistT = new Label( "Reversal history", Label.LEFT );
		cbg = new CheckboxGroup();
		d2b = new Checkbox( "Dark object on bright background", cbg, true );
		b2d = new Checkbox( "Bright object on dark background", cbg, false );
		add( tensile );
		add( flexural );
		add( external );
		add( minDist );
		add( maxDist );
		add( minAng );
		add( maxAng );
		add( threshold );
		add( smoothing );
		add( inflation );
		add( damping );
		add( infRev );
		add( infHist );
		add( tensileL );
		add( flexuralL );
		add( externalL );
		add( minDistL );
		add( maxDistL );
		add( minAngL );
		add( maxAngL );
		add( thresholdL );
		add( smoothingL );
		add( inflationL );
		add( dampingL );
		add( infRevL );
		add( infHistL );
		add( tensileT );
		add( flexuralT );
		add( externalT );
		add( minDistT );
		add( maxDistT );
		add( minAngT );
		add( maxAngT );
		add( thresholdT );
		add( smoothingT );
		add( inflationT );
		add( dampingT );
		add( infRevT );
		add( infHistT );
		add( closeButton );
		add( start );
		add( stop );
		add( defaultValues );
		add( statusBar );
		add( canvas );
		add( d2b );
		add( b2d );
		add( noiseLabel );
		add( noiseLabel );
		add( noiseChoice );
		add( noiseMeanLabel );
		add( noiseMeanValue );
		add( noiseMean );
		add( noiseDensityLabel );
		add( noiseDensityValue );
		add( noiseDensity );
		add( noiseStdLabel );
		add( noiseStdValue );
		add( noiseStd );
		add( noiseApply );
		noiseLabel.reshape( 20, 20, 256, 20 );
		noiseChoice.reshape( 20, 40, 256, 30 );
		noiseMeanLabel.reshape( 20, 70, 60, 20 );
		noiseMeanValue.reshape( 80, 70, 50, 20 );
		noiseMean.reshape( 140, 70, 136, 20 );
		noiseDensityLabel.reshape( 20, 70, 60, 20 );
		noiseDensityValue.reshape( 80, 70, 50, 20 );
		noiseDensity.reshape( 140, 70, 136, 20 );
		noiseStdLabel.reshape( 20, 90, 60, 20 );
		noiseStdValue.reshape( 80, 90, 50, 20 );
		noiseStd.reshape( 140, 90, 136, 20 );
		noiseApply.reshape( 20, 120, 256, 20 );
		tensile.reshape( 170, 170, 128, 20 );
		flexural.reshape( 170, 200, 128, 20 );
		external.reshape( 170, 230, 128, 20 );
		minDist.reshape( 170, 260, 128, 20 );
		maxDist.reshape( 170, 290, 128, 20 );
		minAng.reshape( 470, 50, 128, 20 );
		maxAng.reshape( 470, 80, 128, 20 );
		threshold.reshape( 470, 110, 128, 20 );
		smoothing.reshape( 470, 140, 128, 20 );
		inflation.reshape( 470, 170, 128, 20 );
		damping.reshape( 470, 200, 128, 20 );
		infRev.reshape( 470, 230, 128, 20 );
		infHist.reshape( 470, 260, 128, 20 );
		tensileL.reshape( 130, 170, 30, 20 );
		flexuralL.reshape( 130, 200, 30, 20 );
		externalL.reshape( 130, 230, 30, 20 );
		minDistL.reshape( 130, 260, 30, 20 );
		maxDistL.reshape( 130, 290, 30, 20 );
		minAngL.reshape( 430, 50, 30, 20 );
		maxAngL.reshape( 430, 80, 30, 20 );
		thresholdL.reshape( 430, 110, 30, 20 );
		smoothingL.reshape( 430, 140, 30, 20 );
		inflationL.reshape( 430, 170, 30, 20 );
		dampingL.reshape( 430, 200, 30, 20 );
		infRevL.reshape( 430, 230, 30, 20 );
		infHistL.reshape( 430, 260, 30, 20 );
		tensileT.reshape( 20, 170, 110, 20 );
		flexuralT.reshape( 20, 200, 110, 20 );
		externalT.reshape( 20, 230, 110, 20 );
		minDistT.reshape( 20, 260, 110, 20 );
		maxDistT.reshape( 20, 290, 110, 20 );
		minAngT.reshape( 320, 50, 110, 20 );
		maxAngT.reshape( 320, 80, 110, 20 );
		thresholdT.reshape( 320, 110, 110, 20 );
		smoothingT.reshape( 320, 140, 110, 20 );
		inflationT.reshape( 320, 170, 110, 20 );
		dampingT.reshape( 320, 200, 110, 20 );
		infRevT.reshape( 320, 230, 110, 20 );
		infHistT.reshape( 320, 260, 110, 20 );
		d2b.reshape( 320, 290, 256, 20 );
		b2d.reshape( 320, 310, 256, 20 );
		start.reshape( 180, 360, 128, 20 );
		stop.reshape( 320, 360, 128, 20 );
		defaultValues.reshape( 20, 360, 128, 20 );
		statusBar.reshape( 10, 390, 596, 20 );
		canvas.reshape( 187, 430, 256, 256 );
		closeButton.reshape( 20, 710, 590, 20 );
		// Creates the native peers before the noise controls are hidden and before the Start and
		// Stop buttons are disabled until points exist.
		addNotify();
		noiseMeanLabel.setVisible( false );
		noiseMeanValue.setVisible( false );
		noiseMean.setVisible( false );
		noiseDensityLabel.setVisible( false );
		noiseDensityValue.setVisible( false );
		noiseDensity.setVisible( false );
		noiseStdLabel.setVisible( false );
		noiseStdValue.setVisible( false );
		noiseStd.setVisible( false );
		start.setEnabled( false );
		stop.setEnabled( false );
		running = false;
	}

	/**
	 * Steps one pixel at a time along the axis with the larger change, from start toward end. The
	 * end point itself is left out, and the offset on the other axis is truncated. From (0,0) to
	 * (4,2) this gives (0,0), (1,0), (2,1) and (3,1). Equal changes use the y branch, and a
	 * zero-length segment yields no points.
	 */
	private PointVector makeLine( Point2D start, Point2D end ) {
		PointVector line = new PointVector();
		double dx = end.getX() - start.getX();
		double dy = end.getY() - start.getY();
		int s = -1;
		if ( Math.abs( dx ) > Math.abs( dy ) ) {
			if ( dx > 0 ) s = 1;
			for ( int x = 0; Math.abs( x ) < Math.abs( dx ); x += s )
				line.add( new Point2D.Double( start.getX() + x, start.getY() + (int) ( x * dy / dx ) ) );
		} else {
			if ( dy > 0 ) s = 1;
			for ( int y = 0, x; Math.abs( y ) < Math.abs( dy ); y += s ) {
				x = (int) ( y * dx / dy );
				line.add( new Point2D.Double( start.getX() + x, start.getY() + y ) );
			}
		}
		return line;
	}

	public boolean mouseDown( Event evt, int x, int y ) {
		Point p1 = new Point( x, y );
		Point p2 = new Point();
		// Clicks are taken only between runs and only inside the drawn image area. Each accepted
		// click redraws the open point list as a closed outline.
		if ( !running && inImage( p1 ) == 1 ) {
			p2 = transformCoord( p1 );
			startPoints.add( new Point2D.Double( p2.getX(), p2.getY() ) );
			drawSnake( startPoints );
			// At least three points are needed before Start becomes usable.
			if ( startPoints.size() > 2 ) start.setEnabled( true );
		}
		return true;
	}

	/**
	 * Clamps in place and returns the same array: -5 becomes 0 and 300 becomes 255.
	 */
	public int[][] remapPixels( int[][] pixels, int w, int h ) {
		for ( int i = 0; i < h; i++ )
			for ( int j = 0; j < w; j++ ) {
				if ( pixels[ i ][ j ] < 0 ) pixels[ i ][ j ] = 0;
				if ( pixels[ i ][ j ] > 255 ) pixels[ i ][ j ] = 255;
			}
		return pixels;
	}

	/**
	 * Keeps the label and the slider in step; the label adds a percent sign because density is a
	 * percentage.
	 */
	public void setnoiseDensity( int v ) {
		noiseDensityValue.setText( Integer.toString( v ) + " %" );
		noiseDensity.setValue( v );
		repaint();
	}

	public void setnoiseMean( int v ) {
		noiseMeanValue.setText( Integer.toString( v ) );
		noiseMean.setValue( v );
		repaint();
	}

	public void setnoiseStd( int v ) {
		noiseStdValue.setText( Integer.toString( v ) );
		noiseStd.setValue( v );
		repaint();
	}

	/**
	 * Also called from drawSnake when the outline leaves the image. Clearing the points and
	 * disabling both buttons forces new clicks before another run.
	 */
	public void stopSnake( String msg ) {
		running = false;
		updateStatus( msg );
		if ( acmSnakes != null ) acmSnakes.stopSnake();
		stop.setEnabled( false );
		start.setEnabled( false );
		startPoints.clear();
	}

	// Maps a frame point on the canvas to image coordinates
	private Point transformCoord( Point pt ) {
		// The offsets are the same as in inImage. After subtracting them, the position is scaled
		// up by longer side / 256 when the image is larger than the canvas. For a 512x256 image,
		// canvas position (100, 74) becomes (100, 10) and then (200, 20). Images smaller than 256
		// are not scaled.
		int xs = pt.x - 187;
		int ys = pt.y - 430;
		double f = (double) widthImage / (double) heightImage;
		int dx = Math.max( 0, ( 256 - widthImage ) / 2 );
		int dy = Math.max( 0, ( 256 - heightImage ) / 2 );
		if ( f > 1.0 ) {
			dy = 128 - (int) Math.round( 128.0 / f );
		} else if ( f < 1.0 ) {
			dx = 128 - (int) Math.round( 128.0 * f );
		}
		xs -= dx;
		ys -= dy;
		double w = Math.max( widthImage, heightImage );
		xs = (int) Math.round( xs * Math.max( 1.0, w / 256.0 ) );
		ys = (int) Math.round( ys * Math.max( 1.0, w / 256.0 ) );
		return new Point( xs, ys );
	}

	public void updateStatus( String s ) {
		// A null message is ignored, so the previous status text stays.
		if ( s != null ) {
			statusBar.setText( s );
			repaint();
		}
	}
}
