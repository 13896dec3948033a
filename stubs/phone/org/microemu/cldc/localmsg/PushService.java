// Stand-in for the phone's nokia.ombserver local service (the push-notification enabler), emulator side.
package org.microemu.cldc.localmsg;

import java.io.IOException;

import com.nokia.mid.s40.codec.DataEncoder;

/**
 * Besides the version handshake (version 2.2), answers every call (Initialize, GetStored, Register,
 * Unregister, UpdateSubscription, SetWakeUp, GetNid, ...) with success:
 * {13 name (same); trans_id (same); 5 status=0}; GetNid adds {10 node_id; 4 nid_req_status=1;
 * 10 nid}. It sends no callbacks of its own, so a client starts and stops cleanly and no push
 * message ever arrives.
 */
final class PushService extends LocalService {

    PushService() {
        super("nokia.ombserver", "2.2");
    }

    void handle(String request, Element event) throws IOException {
        DataEncoder e = reply(request, event);
        e.put(5, "status", 0);
        if (request.equals("GetNid")) {
            e.put(10, "node_id", "emulator");
            e.put(4, "nid_req_status", 1);
            e.put(10, "nid", "EMULATOR-NID-0001");
        }
        send(e);
    }
}
