package unnamed;

/**
 * No valid session key is held (or the server answered 102); a new login has been started.
 * Unchecked: thrown from {@link Session#getSessionKey()} inside buildPath methods.
 */
public class InvalidSessionException extends RuntimeException {
	public InvalidSessionException() {
	}
}
