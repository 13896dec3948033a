/*
 * Runnable that passes its callback item, together with an Event wrapping it, to the shared
 * TaskQueue executor.
 */
package unnamed;

final class InstallTask implements Runnable {
    private final NamedItem callback;
    
    InstallTask(CommandCanvas canvas, NamedItem callback) {
        this.callback = callback;
    }

    public final void run() {
    	TaskQueue.getInstance().getExecutor().execute(this.callback, new Event(this.callback));
    }
}
