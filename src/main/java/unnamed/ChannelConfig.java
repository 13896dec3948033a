package unnamed;

/**
 * The configuration of a channel: its title and access model.
 */
public final class ChannelConfig {
    private final String title;
    private final short accessModel;

    public ChannelConfig(String title, short accessModel) {
        this.title = title;
        this.accessModel = accessModel;
    }
}
