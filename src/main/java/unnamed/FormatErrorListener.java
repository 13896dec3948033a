package unnamed;

/**
 * The alert for a picked file that is not a picture: closing it changes nothing.
 */
final class FormatErrorListener implements ProgressListener {

    FormatErrorListener(FilePickListener listener) {
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
    }
}
