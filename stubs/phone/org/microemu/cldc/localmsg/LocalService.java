// Stand-in for the phone's local services behind localmsg://: the common session loop and version handshake (emulator side).
package org.microemu.cldc.localmsg;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import com.nokia.mid.s40.codec.DataEncoder;

/**
 * One session of a local service, on its own daemon thread. Every request is a struct
 * {13 name; ...}. A "Common" request {13 name=Common; 14 message{13 name=ProtocolVersion;
 * 10 versions}} is answered {13 name=Common; 14 message{13 name=ProtocolVersion; 10 versions=V}}
 * when the major version asked for is the service's, else with {13 name=Error;
 * 10 versions=ProtocolVersionNotMatch}. Other requests go to handle. Replies echo the request's
 * trans_id element (same type and value) right after the name.
 */
abstract class LocalService implements Runnable {
    private final String name;
    private final String version;
    private Vector toApp;
    private Vector toService;

    LocalService(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /** The service for a localmsg name, or null if there is none. */
    static LocalService forName(String service) {
        if (service.equals("nokia.file-ui")) {
            return new FileUiService();
        } else if (service.equals("nokia.image-processing")) {
            return new ImageProcessingService();
        } else if (service.equals("nokia.ui-status")) {
            return new UiStatusService();
        } else if (service.equals("nokia.ombserver")) {
            return new PushService();
        } else if (service.equals("nokia.service-cam")) {
            return new StatusCamService();
        }
        return null;
    }

    /** Answers one request other than the version handshake. */
    abstract void handle(String request, Element event) throws IOException;

    /** The request struct of a message; a service whose client writes another format reads it here. */
    Element parse(byte[] msg) throws IOException {
        return Element.parse(msg).firstStruct();
    }

    final void start(Vector toApp, Vector toService) {
        this.toApp = toApp;
        this.toService = toService;
        Thread t = new Thread(this, "localmsg " + name);
        t.setDaemon(true);
        t.start();
    }

    public final void run() {
        try {
            while (true) {
                byte[] msg;
                synchronized (toService) {
                    while (toService.isEmpty()) {
                        toService.wait();
                    }
                    msg = (byte[]) toService.elementAt(0);
                    toService.removeElementAt(0);
                }
                if (msg == null) {
                    break;
                }
                Element event = parse(msg);
                String request = event == null ? null : event.text("name", null);
                if (request == null) {
                    throw new IOException("Request without a name");
                }
                log("request " + request);
                if (request.equals("Common")) {
                    answerVersion(event);
                } else {
                    handle(request, event);
                }
            }
        } catch (Exception e) {
            log("failed: " + e);
            // the MIDlet's pending receive then fails instead of waiting for ever
            put(null);
        }
    }

    private void answerVersion(Element event) throws IOException {
        Element message = event.child("message");
        String asked = message == null ? "" : message.text("versions", "");
        DataEncoder reply = reply("Common", null);
        reply.putStart(14, "message");
        if (major(asked).equals(major(version))) {
            reply.put(13, "name", "ProtocolVersion");
            reply.put(10, "versions", version);
        } else {
            reply.put(13, "name", "Error");
            reply.put(10, "versions", "ProtocolVersionNotMatch");
        }
        reply.putEnd(14, "message");
        send(reply);
    }

    private static String major(String versions) {
        int dot = versions.indexOf('.');
        return (dot < 0 ? versions : versions.substring(0, dot)).trim();
    }

    /** Starts a reply {13 name; trans_id as in the request}; the caller adds fields and calls send. */
    static DataEncoder reply(String request, Element event) throws IOException {
        DataEncoder e = new DataEncoder("Conv-BEB");
        e.putStart(14, "event");
        e.put(13, "name", request);
        Element id = event == null ? null : event.child("trans_id");
        if (id != null) {
            if (id.type == 0) {
                e.put(0, id.name, id.flag);
            } else if (id.type <= 9) {
                e.put(id.type, id.name, id.number);
            } else if (id.type <= 13) {
                e.put(id.type, id.name, id.text);
            }
        }
        return e;
    }

    /** Ends the reply struct and hands the message to the MIDlet. */
    final void send(DataEncoder reply) throws IOException {
        reply.putEnd(14, "event");
        put(reply.getData());
    }

    /** Hands the MIDlet a reply the service encoded itself. */
    final void sendBytes(byte[] data) {
        put(data);
    }

    /** The reply {13 name; trans_id; 10 status} for a request this service does not know. */
    final void answerUnknown(String request, Element event) throws IOException {
        DataEncoder e = reply(request, event);
        e.put(10, "status", "NotSupported");
        send(e);
    }

    private void put(byte[] data) {
        synchronized (toApp) {
            toApp.addElement(data);
            toApp.notifyAll();
        }
    }

    final void log(String text) {
        System.out.println("[localmsg " + name + "] " + text);
    }

    /** The host file for a phone path such as C:/a/b, C:\a\b or file:///C:/a/b (MicroEmulator's file system root). */
    static File hostFile(String phonePath) {
        String p = phonePath.replace('\\', '/');
        if (p.startsWith("file:")) {
            p = p.substring("file:".length());
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return new File(System.getProperty("user.home") + "/.microemulator/filesystem", p);
    }
}
