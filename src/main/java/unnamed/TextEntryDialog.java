package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The phone's text box over the canvas, with OK and cancel; its handler takes the answer and
 * calls close().
 */
public final class TextEntryDialog extends TextBox {

    /** OK and cancel of the dialog. */
    final Command okCommand = new Command(Strings.get(50), Command.OK, 1);
    final Command cancelCommand = new Command(Strings.get(69), Command.BACK, 2);

    public TextEntryDialog() {
        super("", "", 1000, TextField.ANY);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
    }

    public void setHandler(CommandListener handler) {
        this.setCommandListener(handler);
    }

    public void show() {
        DisplayController.getInstance().pause();
        DisplayController.display.setCurrent(this);
    }

    /** Gives the screen back to the canvas. */
    public void close() {
        DisplayController.restore(DisplayController.getCanvas());
    }
}
