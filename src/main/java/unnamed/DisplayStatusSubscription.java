package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;

/**
 * Subscribes to the phone's display status over localmsg://nokia.ui-status while a chat is open.
 * Each status event from the service is kept and reported through notifyReady (onAttach); the
 * session runs until stop().
 */
public final class DisplayStatusSubscription extends ProtocolClient {
    private int status;

    public DisplayStatusSubscription(PresenceListener listener) {
        super();
        this.url = "localmsg://nokia.ui-status";
        this.versions = "1.[0-10]";
        this.listener = listener;
        this.keepRunning = true;
    }

    /** 1 while the service reports the display as OK (the app in front), else 0. */
    public final int getStatus() {
        return this.status;
    }

    protected final byte[] buildRequest() {
        short transId = (short) (System.currentTimeMillis() % 255L + 1L);
        byte[] data = null;
        try {
            DataEncoder encoder = new DataEncoder("Conv-BEB");
            encoder.putStart(14, "event");
            encoder.put(13, "name", "DisplayStatus");
            encoder.put(5, "trans_id", transId);
            encoder.putEnd(14, "event");
            data = encoder.getData();
        } catch (IOException e) {
        }
        // null when encoding fails, which ends the session after the version exchange
        return data;
    }

    protected final void onEvent(String name, DataDecoder decoder) {
        if (name.equalsIgnoreCase("DisplayStatus")) {
            decoder.getInteger(5);
            String text = decoder.getString(10);
            this.status = "OK".equalsIgnoreCase(text) ? 1 : 0;
            this.notifyReady();
        }
    }
}
