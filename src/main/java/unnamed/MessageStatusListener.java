/*
 * Updates a ChatMessage's send state from the reply to a packet with command id 101 or 301 and
 * flags 1, 3 or 5; every other reply is ignored. Both outcomes notify the message's listener and
 * then its completion listener.
 */
package unnamed;

final class MessageStatusListener implements ResponseListener {

    private final ChatMessage controller;

    MessageStatusListener(ChatMessage message) {
        controller = message;
    }
    
    /**
     * Only command ids 101 and 301 with flags 1, 3 or 5 are handled. Success sets -17 and, unlike
     * onFailure, does not refresh the screen.
     */
    public final void onSuccess(PacketResponse response) {
        if (response.getCommandId() == 101 || response.getCommandId() == 301) {
            byte flags;
            if ((flags = response.getFlags()) == 5 || flags == 3 || flags == 1) {
                controller.setState(-17);
                if (controller.listener != null) {
                    controller.listener.onTick(2, controller.msgId, 0);
                    controller.listener.onFinished();
                }

                if (ChatMessage.getCompletionListener(controller) != null) {
                    ChatMessage.getCompletionListener(controller).onEvent(controller);
                }
            }

        }
    }

    public final void onFailure(PacketResponse response) {
        if (response.getCommandId() == 101 || response.getCommandId() == 301) {
            byte flags;
            if ((flags = response.getFlags()) == 5 || flags == 3 || flags == 1) {
                // With pending work the message returns to state -13. Otherwise it becomes -15 and
                // its counters are reset.
                if (controller.hasPending()) {
                    controller.setState(-13);
                } else {
                    controller.setState(-15);
                    ChatMessage.resetCounts(controller);
                }

                if (controller.listener != null) {
                    controller.listener.onTick(2, controller.msgId, 0);
                    controller.listener.onFinished();
                }

                if (ChatMessage.getCompletionListener(controller) != null) {
                    ChatMessage.getCompletionListener(controller).onEvent(controller);
                }

                // The chat screen is redrawn only when the failed message belongs to the chat that
                // is open now.
                if (controller.getToId() == AppData.getCurrentChatId()) {
                    ChatController.getInstance().refreshChatScreen();
                }

            }
        }
    }
}
