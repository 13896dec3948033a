/*
 * ProgressListener that keeps nothing from its screen and ignores all callbacks.
 */
package unnamed;

final class NoOpProgressListener implements ProgressListener {

    NoOpProgressListener(Screen owner) {

    }

    public final void onProgress(int i) { }

    public final void onFinish(int outcome) { }

}
