package unnamed;

/**
 * The server refused the credentials of a request. Unchecked: requests throw it out of
 * {@link ApiRequest#execute()}.
 */
public class AuthException extends RuntimeException {
}
