/*
 * Wraps a stream so each byte delivered by either read method is added to a running total, which
 * an optional listener receives after every non-empty read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a download through and tells the listener, after each read, how many bytes have
 * arrived so far.
 */
public final class DownloadInputStream extends InputStream {
    private final InputStream in;
    private InstallListener listener;
    private int total;

    public DownloadInputStream(InputStream in) {
        this.in = in;
    }

    public final void setListener(InstallListener listener) {
        this.listener = listener;
    }

    public final int read() throws IOException {
        int b = this.in.read();
        // End of stream (-1) counts nothing and notifies nobody.
        if (b >= 0) {
            progress(1);
        }
        return b;
    }

    public final int read(byte[] b, int off, int len) throws IOException {
        int n = this.in.read(b, off, len);
        if (n > 0) {
            progress(n);
        }
        return n;
    }

    private void progress(int n) {
        this.total += n;
        // Bytes read before a listener is set still count toward the total it later receives.
        if (this.listener != null) {
            this.listener.onProgress(this.total);
        }
    }

    public final void close() throws IOException {
        this.in.close();
    }
}
