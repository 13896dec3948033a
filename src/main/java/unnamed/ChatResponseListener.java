package unnamed;

import java.util.Vector;

/**
 * The chat socket's default listener: it takes every frame no request listener claims, that is the
 * server's pushes (messages 101 and 121, room messages 301, delivery receipts 102, the new notices
 * 181, whose count is the More tab's badge) and the replies
 * to the controller's background requests (online friends 142/1, block list 142/2, friend list
 * 143).
 */
final class ChatResponseListener implements ResponseListener {
    private final ChatController controller;

    ChatResponseListener(ChatController controller) {
        this.controller = controller;
    }

    public final void onSuccess(PacketResponse response) {
        if (!(response instanceof MessageFrame)) {
            return;
        }
        MessageFrame frame = (MessageFrame) response;
        ResponseDecoder payload = frame.getPayload();
        int command = frame.getCommandId();
        switch (command) {
            case 101:
            case 121:
                if (payload instanceof MessageParser) {
                    this.controller.handleChatMessages(((MessageParser) payload).getMessages());
                }
                break;
            case 301:
                if (payload instanceof MessageParser) {
                    this.controller.handleRoomMessages(((MessageParser) payload).getMessages());
                }
                break;
            case 102:
                if (payload instanceof AckReader) {
                    markDelivered((AckReader) payload);
                }
                break;
            case 181:
                if (payload instanceof ReplyPayload && ((ReplyPayload) payload).getItems() != null) {
                    AppData.notificationCount = ((ReplyPayload) payload).getItems().size();
                    refreshForm();
                }
                break;
            case 142:
                if (payload instanceof ListResponse) {
                    if (frame.getFlags() == 2) {
                        checkBlockList(((ListResponse) payload).getItems());
                    } else {
                        ContactCache.getInstance().setFriendIds(((ListResponse) payload).getItems());
                        refreshForm();
                    }
                }
                this.controller.clearRequestFlag(command, frame.getFlags(), false);
                break;
            case 143:
                if (payload instanceof FriendListParser
                        && !isKept(((FriendListParser) payload).getItems())) {
                    ContactCache.getInstance().applyFriendList(((FriendListParser) payload).getItems());
                }
                this.controller.clearRequestFlag(command, frame.getFlags(), false);
                break;
            default:
                break;
        }
    }

    /** A failed background request may be sent again by the watchdog. */
    public final void onFailure(PacketResponse response) {
        this.controller.clearRequestFlag(response.getCommandId(), response.getFlags(), true);
    }

    /**
     * The peer got the messages whose ids the receipt lists: each becomes delivered (-24), in the
     * open history when it holds it, else in the stored record.
     */
    private static void markDelivered(AckReader acks) {
        ChatHistory history = ChatStore.getInstance().getChat(acks.getSessionId());
        LongVector ids = acks.getAckTracker();
        for (int i = 0; i < ids.size(); i++) {
            long id = ids.get(i);
            ChatMessage message = null;
            if (history != null) {
                Vector messages = history.getMessages();
                for (int j = 0; j < messages.size(); j++) {
                    ChatMessage m = (ChatMessage) messages.elementAt(j);
                    if (m != null && m.getMsgId() == id) {
                        message = m;
                        break;
                    }
                }
            }
            if (message != null) {
                message.setState(-24);
            } else {
                ChatStore.getInstance().handleEvent(id, -24);
            }
        }
        refreshForm();
    }

    /** The server's block list differs from the one kept here: the full list is fetched again. */
    private static void checkBlockList(Vector ids) {
        ContactCache cache = ContactCache.getInstance();
        boolean same = ids.size() == cache.getIgnoreTable().count();
        for (int i = 0; same && i < ids.size(); i++) {
            same = cache.isIgnored(Long.parseLong(String.valueOf(ids.elementAt(i))));
        }
        if (!same) {
            cache.startBlockListLoad();
        }
    }

    /**
     * Whether the server's friend list holds the same friends as the one kept here. The sync runs
     * every few seconds; only a changed list is applied, so the new-friend marks it set stay.
     */
    private static boolean isKept(Vector friends) {
        ContactList kept = ContactCache.getInstance().getTalkList();
        boolean same = friends.size() == kept.size();
        for (int i = 0; same && i < friends.size(); i++) {
            same = kept.containsKey(((SessionBase) friends.elementAt(i)).getId());
        }
        return same;
    }

    private static void refreshForm() {
        BaseForm form = TaskQueue.getInstance().getCurrentForm();
        if (form != null) {
            form.refreshContent();
        }
    }
}
