package unnamed;

/**
 * A push message the notification service delivers (PointToPoint and PubSub callbacks): sender,
 * title, sender information, time and payload. The fields are read in this order; sender_info
 * exists from protocol 2.2 on.
 */
public final class Message {
    private Address from;
    private String title;
    private String senderInfo;
    private long timestamp;
    private PayloadData payloadData;

    /** Reads the message fields of a callback; version is the agreed protocol version {major, minor}. */
    public final void parse(ElementSource parser, int[] version) {
        this.from = EventClient.readAddress("from", parser);
        this.title = parser.field("title").getNullableString();
        if (version[0] > 2 || (version[0] == 2 && version[1] >= 2)) {
            this.senderInfo = parser.field("sender_info").getNullableString();
        }
        this.timestamp = parser.field("timestamp").getLong();
        String data = parser.field("payload_data").getNullableString();
        String encoding = parser.field("payload_encoding").getNullableString();
        String type = parser.field("payload_type").getNullableString();
        this.payloadData = data == null ? null : new PayloadData(data, encoding, type);
    }

    public final Address getFrom() {
        return this.from;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSenderInfo() {
        return this.senderInfo;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /** The payload, or null when the message has none. */
    public final PayloadData getPayloadData() {
        return this.payloadData;
    }
}
