package unnamed;

/**
 * Runnable that only repaints the notification list form.
 */
final class ShowCallback implements Runnable {
    private final NotificationForm owner;

    ShowCallback(NotificationForm owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.repaint();
    }
}
