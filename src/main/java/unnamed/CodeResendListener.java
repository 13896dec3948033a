package unnamed;

/**
 * The code screen's "resend the code" confirmation: OK sends the request.
 */
final class CodeResendListener implements ProgressListener {
    private final ActivationScreen2 owner;

    CodeResendListener(ActivationScreen2 owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
        ActivationScreen2.submitCode(this.owner);
    }

    public final void onFinish(int value) {
    }
}
