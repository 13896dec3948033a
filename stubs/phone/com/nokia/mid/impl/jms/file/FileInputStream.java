// Stand-in for the phone's com.nokia.mid.impl.jms.file.FileInputStream (reads a jms File).
package com.nokia.mid.impl.jms.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a File. The constructor throws nothing: if the file cannot be opened, the first read
 * throws the IOException.
 */
public class FileInputStream extends InputStream {
    private InputStream in;
    private IOException failure;

    public FileInputStream(File file) {
        try {
            in = new java.io.FileInputStream(file.host());
        } catch (IOException e) {
            failure = e;
        }
    }

    public int read() throws IOException {
        return open().read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return open().read(b, off, len);
    }

    public int available() throws IOException {
        return open().available();
    }

    public void close() throws IOException {
        if (in != null) {
            in.close();
        }
    }

    private InputStream open() throws IOException {
        if (in == null) {
            throw failure;
        }
        return in;
    }
}
