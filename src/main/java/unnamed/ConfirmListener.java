/*
 * Progress listener that ignores progress updates and, on finish, marks its FilePickHandler as
 * saving and then cancels the stored scale request.
 */
package unnamed;

final class ConfirmListener implements ProgressListener {

    private final ScaleRequest action;
    private final FilePickHandler owner;

    ConfirmListener(FilePickHandler owner, ScaleRequest action) {
        this.owner = owner;
        this.action = action;
    }

    public final void onProgress(int percent) {
        // Do nothing
    }

    public final void onFinish(int result) {
        FilePickHandler.setSaving(owner, true);
        action.cancel();
    }
}
