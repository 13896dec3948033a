package unnamed;

/**
 * Reads JSON text one value at a time. nextValue gives an ApiResponse, a JsonArray, a String,
 * a Boolean, a Long, a Double or ApiResponse.NULL.
 */
public final class JsonTextReader {
    private final String text;
    private int pos;

    public JsonTextReader(String text) {
        this.text = text;
    }

    /** Steps back one character. */
    public final void back() {
        if (this.pos > 0) {
            this.pos--;
        }
    }

    private char next() {
        return this.pos++ < this.text.length() ? this.text.charAt(this.pos - 1) : 0;
    }

    /** The next character that is not white space, or 0 at the end of the text. */
    public final char nextClean() {
        char c;
        do {
            c = next();
        } while (c != 0 && c <= ' ');
        return c;
    }

    public final Object nextValue() {
        char c = nextClean();
        if (c == '"' || c == '\'') {
            return nextString(c);
        }
        if (c == '{') {
            back();
            return new ApiResponse(this);
        }
        if (c == '[') {
            back();
            return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = next();
        }
        back();
        String s = sb.toString().trim();
        if (s.length() == 0) {
            throw syntaxError("Missing value");
        }
        if (s.equals("true")) {
            return Boolean.TRUE;
        }
        if (s.equals("false")) {
            return Boolean.FALSE;
        }
        if (s.equals("null")) {
            return ApiResponse.NULL;
        }
        try {
            if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
                return Double.valueOf(s);
            }
            return new Long(Long.parseLong(s));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    private String nextString(char quote) {
        StringBuffer sb = new StringBuffer();
        while (true) {
            char c = next();
            if (c == 0 || c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                c = next();
                switch (c) {
                    case 'b': sb.append('\b'); break;
                    case 't': sb.append('\t'); break;
                    case 'n': sb.append('\n'); break;
                    case 'f': sb.append('\f'); break;
                    case 'r': sb.append('\r'); break;
                    case 'u':
                        if (this.pos + 4 > this.text.length()) {
                            throw syntaxError("Bad escape");
                        }
                        sb.append((char) Integer.parseInt(this.text.substring(this.pos, this.pos + 4), 16));
                        this.pos += 4;
                        break;
                    default: sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
    }

    /** The error to throw for malformed text, naming the position. */
    public final ConnectionException syntaxError(String message) {
        return new ConnectionException(message + " at character " + this.pos);
    }

    static long toLong(Object value, String key) {
        if (value instanceof Long) {
            return ((Long) value).longValue();
        }
        if (value instanceof Double) {
            return (long) ((Double) value).doubleValue();
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new ConnectionException("JSON[" + quote(key) + "] is not a number.");
        }
    }

    static String valueToString(Object value) {
        return value instanceof String ? quote((String) value) : value.toString();
    }

    static String quote(String s) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < ' ') {
                String hex = Integer.toHexString(c);
                sb.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
