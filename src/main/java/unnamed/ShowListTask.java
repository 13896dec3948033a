package unnamed;

/**
 * Queued after the search form filled its result list: lays the form out again and repaints it.
 */
final class ShowListTask implements Runnable {
    private final FriendSearchForm owner;

    ShowListTask(FriendSearchForm owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.relayout();
    }
}
