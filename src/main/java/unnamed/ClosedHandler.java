package unnamed;

/**
 * Run when the code screen is shown again: closes a progress dialog left open.
 */
final class ClosedHandler implements Runnable {
    private final ActivationCodeScreen owner;

    ClosedHandler(ActivationCodeScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        ActivationCodeScreen.hideProgress(this.owner);
    }
}
