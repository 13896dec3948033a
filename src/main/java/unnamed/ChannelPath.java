package unnamed;

/**
 * The path of a publish-subscribe channel of the notification service.
 */
public final class ChannelPath {
    private final String path;

    public ChannelPath(String path) {
        this.path = path;
    }
}
