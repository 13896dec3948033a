/*
 * Holds a payload's data, encoding and type strings and can decode the data to bytes. getName
 * returns the encoding and getMimeType the type, while readBytes accepts only the "base64"
 * encoding.
 */
package unnamed;

import java.io.IOException;

public final class NotificationPayloadImpl implements ReadableResource
{
    private final String data;
    private final String encoding;
    private final String type;
 
    NotificationPayloadImpl(String data,
                            String encoding,
                            String type) {
        this.data = data;
        this.encoding = encoding;
        this.type = type;
    }
 
    public final String getName() {
        return encoding;
    }
 
    public final String getMimeType() {
        return type;
    }
 
    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("NotificationPayloadImpl[");
        buffer.append("type=").append(type).append(",");
        buffer.append("encoding=").append(encoding).append(",");
        buffer.append("data=").append(data);
        buffer.append("]");
        return buffer.toString();
    }
 
    public final byte[] readBytes() throws IOException {
        // The comparison is exact and case-sensitive, so "BASE64" or a null encoding both throw
        // InvalidStateException.
        if (!"base64".equals(encoding)) {
            throw new InvalidStateException("Payload is not Base64 encoded");
        }
        // Surrounding whitespace is trimmed first; data that is empty after trimming, such as "
        // ", gives an empty array without calling Base64.decode.
        String ownData = data.trim();
        return ownData.length() == 0
               ? new byte[0]
               : Base64.decode(ownData);
    }
}
