/*
 * Parses a typed phone number into a long that always starts with 84, and remembers in numberType
 * which form was typed, so format() can give back the same form. The entry also holds id and name
 * from SessionBase, an active flag and a selected flag. toBytes and deserialize write and read
 * these fields in one fixed order. The remaining SessionBase methods return constants.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PhoneFriend
        extends SessionBase {
    /**
     * Form of the typed number: 0 means a leading 0, 1 means +84, 2 means bare digits, 3 means +
     * followed by other digits, and 4 means digits already starting with 84.
     */
    private byte numberType;
    private long number;
    private boolean active;
    private boolean selected;

    /**
     * Clears the number to 0 with type 4, the same state the no-arg constructor sets, so format
     * returns "0" afterwards.
     */
    public final void reset(long l) {
        this.number = 0L;
        this.numberType = 4;
    }

    public PhoneFriend() {
        super();
        this.numberType = 4;
        this.number = 0L;
        this.active = false;
        this.selected = false;
    }

    /*
     * Keeps only the digits and stores the number with the 84 prefix;
     * numberType records the original form so that format() can restore it.
     */
    public final boolean parseNumber(String text) {
        if (text == null) return false;
        if (text.trim().equals("")) {
            return false;
        }
        char[] chars = text.toCharArray();
        int i = 0;
        // Skipping a leading '+' while starting length at 1 keeps it in chars[0], so the
        // checks below can still see the original form.
        if (chars[i] == '+') {
            i = i + 1;
        }
        int length = i;
        // Compacts the digits to the front of the array in place; length counts
        // the characters kept, including any '+'.
        while (i < chars.length) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[length++] = chars[i];
            }
            ++i;
        }
        // Fails when nothing was kept, or when only the '+' was kept, as for "abc" or "+-".
        if (length == 0 || length == 1 && chars[0] == '+') {
            return false;
        }
        try {
            String digits;
            // For example, "0912 345" compacts to "0912345" and, since it starts with '0', becomes
            // 84912345 with type 0. "+1 555" compacts to "+1555" and becomes 841555 with type 3.
            if (chars[0] != '0') {
                if (chars[0] == '+') {
                    if (chars[1] == '8' && chars[2] == '4') {
                        digits = new String(chars, 1, length - 1);
                        this.numberType = 1;
                    } else {
                        digits = new StringBuffer().append("84").append(new String(chars, 1, length - 1)).toString();
                        this.numberType = 3;
                    }
                } else if (chars[0] == '8' && chars[1] == '4') {
                    digits = new String(chars, 0, length);
                    this.numberType = 4;
                } else {
                    digits = new StringBuffer().append("84").append(new String(chars, 0, length)).toString();
                    this.numberType = 2;
                }
            } else {
                digits = new StringBuffer().append("84").append(new String(chars, 1, length - 1)).toString();
                this.numberType = 0;
            }
            // Long.parseLong throws for more digits than a long holds, and the catch turns that
            // into false. An index error from the short-input checks above, as for "8", is caught
            // the same way.
            this.number = Long.parseLong(digits);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds the text by dropping or restoring the 84 prefix. 84912345 with type 0 gives
     * "0912345", and 841555 with type 3 gives "+1555". Types 0, 2 and 3 cut two leading digits, so
     * numbers under 100 give "" instead. An unknown type also gives "".
     */
    public final String format() {
        if (this.number < 100L && (this.numberType == 0 || this.numberType == 2 || this.numberType == 3)) {
            return "";
        }
        switch (this.numberType) {
            case 0: {
                return new StringBuffer().append("0").append(String.valueOf(this.number).substring(2)).toString();
            }
            case 1: {
                return new StringBuffer().append("+").append(this.number).toString();
            }
            case 2: {
                return String.valueOf(this.number).substring(2);
            }
            case 4: {
                return String.valueOf(this.number);
            }
            case 3: {
                return new StringBuffer().append("+").append(String.valueOf(this.number).substring(2)).toString();
            }
        }
        return "";
    }

    public final long getNumber() {
        return this.number;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean getActive() {
        return this.active;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    /**
     * Writes id, name ("" if null), the talk image for the id, numberType, number and active, in
     * the order deserialize reads them; selected is not written. A write error is swallowed, and
     * the bytes written so far are returned.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeLong(this.id);
            dataOutputStream.writeUTF(this.name == null ? "" : this.name);
            dataOutputStream.writeUTF(AppData.getTalkImage(this.id));
            dataOutputStream.writeByte(this.numberType);
            dataOutputStream.writeLong(this.number);
            dataOutputStream.writeBoolean(this.active);
        }
        catch (Exception e) {
            // empty catch block
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        return bytes;
    }

    /**
     * Constant answers for these SessionBase methods: kind 0, no status text, time 0, priority 0,
     * never a name match and never a friend.
     */
    public final int getKind() {
        return 0;
    }

    public final String getStatusText() {
        return "";
    }

    public final long getLastMessageTime() {
        return 0;
    }

    public final int getPriority() {
        return 0;
    }

    public final boolean matchesName(String name) {
        return false;
    }

    public final boolean isFriend() {
        return false;
    }

    /**
     * Null data gives a fresh default entry, and any read Exception gives null. An
     * OutOfMemoryError is caught, and the object is returned with the fields read so far. A
     * non-empty talk image is also stored in AppData.talkImages under the id as a side effect.
     */
    public static PhoneFriend deserialize(byte[] data) {
        PhoneFriend phoneFriend = new PhoneFriend();
        if (data == null) return phoneFriend;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try {
            phoneFriend.setId(dataInputStream.readLong());
            phoneFriend.setName(dataInputStream.readUTF());
            String string = dataInputStream.readUTF();
            if (!string.equals("")) {
                AppData.talkImages.put(phoneFriend.getId(), string);
            }
            phoneFriend.numberType = dataInputStream.readByte();
            phoneFriend.number = dataInputStream.readLong();
            phoneFriend.active = dataInputStream.readBoolean();
        }
        catch (Exception e) {
            return null;
        }
        catch (OutOfMemoryError outOfMemoryError) {
        }
        return phoneFriend;
    }

    /**
     * Copies id and name from another session. numberType and number keep the Java default 0, not
     * the 4 set by the other constructor, so format returns "" until parseNumber or deserialize
     * sets them.
     */
    public PhoneFriend(SessionBase sessionBase, boolean active) {
        super();
        this.id = sessionBase.getId();
        this.name = sessionBase.getName();
        this.active = active;
    }
}
