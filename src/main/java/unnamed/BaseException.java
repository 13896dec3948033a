package unnamed;

/**
 * Base of the application's checked exceptions, with an optional message.
 */
public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }
}
