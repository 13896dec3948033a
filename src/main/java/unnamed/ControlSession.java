package unnamed;

import javax.microedition.io.Connection;

/**
 * A connection to the running notification service, used to stop it before it is updated.
 */
public final class ControlSession extends ServiceSession {

    ControlSession(Connection connection) {
        super(connection);
    }

    /** Asks the service to stop: it stops once its last client connection closes. */
    public final void requestShutdown() {
        close();
    }
}
