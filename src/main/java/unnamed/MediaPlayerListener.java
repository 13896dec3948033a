package unnamed;

/**
 * Listener of a media player (MediaPlayerBase): its state changes, the media time while it runs,
 * and failures.
 */
public interface MediaPlayerListener {

    /** The player's new state (MediaPlayerBase.getState()). */
    void onStatus(int status);

    /** The player failed; its state becomes 5. */
    void onDone();

    /** The media time in microseconds, every poll and once more when polling stops. */
    void onTime(long position);
}
