package unnamed;

import javax.microedition.media.control.VideoControl;

final class VideoShowTask implements Runnable {
    private final CameraCaptureTask owner;

    VideoShowTask(CameraCaptureTask owner) {
        this.owner = owner;
    }

    /**
     * Makes the video visible, then repaints the form and shows its commands.
     */
    public final void run() {
         ((VideoControl)CameraForm.getCameraPlayer(CameraCaptureTask.getOwner(owner)).getVideoControl()).setVisible(true);
         CameraCaptureTask.getOwner(owner).repaint();
         CameraCaptureTask.getOwner(owner).showCommands();
    }
}
