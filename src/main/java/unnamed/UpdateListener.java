/*
 * Progress listener that ignores progress updates and, on finish, sets the FriendProfileScreen's
 * selected action to -1 through the static setSelectedAction.
 */
package unnamed;

final class UpdateListener implements ProgressListener {
   private final FriendProfileScreen friend;

   UpdateListener(FriendProfileScreen friend) {
      this.friend = friend;
   }

   public final void onProgress(int value) {
   }

   public final void onFinish(int value) {
      FriendProfileScreen.setSelectedAction(this.friend, -1);
   }
}
