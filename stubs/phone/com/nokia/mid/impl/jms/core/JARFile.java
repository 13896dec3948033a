// Stand-in for the phone's com.nokia.mid.impl.jms.core.JARFile (a downloaded application archive).
package com.nokia.mid.impl.jms.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * The bytes of a JAR, read whole from the stream; it must be a ZIP archive with at least one entry.
 * The second constructor argument (always null in the app) is not used.
 */
public class JARFile {
    private final byte[] data;

    public JARFile(InputStream in, Object unused) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        data = bytes.toByteArray();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
        if (zip.getNextEntry() == null) {
            throw new IOException("Not a JAR archive");
        }
        zip.close();
    }

    byte[] getData() {
        return data;
    }
}
