package unnamed;

/**
 * Thrown when a block's padding is not valid.
 */
public class PaddingException extends Exception {

    public PaddingException(String message) {
        super(message);
    }
}
