/*
 * Progress listener that ignores progress updates and ends the MIDlet with notifyDestroyed once
 * the tracked work finishes.
 */
package App;

import unnamed.ProgressListener;

final class ExitListener implements ProgressListener {
    private final MessengerMIDlet midlet;

    ExitListener(MessengerMIDlet midlet) {
        this.midlet = midlet;
    }

    public final void onProgress(int action) {
	}

    public final void onFinish(int value) {
        this.midlet.notifyDestroyed();
    }
}
