package unnamed;

/**
 * Exception with an optional error message.
 */
public final class ApiException extends BaseException {

	/**
	 * Constructors only forward to BaseException; this type adds no state.
	 */
	public ApiException() {
		super();
	}

	public ApiException(String message) {
		super(message);
	}
}
