/**
 * Thread that shows the frames of an IMPFrame3D one after another, optionally looping.
 */

public class Controller extends Thread {

    private int noOfFrames;
    private int[] delay;
    private IMPFrame3D imp;
    private boolean loop;

    public Controller(IMPFrame3D imp, int noOfFrames, int[] delay, boolean loop) {
        this.imp = imp;
        this.noOfFrames = noOfFrames;
        this.delay = delay;
        this.loop = loop;
        // The thread starts inside the constructor, so frames may begin showing before the
        // caller's next statement runs.
        start();
    }

    /**
     * Shows each frame and waits its delay; without looping, stops after the last frame.
     */
    @Override
    public void run() {
        int i = 0;
        if (!loop) {
            for (int j = 0; j < noOfFrames; j++) {
                imp.showFrame(j);
                // No wait follows the last frame, so stop is called right after it is shown.
                if (j < noOfFrames - 1) {
                    try {
                        Thread.sleep(delay[j]);
                    } catch (Exception e) {
                    }
                }
            }
            imp.stop();
        } else {
            while (true) {
                imp.showFrame(i);
                try {
                    // delay must hold at least noOfFrames entries; the index wraps to 0 only after
                    // the sleep.
                    Thread.sleep(delay[i++]);
                } catch (Exception e) {
                }
                if (i == noOfFrames) {
                    i = 0;
                }
            }
        }
    }

}
