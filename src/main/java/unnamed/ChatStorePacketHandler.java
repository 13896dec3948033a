package unnamed;

/**
 * Moves a stored message to a later state when its chat is not open: a notice (-106 seen, -102
 * delivered, from ChatStore.handleEvent) loads the record, and the loaded message is written back
 * in state -32 or -24. A missing record is left alone.
 */
final class ChatStorePacketHandler implements PacketHandler {
    ChatStorePacketHandler(ChatStore store) {
    }

    public final void onDbResult(long key, byte[] data, int status) {
        if (status == -106) {
            PacketSource.getInstance().load(key, 0, -32, this);
        } else if (status == -102) {
            PacketSource.getInstance().load(key, 0, -24, this);
        } else if ((status == -32 || status == -24) && data != null && data.length > 0) {
            ChatMessage message = ChatMessage.fromBytes(data);
            if (message != null) {
                message.setState(status);
                PacketSource.getInstance().save(key, message.toBytes());
            }
        }
    }
}
