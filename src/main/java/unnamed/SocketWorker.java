/*
 * Keeps one shared socket connection to a chat server alive: start spawns a thread running run,
 * which picks a host, sends an HTTP GET header, skips the reply header, sends an authentication
 * message and then reads frames until stopped, handing ordinary ones to ResponseDispatcher. When
 * run ends it fails pending requests, picks a back-off delay and clears thread and starting.
 * onTick, which counts each call as 3000 ms, then restarts the connection once that delay has
 * passed. onTick also times out authentication, sends pings after authentication and closes the
 * socket after two pings with no frame received since. send writes only while authenticated;
 * otherwise it triggers a connection attempt and throws.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Class for worker socket.
 */
public final class SocketWorker
    extends ConnectionBase
    implements TimerListener, Runnable
{
    // class
    /** Host server. */
    public static String host = "";
    /** Port server. */
    public static String port = "";
    // for retry get hosts
    private static Vector hosts = new Vector();
    /**
     * Parallel to hosts: element i of ports belongs to element i of hosts, since addHost adds both
     * or neither and clearHosts empties both.
     */
    private static Vector ports = new Vector();

    // private
    private Thread thread = null;
    private boolean stopped = false;
    private boolean authenticated = false;
    /**
     * Milliseconds counted by onTick since the last connection step or received frame; -1 turns
     * both the authentication timeout and the ping schedule off.
     */
    private long authTimer = -1;
    /**
     * Pings sent since the last received frame; onTick closes the socket once this reaches 2.
     */
    private byte pingFailures = 0;
    /**
     * Index into RETRY_DELAYS: raised at each run and cleared by most successful frames, so
     * consecutive failures lengthen the next wait.
     */
    private byte retryIndex = 0;
    // Time reconnect khi mat ket noi
    private static final int[] RETRY_DELAYS =
    {
            5000, 5000, 5000, 15000, 30000, 60000, 90000, 120000, 180000,
            240000
    };
    /**
     * Attempts made on the current entry of hosts; once it goes above 3, run moves on to the next
     * host.
     */
    private byte hostIndex = 0;
    // reconnect Timer count
    private long sleepTime = 5 * 1000;
    /**
     * Milliseconds waited, in 3000 ms steps, since run ended; compared with sleepTime.
     */
    private long autoStartCounter = 0L;
    /**
     * True from start until run ends, which keeps onTick from restarting while a connection thread
     * exists.
     */
    private boolean starting = false;
    /**
     * Index of the entry in hosts and ports currently used; wraps to 0 at hosts.size().
     */
    private byte failCount = 0;
    private StateListener listener = null;
    /** SocketWorker instance. */
    private static SocketWorker instance = null;

    /** Constructor for this class. */
    private SocketWorker()
    {
    }

    /**
     * get Instance
     * 
     * @return instance
     */
    public static synchronized SocketWorker getInstance()
    {
        // Synchronized on the class so concurrent first calls still create only one worker.
        if (instance == null)
            instance = new SocketWorker();
        return instance;
    }

    /**
     * add Host
     * 
     * @param address
     * @param value
     */
    public static synchronized void addHost(String address, String value)
    {
        // A pair with either part empty is dropped whole, keeping hosts and ports the same length.
        if (address.equals("") || value.equals(""))
            return;

        SocketWorker.hosts.addElement(address);
        SocketWorker.ports.addElement(value);
    }

    /**
     * clear Hosts
     */
    public static synchronized void clearHosts()
    {
        hosts.removeAllElements();
        ports.removeAllElements();
    }

    /**
     * set Listener
     * 
     * @param sl
     */
    public final void setListener(StateListener sl)
    {
        listener = sl;
    }

    /**
     * start client
     */
    public final synchronized void start()
    {
        stopped = false;

        // While a thread exists, clearing stopped is all start does; a new thread is made only
        // after run has finished and set thread to null.
        if (thread == null)
        {
            starting = true;
            authenticated = false;

            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Stop client
     */
    public final void stop()
    {
        stopped = true;
        authenticated = false;
        pingFailures = 0;
        authTimer = -1;

        // wakeUp releases run if it waits after an auth result of -1, and close makes a blocked
        // read fail, so the thread ends; stopped keeps onTick from restarting, and the counters
        // are reset so a later start begins from the first host.
        wakeUp();
        close();

        starting = false;
        autoStartCounter = 0;
        retryIndex = 0;
        hostIndex = 0;
        failCount = 0;
    }

    /**
     * Gửi tin nhắn Goodbye cho server
     */
    public final void sendGoodbye()
    {
        // Written directly and unchunked; a failed write is ignored, and nothing is sent while no
        // output stream is open.
        final MessageFactory message = MessageFactory.create(
            -50, (ResponseListener)null);
        if (output != null)
        {
            try
            {
                output.write(message.toBytes());
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * send Async
     *
     * @param message
     * @throws ConnectionClosedException
     * @throws IOException
     */
    public final synchronized void send(MessageFactory message)
        throws IOException, ConnectionClosedException
    {
        // Only an authenticated connection accepts messages; otherwise the caller gets an
        // exception and the message is not sent.
        if (authenticated)
        {
            writeChunked(output, message.toBytes());
        }
        else
        {
            if (stopped)
                throw new IOException("Connection not open");
            else
            {
                // Not stopped but not yet authenticated: begin a connection attempt, which does
                // nothing new if a thread already runs, and report the message as unsent.
                start();
                throw new ConnectionClosedException();
            }
        }
    }

    /**
     * Wake up threads waiting on this client.
     */
    public final void wakeUp()
    {
        synchronized (this)
        {
            // notifyAll needs this object's lock; it ends run's wait after an auth result of -1.
            notifyAll();
        }
    }

    /**
     * reset State
     */
    private void resetState()
    {
        // authTimer at -1 disables both timeouts in onTick until the next connection step sets it
        // to 0.
        authTimer = -1;
        authenticated = false;
        pingFailures = 0;
        // reset flag
        Defaults.flag = 0;
        // With minTime at Long.MAX_VALUE, now - minTime is negative, so onTick's 5-second check
        // stays off until other code sets a time.
        Defaults.minTime = Long.MAX_VALUE;
    }

    /**
     * run
     */
    public final void run()
    {
        try
        {
            // Both counters grow once per attempt and are cleared by successful frames, so they
            // count consecutive failed attempts.
            retryIndex++;
            hostIndex++;

            // for suport retry get host profile
            String _host = SocketWorker.host;
            String _port = SocketWorker.port;
            if (hosts.size() > 0)
            {
                // With two hosts, attempts 1 to 3 give hostIndex 1 to 3 and use host 0; attempt 4
                // gives 4, which moves failCount to 1 and resets hostIndex, so host 1 serves the
                // following attempts.
                if (hostIndex > 3)
                {
                    failCount++;
                    hostIndex = 0;
                }

                // Wraps back to the first host after the last; with no hosts at all, the static
                // host and port are used.
                if (failCount >= hosts.size())
                    failCount = 0;
                _host = (String)hosts.elementAt(failCount);
                _port = (String)ports.elementAt(failCount);
            }

            // reset before open
            resetState();

            // Any failure from here on lands in the catch below, so the thread ends and onTick
            // schedules the next attempt.
            socket = (SocketConnection)Connector.open("socket://" + _host
                + ":" + _port);

            // DELAY 0 turns off coalescing of small writes, so short frames go out at once.
            socket.setSocketOption(SocketConnection.DELAY, 0);
            output = socket.openOutputStream();

            try
            {
                input = socket.openInputStream();
            }
            catch (IOException e)
            {
                SettingsHolder.getInstance().setMaxLength(201);
                throw new ConnectionFailedException();
            }
            SettingsHolder.getInstance().setMaxLength(200);

            // From here onTick counts toward the 20000 ms authentication timeout.
            authTimer = 0;

            // The connection starts as a plain HTTP GET; the framed protocol begins only after the
            // reply header has been skipped.
            final StringBuffer x = new StringBuffer();
            x.append("GET / HTTP/1.1\r\n");
            x.append("Host: " + _host + "\r\n");
            x.append("User-Agent: Mozilla/5.0\r\n");
            x.append("\r\n");

            // send http request
            output.write(x.toString().getBytes("UTF-8"));
            output.flush();

            // read http response header
            int count = 0, readed = 0, llineEnd = 0;
            // llineEnd counts matched bytes of CR LF CR LF, and any non-matching byte resets it:
            // for "\r\n\r\n" it goes 1, 2, 3, 4 and stops. Reading also stops at end of stream or
            // after 1000 bytes.
            while ((readed = input.read()) != -1)
            {
                // check end of header (CR LF CR LF)
                if ((llineEnd == 0 || llineEnd == 2) && readed == '\r'
                    || (llineEnd == 1 || llineEnd == 3) && readed == '\n')
                    llineEnd++;
                else
                    llineEnd = 0;

                // append char
                if (llineEnd == 4)
                    break;
                // too long
                if (++count >= 1000)
                    break;
            }
            // Restarts the authentication timeout, so time spent reading the header is not counted
            // against it.
            authTimer = 0;

            // sau do moi gui xin authentication
            final MessageFactory authen = MessageFactory.create((ResponseListener)null);
            output.write(authen.toBytes());

            // Each pass reads one whole frame; the loop also ends on an auth failure, a command 3
            // frame or any read error.
            while (!stopped)
            {
                final MessageFrame packet = new MessageFrame();
                packet.readFrom(input);
                final short command = packet.getCommandId();
                // Any received frame shows the link is alive, so the timeout and the ping count
                // start over.
                authTimer = 0;
                pingFailures = 0;
                if (command == 1)
                {
                    // A non-zero auth result closes the connection. For -1 the session status is
                    // also set to 1, and while it stays 1 the thread waits for wakeUp before leaving
                    // the loop.
                    if (packet.getHeaderSize() != 0)
                    {
                        // if error
                        authenticated = false;
                        authTimer = -1;
                        // close and fire disconnect
                        close();
                        if (packet.getHeaderSize() == -1)
                        {
                            Session.getInstance().setState(1);
                            synchronized (this)
                            {
                                if (!stopped && Session.getState(Session.getInstance()) == 1)
                                    wait();
                            }
                        }
                        // break vong lap
                        break;
                    }
                    else
                    {
                        // else success
                        authenticated = true;
                        // With both counters cleared, a later drop retries the same host after the
                        // shortest delay.
                        retryIndex = 0;
                        hostIndex = 0;
                        // MessageDispatcher is resumed only after authentication succeeds and
                        // these two messages are queued.
                        MessageDispatcher.getInstance().submit(
                            MessageFactory.create(0L, 15, null));
                        MessageDispatcher.getInstance().submit(MessageFactory.createStatus(null));
                        MessageDispatcher.getInstance().resume();
                    }
                }
                else if (command == 3)
                {
                    // reset
                    if (packet.getHeaderSize() != -19)
                    {
                        retryIndex = 0;
                        hostIndex = 0;
                    }
                    // A value of -16 sets stopped, so onTick will not reconnect, and the listener
                    // is told; other values lead to a normal reconnect, and only -19 keeps the
                    // back-off counters, giving a longer wait.
                    if (packet.getHeaderSize() == -16)
                    {
                        stopped = true;
                        if (listener != null)
                            listener.onStop();
                    }
                    // always break
                    break;
                }
                else if (command == 2)
                {
                    // Command 2 only clears the back-off counters; the timeout and ping counters
                    // were already reset above.
                    retryIndex = 0;
                    hostIndex = 0;
                }
                else
                {
                    // else push to dispatcher response
                    retryIndex = 0;
                    hostIndex = 0;
                    ResponseDispatcher.getInstance().addResponse(packet);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Closing in finally covers every way out of the loop, including the exceptions that
            // are otherwise ignored.
            close();
        }
        // Requests still waiting for replies are failed now that their connection is gone.
        ResponseDispatcher.getInstance().failPendingRequests();
        resetState();

        // After a drop from an authenticated session, retryIndex is 0, so the wait is 5000 ms.
        // Each further failed attempt raises it by one, stepping through 5000, 5000, 15000, 30000
        // ms and on. Past the last entry it wraps to 0.
        if (retryIndex > RETRY_DELAYS.length - 1)
            retryIndex = 0;
        sleepTime = RETRY_DELAYS[retryIndex];

        // Clearing starting and the counter hands control to onTick, which calls start after
        // sleepTime.
        starting = false;
        autoStartCounter = 0L;

        // Setting thread to null is what lets start create a new thread.
        thread = null;
        // flush
        MessageDispatcher.getInstance().cancelAll();
        // clear list
        MessageDispatcher.getInstance().resume();
    }

    /**
     * on Tick
     * 
     * @param timerId
     */
    public final void onTick(final int timerId)
    {
        final long now = System.currentTimeMillis();

        // check
        if (stopped == false && starting == false)
        {
            // With sleepTime 15000, the counter reaches 15000 after five ticks and start runs on
            // the sixth.
            if (autoStartCounter >= sleepTime)
            {
                autoStartCounter = 0L;
                start();
            }
            else
            {
                autoStartCounter += 3 * 1000;
            }
        }

        // Two pings sent with no frame received since; closing makes run's read fail and starts
        // the reconnect cycle. This check comes before the ping code, so the close happens on the
        // tick after the second ping.
        if (pingFailures >= 2)
        {
            // if ping failures, try to reconnect (close socket)
            close();
        }

        // authTimer at -1 means no connection step is being timed, as after resetState or an auth
        // failure.
        if (authTimer >= 0)
        {
            if (!authenticated)
            {
                // resetState sets authTimer to -1, so this fires only once per attempt, and close
                // ends run's blocked read.
                if (authTimer >= 20 * 1000)
                {
                    resetState();
                    close();
                }
                else
                {
                    authTimer += 3 * 1000;
                }
                // waiting for authentication
            }
            else
            {
                // After authentication the same counter schedules pings; since every received
                // frame resets it, pings go out only on a quiet link.
                if (authTimer >= 30 * 1000)
                {
                    // after valid authenticating, send ping periodically
                    final MessageFactory ping = MessageFactory.createPing(null);
                    if (output != null)
                    {
                        try
                        {
                            // Holding this lock keeps the ping from interleaving with a chunked
                            // write from send, which is synchronized as well.
                            synchronized (this)
                            {
                                output.write(ping.toBytes());
                            }
                            // add count ping failures
                            pingFailures++;
                        }
                        catch (IOException e)
                        {
                            // a failed write also counts as a ping failure
                            pingFailures++;
                        }
                    }
                    authTimer = 0;
                }
                else
                    authTimer += 3 * 1000;
            }
        }

        // expire stale requests
        ResponseDispatcher.getInstance().expireStaleRequests();

        // Fires once other code has set Defaults.minTime to a time at least 5000 ms ago. It queues
        // the same message as after authentication and resets minTime so it fires only once per
        // setting.
        if (now - Defaults.minTime >= 5000L)
        {
            MessageDispatcher.getInstance().submit(
                MessageFactory.create(0L, 15, null));
            Defaults.minTime = Long.MAX_VALUE;
        }
    }
}
