/*
 * Immutable holder for a received message: sender, payload, sender information, timestamp and
 * title are each set once in the constructor. Only the payload is exposed, through getModel; the
 * other fields appear only in toString.
 */
package unnamed;

import java.util.Date;

public final class NotificationMessageImpl implements ModelProvider {
    private final String from;
    private final ReadableResource payload;
    private final String senderInformation;
    private final Date timestamp;
    private final String title;
 
    public NotificationMessageImpl(String from,
                                   ReadableResource payload,
                                   String senderInformation,
                                   Date timestamp,
                                   String title) {
        this.from = from;
        this.payload = payload;
        this.senderInformation = senderInformation;
        this.timestamp = timestamp;
        this.title = title;
    }
 
    /**
     * Returns the payload exactly as given, which ServiceImpl passes as null when the message had
     * no payload data.
     */
    public final ReadableResource getModel() {
        return payload;
    }
 
    /**
     * Null fields print as "null", since StringBuffer.append writes that text for a null String or
     * Object; the payload comes last and uses its own toString.
     */
    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("NotificationMessage[");
        buffer.append("from=").append(from).append(",");
        buffer.append("senderInformation=").append(senderInformation).append(",");
        buffer.append("timestamp=").append(timestamp).append(",");
        buffer.append("title=").append(title).append(",");
        buffer.append("payload=").append(payload);
        buffer.append("]");
        return buffer.toString();
    }
}
