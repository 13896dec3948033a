package unnamed;

/**
 * A child channel: its path and title.
 */
public final class Subscription {
    private final ChannelPath channel;
    private final String title;

    public Subscription(ChannelPath channel, String title) {
        this.channel = channel;
        this.title = title;
    }
}
