package unnamed;

/**
 * On {@code onProgress}, opens the stored URL and logs out. On
 * {@code onFinish}, passes the request's room and message back to the
 * controller if requested and the request has entries.
 */
final class RemoveAndRefreshCommand implements ProgressListener {
  private final String path;
  private final boolean refreshAfter;
  private final Request item;
  private final ChatController owner;

  RemoveAndRefreshCommand(ChatController app, String path,
      boolean finishAction, Request item) {
    this.owner = app;
    this.path = path;
    this.refreshAfter = finishAction;
    this.item = item;
  }

  public final void onProgress(int status) {
    // The URL is opened before logging out.
    IconRegistry.openUrl(this.path);
    SessionManager.logout();
  }

  public final void onFinish(int status) {
    // item must be non-null whenever refreshAfter is true. A zero count skips the callback.
    if (this.refreshAfter && this.item.getCount() > 0) {
      ChatController.handleResult(this.owner, this.item.getRoomId(),
          this.item.getMessage());
    }
  }
}
