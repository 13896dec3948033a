package unnamed;

/**
 * An on-device service answered with a protocol it does not share with the client.
 */
public class ProtocolException extends Exception {
	public ProtocolException(String message) {
		super(message);
	}
}
