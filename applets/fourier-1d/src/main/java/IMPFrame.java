import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;

// ----------------------------------------------------------------------------
/**
Subclasses Frame class to show a signal, a cos or sin kernel, their product
and the Fourier transform of the signal.
*/
public class IMPFrame extends Frame {
// ----------------------------------------------------------------------------
    /** canvas drawing the signal f(t) */
    IMPF canvas;

    /** canvas drawing the cos or sin kernel at frequency u */
    IMPCS canvas2;

    /** canvas drawing the product of the signal and the kernel */
    IMPFCS canvas3;

    /** canvas drawing the Fourier transform F(u) */
    IMPFF canvas4;

    /** GUI labels */
    Label fLabel, csLabel, fcsLabel, ffLabel;

    /** signal type, cos / sin kernel, real / imaginary part */
    Choice signalChoice, kernelChoice, partChoice;

    /** for sending status messages */
    Label statusBar;

    /** button to close this frame */
    Button closeButton;

// ----------------------------------------------------------------------------
/** constructor */
public IMPFrame()
{
    setTitle("1-D Fourier transform");
    setResizable(true);

    // initialise GUI components
    init();

    show();
}

// ----------------------------------------------------------------------------
/** creates the canvases and controls */
public void init()
{
    setBackground(Color.lightGray);
    resize(670, 840);
    setLayout(null);

    fLabel = new Label("Signal f(t):");
    signalChoice = new Choice();
    signalChoice.addItem("Box");
    signalChoice.addItem("Ramp");
    signalChoice.addItem("Dirac impulse");
    csLabel = new Label("Kernel:");
    kernelChoice = new Choice();
    kernelChoice.addItem("cos");
    kernelChoice.addItem("sin");
    fcsLabel = new Label("Product of signal and kernel");
    ffLabel = new Label("Fourier transform F(u):");
    partChoice = new Choice();
    partChoice.addItem("Real part");
    partChoice.addItem("Imaginary part");
    statusBar = new Label("Drag the edge of f(t) to change its width, drag on F(u) to set u", Label.CENTER);
    statusBar.setBackground(Color.black);
    statusBar.setForeground(Color.white);
    closeButton = new Button("Close this window");

    // the signal first, then the product, the transform, then u.
    canvas = new IMPF(this);
    canvas.setF(1);
    canvas2 = new IMPCS();
    canvas3 = new IMPFCS();
    canvas3.setF(canvas.getF(), 1);
    canvas4 = new IMPFF(this);
    canvas4.setFF(1);
    canvas2.setU(canvas4.getU());
    canvas3.setU(canvas4.getU());

    add(fLabel);
    add(signalChoice);
    add(csLabel);
    add(kernelChoice);
    add(fcsLabel);
    add(ffLabel);
    add(partChoice);
    add(canvas);
    add(canvas2);
    add(canvas3);
    add(canvas4);
    add(statusBar);
    add(closeButton);

    // sizes and positions.
    fLabel.reshape(10, 50, 100, 20);
    signalChoice.reshape(110, 50, 220, 30);
    csLabel.reshape(340, 50, 100, 20);
    kernelChoice.reshape(440, 50, 220, 30);
    canvas.reshape(10, 80, 320, 320);
    canvas2.reshape(340, 80, 320, 320);
    fcsLabel.reshape(10, 410, 320, 20);
    ffLabel.reshape(340, 410, 150, 20);
    partChoice.reshape(490, 410, 170, 30);
    canvas3.reshape(10, 440, 320, 320);
    canvas4.reshape(340, 440, 320, 320);
    statusBar.reshape(10, 770, 650, 20);
    closeButton.reshape(10, 800, 650, 20);
}

// ----------------------------------------------------------------------------
public boolean handleEvent(Event evt)
{
    if (evt.id==Event.WINDOW_DESTROY) {
        dispose();
        return true;
    }
    else
        return super.handleEvent(evt);
}

// ----------------------------------------------------------------------------
/** handle button presses and choice selections */
public boolean action(Event e, Object arg) {

    if (e.target==closeButton) {
        dispose();
        return true;
    }
    else if (e.target==signalChoice) {
        int n = signalChoice.getSelectedIndex()+1;
        canvas.setF(n);
        canvas3.setF(canvas.getF(), n);
        canvas3.setFCS();
        canvas4.setFF(n);
        return true;
    }
    else if (e.target==kernelChoice) {
        canvas2.setShow(kernelChoice.getSelectedIndex());
        canvas3.setShow(kernelChoice.getSelectedIndex());
        return true;
    }
    else if (e.target==partChoice) {
        canvas4.setShow(partChoice.getSelectedIndex());
        return true;
    }
    else
        return super.action(e, arg);
}
}
