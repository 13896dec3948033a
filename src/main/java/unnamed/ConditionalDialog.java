package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

/**
 * The update offer: OK answers onProgress. When optional is set a cancel command is offered too,
 * which answers onFinish; otherwise OK is the only way on.
 */
public final class ConditionalDialog extends ModalAlert {

    public ConditionalDialog(AlertDialogManager manager, String title, String text, boolean optional) {
        this.setTitle(title);
        this.setText(text);
        this.setType(AlertType.CONFIRMATION);
        this.yesCommand = new Command(Strings.get(273), Command.OK, 0);
        this.addCommand(this.yesCommand);
        if (optional) {
            this.addCommand(new Command(Strings.get(162), Command.EXIT, 1));
        }
    }
}
