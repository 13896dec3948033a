package unnamed;

/**
 * Thrown when an object is used in a state that does not allow the call.
 */
public class InvalidStateException extends RuntimeException {

    public InvalidStateException() {
    }

    public InvalidStateException(String message) {
        super(message);
    }
}
