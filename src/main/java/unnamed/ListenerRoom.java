package unnamed;

/**
 * Told by a SearchPanel that its query was cleared, so the full list can be shown again.
 */
public interface ListenerRoom {
    void onClear();
}
