/*
 * Progress listener that ignores every call; the photo screen is not kept.
 */
package unnamed;

final class NoOpSelectionListener
  implements ProgressListener
{
  NoOpSelectionListener(PhotoScreen photoScreen)
  {
  }

  public final void onProgress(int command2)
  {
  }

  public final void onFinish(int command2)
  {
  }
}
