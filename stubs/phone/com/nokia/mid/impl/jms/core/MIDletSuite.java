// Stand-in for the phone's com.nokia.mid.impl.jms.core.MIDletSuite (an installed suite, which is also its JAR file).
package com.nokia.mid.impl.jms.core;

import com.nokia.mid.impl.jms.file.File;

/**
 * An installed MIDlet suite, known to the MIDletRegistry. As a File it is the suite's JAR.
 * Status 3 means installed.
 */
public class MIDletSuite extends File {
    private final int id;
    private final String vendor;
    private final String name;
    private final String jarPath;
    private final String jadPath;
    private int status;

    MIDletSuite(int id, String vendor, String name, String jarPath, String jadPath, int status) {
        super(jarPath);
        this.id = id;
        this.vendor = vendor;
        this.name = name;
        this.jarPath = jarPath;
        this.jadPath = jadPath;
        this.status = status;
    }

    public int getMIDletStatus() {
        return status;
    }

    public int getMIDletId() {
        return id;
    }

    public String getJADFilePath() {
        return jadPath;
    }

    /** Sets the suite's status, e.g. 3 when the installation is complete. */
    public void install(int status) {
        this.status = status;
    }

    String getVendor() {
        return vendor;
    }

    String getName() {
        return name;
    }

    String getJARFilePath() {
        return jarPath;
    }
}
