/*
 * Receives progress and finish events and does nothing with them; the controller argument is not
 * kept.
 */
package unnamed;

final class NullProgressListener implements ProgressListener {

    NullProgressListener(FileSelectListener controller) {
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
    }
}
