package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.sun.net.httpserver.HttpExchange;

/** The server's log: one line per request, frame and event, on standard output. */
final class Log {
    private Log() {
    }

    static synchronized void info(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line);
        System.out.flush();
    }

    static void http(HttpExchange ex, int status, String note) {
        String host = Api.hostOf(ex);
        info("HTTP " + ex.getRequestMethod() + " " + host + ex.getRequestURI().getRawPath() + " -> " + status
                + (note == null || note.length() == 0 ? "" : " " + note));
    }
}
