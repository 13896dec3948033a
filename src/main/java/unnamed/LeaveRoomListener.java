package unnamed;

/**
 * Closes the alert shown when the server took the user out of the selected room (an own -213
 * message): the room is no longer selected, and its chat, when it is the open one, is left for
 * the previous screen.
 */
final class LeaveRoomListener implements ProgressListener {
    private final ChatController controller;
    private final long selectedRoom;
    private final long roomId;

    LeaveRoomListener(ChatController controller, long selectedRoom, long roomId) {
        this.controller = controller;
        this.selectedRoom = selectedRoom;
        this.roomId = roomId;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        if (AppData.getSelectedChatId() == this.selectedRoom) {
            AppData.setSelectedChat(null);
        }
        if (AppData.getCurrentChatId() == this.roomId) {
            AppData.setCurrentChat(null);
            this.controller.routeBackStack();
        }
    }
}
