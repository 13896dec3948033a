/*
 * Modal alarm alert that shows the given text under a fixed localized title. The title argument
 * only decides whether a second command is added.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class ConfirmAlert extends ModalAlert {
    private String title = null;

    private Command okCommand = new Command(Strings
            .get(50), Command.EXIT, 1);

    private Command cancelCommand = new Command(Strings
            .get(69), Command.OK, 2);

    public ConfirmAlert(DialogManager manager, String title, String text) {
		// The title passed in is never displayed. Only whether it is null matters.
		this.setTitle(Strings.get(175));
        this.title = title;

        this.setType(AlertType.ALARM);
        this.setText(text);
		if (this.title != null) {
			this.addCommand(this.okCommand);
			this.addCommand(this.cancelCommand);
		} else {
			this.addCommand(this.okCommand);
		}
	}
}
