/*
 * Progress listener for a ChatMessage that ignores progress and, on finish, tells the message's
 * chat handler, if there is one, that this message is done.
 */
package unnamed;

final class ErrorResetListener implements ProgressListener {

    private final ChatMessage owner;

    ErrorResetListener(ChatMessage message) {
        owner = message;
    }

    public final void onProgress(int value) {

    }

    public final void onFinish(int value) {
        if (ChatMessage.getChatHandler(owner) != null) {
            ChatMessage.getChatHandler(owner).onFinished(owner);
        }
    }
}
