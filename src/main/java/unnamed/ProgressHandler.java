package unnamed;

/**
 * Listener of the code screen's progress dialog: cancelling it closes the dialog, and the reply
 * still to come is ignored.
 */
final class ProgressHandler implements ProgressListener {
    private final ActivationCodeScreen owner;

    ProgressHandler(ActivationCodeScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        ActivationCodeScreen.resetRequest(this.owner, 0);
        ActivationCodeScreen.hideProgress(this.owner);
    }
}
