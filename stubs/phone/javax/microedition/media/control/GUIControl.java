// Stand-in for MMAPI's javax.microedition.media.control.GUIControl (absent from MicroEmulator; JVM -cp).
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    /** Chooses how the video is shown; with USE_GUI_PRIMITIVE returns the lcdui Item that shows it. */
    Object initDisplayMode(int mode, Object arg);
}
