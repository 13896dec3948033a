package unnamed;

import javax.microedition.lcdui.Command;

public final class NotifyDialog extends ModalAlert {
   private Command okCommand;

   public NotifyDialog(AlertDialogManager manager) {
      // Single command of type 7, which MIDP defines as EXIT.
      this.okCommand = new Command(Strings.get(50), 7, 0);
      this.setTitle("");
      this.addCommand(this.okCommand);
   }

   static Command okCommand(NotifyDialog dialog) {
      return dialog.okCommand;
   }
}
