// Stand-in for the phone's com.nokia.mid.impl.jms.file.File (a file named by a system path such as C:\dir\name).
package com.nokia.mid.impl.jms.file;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A file by its phone system path (C:\a\b, C:/a/b). In the emulator it is the file of the same path
 * under MicroEmulator's file system root, $user.home/.microemulator/filesystem, where
 * file:///C:/a/b lives too. The attributes are kept for the running emulator only.
 */
public class File {
    private static final Hashtable attributes = new Hashtable();

    private final String path;

    protected File(String path) {
        this.path = path;
    }

    public static File getFile(String path) throws IOException {
        if (path == null || path.length() == 0) {
            throw new IOException("No file path");
        }
        return new File(path);
    }

    public boolean exists() {
        return host().exists();
    }

    public boolean delete() {
        attributes.remove(key());
        return host().delete();
    }

    /** The folder path, in the same notation as the file's path. */
    public String getParent() {
        int cut = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return cut < 0 ? null : path.substring(0, cut);
    }

    public int getAttributes() {
        Integer value = (Integer) attributes.get(key());
        return value == null ? 0 : value.intValue();
    }

    public void setAttributes(int value) {
        attributes.put(key(), new Integer(value));
    }

    private String key() {
        return path.replace('\\', '/');
    }

    /** The host file for this path. */
    java.io.File host() {
        String p = key();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return new java.io.File(System.getProperty("user.home") + "/.microemulator/filesystem", p);
    }
}
