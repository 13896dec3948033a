/*
 * On each progress call, sets the chat screen's connected state from the stored key code: -503
 * sets true, -504 false, others nothing.
 */
package unnamed;

final class KeyCommandListener implements ProgressListener
{
  private final int keyCode;
  private final ChatScreen view;

  KeyCommandListener(ChatScreen view, int keyCode)
  {
    this.view = view;
    this.keyCode = keyCode;
  }

  public final void onProgress(int key)
  {
    switch (this.keyCode)
    {
    case -503:
      ChatScreen.setConnected(true);
      break;
    case -504:
      ChatScreen.setConnected(false);
    }
  }

  public final void onFinish(int progress)
  {
  }
}
