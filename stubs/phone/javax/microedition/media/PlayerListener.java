// Stand-in for MMAPI's javax.microedition.media.PlayerListener, replacing MicroEmulator's copy, which lacks the record and size events (JVM -cp before microemu-midp).
package javax.microedition.media;

public interface PlayerListener {
    String STARTED = "started";
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";
    String DEVICE_UNAVAILABLE = "deviceUnavailable";
    String SIZE_CHANGED = "sizeChanged";
    String CLOSED = "closed";
    String RECORD_STARTED = "recordStarted";
    String RECORD_STOPPED = "recordStopped";
    String RECORD_ERROR = "recordError";

    void playerUpdate(Player player, String event, Object eventData);
}
