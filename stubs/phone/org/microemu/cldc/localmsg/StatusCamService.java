// Stand-in for the phone's nokia.service-cam local service (status notifications), emulator side.
package org.microemu.cldc.localmsg;

import java.io.IOException;

/**
 * Besides the version handshake (version 2.0), it speaks the notification library's message format
 * (PushService.Format), as the app's StatusService writes it. StatusSubscribe is answered with
 * {14 event; 11 name=StatusSubscribe; trans_id (same); 10 status=OK; 8 sub_id=1}, any other call
 * with {14 event; 11 name; trans_id; 10 status=OK}. It sends no StatusNotification of its own.
 */
final class StatusCamService extends LocalService {

    StatusCamService() {
        super("nokia.service-cam", "2.0");
    }

    Element parse(byte[] msg) throws IOException {
        return PushService.Format.isDataEncoder(msg) ? super.parse(msg) : PushService.Format.read(msg);
    }

    void handle(String request, Element event) throws IOException {
        PushService.Format.Writer w = PushService.Format.reply(request, event);
        w.text(10, "status", "OK");
        if (request.equals("StatusSubscribe")) {
            w.number(8, "sub_id", 1);
        }
        sendBytes(w.finish());
    }
}
