package unnamed;

import java.util.Hashtable;

/**
 * Look settings read by the list renderers: flags by name, and the table that maps a list value
 * to the text shown for it. Both are empty unless set, so the defaults apply.
 */
public final class Settings {
    private static Settings instance;
    private final Hashtable flags = new Hashtable();
    private Hashtable nameMap;

    private Settings() {
    }

    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /** The flag ("true" or "false"), or the default when it is not set. */
    public final boolean getBoolean(String name, boolean defaultValue) {
        String value = (String) this.flags.get(name);
        return value == null ? defaultValue : value.equals("true");
    }

    public final Hashtable getNameMap() {
        return this.nameMap;
    }
}
