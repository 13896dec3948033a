/*
 * Creates a new splash screen as MessageUtil.handler, gives it the listener and the path-and-name
 * message, registers a DelayedStarter for this task and enters it. The callback is only stored and
 * is read back through getCallback.
 */
package unnamed;

final class LoaderTask implements Runnable {
    private final String path;
    private final String name;
    private final Runnable callback;
    private final ProgressListener listener;
    
    LoaderTask(ProgressListener listener, 
               String path, 
               String name, 
               Runnable callback) {
        this.listener = listener;
        this.path = path;
        this.name = name;
        this.callback = callback;
    }
    
    public final void run() {
        MessageUtil.handler = new SplashScreen();
        MessageUtil.handler.setCallback(listener);
        MessageUtil.handler.setMessage(path, name);
        MessageUtil.handler.addShowListener(new DelayedStarter(this));
        MessageUtil.handler.onEnter();
    }

    static Runnable getCallback(LoaderTask task) {
        return task.callback;
    }
}
