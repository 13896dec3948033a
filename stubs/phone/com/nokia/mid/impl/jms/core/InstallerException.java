// Stand-in for the phone's com.nokia.mid.impl.jms.core.InstallerException (a failed install or uninstall).
package com.nokia.mid.impl.jms.core;

public class InstallerException extends Exception {

    public InstallerException(String message) {
        super(message);
    }
}
