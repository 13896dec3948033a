/*
 * Downloads a JAR through the installer's connection into a temporary file, then reopens that file
 * as a stream, parses it and passes the result to the installer's listener. The reader is given
 * the installer's listener before reading. Cancellation is checked at the start, after the
 * download and before notifying; an IOException reports an error unless cancelled. The finally
 * block quietly closes the output, stream, reader and connection and deletes the temporary file.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.JARFile;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connection;

final class JarDownloadTask implements Runnable {
    private final String            url;
    private final HttpDownloader installer;

    JarDownloadTask(HttpDownloader installer, String url) {
        this.installer = installer;
        this.url  = url;
    }

    public final void run() {
        OutputStream jarOutput = null;
        if (HttpDownloader.isCancelled(installer)) {
            return;
        }
        try {

            installer.openConnection(url);

            HttpDownloader.getReader(installer)
                    .setListener(HttpDownloader.getListener(installer));

            HttpDownloader.setFile(installer, JadUtils.recreateFile("napi_installer.tmp"));
            jarOutput = JadUtils.openOutput(HttpDownloader.getFile(installer));
            // Copies in 5120-byte chunks until read returns -1.
            byte[] chunk = new byte[5120];
            int readed;

            while ((readed = HttpDownloader.getReader(installer).read(chunk)) != -1) {
                jarOutput.write(chunk, 0, readed);
            }
            jarOutput.close();

            // Reader and connection are closed before parsing; finally closes them again quietly.
            HttpDownloader.getReader(installer).close();
            ((Connection) HttpDownloader.getConnection(installer)).close();
            // A cancellation during the download stops here without parsing, and finally still
            // deletes the temporary file.
            if (HttpDownloader.isCancelled(installer)) {
                return;
            }
            HttpDownloader.setStream(installer, JadUtils.openInput(HttpDownloader.getFile(installer)));

            JARFile jar = new JARFile(HttpDownloader.getStream(installer), null);
            if (!HttpDownloader.isCancelled(installer)) {
                HttpDownloader.getListener(installer).onJarReceived(jar);
            }
        } catch (IOException ex) {
            if (!HttpDownloader.isCancelled(installer)) {
                HttpDownloader.reportError(installer);
            }
        } finally {
            StreamUtil.closeQuietly( jarOutput);
            StreamUtil.closeQuietly( HttpDownloader.getStream(installer));
            StreamUtil.closeQuietly( HttpDownloader.getReader(installer));
            StreamUtil.closeQuietly( HttpDownloader.getConnection(installer) );

            JadUtils.deleteFile("napi_installer.tmp");
        }
    }
}
