package unnamed;

/**
 * Listener of the code screen's progress dialog: cancelling it closes the dialog, and the reply
 * still to come is ignored.
 */
final class ProgressHandler implements ProgressListener {
    private final ActivationScreen2 owner;

    ProgressHandler(ActivationScreen2 owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        ActivationScreen2.resetRequest(this.owner, 0);
        ActivationScreen2.hideProgress(this.owner);
    }
}
