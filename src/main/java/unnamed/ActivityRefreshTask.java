package unnamed;

final class ActivityRefreshTask implements Runnable {
    private final long id;
    private final ChatOwner owner;

    /**
     * @param owner holder of the chat screen
     * @param id id handed to the menu refresh
     */
    ActivityRefreshTask(ChatOwner owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    /**
     * Cancels any voice recording first. User data is then reset, re-enabled, cleared and
     * refreshed, and menu items are refreshed last with the given id.
     */
    public final void run() {
        // A recording may be absent; cancel runs only when one exists.
        if(ChatScreen.getVoiceRecording(ChatOwner.getOwner(owner)) != null) {
            ChatScreen.getVoiceRecording(ChatOwner.getOwner(owner)).cancel();
        }
        ChatScreen.getUserData(ChatOwner.getOwner(owner)).reset();

        ChatScreen.getUserData(ChatOwner.getOwner(owner)).setEnabled(true);
        ChatScreen.getUserData(ChatOwner.getOwner(owner)).clearState();
        ChatScreen.getUserData(ChatOwner.getOwner(owner)).refresh();

        ChatScreen.refreshMenuItems(ChatOwner.getOwner(owner), id);
    }

}
