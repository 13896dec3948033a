package unnamed;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

/**
 * What the notification enabler needs to start this MIDlet again: the suite's name and vendor, and
 * the number and name of this MIDlet's MIDlet-&lt;n&gt; entry.
 */
public final class RestartInfo {
    private final String name;
    private final String vendor;
    private final int number;
    private final String nickname;

    private RestartInfo(String name, String vendor, int number, String nickname) {
        this.name = name;
        this.vendor = vendor;
        this.number = number;
        this.nickname = nickname;
    }

    /**
     * Reads the suite properties; IOException when MIDlet-Name or MIDlet-Vendor is missing or no
     * MIDlet-&lt;n&gt; entry names this MIDlet's class.
     */
    public static RestartInfo of(MIDlet midlet) throws IOException {
        String name = midlet.getAppProperty("MIDlet-Name");
        String vendor = midlet.getAppProperty("MIDlet-Vendor");
        if (name == null || vendor == null) {
            throw new IOException("No MIDlet-Name or MIDlet-Vendor");
        }
        String className = midlet.getClass().getName();
        String entry;
        for (int n = 1; (entry = midlet.getAppProperty("MIDlet-" + n)) != null; n++) {
            // "name, icon, class"
            int first = entry.indexOf(',');
            int last = entry.lastIndexOf(',');
            if (first >= 0 && entry.substring(last + 1).trim().equals(className)) {
                return new RestartInfo(name.trim(), vendor.trim(), n, entry.substring(0, first).trim());
            }
        }
        throw new IOException("No MIDlet-<n> entry for " + className);
    }

    public final String getName() {
        return this.name;
    }

    public final String getVendor() {
        return this.vendor;
    }

    public final int getNumber() {
        return this.number;
    }

    public final String getNickname() {
        return this.nickname;
    }
}
