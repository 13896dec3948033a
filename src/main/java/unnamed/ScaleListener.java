/*
 * Handles the three outcomes of an image scale request started by a photo screen. Each outcome
 * clears the screen's uploading flag and its stored task. Success loads the scaled output; the
 * other two outcomes delete the output file and then either cancel the screen's dialogs or show an
 * error alert with code -111.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ScaleListener implements PresenceListener
{
  private final PhotoScreen owner;
  private final String scaleName;

  ScaleListener(PhotoScreen owner, String scaleName)
  {
    this.owner = owner;
    this.scaleName = scaleName;
  }

  public final void onAttach(ProtocolClient task)
  {
    // Callbacks for any task that is not a ScaleRequest are ignored.
    if ((task instanceof ScaleRequest))
    {
      this.owner.uploading = false;
      PhotoScreen.clearDownloadTask(this.owner, (ScaleRequest)null);
      ScaleRequest request = (ScaleRequest)task;
      String path = request.getOutputUri();

      PhotoScreen.loadPhotoFor(this.owner, path, true);
    }
  }

  public final void onDetach(ProtocolClient task)
  {
    if ((task instanceof ScaleRequest))
    {
      this.owner.uploading = false;
      PhotoScreen.clearDownloadTask(this.owner, (ScaleRequest)null);
      ScaleRequest request = (ScaleRequest)task;

      ChatHistory.deleteFile(request.getOutputUri());
      PhotoScreen.cancelDialogs(this.owner);
    }
  }

  public final void onRefresh(ProtocolClient task)
  {
    if ((task instanceof ScaleRequest))
    {
      this.owner.uploading = false;
      PhotoScreen.clearDownloadTask(this.owner, (ScaleRequest)null);
      ScaleRequest request = (ScaleRequest)task;
      String text = new StringBuffer().append("error scale ").append(this.scaleName).toString();

      ChatHistory.deleteFile(request.getOutputUri());

      // The alert shows string 291 followed by the fixed code -111.
      text = Strings.get(291);
      ChatController.getDialogs().showAlert(Strings.get(175), new StringBuffer().append(text).append(" (code: ").append(-111).append(")").toString(), AlertType.INFO, new NullListener(this));
    }
  }
}
