package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * A widget that shows a player's video (the camera preview) straight on the canvas, through the
 * player's VideoControl in direct-video mode. The video follows the widget's place and size.
 */
public final class CameraPlayer extends Widget {

    private final VideoControl videoControl;

    /** The player must be realized. */
    public CameraPlayer(Player player) {
        this.setStyleId("Camera");
        this.videoControl = (VideoControl) player.getControl("VideoControl");
        if (this.videoControl != null) {
            this.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, DisplayController.getCanvas());
        }
    }

    /** The player's VideoControl, or null when it has none. */
    public final Object getControl() {
        return this.videoControl;
    }

    /** The player's VideoControl (getControl). */
    public final Object getVideoControl() {
        return this.videoControl;
    }

    /** Shows the video over the whole screen, or in the widget's bounds. */
    public final void setFullScreen(boolean fullScreen) {
        if (this.videoControl != null) {
            try {
                this.videoControl.setDisplayFullScreen(fullScreen);
            } catch (MediaException e) {
            }
        }
    }

    /** Hides the video; the player itself is closed by its owner. */
    public final void close() {
        if (this.videoControl != null) {
            this.videoControl.setVisible(false);
        }
    }

    /** Puts the video where the widget is on the screen. */
    public final void paint(Graphics2 g) {
        if (this.videoControl != null) {
            this.videoControl.setDisplayLocation(this.getAbsoluteX(), this.getAbsoluteY());
            try {
                this.videoControl.setDisplaySize(this.getWidth(), this.getHeight());
            } catch (MediaException e) {
            }
        }
    }
}
