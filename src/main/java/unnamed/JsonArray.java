/*
 * Parses a JSON array from a JsonTextReader into a Vector of values, which are read back by index
 * or written out as JSON text. The constructor consumes the reader's text through the closing
 * bracket, leaving the reader just after it.
 */
package unnamed;

import java.util.Vector;

/**
 * A parsed JSON array (see ApiResponse for the value types).
 */
public final class JsonArray {
    private final Vector list = new Vector();

    JsonArray(JsonTextReader reader) {
        if (reader.nextClean() != '[') {
            throw reader.syntaxError("A JSONArray text must start with '['");
        }
        if (reader.nextClean() == ']') {
            return;
        }
        reader.back();
        while (true) {
            // A comma in a value's place stores ApiResponse.NULL and is pushed back for the
            // separator check, so "[1,,2]" gives 1, NULL, 2.
            if (reader.nextClean() == ',') {
                reader.back();
                this.list.addElement(ApiResponse.NULL);
            } else {
                reader.back();
                this.list.addElement(reader.nextValue());
            }
            char c = reader.nextClean();
            if (c == ']') {
                return;
            }
            // A semicolon separates values just as a comma does.
            if (c != ',' && c != ';') {
                throw reader.syntaxError("Expected a ',' or ']'");
            }
            // A trailing separator is allowed: "[1,2,]" holds two elements.
            if (reader.nextClean() == ']') {
                return;
            }
            reader.back();
        }
    }

    public final int size() {
        return this.list.size();
    }

    private Object get(int index) {
        if (index < 0 || index >= this.list.size()) {
            // Out-of-range indexes raise ConnectionException, the same type syntaxError gives for
            // malformed text.
            throw new ConnectionException("JSONArray[" + index + "] not found.");
        }
        return this.list.elementAt(index);
    }

    public final String getString(int index) {
        return get(index).toString();
    }

    public final ApiResponse getObject(int index) {
        Object value = get(index);
        if (value instanceof ApiResponse) {
            return (ApiResponse) value;
        }
        throw new ConnectionException("JSONArray[" + index + "] is not a JSONObject.");
    }

    /** The array as JSON text. */
    public final String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < this.list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Strings are quoted and escaped; other values use their own toString.
            sb.append(JsonTextReader.valueToString(this.list.elementAt(i)));
        }
        return sb.append(']').toString();
    }
}
