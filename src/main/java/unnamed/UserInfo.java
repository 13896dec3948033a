/*
 * Holds a user's profile fields as entries in one Hashtable keyed by short strings, with typed
 * getters and setters. String getters return an empty string for a missing key, getUid returns 0
 * and getLastOnline returns -1, so none of the getters returns null.
 */
package unnamed;

import java.util.Hashtable;

public final class UserInfo {

    /**
     * Keys are phone, uid, avt, dpn, urn, stt, ged, lastonline and dob2; each getter must use the
     * same key as its setter.
     */
    private Hashtable values;

    public UserInfo() {
        values = new Hashtable();
    }

    public final String getPhone() {
        if (values.get("phone") == null) {
            return "";
        } else {
            return (String) values.get("phone");
        }
    }

    /**
     * A null value makes Hashtable.put throw NullPointerException, and the same holds for every
     * setter here.
     */
    public final void setPhone(String value) {
        values.put("phone", value);
    }

    /**
     * Stored as text and parsed on each read, so "123" gives 123L.
     */
    public final void setUid(String value) {
        values.put("uid", value);
    }

    public final long getUid() {
        if (values.get("uid") == null) {
            return 0L;
        } else {
            String uid = (String) values.get("uid");
            // A stored uid that is not numeric makes parseLong throw NumberFormatException.
            return Long.parseLong(uid);
        }
    }

    public final void setAvatar(String value) {
        values.put("avt", value);
    }

    public final String getAvatar() {
        if (values.get("avt") == null) {
            return "";
        } else {
            return (String) values.get("avt");
        }
    }

    public final void setDisplayName(String value) {
        values.put("dpn", value);
    }

    public final String getDisplayName() {
        if (values.get("dpn") == null) {
            return "";
        } else {
            return (String) values.get("dpn");
        }
    }

    public final void setUrn(String value) {
        values.put("urn", value);
    }

    public final String getUrn() {
        if (values.get("urn") == null) {
            return "";
        } else {
            return (String) values.get("urn");
        }
    }

    public final void setStatus(String value) {
        values.put("stt", value);
    }

    public final String getStatus() {
        if (values.get("stt") == null) {
            return "";
        } else {
            return (String) values.get("stt");
        }
    }

    public final String getGed() {
        if (values.get("ged") == null) {
            return "";
        } else {
            return (String) values.get("ged");
        }
    }

    public final void setGed(String value) {
        values.put("ged", value);
    }

    public final long getLastOnline() {
        Object value;
        // setLastOnline stores the value boxed as a Long; -1 means it was never set.
        return (value = values.get("lastonline")) != null ? (Long) value : -1L;
    }

    public final void setLastOnline(long time) {
        values.put("lastonline", new Long(time));
    }

    public final String getDob2() {
        if (values.get("dob2") == null) {
            return "";
        } else {
            return (String) values.get("dob2");
        }
    }

    public final void setDob2(String value) {
        values.put("dob2", value);
    }
}
