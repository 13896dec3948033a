package unnamed;

/**
 * Listener of a session with a phone service over a local message connection (ProtocolClient):
 * onAttach when the request succeeded, onRefresh when it failed, onDetach when it ended after
 * stop() or was cancelled.
 */
public interface PresenceListener {

    void onAttach(ProtocolClient client);

    void onRefresh(ProtocolClient client);

    void onDetach(ProtocolClient client);
}
