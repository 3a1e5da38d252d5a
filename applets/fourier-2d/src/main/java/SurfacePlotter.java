import java.applet.Applet;

public class SurfacePlotter extends Applet {
	SurfaceFrame frame;

	// Run as an application: the window exits when it has no applet
	public static void main(String[] args) {
		new SurfaceFrame(null);
	}

	@Override
	public void init() {
		frame = new SurfaceFrame(this);
	}

	// Called by SurfaceFrame's close
	public void disposeWindow() {
		frame.dispose();
	}
}
