package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * A modal phone alert that stays until one of its commands is chosen, then gives the screen back
 * and reports the answer to its ProgressListener: with two or more commands the first one answers
 * onProgress (yes) and the others onFinish (no); a single command (OK, close) answers onFinish.
 * The value passed is the type set with setType(int).
 */
public class ModalAlert extends Alert implements CommandListener {

    private ProgressListener listener;
    private int type;
    private final Vector commands = new Vector();
    private Displayable previous;

    /** The alert shown last and not closed since. */
    private static ModalAlert showing;

    /** The command that answers onProgress; null picks the first of two or more. */
    protected Command yesCommand;

    public ModalAlert() {
        super("");
        this.setTimeout(Alert.FOREVER);
        super.setCommandListener(this);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** The value the answer is reported with. */
    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.setString(text);
    }

    public void setMessage(String text) {
        this.setString(text);
    }

    public void addCommand(Command command) {
        super.addCommand(command);
        this.commands.addElement(command);
    }

    /**
     * Shows the alert over the current screen. The phone changes screens on its event thread, so
     * the screen to return to is read there, after the changes asked for before it (the soft-key
     * menu puts the screen back before its command runs).
     */
    public void show() {
        showing = this;
        DisplayController.getInstance().pause();
        DisplayController.display.callSerially(new Runnable() {
            public void run() {
                previous = DisplayController.getBaseScreen(DisplayController.display.getCurrent());
                DisplayController.display.setCurrent(ModalAlert.this);
            }
        });
    }

    /**
     * Removes the alert if it is showing and gives the screen back, without an answer; on the
     * event thread, after the alert's own show. The phone puts a screen up a moment after
     * setCurrent: an alert closed before it came up (the screen it covers, or the alert it
     * follows, is still current) is on its way, so that screen is put back after it. An alert
     * shown after this one and still open takes its place instead.
     */
    public void close() {
        DisplayController.display.callSerially(new Runnable() {
            public void run() {
                Displayable current = DisplayController.display.getCurrent();
                boolean last = showing == ModalAlert.this;
                if (last) {
                    showing = null;
                }
                if ((last || showing == null)
                    && (current == ModalAlert.this || last && (current == previous || current instanceof ModalAlert))) {
                    DisplayController.restore(previous);
                }
            }
        });
    }

    /** The screen that was current when this alert was shown. */
    final Displayable getPrevious() {
        return this.previous;
    }

    public void commandAction(Command command, Displayable displayable) {
        this.close();
        ProgressListener l = this.listener;
        if (l == null) {
            return;
        }
        Command yes = this.yesCommand;
        if (yes == null && this.commands.size() > 1) {
            yes = (Command) this.commands.elementAt(0);
        }
        if (command == yes) {
            l.onProgress(this.type);
        } else {
            l.onFinish(this.type);
        }
    }
}
