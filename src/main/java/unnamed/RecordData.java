/*
 * Stores a record's status text, last message time and kind on top of SessionBase's id and name,
 * and serialises them with toBytes. Several overrides return fixed values: not active, not a
 * friend, priority 0, and no name match.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class RecordData extends SessionBase {
    private String text;
    private long timestamp;
    private int kind;

    public final void setText(String val) {
        this.text = val ;
    }

    public final String getStatusText() {
        return this.text;
    }

    public final void setTimestamp(long val) {
        this.timestamp = val;
    }

    public final long getLastMessageTime() {
        return this.timestamp;
    }

    public final void setKind(int val) {
        this.kind = val;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setActive(boolean val) {
    }

    public final boolean getActive() {
        return false;
    }

    public final boolean matchesName(String query) {
        return false;
    }

    public final byte[] toBytes() {
        // Write order is id (long), name (UTF), the talk image looked up by id (UTF), text (UTF),
        // timestamp (long); kind is not written. A write error is swallowed and the bytes written
        // so far are returned, so a null name ends the output after the 8-byte id.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeLong(this.id);
            dos.writeUTF(this.name);
            dos.writeUTF(AppData.getTalkImage(this.id));
            dos.writeUTF(this.text);
            dos.writeLong(this.timestamp);
        } catch (Exception ex) {
        }

        return bos.toByteArray();
    }

    public final boolean isFriend() {
        return false;
    }

    public final int getPriority() {
        return 0;
    }

    /**
     * These defaults mean a fresh record serialises with an empty text and a zero timestamp.
     */
    public RecordData() {
        this.text = "";
        this.timestamp = 0L;
        this.kind = 0;
    }
}
