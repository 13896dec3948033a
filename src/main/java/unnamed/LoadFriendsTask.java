package unnamed;

/**
 * Queued when the search form shows: puts the focus in its search box, ready for typing.
 */
final class LoadFriendsTask implements Runnable {
    private final FriendSearchForm owner;

    LoadFriendsTask(FriendSearchForm owner) {
        this.owner = owner;
    }

    public final void run() {
        FriendSearchForm.getSearchBox(this.owner).requestFocus();
    }
}
