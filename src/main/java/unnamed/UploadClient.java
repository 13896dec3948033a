/*
 * Keeps one socket connection to an upload server, driven by a background thread and by timer
 * ticks. run picks a host, sends an HTTP GET preamble, skips the reply header and authenticates.
 * It then reads frames until stopped and hands each one to ResponseDispatcher. send writes
 * messages only after authentication and records each in pendingMap until a reply with the same
 * sequence id arrives or the entry expires, which keeps unanswered bytes below 32768. onTick,
 * registered with ChatController, times out slow connects, sends keep-alive pings and expires
 * stale entries.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final
class UploadClient extends ConnectionBase
        implements TimerListener, Runnable
{
    public static String host = "";

    public static String port = "";

    /**
     * hosts and ports are parallel lists: entry i of each forms one server address.
     */
    private static Vector hosts = new Vector();

    private static Vector ports = new Vector();

    private Thread thread;

    private boolean stopped;

    private boolean authenticated;

    /**
     * Holds -1 while no connection is in progress. Otherwise it counts milliseconds since the last
     * activity, advancing 3000 per tick and resetting to 0 on every received frame.
     */
    private long idleTimer;

    private byte hostIndex;

    private byte retryCount;

    private Vector listeners;

    private static UploadClient instance = null;

    /**
     * Counts bytes sent but not yet answered or expired. It is guarded together with pendingMap by
     * the pendingMap lock and is kept from going below 0.
     */
    private int bytesPending;

    private LongHashtable pendingMap;

    private long lastCheck;

    private UploadClient()
    {
        this.thread = null;
        this.stopped = false;
        this.authenticated = false;
        this.idleTimer = -1L;
        this.hostIndex = 0;
        this.retryCount = 0;
        this.listeners = new Vector();
        this.bytesPending = 0;
        this.pendingMap = new LongHashtable();
        this.lastCheck = 0L;
    }

    public static synchronized void addServer(String host, String port)
    {
        if ((host.equals("")) || (port.equals("")))
            return;
        hosts.addElement(host);
        ports.addElement(port);
    }

    public static synchronized void clearServers()
    {
        hosts.removeAllElements();
        ports.removeAllElements();
    }

    /**
     * The first call also registers the instance for timer ticks, which drive onTick.
     */
    public static synchronized UploadClient getInstance()
    {
        if (instance == null) {
            instance = new UploadClient();
            ChatController.getInstance().addTimerListener(instance);
        }
        return instance;
    }

    public final void addListener(Uploader l)
    {
        this.listeners.addElement(l);
    }

    public final synchronized void start()
    {
        this.stopped = false;
        if (this.thread == null) {
            this.authenticated = false;

            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Setting stopped ends run's read loop after the current frame. Host rotation restarts from
     * the first server.
     */
    public final void stop()
    {
        this.stopped = true;
        resetState();
        close();
        this.hostIndex = 0;
        this.retryCount = 0;
    }

    /**
     * Closes input, output and socket independently, ignoring close errors, and nulls each field
     * so a repeated call does nothing.
     */
    public final void close()
    {
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException e) {
            }
            this.input = null;
        }

        if (this.output != null) {
            try {
                this.output.close();
            } catch (IOException e) {
            }
            this.output = null;
        }

        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
            }
            this.socket = null;
        }
    }

    private void resetState()
    {
        this.authenticated = false;
        this.idleTimer = -1L;

        synchronized (this.pendingMap) {
            this.bytesPending = 0;
            this.pendingMap.clear();
        }
    }

    /**
     * Before authentication, and unless stopped, this starts a connection thread if none is
     * running and throws ConnectionClosedException, so callers must retry after onConnected.
     */
    public final synchronized void send(MessageFactory msg)
            throws IOException, ConnectionClosedException, BufferFullException
    {
        if ((!this.authenticated) && (!this.stopped)) {
            if (this.thread == null) {
                this.thread = new Thread(this);
                this.thread.start();
            }
            throw new ConnectionClosedException();
        }


        byte[] buffer = msg.toBytes();

        // Rejects a message when pending bytes plus its length reach 32768. For example, 30000
        // pending plus a 3000-byte message gives 33000 and throws BufferFullException, as does any
        // single message of 32768 bytes or more.
        if ((this.bytesPending + buffer.length >= 32768) && ((this.bytesPending != 0) || (buffer.length >= 32768))) {
            throw new BufferFullException();
        }

        writeChunked(this.output, buffer);
        synchronized (this.pendingMap) {
            this.bytesPending += buffer.length;

            long time = System.currentTimeMillis();
            this.pendingMap.put(msg.getRequestId(), new PendingFrame(this, time, buffer.length, msg.getRequestId()));
        }
    }

    public final void run()
    {
        try {
            // Each attempt increments retryCount, and once it passes 2 the next host is used and
            // the count restarts. With two servers, successive attempts use host index 0, 0, 1, 1,
            // 1, 0.
            this.retryCount = ((byte)(this.retryCount + 1));
            String h = host;
            String p = port;

            if (hosts.size() > 0) {
                if (this.retryCount > 2) {
                    this.hostIndex = ((byte)(this.hostIndex + 1));
                    this.retryCount = 0;
                }
                if (this.hostIndex >= hosts.size()) {
                    this.hostIndex = 0;
                }

                h = (String)hosts.elementAt(this.hostIndex);
                p = (String)ports.elementAt(this.hostIndex);
            }

            resetState();



            this.socket = ((SocketConnection)Connector.open(new StringBuffer().append("socket://").append(h).append(":").append(p).toString()));

            // DELAY 0 turns off Nagle batching so small frames are sent at once.
            this.socket.setSocketOption(SocketConnection.DELAY, 0);
            this.socket.setSocketOption(SocketConnection.SNDBUF, 32768);

            new StringBuffer().append("> Socket SNDBUF: ").append(this.socket.getSocketOption(SocketConnection.SNDBUF)).toString();
            new StringBuffer().append("> Socket RCVBUF: ").append(this.socket.getSocketOption(SocketConnection.RCVBUF)).toString();

            this.output = this.socket.openOutputStream();
            try {
                this.input = this.socket.openInputStream();
            } catch (IOException e) {
                SettingsHolder.getInstance().setMaxLength(201);
                throw new ConnectionFailedException();
            }

            SettingsHolder.getInstance().setMaxLength(200);
            // Starting the idle timer here lets onTick close a connection that has not
            // authenticated within about 20000 ms.
            this.idleTimer = 0L;

            StringBuffer req = new StringBuffer();
            req.append("GET / HTTP/1.1\r\n");
            req.append(new StringBuffer().append("Host: ").append(h).append("\r\n").toString());
            req.append("User-Agent: Mozilla/5.0\r\n");
            req.append("\r\n");

            byte[] b = req.toString().getBytes("UTF-8");

            this.output.write(b);
            this.output.flush();

            // Read the HTTP response header up to the blank line (CRLF CRLF), at most 1000 bytes
            int state = 0;
            int len = 0;
            int c;

            // state counts how much of CR LF CR LF has been matched: 1 after CR, 2 after CRLF, 3
            // after CRLF CR and 4 when complete. Any other byte resets it to 0.
            while ((c = this.input.read()) != -1)
            {
                if ((c == '\r') && ((state == 0) || (state == 2))) {
                    state++;
                } else if ((c == '\n') && ((state == 1) || (state == 3))) {
                    state++;
                } else {
                    state = 0;
                }


                if ((state == 4) || (++len >= 1000)) {
                    break;
                }
            }

            this.idleTimer = 0L;


            // The first frame after the auth message decides the session. Command 1 with header
            // size 0 authenticates and resets retries. Any other header size closes the
            // connection, and -1 also sets Session to state 1.
            MessageFactory msg = MessageFactory.createAuth(null);

            this.output.write(msg.toBytes());

            MessageFrame frm = new MessageFrame();
            frm.readFrom(this.input);

            short res = frm.getCommandId();
            this.idleTimer = 0L;
            if (res == 1) {
                if (frm.getHeaderSize() != 0) {
                    this.authenticated = false;
                    close();
                    if (frm.getHeaderSize() == -1)
                        Session.getInstance().setState(1);
                } else {
                    this.authenticated = true;
                    this.retryCount = 0;

                    notifyConnected();
                }
            }

            // Every frame resets the idle timer and the retry count. Frames other than command 2
            // release the pending entry with their sequence id, wake Uploader, and go to
            // ResponseDispatcher.
            while (!this.stopped)
            {
                frm = new MessageFrame();
                frm.readFrom(this.input);

                res = frm.getCommandId();
                this.idleTimer = 0L;
                this.retryCount = 0;

                if (res != 2) {
                    synchronized (this.pendingMap) {
                    if (this.pendingMap.containsKey(frm.getSeqId())) {
                        PendingFrame old = (PendingFrame)this.pendingMap.remove(frm.getSeqId());
                        if (old != null) {
                            this.bytesPending -= old.getLevel();
                            if (this.bytesPending < 0) {
                                this.bytesPending = 0;
                            }
                        }

                        Uploader.wakeUp();
                    }
                    }

                    ResponseDispatcher.getInstance().addResponse(frm);
                }
            }
        } catch (Exception e) {
        }
        finally
        {
            close();
        }

        // Runs after any exit from the connection, whether it failed or was stopped. Pending
        // uploads are failed, counters are cleared and listeners are told. The thread is nulled so
        // the next start or send opens a new one.
        ResponseDispatcher.getInstance().failPendingUploads();
        resetState();

        notifyDisconnected();

        this.thread = null;

    }

    /**
     * Listeners are notified once and then dropped, both here and in notifyConnected, so each
     * Uploader must register again for the next attempt.
     */
    private void notifyDisconnected()
    {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); i++) {
                Uploader lp = (Uploader)this.listeners.elementAt(i);
                if (lp != null)
                    lp.onDisconnected();
            }
            this.listeners.removeAllElements();
        }
    }

    private void notifyConnected()
    {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); i++) {
                Uploader lp = (Uploader)this.listeners.elementAt(i);
                if (lp != null)
                    lp.onConnected();
            }
            this.listeners.removeAllElements();
        }
    }

    /**
     * Runs at most once every 10000 ms. Entries 60000 ms old or older are released and their bytes
     * subtracted. Their ids are gathered first and removed after the key walk, so the map is not
     * changed while it is being iterated. An empty map forces bytesPending to 0.
     */
    private void checkExpired()
    {
        long now = System.currentTimeMillis();

        if (now - this.lastCheck < 10000L) {
            return;
        }
        this.lastCheck = now;

        LongVector expiredIds = new LongVector();
        synchronized (this.pendingMap) {
            if (this.pendingMap.count() > 0) {
                CipherHelper it = this.pendingMap.keys();
                while (it.hasMoreElements()) {
                    long key = it.nextKey();
                    PendingFrame entry = (PendingFrame)this.pendingMap.get(key);
                    if ((entry != null) &&
                            (now - entry.getTimestamp() >= 60000L))
                    {

                        this.bytesPending -= entry.getLevel();
                        if (this.bytesPending < 0) {
                            this.bytesPending = 0;
                        }

                        expiredIds.add(key);
                    }
                }

                for (int i = 0; i < expiredIds.size(); i++) {
                    long id = expiredIds.get(i);
                    this.pendingMap.remove(id);
                }

                if (expiredIds.size() > 0)
                    Uploader.wakeUp();
            }
            else {
                this.bytesPending = 0;
            }
        }
    }

    /**
     * Before authentication, the connection is dropped once idleTimer reaches 20000, which is the
     * eighth tick after it was zeroed (0, 3000 … 21000). After authentication, a ping is written
     * once idleTimer reaches 240000, and the timer restarts at 0. The ping is written under the
     * instance lock that send also holds, so frames do not interleave.
     */
    public final void onTick(int tick) {
        if (this.idleTimer >= 0L) {
            if (!this.authenticated) {
                if (this.idleTimer >= 20000L) {

                    resetState();
                    close();
                } else {
                    this.idleTimer += 3000L;
                }
            } else if (this.idleTimer >= 240000L) {
                MessageFactory msg = MessageFactory.createPing(null);
                if (this.output != null) {
                    try {
                        synchronized (this) {
                            if (this.output != null)
                                this.output.write(msg.toBytes());
                        }
                    } catch (IOException e) {
                    }
                }
                this.idleTimer = 0L;
            } else {
                this.idleTimer += 3000L;
            }
        }

        checkExpired();
    }
}
