package unnamed;

/**
 * The new-message alert (vibration and sound): ChatController gives at most one every 15 s, timed
 * from AppData.lastAlertTime.
 */
final class ChatNotifier {
    private static ChatNotifier instance;

    private ChatNotifier() {
    }

    static synchronized ChatNotifier getInstance() {
        if (instance == null) {
            instance = new ChatNotifier();
        }
        return instance;
    }

    /** Forgets the last alert, so the next message alerts at once. */
    final void reset() {
        AppData.lastAlertTime = 0L;
    }
}
