package unnamed;

/**
 * Listens to the wait dialog shown while the nearby screen clears the user's location. Cancelling
 * it drops the pending request, so its late reply is ignored, and leaves the screen.
 */
final class LocationClearWaitListener implements ProgressListener {
    private final FriendListScreen owner;

    LocationClearWaitListener(FriendListScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        FriendListScreen.hideWaitStatic(this.owner);
        FriendListScreen.resetPendingId(this.owner, 0);
        FriendListScreen.releaseStatic(this.owner);
    }
}
