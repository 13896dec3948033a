package unnamed;

/**
 * Follows a running task: onTick reports progress (id, current value, percent), onFinished its
 * end.
 */
public interface AnimationListener {
    void onTick(int id, long value, int progress);

    void onFinished();
}
