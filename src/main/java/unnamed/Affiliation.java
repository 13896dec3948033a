package unnamed;

/**
 * A channel and its subscription state, for an address (null for the application itself).
 */
public final class Affiliation {
    private final ChannelPath channel;
    private final Address address;
    private final short state;

    public Affiliation(ChannelPath channel, Address address, short state) {
        this.channel = channel;
        this.address = address;
        this.state = state;
    }
}
