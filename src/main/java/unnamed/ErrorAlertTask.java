/*
 * Shows an error alert whose title is string 84 and whose text is the owning screen's message,
 * when run.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ErrorAlertTask implements Runnable {
    private final ActivationScreen owner;

    ErrorAlertTask(ActivationScreen screen) {
        this.owner = screen;
    }

    public final void run() {
        ChatController.getDialogs().showAlert(Strings.getString(84), this.owner.message, AlertType.ERROR, null);
    }
}
