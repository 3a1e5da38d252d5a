import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;

/** pop-up window showing the coordinates and value
	of the inspected pixel. Closing it clears the
	frame's inspOnScreen flag. */
public class IMPInspector extends Frame
{
	IMPFrame fr;
	Button closeButton;
	Label	xLabel, yLabel, fLabel, xValue, yValue, fValue, iLabel;
	String iName;

	/**
	 * init runs before show so every component is placed before the window appears.
	 */
	public IMPInspector(IMPFrame fr, String name)
	{
		super();
		this.fr = fr;
		this.iName = name;
		setTitle("INSPECT");
		setResizable(false);
		init();
		show();
	}

	private void init()
	{
		// set interface background
		setBackground(Color.black);

		// set main attributes
		resize(180, 215);
		// Null layout: all children use the absolute coordinates given by reshape below.
		setLayout(null);

		// create insets panel
		Panel panel = new Panel();
		panel.setBackground(Color.gray);
		panel.setLayout(null);

		// add inset to main panel
		add(panel);
		panel.reshape(10, 30, 160, 155);

		// create gui
		iLabel = new Label(iName);
		xLabel = new Label("x:");
		xValue = new Label("", Label.RIGHT);
		xValue.setBackground(Color.lightGray);
		yLabel = new Label("y:");
		yValue = new Label("", Label.RIGHT);
		yValue.setBackground(Color.lightGray);
		fLabel = new Label("value:");
		fValue = new Label("", Label.RIGHT);
		fValue.setBackground(Color.lightGray);
		closeButton = new Button("Close this window");

		// add gui to inset panel
		panel.add(iLabel);
		panel.add(xLabel);
		panel.add(xValue);
		panel.add(yLabel);
		panel.add(yValue);
		panel.add(fLabel);
		panel.add(fValue);
		panel.add(closeButton);

		// set gui position
		iLabel.reshape(10, 20, 140, 20);
		xLabel.reshape(10, 45, 50, 20);
		xValue.reshape(100, 45, 50, 20);
		yLabel.reshape(10, 70, 50, 20);
		yValue.reshape(100, 70, 50, 20);
		fLabel.reshape(10, 95, 50, 20);
		fValue.reshape(100, 95, 50, 20);
		closeButton.reshape(10, 125, 140, 20);

		// reset values
		resetValues();
	}

	public boolean handleEvent(Event e)
	{
		// Both closing paths clear the frame's flag and restore its button label, so the frame can
		// open a new inspector.
		if (e.id == Event.WINDOW_DESTROY)
		{
			fr.inspOnScreen = false;
			fr.inspButton.setLabel("Open inspector");
			dispose();
			return true;
		}
		return super.handleEvent(e);
	}

	public boolean action(Event e, Object o)
	{
		if (e.target == closeButton)
		{
			fr.inspOnScreen = false;
			fr.inspButton.setLabel("Open inspector");
			dispose();
			return true;
		}
		return super.action(e, o);
	}

	/** updates the values shown on the gui. */
	public void updateValues(Point p, int val)
	{
		// p must be non-null; coordinates are shown as given, without conversion.
		xValue.setText(String.valueOf(p.x));
		yValue.setText(String.valueOf(p.y));
		fValue.setText(String.valueOf(val));
	}

	public void resetValues()
	{
		xValue.setText("-");
		yValue.setText("-");
		fValue.setText("-");
	}
}
