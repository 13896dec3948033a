package unnamed;

/**
 * Receives the status notifications StatusService subscribed to.
 */
public interface StatusSubscriber {
    void onNotification(String nick, ApplicationData application);
}
