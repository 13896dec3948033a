// Stand-in for the phone's com.nokia.mid.ui.VirtualKeyboard (on-screen keypad control).
package com.nokia.mid.ui;

/**
 * The emulator has no on-screen keypad, so there is no keypad command to hide.
 */
public class VirtualKeyboard {

    private VirtualKeyboard() {
    }

    public static void hideOpenKeypadCommand(boolean hide) {
    }
}
