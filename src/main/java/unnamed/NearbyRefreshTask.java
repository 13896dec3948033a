package unnamed;

/**
 * Posted when the nearby screen is entered: rebuilds its list from the users it holds.
 */
final class NearbyRefreshTask implements Runnable {
    private final FriendListScreen owner;

    NearbyRefreshTask(FriendListScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.refreshList();
    }
}
