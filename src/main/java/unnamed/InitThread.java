/*
 * Background thread that prepares and starts audio playback of a ChatMessage's file. It reads the
 * duration from the file, opens the shared AudioPlayer on that file, and falls back to the
 * player's own duration when the file read gives a negative value, then plays. Any exception ends
 * the attempt by telling the chat handler the message is finished.
 */
package unnamed;

final class InitThread extends Thread {

    private final ChatMessage owner;

    InitThread(ChatMessage message) {
        owner = message;
    }
    
    public final void run() {
        try {
            ChatMessage.setDuration(owner, FileUtils.getAmrDuration(owner.filePath));
            ChatMessage.setRecorder(owner, AudioPlayer.getInstance(ChatMessage.getSessionProvider(owner)));
            ChatMessage.getRecorder(owner).open(owner.filePath);
            if (ChatMessage.getDuration(owner) < 0L) {
                ChatMessage.setDuration(owner, ChatMessage.getRecorder(owner).getDuration());
            }

            ChatMessage.getRecorder(owner).resetInterval(500);
            if (!owner.isSelf()) {
                // Only messages for which isSelf is false get state -31 before playback starts.
                owner.setState(-31);
            }

            ChatMessage.getRecorder(owner).play();
            return;
        } catch (Exception e) {
            if (ChatMessage.getChatHandler(owner) != null) {
                ChatMessage.getChatHandler(owner).onFinished(owner);
            }

        }
    }
}
