/*
 * Static helpers: show an alert, post a Runnable as a completion task only once handler is set
 * (returning false until then), or post it with a progress loader.
 */
package unnamed;

public final class MessageUtil
{
  static SplashScreen handler;

  public static void showMessage(String title, String message)
  {
    ChatController.getInstance().showAlert(
      title, 
      message, -1, 
      new NullValueListener());
  }

  public static boolean runIfReady(Runnable run)
  {
    if (handler == null)
    {
      return false;
    }
    CompletionTask task = new CompletionTask(run);
    TaskQueue.getInstance().post(task);
    return true;
  }

  public static void runWithProgress(String title, String message, ProgressListener pl, Runnable run)
  {
    TaskQueue.getInstance().post(new LoaderTask(pl, title, message, run));
  }
}
