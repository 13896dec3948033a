/*
 * When finished, shows a message, cancels the photo screen's running transfer task, then closes
 * its dialogs; progress calls are ignored.
 */
package unnamed;

final class CancelListener
  implements ProgressListener
{
  private final PhotoScreen owner;

  CancelListener(PhotoScreen owner)
  {
    this.owner = owner;
  }

  public final void onProgress(int progress)
  {
  }

  public final void onFinish(int cmdCode)
  {
    ChatController.getDialogs().showMessage(Strings.get(35));

    // The download task is cancelled only while the owner is uploading; otherwise the fetch task
    // is cancelled if there is one.
    if ((PhotoScreen.getDownloadTask(this.owner) != null) && (this.owner.uploading))
    {
      PhotoScreen.getDownloadTask(this.owner).cancel();
    } else if (PhotoScreen.getFetchTask(this.owner) != null)
    {
      PhotoScreen.getFetchTask(this.owner).cancel();
    }

    PhotoScreen.cancelDialogs(this.owner);
  }
}
