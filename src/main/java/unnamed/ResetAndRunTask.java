/*
 * Stops the splash screen's timer, then drops its timer, frames and callback and asks for garbage
 * collection. Last, it starts the given runnable on a new thread if one was supplied.
 */
package unnamed;

final class ResetAndRunTask implements Runnable {

    private final Runnable callback;
    private final SplashScreen owner;

    ResetAndRunTask(SplashScreen screen, Runnable next) {
        owner = screen;
        callback = next;
    }
    
    public final void run() {
        if (SplashScreen.getTimer(owner) != null) {
            SplashScreen.getTimer(owner).cancel();
        }

        SplashScreen.clearTimer(owner, null);
        SplashScreen.clearFrames(owner, null);
        SplashScreen.clearCallback(owner, null);
        System.gc();
        // The follow-up runs on its own thread, not on the thread that ran this task.
        if (callback != null) {
            (new Thread(callback)).start();
        }
    }
}
