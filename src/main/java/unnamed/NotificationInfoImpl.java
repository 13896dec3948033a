package unnamed;

/**
 * Holds only a notification id; the constructor does not check it, so it may be null and toString
 * then prints "null".
 */
public final class NotificationInfoImpl implements NotificationInfo {
    private final String notificationId;

    /**
     * Constructs an immutable NotificationInfo with the given field
     * values.
     *
     * @param notId The notification identifier of the notification
     *              that was sent.
     */
    public NotificationInfoImpl(final String notId) {
        this.notificationId = notId;
    }
 
    /**
     * Returns the notification identifier of the particular notification
     * that triggered the runtime to update the notification information.
     *
     * @return java.lang.String Notification identifier.
     */
    public final String getValue() {
        return notificationId;
    }
 
    /**
     * Returns a string representing this instance.
     *
     * @return string representing this instance.
     */
    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("NotificationInfoImpl[");
        buffer.append("notificationId=").append(notificationId);
        buffer.append("]");
        return buffer.toString();
    }
}
