/*
 * Runnable that calls the SendDialog listener's onAction with null, and does nothing when no
 * listener is set.
 */
package unnamed;

final class FailureNotifyTask implements Runnable {
    private final SendDialog owner;

    FailureNotifyTask(SendDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.getListener() != null) {
            owner.getListener().onAction(null);
        }
    }
}
