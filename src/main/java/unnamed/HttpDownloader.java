/*
 * Fetches a resource over HTTP into memory and reports failures to an InstallListener.
 * openConnection opens the connection with a version request header, records any non-200 status
 * and opens a DownloadInputStream reader. downloadBytes reads that reader to its end and then
 * closes everything. downloadJad and downloadJar start a thread that runs a task given this
 * downloader, and the static accessors let those tasks reach its private fields. cancel sets a
 * flag and closes whatever stream, reader and connection are held.
 */
package unnamed;

import com.nokia.mid.impl.jms.file.File;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class HttpDownloader {
    private InstallListener listener;
    private File file;
    private HttpConnection connection;
    private InputStream stream;
    private DownloadInputStream reader;
    private boolean cancelled;
    /**
     * -1 means no HTTP status is recorded, and reportError uses that to choose between the
     * server's code and the generic code 1.
     */
    private int responseCode = -1;

    static boolean isCancelled(HttpDownloader downloader) {
        return downloader.cancelled;
    }

    static byte[] downloadBytesOf(
            HttpDownloader downloader, String path) throws IOException {
        return downloader.downloadBytes(path);
    }

    /**
     * Reports the recorded status once and resets it to -1, so a repeat call with no new failure
     * reports 1. A 404 response gives onDownloadError(404), and a second call gives
     * onDownloadError(1).
     */
    static void reportError(HttpDownloader downloader) {
        if (downloader.responseCode != -1) {
            downloader.listener.onDownloadError(
                    downloader.responseCode);
            downloader.responseCode = -1;
        } else {
            downloader.listener.onDownloadError(1);
        }
    }

    static InstallListener getListener(
            HttpDownloader downloader) {
        return downloader.listener;
    }

    static DownloadInputStream getReader(
            HttpDownloader downloader) {
        return downloader.reader;
    }

    static File setFile(
            HttpDownloader downloader, File file) {
        downloader.file = file;
        return file;
    }

    static File getFile(HttpDownloader downloader) {
        return downloader.file;
    }

    static HttpConnection getConnection(
            HttpDownloader downloader) {
        return downloader.connection;
    }

    static InputStream setStream(
            HttpDownloader downloader,
            InputStream stream) {
        downloader.stream = stream;
        return stream;
    }

    static InputStream getStream(
            HttpDownloader downloader) {
        return downloader.stream;
    }

    public final void openConnection(String url) throws IOException {
        boolean opened = false;
        try {
            connection = (HttpConnection)
                    Connector.open(url);
            connection.setRequestProperty("x-nnapi-version",
                    "1.3.5");
            // Any status other than 200, including redirects, counts as an error: responseCode
            // keeps it for reportError, and the IOException carries the status and its message.
            if (connection.getResponseCode()
                    != HttpConnection.HTTP_OK) {
                responseCode =
                        connection.getResponseCode();
                throw new IOException(
                        "Failed to download file: " +
                                connection.getResponseCode() +
                                " - " +
                                connection.getResponseMessage());
            }
            reader = new DownloadInputStream(
                    ((InputConnection)
                            connection).openInputStream());
            opened = true;
        } finally {
            // Resources stay open for the caller unless opening failed
            if (!opened) {
                StreamUtil.closeQuietly(
                        reader);
                StreamUtil.closeQuietly(
                        connection);
            }
        }
    }

    public HttpDownloader(InstallListener listener) {
        this.listener = listener;
    }

    public final void downloadJad(String url) {
        new Thread(new JadDownloadTask(this, url)
                ).start();
    }

    public final void downloadJar(String url) {
        new Thread(new JarDownloadTask(this, url)
                ).start();
    }

    /**
     * Reads the whole body into memory, so the result is only as large as the heap allows.
     */
    private byte[] downloadBytes(String url)
            throws IOException {
        ByteArrayOutputStream baos = null;
        try {
            openConnection(url);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream, and each chunk of up to 1024 bytes is copied as it
            // arrives.
            for (count = reader.read(buffer);
                    count != -1;
                    count = reader.read(buffer)) {
                baos.write(buffer, 0, count);
            }
            return baos.toByteArray();
        } finally {
            // These closes run on success as well as failure, so the reader and connection fields
            // hold closed objects after this method returns.
            StreamUtil.closeQuietly(
                    baos);
            StreamUtil.closeQuietly(
                    reader);
            StreamUtil.closeQuietly(
                    connection);
        }
    }

    /**
     * The flag is set before anything is closed, so a read that fails because of this close
     * already sees isCancelled return true.
     */
    public final void cancel() {
        cancelled = true;
        if (stream != null) {
            StreamUtil.closeQuietly(
                    stream);
        }
        if (reader != null) {
            StreamUtil.closeQuietly(
                    reader);
        }
        if (connection != null) {
            StreamUtil.closeQuietly(
                    connection);
        }
    }
}
