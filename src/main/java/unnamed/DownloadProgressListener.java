/*
 * Callbacks for a download: outcome, coded messages, and progress as two longs.
 */
package unnamed;

public interface DownloadProgressListener {
    public void onResult(String text, int code, int value);

    public void onMessage(String text, int code, String detail);

    public void onProgress(long current, long total);
}
