package unnamed;

public final class StringUtils {

    private StringUtils() {
    }

    /** Equal texts, or both null (equal). */
    public static boolean areEqual(String a, String b) {
        return equal(a, b);
    }

    /** Equal objects, or both null. */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
