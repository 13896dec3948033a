package unnamed;

import javax.microedition.io.Connection;

/**
 * An open connection to the phone's notification service.
 */
public class ServiceSession {
    private final Connection connection;

    ServiceSession(Connection connection) {
        this.connection = connection;
    }

    public final void close() {
        try {
            this.connection.close();
        } catch (Exception e) {
        }
    }
}
