package unnamed;

/**
 * Run when the code screen is shown again: closes a progress dialog left open.
 */
final class ClosedHandler implements Runnable {
    private final ActivationScreen2 owner;

    ClosedHandler(ActivationScreen2 owner) {
        this.owner = owner;
    }

    public final void run() {
        ActivationScreen2.hideProgress(this.owner);
    }
}
