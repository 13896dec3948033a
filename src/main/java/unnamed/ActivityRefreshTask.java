/*
 * Runs on the chat screen reached through its owner. It cancels any voice recording in progress,
 * then resets the user data, enables it, clears its state and refreshes it. Last, it refreshes the
 * menu with the stored id.
 */
package unnamed;

final class ActivityRefreshTask implements Runnable {
    private final long id;
    private final ActTimestampListener owner;

    /**
     * @param owner holder of the chat screen
     * @param id id handed to the menu refresh
     */
    ActivityRefreshTask(ActTimestampListener owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    public final void run() {
        // The recording is looked up twice, and the null check keeps cancel from running when
        // there is none.
        if(ChatScreen.getVoiceRecording(ActTimestampListener.getOwner(owner)) != null) {
            ChatScreen.getVoiceRecording(ActTimestampListener.getOwner(owner)).cancel();
        }
        ChatScreen.getUserData(ActTimestampListener.getOwner(owner)).reset();

        ChatScreen.getUserData(ActTimestampListener.getOwner(owner)).setEnabled(true);
        ChatScreen.getUserData(ActTimestampListener.getOwner(owner)).clearState();
        ChatScreen.getUserData(ActTimestampListener.getOwner(owner)).refresh();

        ChatScreen.refreshMenu(ActTimestampListener.getOwner(owner), id);
    }

}
