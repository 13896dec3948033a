package unnamed;

/**
 * Opens the stored URL on {@code onProgress}.
 */
final class RemoveFileCommand implements ProgressListener {
  private final String path;

  /**
   * The controller argument is ignored; only the path is kept.
   */
  RemoveFileCommand(ChatController app, String path) {
    this.path = path;
  }

  public final void onProgress(int status) {
    IconRegistry.openUrl(this.path);
  }

  public final void onFinish(int status) {
  }
}
