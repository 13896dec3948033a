package unnamed;

/**
 * Interface xử lý sự kiện đến
 */
public interface EventHandler {
    /**
     * @param message Tin nhắn từ sự kiện đến
     */
    public void onEvent(final ChatMessage message);
}
