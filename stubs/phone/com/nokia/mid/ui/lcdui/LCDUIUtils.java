// Stand-in for the phone's com.nokia.mid.ui.lcdui.LCDUIUtils (display helpers).
package com.nokia.mid.ui.lcdui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Display helpers. In the emulator the MIDlet is always in the foreground, so showing a screen
 * never has to wait for the foreground.
 */
public class LCDUIUtils {

    private LCDUIUtils() {
    }

    /** Shows next at once. */
    public static void setCurrentNoWaitForForeground(Display display, Displayable next) {
        display.setCurrent(next);
    }

    /**
     * Shows next, after alert when alert is an Alert; with neither, asks for no screen, which
     * MicroEmulator, like MIDP's setCurrent(null), takes as a no-op.
     */
    public static void setCurrent(Display display, Displayable alert, Displayable next) {
        if (alert instanceof Alert && next != null) {
            display.setCurrent((Alert) alert, next);
        } else if (next != null) {
            display.setCurrent(next);
        } else {
            display.setCurrent(alert);
        }
    }

    /** Whether the MIDlet's display is in the foreground: always so in the emulator. */
    public static boolean isDisplayActive(Display display) {
        return true;
    }
}
