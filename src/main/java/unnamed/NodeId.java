package unnamed;

/**
 * The id of a node (a call or a service) of the notification service; it must not be empty.
 */
public final class NodeId {
    private final String id;

    public NodeId(String id) {
        if (id == null || id.length() == 0) {
            throw new IllegalArgumentException("Empty node id");
        }
        this.id = id;
    }
}
