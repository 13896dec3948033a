/*
 * ProgressListener that ignores its screen and does nothing on progress or finish.
 */
package unnamed;

final class NoOpActionListener implements ProgressListener {

    NoOpActionListener(Screen owner) {

    }

    public final void onProgress(int i) { }

    public final void onFinish(int outcome) { }
}
