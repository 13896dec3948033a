package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * The images fetched so far, in memory, keyed by the downloader's cache key; the oldest go first
 * once 40 are held. The files behind them stay in the cache folder, where DownloadManager wrote
 * them, under the loader's name; fetch loads such a file back under its key, and get reads a
 * dropped image back from its file.
 */
public final class ImageCache {
    private static final int CAPACITY = 40;
    private static ImageCache instance;

    private final Hashtable images = new Hashtable();
    private final Vector order = new Vector();
    private final Vector queue = new Vector();
    /** The keys of the images dropped for room, with the files they are read back from. */
    private final Hashtable dropped = new Hashtable();

    private ImageCache() {
    }

    /** Makes the cache; called once by ImageDownloader. */
    public static synchronized void init() {
        if (instance == null) {
            instance = new ImageCache();
        }
    }

    public static synchronized ImageCache getInstance() {
        init();
        return instance;
    }

    /** The image stored under the key, or null. The size is the caller's, for its thumbnail. */
    public final synchronized Bitmap get(String key, Size size) {
        Bitmap image = (Bitmap) this.images.get(key);
        if (image == null && this.dropped.containsKey(key)) {
            load(key, (String) this.dropped.remove(key));
            image = (Bitmap) this.images.get(key);
        }
        if (image != null) {
            this.order.removeElement(key);
            this.order.addElement(key);
        }
        return image;
    }

    public final synchronized void put(String key, Bitmap image, Size size) {
        if (key == null || image == null) {
            return;
        }
        this.order.removeElement(key);
        this.order.addElement(key);
        this.images.put(key, image);
        while (this.order.size() > CAPACITY) {
            String old = (String) this.order.elementAt(0);
            this.dropped.put(old, AppData.cacheDir + ChatHistory.imagePathFor(ChatHistory.hashedFileName(old)));
            this.images.remove(old);
            this.order.removeElementAt(0);
        }
    }

    public final synchronized void clear() {
        this.images.clear();
        this.dropped.clear();
        this.order.removeAllElements();
        this.queue.removeAllElements();
    }

    /** Loads the files still queued, so they are in memory for the next screen. */
    public final void save() {
        processQueue(this);
    }

    /** Loads the queued files one by one. */
    static void processQueue(ImageCache owner) {
        while (true) {
            String[] item;
            synchronized (owner.queue) {
                if (owner.queue.isEmpty()) {
                    return;
                }
                item = (String[]) owner.queue.elementAt(0);
                owner.queue.removeElementAt(0);
            }
            owner.load(item[0], item[1]);
        }
    }

    /** Loads the file (a file URL) under its own name as key. The time is not used. */
    static void fetch(ImageCache owner, String fileUrl, long time) {
        owner.load(fileUrl, fileUrl);
    }

    private void load(String key, String fileUrl) {
        InputStream in = null;
        try {
            in = Connector.openInputStream(fileUrl);
            put(key, Bitmap.load(in), null);
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
