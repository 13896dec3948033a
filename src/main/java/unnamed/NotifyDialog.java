/*
 * An alert with an empty title and one EXIT command labelled from Strings entry 50; the static
 * okCommand accessor returns that command.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class NotifyDialog extends ModalAlert {
   private Command okCommand;

   public NotifyDialog(AlertDialogManager manager) {
      this.okCommand = new Command(Strings.get(50), Command.EXIT, 0);
      this.setTitle("");
      this.addCommand(this.okCommand);
   }

   static Command okCommand(NotifyDialog dialog) {
      return dialog.okCommand;
   }
}
