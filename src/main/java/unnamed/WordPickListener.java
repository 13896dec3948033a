package unnamed;

/**
 * The word picker's answer (WordPickScreen): the word picked, or none when it was closed. Either
 * way ChatController goes on from the picker (openWordGame) with the chat's bundle and friend.
 */
final class WordPickListener implements LevelPickListener {

    private final ChatController controller;
    private final Bundle bundle;
    private final SessionBase friend;

    WordPickListener(ChatController controller, Bundle bundle, SessionBase friend) {
        this.controller = controller;
        this.bundle = bundle;
        this.friend = friend;
    }

    public final void handleResult(DifficultyLevel level) {
        this.controller.selectedLevel = level;
        this.controller.openWordGame(this.bundle, this.friend);
    }

    public final void handleComplete() {
        this.controller.selectedLevel = null;
        this.controller.openWordGame(this.bundle, this.friend);
    }
}
