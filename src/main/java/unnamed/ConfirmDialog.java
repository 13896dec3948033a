/*
 * Confirmation alerts with an OK command and an EXIT command. The first constructor takes both
 * labels from Strings entries 273 and 162, and the second takes them as arguments. Neither
 * constructor reads the manager argument.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class ConfirmDialog extends ModalAlert {
   public ConfirmDialog(AlertDialogManager manager, String title, String text) {
      this.setTitle(title);
      this.setText(text);
      this.setType(AlertType.CONFIRMATION);
      // The lower priority value, 0, ranks OK first.
      Command okCommand = new Command(Strings.get(273), Command.OK, 0);
      Command exitCommand = new Command(Strings.get(162), Command.EXIT, 1);
      this.addCommand(okCommand);
      this.addCommand(exitCommand);
   }

   public ConfirmDialog(AlertDialogManager manager, String title, String text, String okLabel, String exitLabel) {
      this.setTitle(title);
      this.setText(text);
      this.setType(AlertType.CONFIRMATION);
      Command okCommand = new Command(okLabel, Command.OK, 0);
      // Priority 1 ranks EXIT after OK, as in the first constructor.
      Command exitCommand = new Command(exitLabel, Command.EXIT, 1);
      this.addCommand(okCommand);
      this.addCommand(exitCommand);
   }
}
