/*
 * Callback pair for reporting an integer progress value and a final value.
 */
package unnamed;

public interface ProgressListener {

    void onProgress(int value);

    void onFinish(int value);
}
