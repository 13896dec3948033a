package unnamed;

/**
 * The code screen's "resend the code" confirmation: OK sends the request.
 */
final class CodeResendListener implements ProgressListener {
    private final ActivationCodeScreen owner;

    CodeResendListener(ActivationCodeScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
        ActivationCodeScreen.submitCode(this.owner);
    }

    public final void onFinish(int value) {
    }
}
