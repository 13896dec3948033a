/*
 * Ignores progress; when finished it refreshes the screen's commands, sets its selected action to
 * -1 and refreshes the whole screen.
 */
package unnamed;

final class ScreenCommandListener implements ProgressListener {
   private final FriendProfileScreen screen;

   ScreenCommandListener(FriendProfileScreen screen) {
      this.screen = screen;
   }

   public final void onProgress(int progress) {
   }

   public final void onFinish(int result) {
      this.screen.refreshCommands();
      FriendProfileScreen.setSelectedAction(this.screen, -1);
      FriendProfileScreen.refreshAll(this.screen);
   }
}
