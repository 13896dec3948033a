/*
 * Progress listener whose progress and finish callbacks do nothing.
 */
package unnamed;

final class NullValueListener implements ProgressListener {
    @Override
    public final void onProgress(int pos) {
    }
    @Override
    public final void onFinish(int status) {
    }
}
