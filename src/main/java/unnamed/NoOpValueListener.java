/*
 * Progress listener that does nothing; its photo screen argument is discarded.
 */
package unnamed;

final class NoOpValueListener
  implements ProgressListener
{
  NoOpValueListener(PhotoScreen photoScreen)
  {
  }

  public final void onProgress(int index)
  {
  }

  public final void onFinish(int index)
  {
  }
}
