/*
 * Reports a status update. onText shows a success alert whose listener gets the text. onAction
 * shows the given text as an error alert. getOwner exposes the photo screen to other classes.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class StatusUpdateListener
  implements TextListener
{
  private final PhotoScreen owner;

  StatusUpdateListener(PhotoScreen owner)
  {
    this.owner = owner;
  }

  public final void onText(String text)
  {
    PhotoScreen.showAlert(this.owner, Strings.get(175), "Cập nhật cảm nghĩ thành công.", AlertType.INFO, new StatusUpdateSuccessListener(this, text));
  }

  public final void onAction(String text)
  {
    ChatController.getDialogs().showAlert(Strings.get(84), text, AlertType.ERROR, new StatusUpdateErrorListener(this));
  }

  static PhotoScreen getOwner(StatusUpdateListener listener)
  {
    return listener.owner;
  }
}
