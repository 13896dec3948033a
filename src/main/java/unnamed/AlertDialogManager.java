/*
 * Opens the app's dialogs, building each one with this manager, giving it the caller's
 * ProgressListener and showing it. Only the warning and input forms are kept in currentForm, so
 * dismiss and showMessage act only on the latest of those. dismiss detaches the listener before
 * closing the form.
 */
package unnamed;

public final class AlertDialogManager extends DialogManager {

    private MessageForm currentForm = null;

    public final void showConfirm(String title, String communityId, int type, ProgressListener progressListener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, title, communityId);
        confirmDialog.setType(type);
        confirmDialog.setListener(progressListener);
        confirmDialog.show();
    }

    public final void showOptions(String title, String communityId, String optionId, String optionUrl, int type, ProgressListener progressListener) {
        ConfirmDialog optionsDialog = new ConfirmDialog(this, title, communityId, optionId, optionUrl);
        optionsDialog.setType(type);
        optionsDialog.setListener(progressListener);
        optionsDialog.show();
    }

    public final void showWarning(String message, String url, int type, ProgressListener progressListener) {
        currentForm = new MessageForm(this, message, "Đóng");
        // The type argument is not used here: the warning form always gets 0xFFFFFFFF and shows
        // url as its text.
        currentForm.setType(0xFFFFFFFF);
        currentForm.setText(url);
        currentForm.setListener(progressListener);
        currentForm.show();
    }

    public final void showInput(String title, String defaultText, int type, ProgressListener progressListener) {
        currentForm = new MessageForm(this, title);
        currentForm.setType(type);
        currentForm.setText(defaultText);
        currentForm.setListener(progressListener);
        currentForm.show();
    }

    public final void dismiss() {
        if (currentForm != null) {
            currentForm.setListener(null);
            currentForm.close();
            currentForm = null;
        }
    }

    public final void showMessage(String message) {
        // Does nothing when no warning or input form is open, or after dismiss.
        if (currentForm != null) {
            currentForm.setText(message);
        }
    }

    public final void showAlert(String title, String text, javax.microedition.lcdui.AlertType alertType, ProgressListener progressListener) {
        NotifyDialog notifyDialog = new NotifyDialog(this);
        notifyDialog.setListener(progressListener);
        notifyDialog.okCommand(notifyDialog);
        NotifyDialog okCommand = notifyDialog;
        okCommand.setType(alertType);
        okCommand.setTitle(title);
        okCommand.setMessage(text);
        okCommand.show();
    }

    /**
     * The message is passed to the dialog and also set as its title; condition and suffix go only
     * to the constructor.
     */
    public final void showConditional(boolean condition, String message, String suffix, ProgressListener progressListener) {
        ConditionalDialog conditionalDialog = new ConditionalDialog(this, message, suffix, condition);
        conditionalDialog.setListener(progressListener);
        conditionalDialog.setTitle(message);
        conditionalDialog.show();
    }

    /**
     * True only when the current displayable is neither an Alert nor a TextBox and the queue's
     * current form is not a BaseCanvas, so a prompt never opens over another alert, a text box or
     * a canvas screen.
     */
    public final boolean isShowing() {
        Object currentDisplay = TaskQueue.getInstance().getCurrent();
        if (!(currentDisplay instanceof javax.microedition.lcdui.Alert) && !(currentDisplay instanceof javax.microedition.lcdui.TextBox)) {
            if (TaskQueue.getInstance().getCurrentForm() instanceof BaseCanvas) {
                return false;
            }
            return true;
        }
        return false;
    }

    public final void showPrompt(String message, String url, ProgressListener progressListener) {
        // When isShowing is false, the prompt is dropped rather than queued, and the listener gets
        // nothing from this call.
        if (isShowing()) {
            ConfirmAlert confirmAlert = new ConfirmAlert(this, message, url);
            confirmAlert.setListener(progressListener);
            confirmAlert.show();
        }
    }
}
