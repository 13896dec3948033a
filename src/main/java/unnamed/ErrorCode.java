package unnamed;

/**
 * The error code of a Result callback; 0 means success.
 */
public final class ErrorCode {
    private final int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    public static ErrorCode of(int code) {
        return new ErrorCode(code);
    }
}
