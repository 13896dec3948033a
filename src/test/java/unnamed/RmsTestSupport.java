/*
 * Builds a MemoryRecordStoreManager and a minimal MicroEmulator around it. It then registers that
 * emulator with MIDletBridge, so that RecordStore calls made in the test JVM reach empty in-memory
 * stores. Each call of freshStores replaces the stores installed by the call before.
 */
package unnamed;

import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Gives the JVM MicroEmulator's in-memory record stores, so RecordStore works in a test.
 */
final class RmsTestSupport {
    private RmsTestSupport() {
    }

    /** Installs a fresh, empty record store manager. */
    static void freshStores() {
        final RecordStoreManager stores = new MemoryRecordStoreManager();
        MicroEmulator emulator = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() {
                return stores;
            }

            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return null;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources are loaded from the test classpath, relative to this class.
                return RmsTestSupport.class.getResourceAsStream(name);
            }

            public void notifyDestroyed(MIDletContext context) {
            }

            public void destroyMIDletContext(MIDletContext context) {
            }

            public int checkPermission(String permission) {
                // Returns 1 for every permission asked, and false for every platform request.
                return 1;
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        // The manager is initialised with the emulator before that emulator is registered as the
        // bridge's current one.
        stores.init(emulator);
        MIDletBridge.setMicroEmulator(emulator);
    }
}
