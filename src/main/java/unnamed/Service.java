package unnamed;

/**
 * The push-notification service as PushManager uses it (ServiceImpl).
 */
public interface Service {

    /** Registers the application with the notification service. */
    void stop() throws ServiceException;

    /** Asks for the application's notification id; it arrives as a NotificationInfo. */
    void requestNid() throws ServiceException;

    /** Switches wake-up notifications on or off. */
    void setEnabled(boolean enabled) throws ServiceException;
}
