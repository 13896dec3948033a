package unnamed;

/**
 * A connection could not be opened or gave no response stream.
 */
public class ConnectionFailedException extends RuntimeException {
	public ConnectionFailedException() {
	}
}
