package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * A second user on the stand-in's chat socket, for job tests: signs a seed user in (PROTOCOL.md 2),
 * sends one-to-one texts (command 101) and keeps the text of every frame pushed to it.
 */
public final class StubChatClient {
    private final Socket socket;
    private final OutputStream out;
    private final StringBuffer received = new StringBuffer();
    private long cliMsgId = System.currentTimeMillis();

    private StubChatClient(int uid) throws Exception {
        String key;
        synchronized (Main.state) {
            key = Main.state.newSession(uid);
        }
        socket = new Socket("localhost", Main.state.chatPort);
        out = socket.getOutputStream();
        final InputStream in = new BufferedInputStream(socket.getInputStream());
        out.write("GET / HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        String preamble = "";
        while (!preamble.endsWith("\r\n\r\n")) {
            preamble += (char) in.read();
        }
        // The auth frame, as a status frame: the same header the server's frames have.
        Frame auth = new Frame();
        auth.msgType = 3;
        auth.seqId = 1;
        auth.sourceId = uid;
        auth.command = 1;
        auth.body = ("{\"session_key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8);
        send(auth);
        Thread reader = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Frame f = Frame.read(in);
                        if (f == null) {
                            return;
                        }
                        // The server's msgType-1 frames carry a return code that Frame.read leaves in the body.
                        byte[] body = f.body;
                        if (f.msgType == 1 && body.length >= 4) {
                            byte[] b = new byte[body.length - 4];
                            System.arraycopy(body, 4, b, 0, b.length);
                            body = b;
                        }
                        synchronized (received) {
                            received.append(gunzip(body)).append('\n');
                        }
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /** Signs the seed user in on the chat socket. */
    public static StubChatClient signIn(int uid) throws Exception {
        return new StubChatClient(uid);
    }

    /** Sends a text message to the user. */
    public void sendText(int to, String text) throws Exception {
        Frame f = new Frame();
        f.msgType = 2;
        f.seqId = 2;
        f.command = 101;
        f.subCmd = 1;
        f.destId = to;
        f.globalId = ++cliMsgId;
        f.body = ("{\"msg\":\"" + text + "\",\"cliMsgId\":" + cliMsgId + "}").getBytes(StandardCharsets.UTF_8);
        send(f);
    }

    /**
     * Sends a message of this kind (command 101 sub 1 text/image/doodle, 3 voice, 5 draw game; PROTOCOL.md 3)
     * with this content to the user.
     */
    public void sendMessage(int to, int sub, String content) throws Exception {
        sendContent(101, sub, to, content);
    }

    /** Sends a text to the chat room (command 301 sub 1), which puts this user in the room. */
    public void sendRoomText(int roomId, String text) throws Exception {
        sendContent(301, 1, roomId, text);
    }

    private void sendContent(int command, int sub, int destId, String content) throws Exception {
        Frame f = new Frame();
        f.msgType = 2;
        f.seqId = 2;
        f.command = command;
        f.subCmd = sub;
        f.destId = destId;
        f.globalId = ++cliMsgId;
        f.body = Json.write(Json.obj("msg", content, "cliMsgId", cliMsgId)).getBytes(StandardCharsets.UTF_8);
        send(f);
    }

    /** Whether a frame pushed to this user held the text. */
    public boolean hasReceived(String text) {
        synchronized (received) {
            return received.toString().indexOf(text) >= 0;
        }
    }

    public void close() throws Exception {
        socket.close();
    }

    private synchronized void send(Frame f) throws Exception {
        out.write(f.toBytes());
        out.flush();
    }

    private static String gunzip(byte[] body) {
        try {
            GZIPInputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(body));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
