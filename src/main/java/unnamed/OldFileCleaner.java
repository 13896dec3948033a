/*
 * Background thread that deletes files in one directory whose timestamp is more than maxAge older
 * than the current local time. Each entry's timestamp is the number parsed from its base name when
 * parseTimeFromName is set, falling back to its last-modified time, or the last-modified time
 * otherwise. Failures on one file are swallowed so the scan moves on, and every opened connection
 * is closed in a finally block.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class OldFileCleaner extends Thread {
    private final String directory;
    private final boolean includeHidden;
    private final boolean parseTimeFromName;
    private final long maxAge;

    OldFileCleaner(String directory, boolean includeHidden, boolean parseTimeFromName, long maxAge) {
        this.directory = directory;
        this.includeHidden = includeHidden;
        this.parseTimeFromName = parseTimeFromName;
        this.maxAge = maxAge;
    }

    public final void run() {
        FileConnection root = null;
        try {
            root = (FileConnection) Connector.open(this.directory, Connector.READ_WRITE);
            if (root.exists()) {
                long now = TimeFormat.toLocalMillis(System.currentTimeMillis());
                Enumeration files = root.list("*", this.includeHidden);
                while (files.hasMoreElements()) {
                    FileConnection file = null;
                    try {
                        String name = (String) files.nextElement();
                        file = (FileConnection) Connector
                                .open("" + this.directory + name);
                        long age;
                        if (!this.parseTimeFromName) {
                            age = file.lastModified();
                        } else {
                            try {
                                age = Long.parseLong(ChatHistory.baseName(name, false));
                            } catch (NumberFormatException e) {
                                age = file.lastModified();
                            }
                        }
                        // The comparison is strict, so a file exactly maxAge old is kept. Example:
                        // maxAge 1000 and a stamp 1500 before now deletes the file.
                        if (file.exists() && (now - age) > this.maxAge) {
                            file.delete();
                        }
                    } catch (Exception e) {
                    } finally {
                        if (file != null) {
                            try {
                                file.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (root != null) {
                try {
                    root.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
