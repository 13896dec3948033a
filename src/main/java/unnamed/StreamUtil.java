package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Stream and file helpers for the installer: quiet closing and file URLs.
 */
final class StreamUtil {

    /** Closes the stream if it is not null; a failure is ignored. */
    static void closeQuietly(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
    }

    static void closeQuietly(OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
        }
    }

    static void closeQuietly(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
    }

    /** "file:///" + path, unless path is already a URL; null stays null. */
    static String toFileUrl(String path) {
        if (path == null || path.startsWith("file:")) {
            return path;
        }
        return "file:///" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The path of a file URL, ending with '/' when trailingSlash is set. */
    static String toSystemPath(String url, boolean trailingSlash) {
        String path = url.startsWith("file:///") ? url.substring(8) : url;
        return trailingSlash && !path.endsWith("/") ? path + "/" : path;
    }

    static String joinPath(String dir, String name) {
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    /** Creates the file with the given bytes; false when it already exists. */
    static boolean writeFile(String url, byte[] data) throws IOException {
        FileConnection fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
        OutputStream out = null;
        try {
            if (fc.exists()) {
                return false;
            }
            fc.create();
            out = fc.openOutputStream();
            out.write(data);
            return true;
        } finally {
            closeQuietly(out);
            closeQuietly(fc);
        }
    }

    /** Deletes the file if it exists; a failure is ignored. */
    static void deleteFile(String url) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            if (fc.exists()) {
                fc.delete();
            }
        } catch (IOException e) {
        } catch (SecurityException e) {
        } finally {
            closeQuietly(fc);
        }
    }
}
