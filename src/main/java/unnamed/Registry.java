/*
 * Holds one shared list of clients, to which register adds each client once.
 */
package unnamed;

import java.util.Vector;

/**
 * The notification-service clients that have connection listeners.
 */
public final class Registry {
    private static Registry instance;
    private final Vector clients = new Vector();

    private Registry() {
    }

    public static synchronized Registry getInstance() {
        if (instance == null) {
            instance = new Registry();
        }
        return instance;
    }

    public final synchronized void register(Object client) {
        // contains compares with equals, so a client equal to one already held is skipped.
        if (!this.clients.contains(client)) {
            this.clients.addElement(client);
        }
    }
}
