package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public final class ConfirmDialog extends ModalAlert {
   public ConfirmDialog(AlertDialogManager manager, String title, String text) {
      this.setTitle(title);
      this.setText(text);
      this.setType(AlertType.CONFIRMATION);
      // Command types 4 and 7 are MIDP OK and EXIT. The lower priority value, 0, ranks OK first.
      Command okCommand = new Command(Strings.get(273), 4, 0);
      Command exitCommand = new Command(Strings.get(162), 7, 1);
      this.addCommand(okCommand);
      this.addCommand(exitCommand);
   }

   public ConfirmDialog(AlertDialogManager manager, String title, String text, String okLabel, String exitLabel) {
      this.setTitle(title);
      this.setText(text);
      this.setType(AlertType.CONFIRMATION);
      // Same as above, but with caller-supplied labels instead of string-table entries.
      Command okCommand = new Command(okLabel, 4, 0);
      Command exitCommand = new Command(exitLabel, 7, 1);
      this.addCommand(okCommand);
      this.addCommand(exitCommand);
   }
}
