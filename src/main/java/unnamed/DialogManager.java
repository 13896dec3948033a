package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Dialog service for showing alerts, confirmations and input prompts and for
 * dismissing them. Dialog results are reported through
 * {@link ProgressListener} callbacks.
 */
public abstract class DialogManager {
  /**
   * Implementations report the user's response to the given listener.
   */
  public abstract void showConfirm(String title, String body, int action, ProgressListener listener);

  public abstract void showOptions(String title, String body, String ok, String cancel, int style, ProgressListener listener);

  public abstract void showWarning(String title, String body, int action, ProgressListener listener);

  public abstract void showInput(String text, String detail, int action, ProgressListener listener);

  public abstract void dismiss();

  public abstract void showMessage(String msg);

  /**
   * Callers that need no result pass a null listener.
   */
  public abstract void showAlert(String title, String text, AlertType type, ProgressListener listener);

  public abstract void showConditional(boolean flag, String title, String text, ProgressListener listener);

  public abstract void showPrompt(String title, String body, ProgressListener listener);

  /**
   * Reports whether a dialog is currently displayed.
   */
  public abstract boolean isShowing();
}
