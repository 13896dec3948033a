/*
 * Downloads a JAD descriptor for the installer, parses it and hands it, with its byte length, to
 * the installer's listener. An empty download reports an error. A cancellation seen before the
 * download or after it suppresses both the listener call and the IOException error report.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.JADFile;

import java.io.IOException;

final class JadDownloadTask implements Runnable {
    private final String           url;
    private final HttpDownloader installer;

    JadDownloadTask(HttpDownloader installer, String url) {
        this.installer = installer;
        this.url  = url;
    }

    public final void run() {
        if (HttpDownloader.isCancelled(installer)) {
            return;
        }
        try {
            byte[] jadData;

            if ((jadData = HttpDownloader.downloadBytesOf(installer, url)).length == 0) {
                HttpDownloader.reportError(installer);
                return;
            }

            JADFile jad = new JADFile(jadData, null);
            if (!HttpDownloader.isCancelled(installer)) {
                HttpDownloader.getListener(installer).onJadReceived(jad, jadData.length);
            }
        } catch (IOException ex) {
            if (!HttpDownloader.isCancelled(installer)) {
                HttpDownloader.reportError(installer);
            }
        }
    }
}
