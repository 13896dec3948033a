package unnamed;

import java.util.Vector;

/**
 * The network queue: API requests run one after another, in arrival order, on one worker
 * thread. pause() holds the queue after the running request; resume() lets it go on.
 */
public final class ApiRequestQueue implements Runnable {
    private static ApiRequestQueue instance;

    private final Vector requests = new Vector();
    private final Vector waiting = new Vector();
    private boolean paused;
    private Thread worker;

    private ApiRequestQueue() {
    }

    public static synchronized ApiRequestQueue getInstance() {
        if (instance == null) {
            instance = new ApiRequestQueue();
        }
        return instance;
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
            this.waiting.removeAllElements();
        }
    }

    /** Queues again the requests that found no session key; Session calls it when a login brings one. */
    public final void retryWaiting() {
        synchronized (this.requests) {
            for (int i = 0; i < this.waiting.size(); i++) {
                this.requests.addElement(this.waiting.elementAt(i));
            }
            this.waiting.removeAllElements();
            this.requests.notifyAll();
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
                // No session key (its login is queued, running or refused): the request waits
                // for the next login that brings one, and runs after it; at once when a login
                // brought it meanwhile.
                synchronized (this.requests) {
                    if (Session.getInstance().hasKey()) {
                        this.requests.addElement(task);
                    } else {
                        this.waiting.addElement(task);
                    }
                }
            } catch (Throwable t) {
            }
        }
    }
}
