package unnamed;

/**
 * A malformed reply (bad or missing JSON member) or a failed service connection. Unchecked, like
 * the JSON getters that throw it.
 */
public class ConnectionException extends RuntimeException {
	private int reason;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(int reason) {
		super(String.valueOf(reason));
		this.reason = reason;
	}

	/** The reason code given to the constructor, 0 for a message-only exception. */
	public int getReason() {
		return reason;
	}
}
