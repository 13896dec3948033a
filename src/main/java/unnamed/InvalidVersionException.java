/*
 * Checked exception whose message is always the fixed text Invalid Version.
 */
package unnamed;

public final class InvalidVersionException extends Exception {

    public InvalidVersionException() {
        super("Invalid Version");
    }
}
