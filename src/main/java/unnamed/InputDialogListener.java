/*
 * Handles any command from the text input box. The display goes back to the owner's canvas, and
 * the reference to the box is cleared. Text is saved under the owner's inputKey only for the OK
 * command, as empty if the box is gone. Then the controller is made active again.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class InputDialogListener implements CommandListener
{
    private final DisplayController owner;

    InputDialogListener(DisplayController owner)
    {
        this.owner = owner;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        DisplayController.display.setCurrent(this.owner.canvas);

        String inputText = null;

        if(command == DisplayController.okCommand)
        {
        	if(this.owner.inputBox != null) inputText = this.owner.inputBox.getString();
            else inputText = "";
        }

        this.owner.inputBox = null;

        if(inputText!=null)
        	TaskQueue.save(this.owner.inputKey, inputText);
		ActionBar controller = DisplayController.getController(this.owner);

		controller.setActive(true);
    }
}
