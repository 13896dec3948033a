/*
 * Value holder for a timestamp and a level, both set once in the constructor and read back through
 * the two getters.
 */
package unnamed;

final class PendingFrame {
    private long timestamp;
    private int level;

    public PendingFrame(UploadClient outer, long timestamp, int level, int unused) {
        this.timestamp = timestamp;
        this.level = level;
        // 'outer' and 'unused' are not stored
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getLevel() {
        return this.level;
    }

}
