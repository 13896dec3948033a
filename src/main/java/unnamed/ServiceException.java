package unnamed;

/**
 * A notification-service call failed; the message is the error code.
 */
public class ServiceException extends Exception {
	public ServiceException(int code) {
		super(String.valueOf(code));
	}
}
