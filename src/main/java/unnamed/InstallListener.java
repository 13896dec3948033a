/*
 * Callbacks that a download reports through: the parsed JAD with a size, the parsed JAR, a
 * progress count and an error code.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.JADFile;
import com.nokia.mid.impl.jms.core.JARFile;

public interface InstallListener {

    void onJadReceived(JADFile jadFile, int size);

    void onJarReceived(JARFile jarFile);

    void onProgress(int downloaded);

    void onDownloadError(int errorCode);
}
