// Stand-in for the phone's nokia.service-cam local service (status notifications), emulator side.
package org.microemu.cldc.localmsg;

import java.io.IOException;

import com.nokia.mid.s40.codec.DataEncoder;

/**
 * Besides the version handshake (version 2.0), answers StatusSubscribe with
 * {13 name=StatusSubscribe; trans_id (same); 10 status=OK; 6 sub_id=1} and any other call with
 * {13 name; trans_id; 10 status=OK}. It sends no StatusNotification of its own.
 */
final class StatusCamService extends LocalService {

    StatusCamService() {
        super("nokia.service-cam", "2.0");
    }

    void handle(String request, Element event) throws IOException {
        DataEncoder e = reply(request, event);
        e.put(10, "status", "OK");
        if (request.equals("StatusSubscribe")) {
            e.put(6, "sub_id", 1);
        }
        send(e);
    }
}
