/*
 * On finish, clears the friend screen's pending request id and selected friend and resets the
 * playing chat and the room join time; progress events are ignored.
 */
package unnamed;

final class ResetListener implements ProgressListener {

    private final FriendScreen owner;

    ResetListener(FriendScreen screen) {
        owner = screen;
    }

    public final void onProgress(int value) {

    }

    public final void onFinish(int value) {
        FriendScreen.clearPendingId(owner, -1);
        FriendScreen.clearSelectedFriend(owner, null);
        AppData.setPlayingChat(null);
        AppData.roomJoinTime = 0L;
    }
}
