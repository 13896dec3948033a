/*
 * Callback interface that is told when a chat message finishes and receives that message.
 */
package unnamed;

public interface CompletionListener {
    public abstract void onFinished(ChatMessage chatmessage);
}
