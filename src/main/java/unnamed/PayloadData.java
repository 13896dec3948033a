package unnamed;

/**
 * The payload of a push message: its text, the text's encoding ("base64" or "string") and its
 * MIME type.
 */
public final class PayloadData {
    public final String data;
    public final String encoding;
    public final String type;

    public PayloadData(String data, String encoding, String type) {
        this.data = data;
        this.encoding = encoding;
        this.type = type;
    }
}
