// Stand-in for the phone's com.nokia.mid.ui.KeyboardVisibilityListener (on-screen keyboard shown/hidden).
package com.nokia.mid.ui;

public interface KeyboardVisibilityListener {

    void showNotify(int keyboardCategory);

    void hideNotify(int keyboardCategory);
}
