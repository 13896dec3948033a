/*
 * Logs the session out when progress is reported; the controller argument is not kept, and
 * finishing does nothing.
 */
package unnamed;

/**
 * Logs out on {@code onProgress}.
 */
final class DismissCommand implements ProgressListener {
  DismissCommand(ChatController app) {}

  public final void onProgress(int status) {
    SessionManager.logout();
  }

  public final void onFinish(int status) {
  }
}
