package unnamed;

/**
 * Thrown when a data file the application needs is missing or cannot be used.
 */
public class MissingFileException extends RuntimeException {
}
