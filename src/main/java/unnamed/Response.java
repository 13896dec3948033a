package unnamed;

/**
 * The outcome of one API request, as handed to a {@link ResponseHandler}.
 */
public interface Response {
	/** The server's error_code or a client code; -603 while no error has happened. */
	int getErrorCode();

	/** The id the caller gave the request, to tell a late reply from the current one. */
	int getRequestId();

	/** Frees what the request still holds. */
	void release();
}
