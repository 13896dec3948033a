// Stand-in for the phone's com.nokia.mid.impl.jms.file.FileSystem (well-known system folders).
package com.nokia.mid.impl.jms.file;

/**
 * The system folders by number. Only 7, the installer's temporary folder, is known; it is C:\temp.
 */
public class FileSystem {
    private static FileSystem fileSystem;

    private FileSystem() {
    }

    public static synchronized FileSystem getFileSystem() {
        if (fileSystem == null) {
            fileSystem = new FileSystem();
        }
        return fileSystem;
    }

    public String getSystemFilePath(int id) {
        if (id == 7) {
            return "C:\\temp";
        }
        throw new IllegalArgumentException("Unknown system folder " + id);
    }
}
