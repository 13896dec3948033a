package unnamed;

/**
 * Answers the search form's "try again" question (error 1011): trying again runs the search of
 * the text in the box once more; declining shows that nothing was found.
 */
final class SearchRetryHandler implements ProgressListener {
    private final FriendSearchForm owner;

    SearchRetryHandler(FriendSearchForm owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
        this.owner.handleEvent(new Event(FriendSearchForm.getSearchButton(this.owner)));
    }

    public final void onFinish(int value) {
        this.owner.showFriends(null, true);
    }
}
