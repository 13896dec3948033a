package unnamed;

/**
 * Progress listener that ignores both progress and finish events.
 */
final class NoOpListener implements ProgressListener {

    NoOpListener(FilePickHandler avatarpickhandler) {
    }

    public final void onProgress(int i) { } // Do nothing

    public final void onFinish(int i) { } // Do nothing
}
