package unnamed;

/**
 * Closes the search form's network error alert: the result list then shows that nothing was
 * found.
 */
final class DismissHandler implements ProgressListener {
    private final FriendSearchForm owner;

    DismissHandler(FriendSearchForm owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        this.owner.showFriends(null, true);
    }
}
