package unnamed;

/**
 * Stops an encoder that meets data it cannot write.
 */
public final class Errors {

    private Errors() {
    }

    public static void fail(String message) {
        throw new RuntimeException(message);
    }
}
