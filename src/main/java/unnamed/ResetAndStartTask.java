package unnamed;

final class ResetAndStartTask implements Runnable {
    private final ThumbnailListScreen owner;

    /**
     * Screen whose state will be reset and reloaded.
     *
     * @param owner source screen (ThumbnailListScreen)
     */
    ResetAndStartTask(ThumbnailListScreen owner) {
        this.owner = owner;
    }

    /**
     * Reset runs first so item 0 loads into cleared state, with no empty check or catch.
     */
    public final void run() {
        this.owner.resetState();
        this.owner.loadItemAt(0);
    }
}
