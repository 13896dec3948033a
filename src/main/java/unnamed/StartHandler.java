package unnamed;

final class StartHandler implements ProgressListener {
    private final FriendSuggestionsScreen owner;

    StartHandler(FriendSuggestionsScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int progress) {
    }

    /**
     * Starts TalkReloadTask on its own thread and reloads the page without waiting for it.
     */
    public final void onFinish(int result) {
        (new Thread(new TalkReloadTask(this))).start();
        FriendSuggestionsScreen.reloadPage(this.owner);
    }
}
