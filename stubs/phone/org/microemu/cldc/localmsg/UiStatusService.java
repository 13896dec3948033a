// Stand-in for the phone's nokia.ui-status local service, emulator side.
package org.microemu.cldc.localmsg;

import java.io.IOException;

import com.nokia.mid.s40.codec.DataEncoder;

/**
 * Besides the version handshake, answers any request {13 name; trans_id; ...} with
 * {13 name (same); trans_id (same); 10 status=OK} and sends nothing else, so a subscriber waits in
 * receive until it closes the connection. The emulator's display is always in front.
 */
final class UiStatusService extends LocalService {

    UiStatusService() {
        super("nokia.ui-status", "1.0");
    }

    void handle(String request, Element event) throws IOException {
        DataEncoder e = reply(request, event);
        e.put(10, "status", "OK");
        send(e);
    }
}
