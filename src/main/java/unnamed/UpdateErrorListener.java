package unnamed;

/**
 * The alert for a privacy change that failed: once it closes, the option shows its saved state
 * again and the screen takes clicks again.
 */
final class UpdateErrorListener implements ProgressListener {
    private final SettingsScreen screen;
    private final Response response;

    UpdateErrorListener(SettingsScreen screen, Response response) {
        this.screen = screen;
        this.response = response;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.screen.refreshOption(((PrivacyUpdateRequest) this.response).getPrivacyId());
        this.screen.busy = false;
    }
}
