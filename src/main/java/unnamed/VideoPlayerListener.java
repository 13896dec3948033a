package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class VideoPlayerListener implements PlayerListener {
    private final CameraCaptureTask owner;

    VideoPlayerListener(CameraCaptureTask owner) {
        this.owner = owner;
    }

    /**
     * "sizeChanged" shows the commands and marks the form ready. "recordError" only shows the
     * commands again.
     */
    public final void playerUpdate(Player source, String event, Object data) {
        if (event.equals("sizeChanged")) {
            CameraCaptureTask.getOwner(owner).showCommands();
            CameraForm.markReady(CameraCaptureTask.getOwner(owner), true);
        }

        if (event.equals("recordError")) {
            CameraCaptureTask.getOwner(owner).showCommands();
        }
    }
}
