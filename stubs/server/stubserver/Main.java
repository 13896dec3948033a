package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the messenger's backend servers, which cannot be reached: the HTTP API hosts
 * (api.chat.example, register.chat.example, register-service.example, api.example,
 * photo.chat.example, social.chat.example, chat.example, tapi.chat.example, lbs.example,
 * nearby.service.example, friend-service.example, and the https hosts friends.example and
 * photo.api.example), the enabler's update server update.push.nokia.com, the media host, the chat socket server and the upload socket server.
 * It keeps its own state in memory (uploaded files under the data dir) and speaks the client's
 * protocol as written in stubs/server/PROTOCOL.md.
 *
 * <pre>
 * java -cp target/classes stubserver.Main [--port 18080] [--chat-port P+1] [--upload-port P+2]
 *      [--data target/stub-data] [--host localhost] [--sig-secret ""] [--latest-version 1.7] [--latest-url URL]
 * </pre>
 * Each option can also be given as a system property: -Dstub.port=..., -Dstub.data=..., and so on.
 * The client JVM uses --port as its HTTP and HTTPS proxy; the login reply hands out
 * host:chat-port and host:upload-port for the sockets. Ports and the client's -D settings are
 * printed at start.
 */
public final class Main {
    /** The running stand-in's state (the last one started in this JVM). */
    static State state;

    private Main() {
    }

    /** Serves one accepted connection. */
    interface Handler {
        void serve(Socket s);
    }

    /**
     * Accepts the connections of server on a thread of its own (name-accept) and serves each on
     * a daemon thread (name-port).
     */
    static void acceptLoop(final ServerSocket server, final String name, final Handler handler) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        final Socket s = server.accept();
                        Thread c = new Thread(new Runnable() {
                            public void run() {
                                handler.serve(s);
                            }
                        }, name + "-" + s.getPort());
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        Log.info(name + " accept failed: " + e);
                    }
                }
            }
        }, name + "-accept");
        t.start();
    }

    private static String option(String[] args, String name, String def) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--" + name)) {
                return args[i + 1];
            }
        }
        return System.getProperty("stub." + name, def);
    }

    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--help") || args[i].equals("-h")) {
                System.out.println("usage: stubserver.Main [--port 18080] [--chat-port N] [--upload-port N]"
                        + " [--data DIR] [--host NAME] [--sig-secret S] [--latest-version V] [--latest-url URL]");
                return;
            }
        }
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(option(args, "port", "18080"));
        int chatPort = Integer.parseInt(option(args, "chat-port", String.valueOf(port + 1)));
        int uploadPort = Integer.parseInt(option(args, "upload-port", String.valueOf(port + 2)));
        String host = option(args, "host", "localhost");
        File data = new File(option(args, "data", "target/stub-data")).getAbsoluteFile();
        data.mkdirs();
        String sigSecret = option(args, "sig-secret", "");
        String latestVersion = option(args, "latest-version", "1.7");
        String latestUrl = option(args, "latest-url", "");

        // On localhost only the loopback interface listens; another host name opens every interface.
        InetAddress bind = host.equals("localhost") ? InetAddress.getLoopbackAddress() : null;
        ServerSocket front = new ServerSocket(port, 50, bind);
        ServerSocket chat = new ServerSocket(chatPort, 50, bind);
        ServerSocket upload = new ServerSocket(uploadPort, 50, bind);

        State st = new State(data, host, port, chatPort, uploadPort, latestVersion, latestUrl);
        state = st;
        Seed.load(st);
        Api api = new Api(st, sigSecret);

        InetAddress loop = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loop, 0), 50);
        http.createContext("/", api);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        Tls tls = new Tls(data, host);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loop, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls.context()));
        https.createContext("/", api);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        new Front(front, http.getAddress().getPort(), https.getAddress().getPort()).start();
        new ChatServer(st, chat).start();
        new UploadServer(st, upload).start();

        String trust = tls.trustStore.getPath();
        System.out.println();
        System.out.println("Stand-in backend ready (data dir " + data + ")");
        System.out.println("  HTTP/HTTPS proxy port and media: " + host + ":" + port);
        System.out.println("  chat socket:                     " + host + ":" + chatPort);
        System.out.println("  upload socket:                   " + host + ":" + uploadPort);
        System.out.println("  client JVM settings:");
        System.out.println("    -Dhttp.proxyHost=" + host + " -Dhttp.proxyPort=" + port + " -Dhttps.proxyHost=" + host
                + " -Dhttps.proxyPort=" + port + " -Djavax.net.ssl.trustStore=" + trust
                + " -Djavax.net.ssl.trustStorePassword=" + Tls.TRUST_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
        System.out.println("  seed users (phone -> uid): 0901000001 -> 1001 ... 0901000006 -> 1006;"
                + " activation codes are printed below");
        System.out.println();
        System.out.flush();
    }
}
