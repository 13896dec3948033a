/*
 * Handles a file picked in a file selection screen. A JPEG or PNG picture starts a photo request
 * whose result goes to an image crop callback. Any other file type gets an error alert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class FilePickListener
  implements PresenceListener
{
  private final PhotoScreen owner;

  FilePickListener(PhotoScreen owner)
  {
    this.owner = owner;
  }

  public final void onAttach(ProtocolClient task)
  {
    if ((task instanceof FileSelectScreen))
    {
      FileSelectScreen fs = (FileSelectScreen)task;
      String source = new StringBuffer().append("file:///").append(fs.getFileUrl()).toString();

      // The result is lowercased before the comparison, so upper-case names such as .JPG also
      // match.
      String ext = ChatHistory.replaceExtension(source, "").toLowerCase();

      if ((ext.equals(".jpg")) || (ext.equals(".png")) || 
        (ext.equals(".jpeg"))) {
        // Only screen 103 records the path and reads the picture for upload. Other screens accept the image without
        // further action.
        if (PhotoScreen.getScreen(this.owner) == 103) {
        PhotoScreen.setImagePath(this.owner, source);
       
          PhotoRequest t = new PhotoRequest(source);
          t.setListener(new ImageCropCallback(this, source, t));
          t.start();

        }
      }
      else
          {
            ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(122), AlertType.ERROR, new FormatErrorListener(this));
          }
      return;
    }
  }

  public final void onRefresh(ProtocolClient task)
  {
    // Any refresh from the file source is reported as an error alert.
    ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(128), AlertType.ERROR, null);
  }

  public final void onDetach(ProtocolClient task)
  {
  }

  /**
   * Exposes the owning photo screen to other classes in the package.
   */
  static PhotoScreen getOwner(FilePickListener listener)
  {
    return listener.owner;
  }
}
