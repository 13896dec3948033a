/*
 * Maps a fixed action code to a FriendScreen action when progress is reported; finishing does
 * nothing.
 */
package unnamed;

/**
 * Dispatches a stored action code to its {@link FriendScreen}.
 */
final class ToggleCommand implements ProgressListener {
  private final int code;
  private final FriendScreen owner;

  ToggleCommand(FriendScreen owner, int code) {
    this.owner = owner;
    this.code = code;
  }

  /**
   * -201 clears the friends, -202 and -203 apply to the selection with true and false, and any
   * other code does nothing.
   */
  public final void onProgress(int status) {
    if (this.code == -201) {
      FriendScreen.clearFriends(this.owner);
    } else if (this.code == -202) {
      this.owner.applyToSelected(true);
    } else if (this.code == -203) {
      this.owner.applyToSelected(false);
    }
  }

  public final void onFinish(int status) {
  }
}
