/*
 * Runnable that passes the SendDialog's current text to its listener's onText, only when a
 * listener is set.
 */
package unnamed;

final class SuccessNotifyTask implements Runnable {
    private final SendDialog owner;

    SuccessNotifyTask(SendDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.getListener() != null) {
            owner.getListener().onText(owner.getText());
        }
    }
}
