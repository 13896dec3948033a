/*
 * Checked exception carrying a failure message, "DB Not Open" when built without arguments.
 */
package unnamed;

public class DbException extends Exception {

  public DbException(String message) {
    super(message);
  }
  public DbException(byte anotherErrorCode) {
     super();
  }
  public DbException() {
    super("DB Not Open");

  }
}
