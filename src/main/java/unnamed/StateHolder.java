/*
 * Holds a short state that starts at 1; validateState accepts only 1, 3 or 4, and validateCode
 * accepts only 0 or 1, throwing IllegalArgumentException otherwise.
 */
package unnamed;

public final class StateHolder {

    public short state;

    public StateHolder() {
        state = 1;
    }

    public final void validateState() {
        switch (state) {
            default:
                throw new IllegalArgumentException();

            case 1:
            case 3:
            case 4:
                break;
        }
    }

    public static final void validateCode(short code) {
        switch (code) {
            default:
                throw new IllegalArgumentException();

            case 0:
            case 1:
                break;
        }
    }
}
