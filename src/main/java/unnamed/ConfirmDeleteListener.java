package unnamed;

/**
 * Confirmation of deleting a conversation from the chats list: yes removes the selected row and
 * its stored messages.
 */
final class ConfirmDeleteListener implements ProgressListener {
    private final PopupItemListener owner;

    ConfirmDeleteListener(PopupItemListener owner) {
        this.owner = owner;
    }

    public final void onProgress(int value) {
        FriendScreen.performSelectedAction(PopupItemListener.getOwner(this.owner));
    }

    public final void onFinish(int value) {
    }
}
