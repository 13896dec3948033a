package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Runnable that shows the "recording too short" info alert. The chat screen argument is not kept.
 */
final class RecordingTooShortTask
  implements Runnable
{
  RecordingTooShortTask(ChatScreen chatScreen)
  {
  }

  public final void run()
  {
    ChatController.getDialogs().showAlert(Strings.get(175), Strings.get(179), AlertType.INFO, null);
  }
}
