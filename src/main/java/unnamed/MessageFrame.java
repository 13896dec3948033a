/*
 * Reads one framed message from a stream as a header followed by a body of the header's stated
 * length, then decodes that body by command code. readFrom must run before dispatch, because
 * dispatch uses the header and body that readFrom stores. dispatch picks a parser for the command,
 * stores its result code in resultCode and keeps the parser for getPayload. Some commands also
 * submit an acknowledgement built from the ids the parser collected, and command 121 updates
 * shared timing state in Defaults.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MessageFrame extends PacketResponse {
    /**
     * Parser chosen by dispatch for the body; stays null until a decoding branch of dispatch runs.
     */
    private ResponseDecoder payload;
    /**
     * Raw body bytes read by readFrom; stays null when the stated body length is zero.
     */
    private byte[] data;

    public MessageFrame() {
        this.packet = null;
        this.payload = null;
        this.data = null;
    }

    /**
     * Frame that carries only a header and a result code, with no body or payload.
     */
    public MessageFrame(Packet packet, int code) {
        this.packet = packet;
        this.resultCode = code;
        this.payload = null;
        this.data = null;
    }

    public MessageFrame(Packet hdr, ResponseDecoder pkt, byte[] buf) {
        this.packet = hdr;
        this.payload = pkt;
        this.data = buf;
    }

    /**
     * Replaces the header with one read from the stream, then reads exactly getBodyLength bytes
     * into data. A length below 0 or above 1048576 throws IOException before any body byte is
     * read.
     */
    public final void readFrom(InputStream inputStream) throws IOException, InvalidVersionException {
        this.packet = new Packet();
        this.packet.read(inputStream);
        (new StringBuffer()).append("> Data Length size: ").append(this.packet.getBodyLength()).toString();
        int length;
        if ((length = this.packet.getBodyLength()) >= 0 && length <= 1048576) {
            // A zero-length body leaves data null and skips the version check below.
            if (length != 0) {
                int remaining = this.packet.getBodyLength();
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                int read;
                // read may return fewer bytes than asked for, so the loop repeats, each time
                // sizing the buffer to what is still missing; a 300-byte body arriving as 200 then
                // 100 bytes takes remaining from 300 to 100 to 0.
                for(; remaining > 0; remaining -= read) {
                    byte[] buf = new byte[remaining];
                    if ((read = inputStream.read(buf)) == -1) {
                        // End of stream stops the loop early, and the length check below turns the
                        // short body into an IOException.
                        break;
                    }

                    out.write(buf, 0, read);
                }

                this.data = out.toByteArray();
                if (this.data.length != this.packet.getBodyLength()) {
                    throw new IOException("Invalid Data Length 2");
                }

                // The version is checked only after the whole body is read, so a frame with a
                // wrong version still has its body consumed from the stream.
                if (this.packet.getVersion() != 1) {
                    throw new InvalidVersionException();
                }

            }
        } else {
            throw new IOException("Data too big");
        }
    }

    public final String toString() {
        return this.packet.toString();
    }

    public final ResponseDecoder getPayload() {
        return this.payload;
    }

    public final void setResultCode(int code) {
        this.resultCode = code;
    }

    /**
     * Chooses a decoder by command, and for command 101 also by message type, passes the body with
     * true to it, and stores both its result code and the decoder. Commands 1 and 151, types of
     * 101 other than 1 and 2, and unknown commands leave payload and resultCode unchanged.
     */
    public final void dispatch() {
        (new StringBuffer()).append("> Message Type: ").append(this.packet.getCommand()).toString();
        short command = this.packet.getCommand();
        int msgType = this.packet.getMsgType();
        switch(command) {
            case 1:
                return;
            case 101:
                switch(msgType) {
                    case 1:
                    case 2: {
                        MessageParser parser = new MessageParser((byte)1);
                        this.resultCode = parser.processZippedPayload(this.data, true);
                        // Ids the parser collected are sent back through the dispatcher as one
                        // message built by MessageFactory.
                        if (parser.getSeenIds().size() > 0) {
                            MessageDispatcher.getInstance().submit(MessageFactory.create(parser.getSeenIds()));
                        }

                        this.payload = parser;
                        break;
                    }
                    default:
                        break;
                }
                return;
            case 102: {
                AckReader reader = new AckReader(this.packet.getSourceId());
                this.resultCode = reader.gunzip(this.data);
                this.payload = reader;
                // Here the acknowledgement also carries the reader's session id along with the
                // tracked entries.
                if (reader.getAckTracker().size() > 0) {
                    MessageDispatcher.getInstance().submit(MessageFactory.create(reader.getSessionId(), reader.getAckTracker()));
                    return;
                }
                break;
            }
            case 121: {
                MessageParser parser = new MessageParser((byte)1);
                this.resultCode = parser.processZippedPayload(this.data, true);
                if (parser.getSeenIds().size() > 0) {
                    MessageDispatcher.getInstance().submit(MessageFactory.create(parser.getSeenIds()));
                }

                this.payload = parser;
                // A batch of 15 or more ids raises Defaults.flag, up to at most 2, and records the
                // current time in minTime; otherwise, or once flag is 2, minTime becomes
                // Long.MAX_VALUE. With flag 0 and 20 ids, flag becomes 1 and minTime is now; with
                // flag 2 and 20 ids, minTime is Long.MAX_VALUE.
                if (parser.getSeenIds().size() >= 15 && Defaults.flag < 2) {
                    ++Defaults.flag;
                    Defaults.minTime = System.currentTimeMillis();
                    return;
                }
                Defaults.minTime = Long.MAX_VALUE;
                return;
            }
            case 142: {
                ListResponse lresp = new ListResponse();
                this.resultCode = lresp.unpackAndParse(this.data, true);
                this.payload = lresp;
                return;
            }
            case 143: {
                FriendListParser fl = new FriendListParser();
                this.resultCode = fl.parseResponse(this.data, true);
                this.payload = fl;
                return;
            }
            case 151:
                return;
            case 161: {
                // The three item commands differ only in the byte given to ItemParser: 30 for 161,
                // 10 for 162 and 20 for 163.
                ItemParser itemParser = new ItemParser((byte)30);
                this.resultCode = itemParser.parse(this.data, true);
                this.payload = itemParser;
                return;
            }
            case 162: {
                ItemParser itemParserB = new ItemParser((byte)10);
                this.resultCode = itemParserB.parse(this.data, true);
                this.payload = itemParserB;
                return;
            }
            case 163: {
                ItemParser itemParserC = new ItemParser((byte)20);
                this.resultCode = itemParserC.parse(this.data, true);
                this.payload = itemParserC;
                return;
            }
            case 181: {
                // The two reply commands differ only in the byte given to ReplyPayload: 30 for 181
                // and 40 for 182.
                ReplyPayload replyPayload = new ReplyPayload((byte)30);
                this.resultCode = replyPayload.parse(this.data, true);
                this.payload = replyPayload;
                return;
            }
            case 182: {
                ReplyPayload replyPayloadB = new ReplyPayload((byte)40);
                this.resultCode = replyPayloadB.parse(this.data, true);
                this.payload = replyPayloadB;
                return;
            }
            case 251: {
                RoomListParser roomListParser = new RoomListParser();
                this.resultCode = roomListParser.parseResponse(this.data, true);
                this.payload = roomListParser;
                return;
            }
            case 252: {
                GroupListParser glist = new GroupListParser();
                this.resultCode = glist.parseResponse(this.data, true);
                this.payload = glist;
                return;
            }
            case 253: {
                MembersParser memList = new MembersParser();
                this.resultCode = memList.parseResponse(this.data, true);
                this.payload = memList;
                return;
            }
            case 254: {
                UnzipHandler unzipper = new UnzipHandler();
                this.resultCode = unzipper.unzipResponse(this.data, true);
                this.payload = unzipper;
                return;
            }
            // Decoded exactly as command 254.
            case 255: {
                UnzipHandler unzipperB = new UnzipHandler();
                this.resultCode = unzipperB.unzipResponse(this.data, true);
                this.payload = unzipperB;
                return;
            }
            case 301: {
                // Uses the same parser as 101 and 121 but built with 2, and submits no
                // acknowledgement for the ids it collects.
                MessageParser parserB = new MessageParser((byte)2);
                this.resultCode = parserB.processZippedPayload(this.data, true);
                this.payload = parserB;
                break;
            }
            default:
                break;
        }
    }
}
