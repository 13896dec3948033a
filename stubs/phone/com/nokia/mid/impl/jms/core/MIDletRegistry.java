// Stand-in for the phone's com.nokia.mid.impl.jms.core.MIDletRegistry (the installed MIDlet suites).
package com.nokia.mid.impl.jms.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import com.nokia.mid.impl.jms.file.File;
import com.nokia.mid.impl.jms.file.FileOutputStream;

/**
 * The suites installed on the emulated phone. It starts with the vendor "Nokia" suite
 * "Notifications" installed, at the version of the system property phone.notifications.version
 * (default 1.3.5; "none" for a phone without it). Its JAD is written to
 * C:/predefjava/predefcollections/Notifications/Notifications.jad in MicroEmulator's file system,
 * where the app reads the installed version. Suites installed by Installer are added.
 */
public class MIDletRegistry {
    private static MIDletRegistry registry;

    private final Vector suites = new Vector();
    private int lastId;

    private MIDletRegistry() {
        String version = System.getProperty("phone.notifications.version");
        if (version == null) {
            version = "1.3.5";
        }
        if (!version.equals("none") && version.length() > 0) {
            String base = "C:/predefjava/predefcollections/Notifications/Notifications";
            String jad = "MIDlet-Name: Notifications\nMIDlet-Vendor: Nokia\nMIDlet-Version: " + version
                    + "\nMIDlet-Jar-URL: Notifications.jar\nMIDlet-Jar-Size: 0\n";
            try {
                write(base + ".jad", jad.getBytes("UTF-8"));
                add("Nokia", "Notifications", base + ".jar", base + ".jad", 3);
            } catch (IOException e) {
                System.out.println("[jms] cannot write the Notifications JAD: " + e);
            }
        }
    }

    public static synchronized MIDletRegistry getMIDletRegistry() {
        if (registry == null) {
            registry = new MIDletRegistry();
        }
        return registry;
    }

    /** The installed suite of this vendor and name, or null. */
    public synchronized MIDletSuite findMIDletSuite(String vendor, String name) {
        for (int i = 0; i < suites.size(); i++) {
            MIDletSuite suite = (MIDletSuite) suites.elementAt(i);
            if (suite.getVendor().equals(vendor) && suite.getName().equals(name)) {
                return suite;
            }
        }
        return null;
    }

    /** The JAR path of the suite, or null for an unknown id. */
    public synchronized String getMIDletLocation(int id) {
        MIDletSuite suite = find(id);
        return suite == null ? null : suite.getJARFilePath();
    }

    synchronized MIDletSuite add(String vendor, String name, String jarPath, String jadPath, int status) {
        MIDletSuite old = findMIDletSuite(vendor, name);
        if (old != null) {
            suites.removeElement(old);
        }
        MIDletSuite suite = new MIDletSuite(++lastId, vendor, name, jarPath, jadPath, status);
        suites.addElement(suite);
        return suite;
    }

    synchronized MIDletSuite find(int id) {
        for (int i = 0; i < suites.size(); i++) {
            MIDletSuite suite = (MIDletSuite) suites.elementAt(i);
            if (suite.getMIDletId() == id) {
                return suite;
            }
        }
        return null;
    }

    synchronized boolean remove(int id) {
        MIDletSuite suite = find(id);
        if (suite == null) {
            return false;
        }
        suites.removeElement(suite);
        return true;
    }

    static void write(String path, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(File.getFile(path), true, false);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
