package unnamed;

/**
 * Logs out on {@code onProgress}; on {@code onFinish}, reloads the owner's
 * friend list.
 */
final class ExitCommand implements ProgressListener {
  private final FriendScreen owner;

  ExitCommand(FriendScreen owner) {
    this.owner = owner;
  }

  public final void onProgress(int status) {
    SessionManager.logout();
  }

  /**
   * The reload happens on onFinish, separately from the logout done in onProgress.
   */
  public final void onFinish(int status) {
    FriendScreen.getFriendList(this.owner).reloadItems();
  }
}
