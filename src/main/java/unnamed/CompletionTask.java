/*
 * When a splash screen is active, restores its items and queues a task that resets it and runs the
 * callback; otherwise it does nothing.
 */
package unnamed;

final class CompletionTask implements Runnable {
    private final Runnable callback;
    
    CompletionTask(Runnable callback) {
        this.callback = callback;
    }
    
    public final void run() {
        if (MessageUtil.handler != null) {
            SplashScreen handler = MessageUtil.handler;
            handler.restoreItems();
            TaskQueue.getInstance()
            .add(new ResetAndRunTask(handler, callback));
        }
    }
}
