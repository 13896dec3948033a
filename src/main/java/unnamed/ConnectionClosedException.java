package unnamed;

/**
 * A frame was sent while its socket was not connected and authenticated; the socket has been
 * started and the frame should be sent again later.
 */
public class ConnectionClosedException extends Exception {
	public ConnectionClosedException() {
	}
}
