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

    public final String getText() {
        return this.text;
    }

    public final void setTimestamp(long val) {
        this.timestamp = val;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setKind(int val) {
        this.kind = val;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setFlag(boolean val) {
    }

    public final boolean isFlagged() {
        return false;
    }

    public final boolean matches(String query) {
        return false;
    }

    public final byte[] toBytes() {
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

    public final boolean isValid() {
        return false;
    }

    public final int getVersion() {
        return 0;
    }

    public RecordData() {
        this.text = "";
        this.timestamp = 0L;
        this.kind = 0;
    }
}
