/*
 * Opens an EventClient to the given address, retrying for up to a minute, then initializes it and
 * returns it as a StoreProvider. It throws ReasonException(10) when no client loads in time. If
 * initialization fails, it resets the client before rethrowing.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionUtil {

    private ConnectionUtil() {
    }

    public static StoreProvider connect(String address, String name) throws ReasonException {
        EventClient client = null;
        long startTime = System.currentTimeMillis();

        // keep retrying every 10 seconds for up to one minute
        while (client == null && System.currentTimeMillis() - startTime < 60000L) {
            try {
                (client = new EventClient(address, name)).loadVersion();
            } catch (IOException e) {
                // A failed client is reset and dropped, so the null loop condition leads to
                // another attempt.
                client.reset();
                client = null;

                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag and leaves the loop; client stays null, so the
                    // code below throws.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        if (client == null) {
            throw new ReasonException(10);
        } else {
            try {
                client.initialize();
                return client;
            } catch (ReasonException e) {
                client.reset();
                throw e;
            }
        }
    }
}
