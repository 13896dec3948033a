/*
 * Reports the result of a chat action on a user: it closes the open dialog, shows an info alert
 * built from the result, then refreshes the chat screen's menu for the current chat.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ChatResultCallback implements ResultCallback
{
  ChatResultCallback(ChatScreen screen)
  {
    this.actions = screen;
  }

  public final void onResult(int type, SessionBase user, String message)
  {
    String title = "";
    String text = "";
    ChatController.getDialogs().dismiss();
    // An empty message means success: types 12 and 13 choose the text appended to the user's name,
    // and other types leave the alert blank. A non-empty message becomes the alert text.
    if (message.equals(""))
    {
      if (type == 12)
      {
        title = Strings.get(175);
        text = new StringBuffer().append(user.getName()).append(" ").append(Strings.get(312)).toString();
      }
      else if (type == 13)
      {
        title = Strings.get(175);
        text = new StringBuffer().append(user.getName()).append(" ").append(Strings.get(313)).toString();

      }

    }
    else {
      title = Strings.get(84);
      text = message;
    }
    ChatController.getDialogs().showAlert(title, 
      text, 
      AlertType.INFO, 
      null);

    ChatScreen.refreshMenu(this.actions, AppData.getCurrentChatId());
  }

  public final boolean onValidate(int type, String message)
  {
    return false;
  }

  private final ChatScreen actions;
}
