package unnamed;

/**
 * Told when the notification service gives the application a notification id or withdraws it.
 */
public interface NotificationListener {
    void onNotificationReceived(String nid);

    void onNotificationInvalidated();
}
