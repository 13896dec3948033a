/*
 * Checked exception built from a long time value; it keeps no fields.
 */
package unnamed;

public final class ExpiredException extends Exception {
    public ExpiredException(long time) {
    }
}
