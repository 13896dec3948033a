package unnamed;

/**
 * The display's paint and animation loop. It repaints the current form on the canvas when a
 * repaint was asked for, and ticks the form's animations every 50 ms. It is paused while a phone
 * screen (a text box, an alert) covers the canvas.
 */
public final class ActionBar implements Runnable {

    private final DisplayController owner;
    private boolean active = true;
    private boolean dirty = true;
    private Thread thread;

    ActionBar(DisplayController owner) {
        this.owner = owner;
    }

    /** Starts the loop once. */
    final synchronized void start() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /** Pauses or resumes painting; resuming repaints the whole screen. */
    public final void setActive(boolean active) {
        this.active = active;
        if (active) {
            this.requestPaint();
        }
    }

    /** Asks for a repaint of the current form at the next turn of the loop. */
    public final void requestPaint() {
        Object lock = DisplayController.getLock();
        synchronized (lock) {
            this.dirty = true;
            lock.notifyAll();
        }
    }

    public final void run() {
        Object lock = DisplayController.getLock();
        while (true) {
            try {
                synchronized (lock) {
                    if (!this.dirty) {
                        lock.wait(50);
                    }
                }
                if (!this.active) {
                    continue;
                }
                BaseForm form = DisplayController.getCurrentForm();
                if (form != null && form.tickAnimations()) {
                    this.dirty = true;
                }
                if (this.dirty) {
                    this.dirty = false;
                    this.owner.paintNow();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
