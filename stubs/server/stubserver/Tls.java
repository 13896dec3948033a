package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in's own TLS identity for the two https hosts. At the first start, keytool makes a
 * key pair in dataDir/tls/server.p12 (certificate for friends.example, photo.api.example and the
 * server's host name) and a trust store holding only that certificate, dataDir/tls/truststore.p12,
 * which the client JVM is given with -Djavax.net.ssl.trustStore. Later starts reuse both.
 */
final class Tls {
    static final String KEY_PASSWORD = "stand-in";
    static final String TRUST_PASSWORD = "changeit";

    final File keyStore;
    final File trustStore;

    Tls(File dataDir, String host) throws IOException, InterruptedException {
        File dir = new File(dataDir, "tls");
        dir.mkdirs();
        keyStore = new File(dir, "server.p12");
        trustStore = new File(dir, "truststore.p12");
        if (!keyStore.isFile() || !trustStore.isFile()) {
            keyStore.delete();
            trustStore.delete();
            File cert = new File(dir, "server.crt");
            cert.delete();
            String san = "SAN=dns:friends.example,dns:photo.api.example,dns:localhost"
                    + (host.equals("localhost") ? "" : ",dns:" + host);
            keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in backend", "-ext", san, "-keystore", keyStore.getPath(), "-storetype",
                    "PKCS12", "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD);
            keytool("-exportcert", "-alias", "stand-in", "-keystore", keyStore.getPath(), "-storetype", "PKCS12",
                    "-storepass", KEY_PASSWORD, "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "stand-in", "-file", cert.getPath(), "-keystore",
                    trustStore.getPath(), "-storetype", "PKCS12", "-storepass", TRUST_PASSWORD);
            Log.info("TLS key pair and trust store made in " + dir);
        }
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        String[] cmd = new String[args.length + 1];
        File bin = new File(new File(System.getProperty("java.home"), "bin"), "keytool");
        cmd[0] = bin.isFile() ? bin.getPath() : "keytool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(Api.drain(p.getInputStream()), "UTF-8");
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + out);
        }
    }

    SSLContext context() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        try {
            ks.load(in, KEY_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
