// Stand-in for the phone's nokia.ombserver local service (the push-notification enabler), emulator side.
package org.microemu.cldc.localmsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

/**
 * Besides the version handshake (version 2.2, in the DataEncoder format like every service), it
 * speaks the notification library's own message format (the app's MessageWriter / ElementSource,
 * see Format). Every call (Initialize, GetStored, Register, Unregister, UpdateSubscription,
 * SetWakeUp, GetNid, ...) is answered with success: {14 event; 11 name (same); trans_id (same);
 * 5 status=0}; GetNid adds {10 node_id; 4 nid_req_status=1; 10 nid}. After answering Register it
 * sends the callback {14 event; 11 name=ConnStatus; 4 conn_status=2; 4 reason=0}: the enabler is
 * online, so the client goes on to ask for its notification id. No push message ever arrives.
 */
final class PushService extends LocalService {

    PushService() {
        super("nokia.ombserver", "2.2");
    }

    Element parse(byte[] msg) throws IOException {
        return Format.isDataEncoder(msg) ? super.parse(msg) : Format.read(msg);
    }

    void handle(String request, Element event) throws IOException {
        Format.Writer w = Format.reply(request, event);
        w.number(5, "status", 0);
        if (request.equals("GetNid")) {
            w.text(10, "node_id", "emulator");
            w.number(4, "nid_req_status", 1);
            w.text(10, "nid", "EMULATOR-NID-0001");
        }
        sendBytes(w.finish());
        if (request.equals("Register")) {
            Format.Writer status = new Format.Writer();
            status.start("event");
            status.text(11, "name", "ConnStatus");
            status.number(4, "conn_status", 2);
            status.number(4, "reason", 0);
            sendBytes(status.finish());
        }
    }

    /**
     * The notification library's message format, as the app's MessageWriter writes it and its
     * ElementSource reads it: each element is a type byte, a name (2-byte length, UTF-8) and a value.
     * Types: 0 boolean (1 byte), 1 null string (no value), 4 short (2 bytes), 5, 6 and 7 int
     * (4 bytes), 8 long (8 bytes), 10, 11 and 13 strings (2-byte length, UTF-8); 14, 15 and 16 start
     * a struct, group or list whose elements follow up to an END element (type -2) named like it.
     * Numbers are big-endian.
     */
    static final class Format {
        static final int END = -2;

        private Format() {
        }

        /** A DataEncoder stream ends with its END byte 0xFF; the library's ends with a name. */
        static boolean isDataEncoder(byte[] msg) {
            return msg.length > 0 && (msg[msg.length - 1] & 0xFF) == 0xFF;
        }

        /** The first struct of a message. */
        static Element read(byte[] data) throws IOException {
            Element root = new Element();
            root.type = 14;
            root.name = "";
            int[] pos = {0};
            readChildren(data, pos, root, true);
            return root.firstStruct();
        }

        private static void readChildren(byte[] d, int[] pos, Element parent, boolean top) throws IOException {
            while (true) {
                if (pos[0] >= d.length) {
                    if (top) {
                        return;
                    }
                    throw new IOException("Message ends inside " + parent.name);
                }
                int type = d[pos[0]++];
                String name = readText(d, pos);
                if (type == END) {
                    if (top) {
                        throw new IOException("End without a start: " + name);
                    }
                    return;
                }
                Element e = new Element();
                e.type = type;
                e.name = name;
                if (type == 0) {
                    e.flag = readNumber(d, pos, 1) != 0;
                } else if (type == 1) {
                    e.text = null;
                } else if (type == 4) {
                    e.number = (short) readNumber(d, pos, 2);
                } else if (type >= 5 && type <= 7) {
                    e.number = (int) readNumber(d, pos, 4);
                } else if (type == 8) {
                    e.number = readNumber(d, pos, 8);
                } else if (type == 10 || type == 11 || type == 13) {
                    e.text = readText(d, pos);
                } else if (type >= 14 && type <= 16) {
                    readChildren(d, pos, e, false);
                } else {
                    throw new IOException("Unknown element type " + type);
                }
                parent.children.addElement(e);
            }
        }

        private static long readNumber(byte[] d, int[] pos, int bytes) throws IOException {
            if (pos[0] + bytes > d.length) {
                throw new IOException("Message ends inside a number");
            }
            long value = 0;
            for (int i = 0; i < bytes; i++) {
                value = (value << 8) | (d[pos[0]++] & 0xFF);
            }
            return value;
        }

        private static String readText(byte[] d, int[] pos) throws IOException {
            int length = (int) readNumber(d, pos, 2);
            if (pos[0] + length > d.length) {
                throw new IOException("Message ends inside a string");
            }
            String text = new String(d, pos[0], length, "UTF-8");
            pos[0] += length;
            return text;
        }

        /** Starts a reply {14 event; 11 name; trans_id as in the request}; the caller adds fields. */
        static Writer reply(String request, Element event) throws IOException {
            Writer w = new Writer();
            w.start("event");
            w.text(11, "name", request);
            Element id = event == null ? null : event.child("trans_id");
            if (id != null && id.type >= 4 && id.type <= 8) {
                w.number(id.type, id.name, id.number);
            }
            return w;
        }

        /** Writes one message in this format. */
        static final class Writer {
            private final ByteArrayOutputStream out = new ByteArrayOutputStream();
            private final Stack open = new Stack();

            void start(String name) throws IOException {
                header(14, name);
                open.push(name);
            }

            void text(int type, String name, String value) throws IOException {
                header(type, name);
                writeText(value);
            }

            void number(int type, String name, long value) throws IOException {
                header(type, name);
                int bytes = type == 4 ? 2 : type == 8 ? 8 : 4;
                for (int i = bytes - 1; i >= 0; i--) {
                    out.write((int) (value >>> (8 * i)));
                }
            }

            /** Ends the open elements and returns the message. */
            byte[] finish() throws IOException {
                while (!open.empty()) {
                    header(END, (String) open.pop());
                }
                return out.toByteArray();
            }

            private void header(int type, String name) throws IOException {
                out.write(type);
                writeText(name);
            }

            private void writeText(String text) throws UnsupportedEncodingException {
                byte[] bytes = text.getBytes("UTF-8");
                out.write(bytes.length >> 8);
                out.write(bytes.length);
                out.write(bytes, 0, bytes.length);
            }
        }
    }
}
