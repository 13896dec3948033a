/*
 * Timer task that advances the splash screen's frame index, shows the matching frame as the avatar
 * and repaints.
 */
package unnamed;

import java.util.TimerTask;

final class RotateTask extends TimerTask {

    private final SplashScreen owner;

    RotateTask(SplashScreen screen) {
        owner = screen;
    }
    
    public final void run() {
        SplashScreen.nextFrameIndex(owner);
        if (SplashScreen.getFrames(owner) != null) {
            // Math.abs on the remainder keeps the index in range: index 7 with 3 frames picks
            // frame 1, and index -7 also picks frame 1.
            SplashScreen.setAvatar(owner, SplashScreen.getFrames(owner)[Math.abs(SplashScreen.getFrameIndex(owner) % SplashScreen.getFrames(owner).length)]);
        }

        owner.repaint();
    }
}
