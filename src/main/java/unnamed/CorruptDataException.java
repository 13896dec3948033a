package unnamed;

/**
 * Thrown when stored data does not have the expected layout; the code tells which check failed.
 * Unchecked: the contact cache catches it around every store read, also where the read itself
 * cannot raise it.
 */
public class CorruptDataException extends RuntimeException {

    public CorruptDataException(byte code) {
        super("Corrupt data " + code);
    }
}
