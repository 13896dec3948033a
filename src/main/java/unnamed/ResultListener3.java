package unnamed;

/**
 * Callback for a difficulty level result and for completion.
 */
public interface ResultListener3 {
    void handleResult(DifficultyLevel level);

    void handleComplete();
}
