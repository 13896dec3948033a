package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The contact data kept as files in the app's folder on the memory card (rootPath + "data/"):
 * the friend list, the phone book, and per user the block list, the talk table and the draft ids.
 * Callers bracket each access with open() and close(). A missing file reads as null; any other
 * failure throws and is remembered for hasStorageError().
 */
public final class CacheStore {
    /** The app's root folder, checked by the MIDlet at start. */
    public static String rootPath = AppData.rootDir;

    private static CacheStore instance;
    private boolean storageError;

    private CacheStore() {
    }

    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    private static String dir() {
        return rootPath + "data/";
    }

    /** Makes sure the data folder exists and clears the last error. */
    public final void open() {
        this.storageError = false;
        FileUtils.createDirectory(dir());
    }

    public final void close() {
    }

    public final boolean hasStorageError() {
        return this.storageError;
    }

    private byte[] read(String name) throws IOException {
        FileConnection fc = null;
        InputStream in = null;
        try {
            fc = (FileConnection) Connector.open(dir() + name, Connector.READ);
            if (!fc.exists()) {
                return null;
            }
            in = fc.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            this.storageError = true;
            throw e;
        } catch (SecurityException e) {
            this.storageError = true;
            throw new IOException(e.getMessage());
        } finally {
            if (in != null) {
                in.close();
            }
            if (fc != null) {
                fc.close();
            }
        }
    }

    private void write(String name, byte[] data) throws IOException {
        FileConnection fc = null;
        OutputStream out = null;
        try {
            fc = (FileConnection) Connector.open(dir() + name, Connector.READ_WRITE);
            if (fc.exists()) {
                fc.truncate(0);
            } else {
                fc.create();
            }
            out = fc.openOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            this.storageError = true;
            throw e;
        } catch (SecurityException e) {
            this.storageError = true;
            throw new IOException(e.getMessage());
        } finally {
            if (out != null) {
                out.close();
            }
            if (fc != null) {
                fc.close();
            }
        }
    }

    public final void writeIgnoreTable(byte[] data, long userId) throws IOException {
        write("ignore" + userId, data);
    }

    public final byte[] readIgnoreTable(long userId) throws IOException {
        return read("ignore" + userId);
    }

    /** Deletes the block-list files of every user. */
    public final void resetIgnoreFile() throws IOException {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(dir(), Connector.READ_WRITE);
            if (fc.exists()) {
                java.util.Enumeration names = fc.list("ignore*", true);
                while (names.hasMoreElements()) {
                    FileConnection f = (FileConnection) Connector.open(dir() + names.nextElement(), Connector.READ_WRITE);
                    try {
                        f.delete();
                    } finally {
                        f.close();
                    }
                }
            }
        } finally {
            if (fc != null) {
                fc.close();
            }
        }
    }

    public final void writeTalkTable(byte[] data, long userId) throws IOException {
        write("talks" + userId, data);
    }

    public final byte[] readTalkTable(long userId) throws IOException {
        return read("talks" + userId);
    }

    public final void writeDraftSenders(byte[] data, long userId) throws IOException {
        write("senders" + userId, data);
    }

    public final byte[] readDraftSenders(long userId) throws IOException {
        return read("senders" + userId);
    }

    public final void writeDraftIds(byte[] data, long userId) throws IOException {
        write("drafts" + userId, data);
    }

    public final byte[] readDraftIds(long userId) throws IOException {
        return read("drafts" + userId);
    }

    public final void writePhoneBook(byte[] data) throws IOException {
        write("phonebook", data);
    }

    public final byte[] readPhoneBook() throws IOException {
        return read("phonebook");
    }

    /** The friend list; it carries the user id inside. */
    public final void writeTalkList(byte[] data) throws IOException {
        write("friends", data);
    }

    public final byte[] readTalkList() throws IOException {
        return read("friends");
    }

    /** The friend list read for a quick refresh; the same file as readTalkList. */
    public final byte[] readTalkListAlt() throws IOException {
        return read("friends");
    }
}
