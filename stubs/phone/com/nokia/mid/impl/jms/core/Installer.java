// Stand-in for the phone's com.nokia.mid.impl.jms.core.Installer (installs and removes MIDlet suites).
package com.nokia.mid.impl.jms.core;

import java.io.IOException;

import com.nokia.mid.impl.jms.file.File;

/**
 * Installs a suite by writing its JAD and JAR as &lt;dir&gt;/&lt;MIDlet-Name&gt;/&lt;MIDlet-Name&gt;.jad
 * and .jar (dir a system path such as C:\predefjava\predefcollections) and adding it to the
 * MIDletRegistry; uninstall deletes both files. Nothing is run. The last install argument (always
 * false in the app) is not used.
 */
public class Installer {
    private static Installer installer;

    private Installer() {
    }

    public static synchronized Installer getInstaller() {
        if (installer == null) {
            installer = new Installer();
        }
        return installer;
    }

    public MIDletSuite install(String dir, JADFile jad, JARFile jar, boolean unused) throws InstallerException {
        String name = jad.getProperty("MIDlet-Name");
        String vendor = jad.getProperty("MIDlet-Vendor");
        if (name == null || vendor == null) {
            throw new InstallerException("The JAD has no MIDlet-Name or MIDlet-Vendor");
        }
        String folder = dir;
        while (folder.endsWith("/") || folder.endsWith("\\")) {
            folder = folder.substring(0, folder.length() - 1);
        }
        String base = folder + "\\" + name + "\\" + name;
        try {
            MIDletRegistry.write(base + ".jad", jad.getData());
            MIDletRegistry.write(base + ".jar", jar.getData());
        } catch (IOException e) {
            throw new InstallerException("Cannot write the suite: " + e.getMessage());
        }
        System.out.println("[jms] installed " + vendor + "/" + name + " " + jad.getProperty("MIDlet-Version") + " in " + folder);
        return MIDletRegistry.getMIDletRegistry().add(vendor, name, base + ".jar", base + ".jad", 1);
    }

    /** Removes the suite and its files; false for an unknown id. */
    public boolean uninstall(int id) throws InstallerException {
        MIDletRegistry registry = MIDletRegistry.getMIDletRegistry();
        MIDletSuite suite = registry.find(id);
        if (suite == null || !registry.remove(id)) {
            return false;
        }
        try {
            File.getFile(suite.getJADFilePath()).delete();
        } catch (IOException e) {
            throw new InstallerException("Cannot delete the JAD: " + e.getMessage());
        }
        suite.delete();
        return true;
    }
}
