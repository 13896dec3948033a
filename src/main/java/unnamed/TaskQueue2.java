package unnamed;

import java.util.Vector;

/**
 * The network queue: API requests run one after another, in arrival order, on one worker
 * thread. pause() holds the queue after the running request; resume() lets it go on.
 */
public final class TaskQueue2 implements Runnable {
    private static TaskQueue2 instance;

    private final Vector requests = new Vector();
    private boolean paused;
    private Thread worker;

    private TaskQueue2() {
    }

    public static synchronized TaskQueue2 getInstance() {
        if (instance == null) {
            instance = new TaskQueue2();
        }
        return instance;
    }

    public static TaskQueue2 a() {
        return getInstance();
    }

    /** Queues the request (an ApiRequest) and starts the worker thread when it is not running. */
    public final void enqueue(Response request) {
        synchronized (this.requests) {
            this.requests.addElement(request);
            if (this.worker == null) {
                this.worker = new Thread(this);
                this.worker.start();
            }
            this.requests.notifyAll();
        }
    }

    public final void pause() {
        synchronized (this.requests) {
            this.paused = true;
        }
    }

    public final void resume() {
        synchronized (this.requests) {
            this.paused = false;
            this.requests.notifyAll();
        }
    }

    /** Drops the requests not yet sent. */
    public final void cancelAll() {
        synchronized (this.requests) {
            this.requests.removeAllElements();
        }
    }

    public final void run() {
        while (true) {
            Object task;
            synchronized (this.requests) {
                while (this.paused || this.requests.isEmpty()) {
                    try {
                        this.requests.wait();
                    } catch (InterruptedException e) {
                    }
                }
                task = this.requests.elementAt(0);
                this.requests.removeElementAt(0);
            }
            try {
                ((ApiRequest) task).execute();
            } catch (InvalidSessionException e) {
                // No session key yet (its login is queued or running): the request goes to the
                // end of the queue and runs after the login; a second later at the soonest when
                // nothing else comes.
                synchronized (this.requests) {
                    this.requests.addElement(task);
                    try {
                        this.requests.wait(1000);
                    } catch (InterruptedException ie) {
                    }
                }
            } catch (Throwable t) {
            }
        }
    }
}
