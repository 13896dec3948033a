/*
 * Contract to validate, apply and reset a pair of strings.
 */
package unnamed;

public interface StringPairHandler {

    public boolean isValid(String s, String s2);

    public void update(String s, String s2);

    public void reset();
}
