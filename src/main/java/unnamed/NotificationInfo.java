package unnamed;

/**
 * What the notification service tells about the application: its notification id.
 */
public interface NotificationInfo {
    String getValue();
}
