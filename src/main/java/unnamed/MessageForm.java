package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;

/**
 * AlertDialogManager's wait dialog: a title, a text and one command. Built with a title alone it is
 * a progress dialog with a running gauge and a cancel command; built with a close label it is a
 * notice. Its command answers onFinish; close() removes it without an answer.
 */
public final class MessageForm extends ModalAlert {

    /** A progress dialog: running gauge and cancel. */
    public MessageForm(AlertDialogManager manager, String title) {
        this.setTitle(title);
        try {
            this.setIndicator(new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
        } catch (IllegalArgumentException e) {
            // MicroEmulator 2.0.4 refuses every gauge as an alert's indicator; the dialog then
            // shows without it.
        }
        this.addCommand(new Command(Strings.get(69), Command.CANCEL, 1));
    }

    /** A notice with one command labelled closeLabel. */
    public MessageForm(AlertDialogManager manager, String title, String closeLabel) {
        this.setTitle(title);
        this.setType(AlertType.WARNING);
        this.addCommand(new Command(closeLabel, Command.OK, 1));
    }
}
