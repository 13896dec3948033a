/*
 * Stops the splash screen's timer, releases its timer, frames and callback, and then requests
 * garbage collection; it does the same cleanup as ResetAndRunTask but starts no follow-up task.
 */
package unnamed;

final class ResetTask implements Runnable {

    private final SplashScreen owner;

    ResetTask(SplashScreen screen) {
        owner = screen;
    }
    
    public final void run() {
        if (SplashScreen.getTimer(owner) != null) {
            SplashScreen.getTimer(owner).cancel();
        }

        SplashScreen.clearTimer(owner, null);
        SplashScreen.clearFrames(owner, null);
        SplashScreen.clearCallback(owner, null);
        System.gc();
    }
}
