// Stand-in for the phone's com.nokia.mid.s40.io.LocalMessageProtocolMessage (one localmsg message).
package com.nokia.mid.s40.io;

/**
 * One message of a LocalMessageProtocolConnection, made by newMessage and filled by receive.
 */
public class LocalMessageProtocolMessage {
    private byte[] data;

    LocalMessageProtocolMessage(byte[] data) {
        setData(data);
    }

    final void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }
}
