/*
 * Immutable notice carrying an error code and a state code, both range-checked on construction.
 * The height parameter is the error (0 to 17) and width is the state (0 to 2). getWidth returns
 * the error and getHeight the state, which ServiceImpl records.
 */
package unnamed;

public final class NotificationStateImpl implements Sized {
 
    private final int sessionError;
    private final int sessionState;
 
    public NotificationStateImpl(int height,
                                 int width) {
        // Out-of-range input throws IllegalArgumentException before any field is set, for example
        // 18 as the error or 3 as the state.
        if (height < 0 || height > 17) {
            throw new IllegalArgumentException("sessionError is invalid");
        }
        if (width < 0 || width > 2) {
            throw new IllegalArgumentException("sessionState is invalid");
        }
        this.sessionError = height;
        this.sessionState = width;
    }
 
    public final int getWidth() {
        return sessionError;
    }

    public final int getHeight() {
        return sessionState;
    }
 
    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("NotificationStateImpl[");
        buffer.append("sessionError=").append(sessionError).append(",");
        buffer.append("sessionState=").append(sessionState);
        buffer.append("]");
        return buffer.toString();
    }
}
