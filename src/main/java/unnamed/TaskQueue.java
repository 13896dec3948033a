package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

/**
 * The app's facade to the display and to its worker threads. The display part hands over to
 * DisplayController (the canvas and the current form). Tasks given to post run one at a time on the
 * display's event thread; tasks given to enqueue run on a pool of worker threads, and a task that
 * throws is run again, up to the retry limit.
 */
public final class TaskQueue implements Runnable {
    private static TaskQueue instance;

    private final Vector tasks = new Vector();
    private final Hashtable failures = new Hashtable();
    private int maxThreads = 1;
    private int retryLimit;
    private boolean running;
    private boolean notifications;

    private TaskQueue() {
    }

    /** Binds the queue to the MIDlet and its display; called first thing at start. */
    public static void attach(MIDlet midlet) {
        DisplayController.init(midlet);
    }

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    /** The queue's log: it repaints the screen (flush) and wakes threads waiting on an object. */
    static TaskQueue getLog(TaskQueue queue) {
        return queue;
    }

    final void flush() {
        DisplayController.repaint();
    }

    final void deliver(Object target) {
        synchronized (target) {
            target.notifyAll();
        }
    }

    // ---- display ----

    /** The canvas the forms are drawn on. */
    public final Displayable getDisplayable() {
        return DisplayController.getCanvas();
    }

    /** What the phone shows now: the canvas, a text box or an alert. */
    public final Displayable getCurrent() {
        return DisplayController.display == null ? null : DisplayController.display.getCurrent();
    }

    public final BaseForm getCurrentForm() {
        return DisplayController.getCurrentForm();
    }

    public final BaseForm getCurrentScreen() {
        return DisplayController.getCurrentForm();
    }

    /** Runs the soft-key commands of the current form. */
    public final DisplayController getExecutor() {
        return DisplayController.getInstance();
    }

    /** Shows the text in the title bar of the canvas. */
    public final void setTitle(String title) {
        DisplayController.getCanvas().setTitle(title);
    }

    public final void addTitle(String title) {
        setTitle(title);
    }

    public final void setLabel(String title) {
        setTitle(title);
    }

    public final void setCaption(String title) {
        setTitle(title);
    }

    public final void setStatus(String title) {
        setTitle(title);
    }

    public final void showStatus(String title) {
        setTitle(title);
    }

    /** Resumes (or pauses) painting the canvas. */
    public final void setActive(boolean active) {
        DisplayController.getController(DisplayController.getInstance()).setActive(active);
    }

    /** Screen height. */
    public final int readScreenHeight() {
        return DisplayController.getCanvas().getHeight();
    }

    /** Screen width. */
    public final int readScreenWidth() {
        return DisplayController.getCanvas().getWidth();
    }

    /** 10 on a touch screen, 0 on a keypad phone. */
    public final int getMode() {
        return DisplayController.getCanvas().hasPointerEvents() ? 10 : 0;
    }

    /** Whether a list shows its selection; it always does. */
    public final boolean isEnabled(Object list) {
        return true;
    }

    /** Saves text typed in the phone's text box into the field it was opened for. */
    public static void save(Object field, String text) {
        DisplayController.onEditingComplete(field, text);
    }

    // ---- fonts and image caches ----

    public final Engine getEngine() {
        return Platform.getInstance().getImageFactory();
    }

    /** A key for the object, which may be collected while only the key holds it. */
    public final Object register(Object obj) {
        return Platform.getInstance().register(obj);
    }

    public final Object lookup(Object key) {
        return Platform.getInstance().resolve(key);
    }

    /** The phone fonts draw every character, so no text needs replacing. */
    public final boolean needsFallback() {
        return false;
    }

    public final boolean isSpecial(char ch) {
        return false;
    }

    public final String replaceChars(String text) {
        return text;
    }

    // ---- sound and vibration ----

    public final void setNotifications(boolean enabled) {
        this.notifications = enabled;
    }

    /** Plays the phone's message sound while notifications are on; the length is the phone's. */
    public final void playSound(int duration) {
        if (this.notifications && DisplayController.display != null) {
            AlertType.INFO.playSound(DisplayController.display);
        }
    }

    // ---- tasks ----

    /** Runs the task later on the display's event thread, after the pending paints. */
    public final void post(Runnable task) {
        if (DisplayController.display != null) {
            DisplayController.display.callSerially(task);
        } else {
            enqueue(task);
        }
    }

    public final void add(Runnable task) {
        post(task);
    }

    public final void submit(Runnable task) {
        post(task);
    }

    /** Runs the task on a worker thread. */
    public final void enqueue(Runnable task) {
        synchronized (this.tasks) {
            this.tasks.addElement(task);
            this.tasks.notify();
        }
    }

    /** Sends the request through the network queue. */
    public final void enqueue(Response request) {
        ApiRequestQueue.getInstance().enqueue(request);
    }

    public final void setMaxThreads(int count) {
        this.maxThreads = count;
    }

    public final void setRetryLimit(int limit) {
        this.retryLimit = limit;
    }

    /** Starts the worker threads (setMaxThreads of them); later calls do nothing. */
    public final synchronized void start() {
        if (!this.running) {
            this.running = true;
            for (int i = 0; i < this.maxThreads; i++) {
                new Thread(this).start();
            }
        }
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final void run() {
        while (true) {
            Runnable task;
            synchronized (this.tasks) {
                while (this.tasks.isEmpty()) {
                    try {
                        this.tasks.wait();
                    } catch (InterruptedException e) {
                    }
                }
                task = (Runnable) this.tasks.elementAt(0);
                this.tasks.removeElementAt(0);
            }
            try {
                task.run();
                synchronized (this.tasks) {
                    this.failures.remove(task);
                }
            } catch (Throwable t) {
                retry(task);
            }
        }
    }

    private void retry(Runnable task) {
        synchronized (this.tasks) {
            Integer count = (Integer) this.failures.get(task);
            int failed = count == null ? 1 : count.intValue() + 1;
            if (failed <= this.retryLimit) {
                this.failures.put(task, new Integer(failed));
                this.tasks.addElement(task);
                this.tasks.notify();
            } else {
                this.failures.remove(task);
            }
        }
    }
}
