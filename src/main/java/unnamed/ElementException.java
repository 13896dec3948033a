package unnamed;

/**
 * Thrown when a notification message element is missing or has another type than expected.
 */
public class ElementException extends RuntimeException {

    public ElementException(String message) {
        super(message);
    }
}
