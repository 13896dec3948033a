// Stand-in for the phone's com.nokia.mid.s40.io.LocalMessageProtocolConnection (a localmsg:// connection).
package com.nokia.mid.s40.io;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * A message connection to a local service, got by casting Connector.open("localmsg://name").
 */
public interface LocalMessageProtocolConnection extends Connection {

    /** A message object for receive; the data argument is its initial content and may be null. */
    LocalMessageProtocolMessage newMessage(byte[] data);

    /** Sends len bytes of data from off as one message. */
    void send(byte[] data, int off, int len) throws IOException;

    /**
     * Blocks until the service sends a message, puts it into msg and returns its length. Throws
     * IOException when the connection is or gets closed.
     */
    int receive(LocalMessageProtocolMessage msg) throws IOException;
}
