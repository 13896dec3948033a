/*
 * Runs a session over a local message protocol connection on a worker thread. start launches run,
 * which holds lock for the whole session: it opens url, sends a version request built from
 * versions and checks the reply, then sends the subclass's buildRequest payload and receives
 * events, passing each one not named Common to onEvent. stop clears keepRunning and closes the
 * connection. Failures reach listener through notifyError, as onRefresh while running or as
 * onDetach once stopped. checkVersion performs the same version exchange as a standalone probe on
 * its own connection.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolMessage;

import java.io.IOException;

import javax.microedition.io.Connector;

public abstract class ProtocolClient implements Runnable {
    private Thread worker;
    /**
     * When false, the receive loop in run ends after handling one event; stop only acts while it
     * is true.
     */
    protected boolean keepRunning;
    private LocalMessageProtocolConnection connection;
    protected String versions;
    protected String url;
    protected PresenceListener listener;
    /**
     * Created in start if null; run synchronizes on it for the whole session, so sessions sharing
     * one lock object run one after another.
     */
    protected Object lock;

    /**
     * Set by stop before it closes the connection, so any failure that follows is reported as
     * onDetach rather than onRefresh.
     */
    private boolean stopped;
    protected boolean disposed;

    protected abstract byte[] buildRequest();

    protected abstract void onEvent(String eventName, DataDecoder decoder);

    public ProtocolClient() {
        this.keepRunning = false;
        this.stopped = false;
        this.disposed = false;
        this.worker = null;
        this.connection = null;
        this.versions = "";
        this.url = "";
    }

    public final void start() {
        if (this.lock == null) {
            this.lock = new Object();
        }
        // A new thread is made on every call; stopped and disposed are reset so notifications
        // resume for the new session.
        this.worker = new Thread(this);
        this.stopped = false;
        this.disposed = false;
        this.worker.start();
    }

    public void run() {
        LocalMessageProtocolMessage request;
        LocalMessageProtocolMessage response;

        synchronized (this.lock) {
            try {
                connection = (LocalMessageProtocolConnection) Connector.open(this.url);
                // A null result means encoding failed; the session then ends without sending
                // anything, and finally still closes the connection.
                byte[] versionData = encodeVersionRequest(this.versions);

                if (versionData != null) {
                    response = connection.newMessage(null);
                    connection.send(versionData, 0, versionData.length);
                    connection.receive(response);
                    // The version reply goes through handleMessage, where a mismatch or Error
                    // reply throws ProtocolException and ends the session through notifyError.
                    this.handleMessage(response);

                    byte[] requestData = buildRequest();
                    if (requestData != null) {
                        request = connection.newMessage(null);
                        connection.send(requestData, 0, requestData.length);

                        // Keep receiving events until stopped or the connection fails
                        while (true) {
                            try {
                                connection.receive(request);
                            } catch (IOException e) {
                                // A receive failure is reported once and ends the loop; after
                                // stop, notifyError turns it into onDetach.
                                notifyError();
                                break;
                            }
                            this.handleMessage(request);
                            if (!this.keepRunning) {
                                break;
                            }

                            request = connection.newMessage(null);
                        }
                    }
                }
            } catch (IOException ex) {
                this.notifyError();
            } catch (ProtocolException ex) {
                this.notifyError();
            } catch (Exception ex) {
                this.notifyError();
            } catch (OutOfMemoryError ex) {
                this.notifyError();
            } finally {
                LocalMessageProtocolConnection conn = this.connection;
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (IOException ex2) {
                    }

                }
            }

        }
    }

    /**
     * Returns false when either argument is null or empty, when opening fails, or when the reply
     * raises ProtocolVersionNotNegotiated or ProtocolVersionNotMatch; once the connection opens,
     * other failures keep true. For example, an Error reply carrying text X throws
     * ProtocolException(X) and still returns true.
     */
    public static boolean checkVersion(String url, String ver) {
        boolean result = false;
        if (url == null || ver == null || url.length() == 0 || ver.length() == 0) {
            return result;
        }
        LocalMessageProtocolConnection conn = null;

        byte[] data;
        LocalMessageProtocolMessage resp;
        DataDecoder decoder;
        try {
            try {
                conn = (LocalMessageProtocolConnection) Connector.open(url);

                result = true;
                data = encodeVersionRequest(ver);

                if (data != null) {
                    resp = conn.newMessage(null);
                    conn.send(data, 0, data.length);
                    conn.receive(resp);

                    decoder = new DataDecoder("Conv-BEB", resp.getData(), 0, resp.getLength());
                    // Skips the event start and its name string without checking them, then
                    // validates the version part of the reply.
                    decoder.getStart(14);
                    decoder.getString(13);
                    decodeVersionReply(decoder);
                    decoder.getEnd(14);
                }
            } catch (IOException ex) {
            } catch (ProtocolException ex) {
                String msg = ex.getMessage();
                if (msg != null && (msg.equalsIgnoreCase("ProtocolVersionNotNegotiated") || msg.equalsIgnoreCase("ProtocolVersionNotMatch"))) {
                    result = false;
                }

            } catch (Exception | OutOfMemoryError ex) {
            }

        } catch (Throwable ex) {

        }

        if (conn != null) {
            try {
                conn.close();
            } catch (IOException ex) {
            }

        }

        return result;
    }

    /**
     * Does nothing unless keepRunning is true; the connection field is cleared even when close
     * throws.
     */
    public final void stop() {
        if (this.keepRunning) {
            this.stopped = true;
            if (this.connection != null) {
                try {
                    this.keepRunning = false;
                    this.connection.close();
                } catch (IOException ex) {
                } finally {
                    this.connection = null;
                }
            }
        }
    }

    /**
     * Encodes a Common event wrapping a ProtocolVersion message whose versions field carries the
     * given string, using the same element tags that handleMessage and decodeVersionReply read.
     * Returns null if encoding throws IOException.
     */
    static byte[] encodeVersionRequest(String versions) {
        byte[] data = null;

        try {
            DataEncoder encoder = new DataEncoder("Conv-BEB");
            encoder.putStart(14, "event");
            encoder.put(13, "name", "Common");
            encoder.putStart(14, "message");
            encoder.put(13, "name", "ProtocolVersion");
            encoder.put(10, "versions", versions);
            encoder.putEnd(14, "message");
            encoder.putEnd(14, "event");
            data = encoder.getData();
        } catch (IOException ex) {
        }

        return data;
    }

    /**
     * Reads the next element's name and acts only on a message element, returning without further
     * reads otherwise. For a message it reads its name and versions strings and throws
     * ProtocolException unless the name is ProtocolVersion with a non-empty value; any other reply
     * passes its versions text as the exception message.
     */
    private static void decodeVersionReply(DataDecoder decoder) throws IOException, ProtocolException {
        String eventName = decoder.getName();
        if (eventName.equalsIgnoreCase("message")) {
            decoder.getStart(14);
            String responseName = decoder.getString(13);
            String versionValue = decoder.getString(10);

            // Any reply other than a non-empty protocol version is treated as a failure
            if (responseName.equalsIgnoreCase("ProtocolVersion")) {
                if (versionValue == null || versionValue.equals("")) {
                    throw new ProtocolException("ProtocolVersionNotMatch");
                }
            } else if (responseName.equalsIgnoreCase("Error")) {
                throw new ProtocolException(versionValue);
            } else {
                throw new ProtocolException(versionValue);
            }

            decoder.getEnd(14);
        }
    }

    /**
     * Decodes one Conv-BEB message. Version replies, named Common, are checked here, and any other
     * event goes to onEvent with the decoder just past the name; the event's end tag is read after
     * the handler returns.
     */
    private void handleMessage(LocalMessageProtocolMessage msg) throws IOException, ProtocolException {
        DataDecoder decoder = new DataDecoder("Conv-BEB", msg.getData(), 0, msg.getLength());
        decoder.getStart(14);

        String eventName = decoder.getString(13);
        if (eventName.equals("Common")) {
            decodeVersionReply(decoder);
        } else {
            onEvent(eventName, decoder);
        }

        decoder.getEnd(14);
    }

    /**
     * Reports nothing when disposed or without a listener; otherwise calls onRefresh while not
     * stopped and onDetach after stop.
     */
    protected final void notifyError() {
        if (!this.disposed && this.listener != null) {
            if (!this.stopped) {
                this.listener.onRefresh(this);
            } else {
                this.listener.onDetach(this);
            }
        }
    }

    protected final void notifyReady() {
        if (!this.disposed && this.listener != null) {
            this.listener.onAttach(this);
        }
    }

    protected final void notifyDone() {
        if (!this.disposed && this.listener != null) {
            this.listener.onDetach(this);
        }
    }
}
