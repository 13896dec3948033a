/*
 * An unchecked exception that carries an integer reason code and no message; toString prints only
 * the reason, in brackets.
 */
package unnamed;

/**
 * Exception carrying a numeric reason code.
 */
public final class ReasonException extends RuntimeException {
  private final int reason;

  private ReasonException(int reason, byte dummy) {
    super((String) null);
    this.reason = reason;
  }

  public ReasonException(int reason) {
    this(reason, (byte) 0);
  }

  public final int getReason() {
    return this.reason;
  }

  /**
   * Example: reason 5 prints as MbException[reason=5].
   */
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("MbException[reason=").append(this.reason).append(']');
    return sb.toString();
  }
}
