// Stand-in for the phone's com.nokia.mid.impl.jms.file.FileOutputStream (writes a jms File).
package com.nokia.mid.impl.jms.file;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a File; with create its folders are made first, with append the data goes after the old
 * content, else the file is emptied. The constructor throws nothing: if the file cannot be opened,
 * the first write throws the IOException.
 */
public class FileOutputStream extends OutputStream {
    private OutputStream out;
    private IOException failure;

    public FileOutputStream(File file, boolean create, boolean append) {
        java.io.File host = file.host();
        try {
            if (!create && !host.exists()) {
                throw new IOException("No such file: " + host);
            }
            if (create && host.getParentFile() != null) {
                host.getParentFile().mkdirs();
            }
            out = new java.io.FileOutputStream(host, append);
        } catch (IOException e) {
            failure = e;
        }
    }

    public void write(int b) throws IOException {
        open().write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        open().write(b, off, len);
    }

    public void flush() throws IOException {
        open().flush();
    }

    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }

    private OutputStream open() throws IOException {
        if (out == null) {
            throw failure;
        }
        return out;
    }
}
