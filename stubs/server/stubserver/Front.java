package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The port the client's JVM uses as its HTTP and HTTPS proxy. A plain request (absolute URI
 * through the proxy, or a direct media download) is passed to the internal HTTP server; a
 * CONNECT host:443 is answered with 200 and the tunnel is passed to the internal HTTPS server,
 * which speaks TLS with the stand-in's own certificate.
 */
final class Front implements Main.Handler {
    private final ServerSocket server;
    private final int httpPort;
    private final int httpsPort;

    Front(ServerSocket server, int httpPort, int httpsPort) {
        this.server = server;
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }

    void start() {
        Main.acceptLoop(server, "front", this);
    }

    public void serve(Socket client) {
        Socket inner = null;
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            ByteArrayOutputStream first = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                first.write(c);
                if (c == '\n' || first.size() > 8192) {
                    break;
                }
            }
            String line = new String(first.toByteArray(), StandardCharsets.ISO_8859_1);
            if (line.startsWith("CONNECT ")) {
                // Skip the rest of the CONNECT request's headers.
                int state = 0;
                while (state < 2 && (c = in.read()) >= 0) {
                    if (c == '\n') {
                        state++;
                    } else if (c != '\r') {
                        state = 0;
                    }
                }
                Log.info("PROXY " + line.trim() + " -> TLS");
                inner = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } else {
                inner = new Socket(InetAddress.getLoopbackAddress(), httpPort);
                inner.getOutputStream().write(first.toByteArray());
            }
            inner.setTcpNoDelay(true);
            client.setTcpNoDelay(true);
            final Socket a = client;
            final Socket b = inner;
            Thread back = new Thread(new Runnable() {
                public void run() {
                    pipe(b, a);
                }
            }, "front-back");
            back.setDaemon(true);
            back.start();
            pipe(client, inner);
        } catch (IOException e) {
            Log.info("PROXY connection failed: " + e);
            close(client);
            close(inner);
        }
    }

    /** Copies from one socket to the other until either end closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
