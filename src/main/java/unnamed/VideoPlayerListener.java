package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class VideoPlayerListener implements PlayerListener {
    private final CameraCaptureTask owner;

    VideoPlayerListener(CameraCaptureTask owner) {
        this.owner = owner;
    }

    /**
     * SIZE_CHANGED shows the commands and marks the form ready. RECORD_ERROR only shows the
     * commands again.
     */
    public final void playerUpdate(Player source, String event, Object data) {
        if (event.equals(SIZE_CHANGED)) {
            CameraCaptureTask.getOwner(owner).showCommands();
            CameraForm.markReady(CameraCaptureTask.getOwner(owner), true);
        }

        if (event.equals(RECORD_ERROR)) {
            CameraCaptureTask.getOwner(owner).showCommands();
        }
    }
}
