/*
 * Parses one JSON object from text into a key-value table and reads typed values back out of it.
 * The constructor pulls keys and values from a JsonTextReader; every getter goes through get,
 * which turns an absent key into a ConnectionException; toString writes the table back as JSON.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A parsed JSON object, as the API replies carry it. Numbers are held as Long (or Double when
 * they have a fraction or exponent); a missing key or a wrong type throws ConnectionException.
 */
public final class ApiResponse {
    /** JSON null: getString gives "null". */
    static final Object NULL = new Object() {
        public String toString() {
            return "null";
        }
    };

    /**
     * Iteration follows the Hashtable's own order, so toString does not keep the key order of the
     * source text.
     */
    private final Hashtable map = new Hashtable();

    public ApiResponse(String text) {
        this(new JsonTextReader(text));
    }

    ApiResponse(JsonTextReader reader) {
        if (reader.nextClean() != '{') {
            throw reader.syntaxError("A JSONObject text must begin with '{'");
        }
        char c = reader.nextClean();
        if (c == '}') {
            return;
        }
        reader.back();
        while (true) {
            String key = reader.nextValue().toString();
            if (reader.nextClean() != ':') {
                throw reader.syntaxError("Expected a ':' after a key");
            }
            // A repeated key overwrites the earlier value, so the last one wins.
            this.map.put(key, reader.nextValue());
            c = reader.nextClean();
            if (c == '}') {
                return;
            }
            // ';' is accepted as a separator too, and a separator followed directly by '}' ends
            // the object, so {"a":1,} parses as one entry.
            if (c != ',' && c != ';') {
                throw reader.syntaxError("Expected a ',' or '}'");
            }
            if (reader.nextClean() == '}') {
                return;
            }
            reader.back();
        }
    }

    public final boolean has(String key) {
        return this.map.containsKey(key);
    }

    private Object get(String key) {
        Object value = this.map.get(key);
        // A Hashtable holds no null values, so a null lookup means the key is absent.
        if (value == null) {
            throw new ConnectionException("JSONObject[" + JsonTextReader.quote(key) + "] not found.");
        }
        return value;
    }

    public final String getString(String key) {
        return get(key).toString();
    }

    public final int getInt(String key) {
        // The long is narrowed with a plain cast, so out-of-range values wrap instead of failing:
        // 4294967297 becomes 1.
        return (int) getLong(key);
    }

    public final long getLong(String key) {
        return JsonTextReader.toLong(get(key), key);
    }

    public final ApiResponse getObject(String key) {
        Object value = get(key);
        if (value instanceof ApiResponse) {
            return (ApiResponse) value;
        }
        throw new ConnectionException("JSONObject[" + JsonTextReader.quote(key) + "] is not a JSONObject.");
    }

    public final JsonArray getArray(String key) {
        Object value = get(key);
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        throw new ConnectionException("JSONObject[" + JsonTextReader.quote(key) + "] is not a JSONArray.");
    }

    /** The object as JSON text. */
    public final String toString() {
        StringBuffer sb = new StringBuffer("{");
        Enumeration keys = this.map.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // A length above 1 means an entry already follows the brace, so the comma goes before
            // every entry but the first.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(JsonTextReader.quote(key)).append(':').append(JsonTextReader.valueToString(this.map.get(key)));
        }
        return sb.append('}').toString();
    }
}
