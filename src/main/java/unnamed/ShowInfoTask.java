package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Runnable that shows a fixed info alert. The chat screen argument is not kept.
 */
final class ShowInfoTask
  implements Runnable
{
  ShowInfoTask(ChatScreen chatScreen)
  {
  }

  public final void run()
  {
    DialogManager.getDialogs().showAlert(Strings.get(175), Strings.get(179), AlertType.INFO, null);
  }
}
