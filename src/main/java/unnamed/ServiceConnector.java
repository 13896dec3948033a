package unnamed;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * Connects to the phone's notification service (the installed enabler). When the service does
 * not answer, a ConnectionException with reason 10 ("not running") is thrown.
 */
public final class ServiceConnector {
    private static final String URL = "localmsg://nokia.ombserver";
    static final int NOT_RUNNING = 10;

    private ServiceConnector() {
    }

    private static Connection open() {
        try {
            return Connector.open(URL);
        } catch (Exception e) {
            throw new ConnectionException(NOT_RUNNING);
        }
    }

    /** One attempt. */
    public static ServiceSession connectNow() {
        return new ServiceSession(open());
    }

    /** Tries every interval ms until timeout ms have passed. */
    public static ServiceSession connect(long timeout, long interval) {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            try {
                return new ServiceSession(open());
            } catch (ConnectionException e) {
                if (System.currentTimeMillis() + interval > end) {
                    throw e;
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    public static ControlSession openControlSession() {
        return new ControlSession(open());
    }
}
