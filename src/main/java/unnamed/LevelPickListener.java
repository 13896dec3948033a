/*
 * Receives a chosen DifficultyLevel through handleResult and a completion signal through
 * handleComplete.
 */
package unnamed;

public interface LevelPickListener {
    void handleResult(DifficultyLevel level);

    void handleComplete();
}
