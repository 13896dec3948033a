package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Answers a field's text entry dialog: OK puts the typed text into the field; both commands close
 * the dialog.
 */
final class TextEntryDialogHandler implements CommandListener {

    private final SearchField field;
    private final TextEntryDialog dialog;

    TextEntryDialogHandler(SearchField field, TextEntryDialog dialog) {
        this.field = field;
        this.dialog = dialog;
        dialog.setString(field.getText());
    }

    public final void commandAction(Command command, Displayable displayable) {
        this.dialog.close();
        if (command == this.dialog.okCommand) {
            this.field.setText(this.dialog.getString());
        }
    }
}
