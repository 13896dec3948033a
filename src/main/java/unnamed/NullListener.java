/*
 * Accepts progress and finish events and discards them; the constructor argument is ignored.
 */
package unnamed;

final class NullListener implements ProgressListener {

    NullListener(ScaleListener listener) {
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
    }
}
