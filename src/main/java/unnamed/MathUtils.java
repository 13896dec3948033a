package unnamed;

public final class MathUtils {

    private MathUtils() {
    }

    /** The value rounded up to a multiple of step (roundUp(13, 8) is 16). */
    public static int roundUp(int value, int step) {
        return (value + step - 1) / step * step;
    }
}
