package unnamed;

/**
 * Told of the notification service's connection: its status with the reason, and a refused
 * authentication.
 */
public interface ConnectionListener {
    void onConnectionStatus(int status, int reason);

    void onAuthFailed();
}
