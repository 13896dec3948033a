package unnamed;

import java.lang.ref.WeakReference;

/**
 * The device behind Bitmap: its image functions, free memory, and a cache of objects the
 * garbage collector may drop (register gives a key, resolve gives the object back or null).
 */
public final class Platform {
    private static Platform instance;
    private final Engine engine = new Engine();

    private Platform() {
    }

    public static synchronized Platform getInstance() {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }

    public final Engine getImageFactory() {
        return this.engine;
    }

    public final long getAvailableMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    /** A key for the object; the object itself is held weakly. */
    public final Object register(Object obj) {
        return new WeakReference(obj);
    }

    /** The object behind the key, or null when it was collected or the key is null. */
    public final Object resolve(Object key) {
        return key == null ? null : ((WeakReference) key).get();
    }
}
