/*
 * Checked exception that carries an optional detail message.
 */
package unnamed;

public final class DataException extends Exception {

    public DataException() {
    }

    public DataException(String s) {
        super(s);
    }
}
