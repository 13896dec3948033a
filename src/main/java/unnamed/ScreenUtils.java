package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Asks the phone to put the MIDlet in the background (MIDP: setCurrent(null)). */
    public static void sendToBackground(Display display) {
        display.setCurrent(null);
    }

    /** Brings the MIDlet back showing the form. */
    public static void bringToForeground(Display display, Form form) {
        display.setCurrent(form);
    }
}
