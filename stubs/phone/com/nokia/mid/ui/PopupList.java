// Stand-in for the phone's com.nokia.mid.ui.PopupList (a pop-up menu over the current screen).
package com.nokia.mid.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Shown, it puts an implicit lcdui List of the item texts, titled with the heading, in place of the
 * current screen. Choosing an entry, or Back, puts the previous screen back and then tells the
 * listener itemSelected (with the appended instance) or listDismissed. Hiding again does nothing.
 * The list position and tail style only shape the phone's bubble and have no effect here.
 */
public class PopupList {
    private final String heading;
    private final Vector items = new Vector();
    private PopupListListener listener;
    private Display display;
    private Displayable previous;
    private List shown;
    private Command back;

    public PopupList(String heading, int style) {
        this.heading = heading;
    }

    public void appendItem(PopupListItem item) {
        items.addElement(item);
    }

    public void removeItem(PopupListItem item) {
        items.removeElement(item);
    }

    public void setListener(PopupListListener listener) {
        this.listener = listener;
    }

    public void setListYPos(int y) {
    }

    public void setTailStyle(int style) {
    }

    public synchronized void setVisible(boolean visible) {
        if (visible == (shown != null)) {
            return;
        }
        if (visible) {
            display = currentDisplay();
            if (display == null) {
                return;
            }
            previous = display.getCurrent();
            List list = new List(heading, List.IMPLICIT);
            for (int i = 0; i < items.size(); i++) {
                list.append(((PopupListItem) items.elementAt(i)).getText(), null);
            }
            back = new Command("Back", Command.BACK, 1);
            list.addCommand(back);
            list.setCommandListener(new Choice());
            shown = list;
            display.setCurrent(list);
        } else {
            List list = shown;
            shown = null;
            // only when the list is still in front: a listener may have shown another screen
            if (previous != null && display.getCurrent() == list) {
                display.setCurrent(previous);
            }
            previous = null;
        }
    }

    /** Choice or Back on the shown list: hide first, then tell the listener. */
    private void chosen(Command c, Displayable d) {
        PopupListItem item = null;
        synchronized (this) {
            if (d != shown) {
                return;
            }
            if (c == List.SELECT_COMMAND) {
                int index = shown.getSelectedIndex();
                if (index < 0 || index >= items.size()) {
                    return;
                }
                item = (PopupListItem) items.elementAt(index);
            } else if (c != back) {
                return;
            }
            setVisible(false);
        }
        // Told once the previous screen is back in front (setCurrent takes effect later, on the
        // event thread), so a dialog the listener shows returns to that screen, not to this list.
        final PopupListItem chosenItem = item;
        display.callSerially(new Runnable() {
            public void run() {
                if (listener != null) {
                    if (chosenItem != null) {
                        listener.itemSelected(PopupList.this, chosenItem);
                    } else {
                        listener.listDismissed(PopupList.this);
                    }
                }
            }
        });
    }

    private class Choice implements CommandListener {
        public void commandAction(Command c, Displayable d) {
            chosen(c, d);
        }
    }

    /** The running MIDlet's Display, found through MicroEmulator's MIDletBridge in the system class loader. */
    private static Display currentDisplay() {
        try {
            Class bridge = Class.forName("org.microemu.MIDletBridge", true, ClassLoader.getSystemClassLoader());
            MIDlet midlet = (MIDlet) bridge.getMethod("getCurrentMIDlet", new Class[0]).invoke(null, new Object[0]);
            return midlet == null ? null : Display.getDisplay(midlet);
        } catch (Exception e) {
            return null;
        }
    }
}
