package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolMessage;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * Client of one of the phone's local services over localmsg://. loadVersion opens the connection
 * and agrees the protocol version with the phone's common handshake (the Conv-BEB "Common"
 * message of ProtocolClient.encodeVersionRequest); after it, requests and replies are
 * MessageWriter messages that ElementSource reads. A reader thread takes every message the service sends: a reply whose
 * trans_id a transact call waits for goes to that call, a callback named in messageNames goes to
 * onMessage, anything else is dropped. Callbacks run one after another on a thread of their own,
 * so a listener may make calls of the service.
 */
public abstract class ServiceBase implements Runnable {

    /** Marks a transaction whose reply has not come yet. */
    private static final Object PENDING = new Object();

    /** Ends the callback queue when the connection is gone. */
    private static final Object CLOSED = new Object();

    /** The protocol version the service agreed to, set by loadVersion. */
    protected String version;

    private final String url;
    private final String versions;
    private final String[] messageNames;
    private LocalMessageProtocolConnection connection;
    /** Transaction id (Long) to PENDING, then to the reply bytes. */
    private final Hashtable replies = new Hashtable();
    private long lastTransactionId;
    /** Callback messages not yet handed to onMessage. */
    private final Vector callbacks = new Vector();

    protected ServiceBase(String url, String versions, String[] messageNames) {
        this.url = url;
        this.versions = versions;
        this.messageNames = messageNames;
    }

    /** Handles one callback message of the service. */
    protected abstract void onMessage(byte[] data) throws IOException;

    /**
     * Connects and agrees the version; the agreed one is kept in version. Throws IOException when
     * the service is missing or refuses the version.
     */
    public void loadVersion() throws IOException {
        LocalMessageProtocolConnection conn = (LocalMessageProtocolConnection) Connector.open(this.url);
        String agreed;
        try {
            byte[] data = ProtocolClient.encodeVersionRequest(this.versions);
            if (data == null) {
                throw new IOException(this.versions);
            }
            conn.send(data, 0, data.length);

            LocalMessageProtocolMessage reply = conn.newMessage(null);
            conn.receive(reply);
            DataDecoder decoder = new DataDecoder("Conv-BEB", reply.getData(), 0, reply.getLength());
            decoder.getStart(14);
            decoder.getString(13);
            decoder.getStart(14);
            String answer = decoder.getString(13);
            agreed = decoder.getString(10);
            if (!"ProtocolVersion".equalsIgnoreCase(answer) || agreed == null || agreed.length() == 0) {
                throw new IOException(agreed);
            }
        } catch (IOException e) {
            conn.close();
            throw e;
        } catch (RuntimeException e) {
            conn.close();
            throw new IOException(e.toString());
        }
        this.version = agreed;
        this.connection = conn;
        new Thread(this).start();
        new Thread(new Runnable() {
            public void run() {
                dispatchCallbacks();
            }
        }).start();
    }

    public final boolean isConnected() {
        return this.connection != null;
    }

    /** Closes the connection; transactions still waiting fail. */
    public void reset() {
        LocalMessageProtocolConnection conn;
        synchronized (this.replies) {
            conn = this.connection;
            this.connection = null;
            this.replies.notifyAll();
        }
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException e) {
            }
        }
    }

    protected final synchronized long createTransactionId() {
        return ++this.lastTransactionId;
    }

    /**
     * Sends a request and waits for the reply with the same trans_id, at most timeout ms (0 waits
     * as long as the connection lasts). The reader returned stands after the reply's trans_id.
     */
    protected final ElementSource transact(byte[] data, long callId, long timeout) throws IOException {
        LocalMessageProtocolConnection conn = this.connection;
        if (conn == null) {
            throw new IOException("Not connected: " + this.url);
        }
        Long key = new Long(callId);
        Object reply;
        synchronized (this.replies) {
            this.replies.put(key, PENDING);
        }
        try {
            conn.send(data, 0, data.length);
            long end = System.currentTimeMillis() + timeout;
            synchronized (this.replies) {
                while ((reply = this.replies.get(key)) == PENDING && this.connection == conn) {
                    long wait = 0L;
                    if (timeout > 0L) {
                        wait = end - System.currentTimeMillis();
                        if (wait <= 0L) {
                            throw new IOException("No reply from " + this.url);
                        }
                    }
                    try {
                        this.replies.wait(wait);
                    } catch (InterruptedException e) {
                        throw new IOException("Interrupted");
                    }
                }
            }
        } finally {
            synchronized (this.replies) {
                this.replies.remove(key);
            }
        }
        if (!(reply instanceof byte[])) {
            throw new IOException("Connection closed: " + this.url);
        }
        byte[] bytes = (byte[]) reply;
        ElementSource parser = new ElementSource(bytes, 0, bytes.length);
        parser.field("event", 14);
        parser.field("name");
        parser.field("trans_id");
        return parser;
    }

    /** Sends a request and reads its reply (transact without a time limit). */
    protected ElementSource parseReply(byte[] data, long callId) throws IOException {
        return transact(data, callId, 0L);
    }

    /** The reader thread: hands each message to its transaction or to onMessage. */
    public final void run() {
        LocalMessageProtocolConnection conn = this.connection;
        try {
            while (conn != null && conn == this.connection) {
                LocalMessageProtocolMessage msg = conn.newMessage(null);
                conn.receive(msg);
                byte[] data = new byte[msg.getLength()];
                System.arraycopy(msg.getData(), 0, data, 0, data.length);

                String name = null;
                Long key = null;
                try {
                    ElementSource header = new ElementSource(data, 0, data.length);
                    header.field("event", 14);
                    name = header.field("name").stringValue;
                    key = new Long(header.field("trans_id").longValue);
                } catch (RuntimeException e) {
                    // no trans_id: a callback
                }
                synchronized (this.replies) {
                    if (key != null && this.replies.get(key) == PENDING) {
                        this.replies.put(key, data);
                        this.replies.notifyAll();
                        continue;
                    }
                }
                if (isCallback(name)) {
                    synchronized (this.callbacks) {
                        this.callbacks.addElement(data);
                        this.callbacks.notifyAll();
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            synchronized (this.replies) {
                if (this.connection == conn) {
                    this.connection = null;
                }
                this.replies.notifyAll();
            }
            synchronized (this.callbacks) {
                this.callbacks.addElement(CLOSED);
                this.callbacks.notifyAll();
            }
        }
    }

    /** Hands the callbacks to onMessage in the order they came, until the reader ends. */
    final void dispatchCallbacks() {
        while (true) {
            Object next;
            synchronized (this.callbacks) {
                while (this.callbacks.isEmpty()) {
                    try {
                        this.callbacks.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                next = this.callbacks.elementAt(0);
                this.callbacks.removeElementAt(0);
            }
            if (next == CLOSED) {
                return;
            }
            try {
                onMessage((byte[]) next);
            } catch (Exception e) {
                // a malformed callback is dropped
            }
        }
    }

    private boolean isCallback(String name) {
        for (int i = 0; name != null && i < this.messageNames.length; i++) {
            if (this.messageNames[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
