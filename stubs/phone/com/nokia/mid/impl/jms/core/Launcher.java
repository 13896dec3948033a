// Stand-in for the phone's com.nokia.mid.impl.jms.core.Launcher (opens content, starts MIDlets).
package com.nokia.mid.impl.jms.core;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.util.Hashtable;

/**
 * handleContent reports the file on standard output and, where the host has a desktop that can open
 * files, opens the host copy in its viewer; a missing file throws IllegalArgumentException.
 * launchMIDlet reports the request; the emulator runs one MIDlet only.
 */
public class Launcher {
    private static Launcher launcher;

    private Launcher() {
    }

    public static synchronized Launcher getLauncher() {
        if (launcher == null) {
            launcher = new Launcher();
        }
        return launcher;
    }

    /** Opens a file given by its phone path, e.g. E:/images/x.jpg. */
    public static void handleContent(String path) {
        if (path == null) {
            throw new IllegalArgumentException("No path");
        }
        final java.io.File host = hostFile(path);
        if (!host.isFile()) {
            throw new IllegalArgumentException("No such file: " + path);
        }
        System.out.println("[jms] open content " + path + " (" + host.getAbsolutePath() + ")");
        if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Thread opener = new Thread() {
                public void run() {
                    try {
                        Desktop.getDesktop().open(host);
                    } catch (Exception e) {
                        System.out.println("[jms] the host cannot open " + host + ": " + e);
                    }
                }
            };
            opener.start();
        }
    }

    public void launchMIDlet(int suiteId, Hashtable args, Object unused) {
        MIDletSuite suite = MIDletRegistry.getMIDletRegistry().find(suiteId);
        if (suite == null) {
            throw new IllegalArgumentException("No suite " + suiteId);
        }
        System.out.println("[jms] launch " + suite.getVendor() + "/" + suite.getName() + " with " + args);
    }

    /** The file of a phone path (C:/a, C:\\a, file:///C:/a) under MicroEmulator's file system root. */
    private static java.io.File hostFile(String path) {
        String p = path.replace('\\', '/');
        if (p.startsWith("file:")) {
            p = p.substring(5);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return new java.io.File(System.getProperty("user.home") + "/.microemulator/filesystem", p);
    }
}
