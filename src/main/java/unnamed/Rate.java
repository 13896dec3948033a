package unnamed;

/**
 * The word-game score with one friend: rounds won by this user (first) and by the friend
 * (second).
 */
public final class Rate {
    int first;
    int second;

    public final int getFirst() {
        return this.first;
    }

    public final int getSecond() {
        return this.second;
    }
}
