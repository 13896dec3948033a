// Stand-in for the phone's com.nokia.mid.impl.jms.core.JADFile (a parsed application descriptor).
package com.nokia.mid.impl.jms.core;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * The attributes of a JAD: "Name: value" lines, UTF-8. The second constructor argument (always
 * null in the app) is not used.
 */
public class JADFile {
    private final byte[] data;
    private final Hashtable properties = new Hashtable();

    public JADFile(byte[] data, Object unused) {
        this.data = data;
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            text = new String(data);
        }
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int colon = line.indexOf(':');
            if (colon > 0) {
                properties.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            start = end + 1;
        }
    }

    /** The value of the attribute, or null. */
    public String getProperty(String key) {
        return (String) properties.get(key);
    }

    byte[] getData() {
        return data;
    }
}
