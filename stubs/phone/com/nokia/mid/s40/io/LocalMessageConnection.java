// Stand-in for the phone's implementation of a localmsg:// connection (the app-visible half of the emulator bridge).
package com.nokia.mid.s40.io;

import java.io.IOException;
import java.util.Vector;

/**
 * The connection the MIDlet gets for localmsg://. It is made by org.microemu.cldc.localmsg.Connection
 * through the MIDlet's class loader, so the app can cast it. It talks to the emulator-side service
 * through two Vectors of byte[] (java types, shared by both class loaders): toService carries the
 * MIDlet's messages, toApp the service's. A null element in either means that side has closed.
 */
public class LocalMessageConnection implements LocalMessageProtocolConnection {
    private final String url;
    private final Vector toApp;
    private final Vector toService;
    private boolean closed;

    public LocalMessageConnection(String url, Vector toApp, Vector toService) {
        this.url = url;
        this.toApp = toApp;
        this.toService = toService;
    }

    public LocalMessageProtocolMessage newMessage(byte[] data) {
        return new LocalMessageProtocolMessage(data);
    }

    public void send(byte[] data, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("Connection closed: " + url);
        }
        byte[] copy = new byte[len];
        System.arraycopy(data, off, copy, 0, len);
        put(toService, copy);
    }

    public int receive(LocalMessageProtocolMessage msg) throws IOException {
        byte[] data;
        synchronized (toApp) {
            while (toApp.isEmpty()) {
                try {
                    toApp.wait();
                } catch (InterruptedException e) {
                    throw new IOException("Interrupted: " + url);
                }
            }
            data = (byte[]) toApp.elementAt(0);
            // the close mark stays, so every later receive fails as well
            if (data != null) {
                toApp.removeElementAt(0);
            }
        }
        if (data == null) {
            throw new IOException("Connection closed: " + url);
        }
        msg.setData(data);
        return data.length;
    }

    /** Ends the session for both sides; a receive blocked in another thread throws IOException. */
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            put(toService, null);
            synchronized (toApp) {
                toApp.removeAllElements();
            }
            put(toApp, null);
        }
    }

    private static void put(Vector box, byte[] data) {
        synchronized (box) {
            box.addElement(data);
            box.notifyAll();
        }
    }
}
