/*
 * Holds one binary frame header of a socket protocol: the constructors fill it for sending, read
 * fills it from a stream, and toBytes writes it out. The layouts share a 23-byte common header.
 * msgType 2 adds a destination id, a destination type and a 64-bit global id (13 bytes), and other
 * types carry a 4-byte return code instead. A checksum from computeChecksum is stored when a
 * header is built and verified after it is read, so every field it covers must be set before it
 * runs. The body is never held here; only its length is derived.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final
class Packet
{
    /**
     * Total frame length as carried on the wire: the 23 common header bytes plus any extension and
     * the body.
     */
    private int                frameSize;

    private byte               version;

    private int                checkSum;

    private byte               ack;

    private byte               msgType;

    private int                seqId;

    private int                sourceId;

    private byte               sourceType;

    private short              command;

    private byte               subCmd;

    private int                destId;

    private byte               destType;

    private long               globalId;

    private int                bodyLength;

    private boolean            hasGlobalId;

    /**
     * Stays -1 until set by the reply constructor, or by read for any frame whose msgType is not
     * 2.
     */
    private int                returnCode;

    /**
     * Builds a msgType 2 header with a global id. frameSize is bodySize plus 36 (23 common bytes
     * plus 13 extension bytes), so a 100-byte body gives 136.
     */
    public
    Packet(byte version, int seqId, byte ack,
            int sourceId, byte sourceType,
            short command, byte subCmd,
            int destId, byte destType, long globalId,
            int bodySize)
    {
        this.version = 1;
        this.checkSum = 0;
        this.msgType = 0;
        this.seqId = 0;
        this.sourceId = 0;
        this.sourceType = 0;
        this.command = 0;
        this.subCmd = 0;
        this.destId = 0;
        this.destType = 0;
        this.globalId = 0L;
        this.bodyLength = 0;
        this.hasGlobalId = false;
        this.returnCode = -1;

        this.msgType = 2;
        this.seqId = seqId;
        this.ack = ack;
        this.sourceId = sourceId;
        this.sourceType = 3;
        this.command = command;
        this.subCmd = subCmd;
        this.destId = destId;
        this.destType = 3;
        this.globalId = globalId;
        this.frameSize = bodySize + 36;
        this.hasGlobalId = true;
        this.checkSum = computeChecksum();
    }

    /**
     * Builds a msgType 1 header with no extension. frameSize is bodySize plus 23, so an empty body
     * gives 23.
     */
    public
    Packet(byte version, int seqId, byte ack,
            int sourceId, byte sourceType,
            short command, byte subCmd,
            int bodySize)
    {
        this.version = 1;
        this.checkSum = 0;
        this.msgType = 0;
        this.seqId = 0;
        this.sourceId = 0;
        this.sourceType = 0;
        this.command = 0;
        this.subCmd = 0;
        this.destId = 0;
        this.destType = 0;
        this.globalId = 0L;
        this.bodyLength = 0;
        this.hasGlobalId = false;
        this.returnCode = -1;

        this.msgType = 1;
        this.seqId = seqId;
        this.ack = ack;
        this.sourceId = sourceId;
        this.sourceType = 3;
        this.command = command;
        this.subCmd = subCmd;
        this.frameSize = bodySize + 23;
        this.checkSum = computeChecksum();
    }

    /**
     * Builds a msgType 3 reply that carries a returnCode. frameSize is fixed at 27, which is 23
     * plus the 4 bytes of the return code.
     */
    public
    Packet(byte version, int seqId, byte ack,
            int sourceId, byte sourceType,
            short command, byte subCmd,
            int returnCode, int bodySize)
    {
        this.version = 1;
        this.checkSum = 0;
        this.msgType = 0;
        this.seqId = 0;
        this.sourceId = 0;
        this.sourceType = 0;
        this.command = 0;
        this.subCmd = 0;
        this.destId = 0;
        this.destType = 0;
        this.globalId = 0L;
        this.bodyLength = 0;
        this.hasGlobalId = false;
        this.returnCode = -1;

        this.msgType = 3;
        this.seqId = seqId;
        this.ack = 0;
        this.sourceId = sourceId;
        this.sourceType = 3;
        this.command = 3;
        this.subCmd = 0;
        this.returnCode = returnCode;
        this.frameSize = 27;
        this.checkSum = computeChecksum();
    }

    public
    Packet()
    {
        this.version = 1;
        this.checkSum = 0;
        this.msgType = 0;
        this.seqId = 0;
        this.sourceId = 0;
        this.sourceType = 0;
        this.command = 0;
        this.subCmd = 0;
        this.destId = 0;
        this.destType = 0;
        this.globalId = 0L;
        this.bodyLength = 0;
        this.hasGlobalId = false;
        this.returnCode = -1;
    }

    /**
     * Reads the fields in the same order toBytes writes them, using ByteUtils for multi-byte
     * values. bodyLength is what frameSize leaves after the header: frameSize 50 gives 50 - 23 -
     * 13 = 14 for msgType 2, and 50 - 23 - 4 = 23 for any other type. Throws IOException when the
     * recomputed checksum differs from the one read.
     */
    public final void read(InputStream is)
            throws IOException
    {
        this.frameSize = ByteUtils.readInt(is);

        this.version = (byte)is.read();

        this.checkSum = ByteUtils.readInt(is);

        this.ack = (byte)is.read();

        this.msgType = (byte)is.read();

        this.seqId = ByteUtils.readInt(is);

        this.sourceId = ByteUtils.readInt(is);

        this.sourceType = (byte)is.read();

        this.command = ByteUtils.readShort(is);

        this.subCmd = (byte)is.read();

        this.bodyLength = (this.frameSize - 23);
        if (this.msgType == 2) {
            this.destId = ByteUtils.readInt(is);

            this.destType = (byte)is.read();

            this.globalId = ByteUtils.readLong(is);
            this.bodyLength -= 13;
            this.hasGlobalId = true;
        } else {
            this.returnCode = ByteUtils.readInt(is);
            this.bodyLength -= 4;
        }

        if (this.checkSum != computeChecksum())
            throw new IOException("Invalid Checksum");
    }

    public final int getReturnCode()
    {
        return this.returnCode;
    }

    /**
     * Writes only the header, in wire order, with no body bytes. The return code is written for
     * msgType 3. The destination block is written for packets built by the global-id constructor
     * or read as msgType 2.
     */
    public final byte[] toBytes()
            throws IOException
    {
        ByteArrayOutputStream buff =
                new ByteArrayOutputStream();

        buff.write(ByteUtils.intToBytes(this.frameSize));
        buff.write(this.version);

        buff.write(ByteUtils.intToBytes(this.checkSum));

        buff.write(this.ack);
        buff.write(this.msgType);
        buff.write(ByteUtils.intToBytes(this.seqId));
        buff.write(ByteUtils.intToBytes(this.sourceId));
        buff.write(this.sourceType);
        buff.write(ByteUtils.shortToBytes(this.command));
        buff.write(this.subCmd);

        if (this.msgType == 3)
            buff.write(ByteUtils.intToBytes(this.returnCode));
        if (this.hasGlobalId) {
            buff.write(ByteUtils.intToBytes(this.destId));
            buff.write(this.destType);
            buff.write(ByteUtils.longToBytes(this.globalId));
        }

        return buff.toByteArray();
    }

    /**
     * Adds ack, msgType, seqId, sourceId, sourceType, command and subCmd in int arithmetic. For
     * msgType 2 it then adds the destination fields and globalId as a long, and for msgType 3 or 4
     * it adds the return code. The low 32 bits are XORed with a fixed constant. frameSize, version
     * and the body are not covered. Example: fields 0, 1, 5, 7, 3, 2, 0 sum to 18 before the XOR.
     */
    private int computeChecksum()
    {
        long sum = this.ack + this.msgType + this.seqId +
                this.sourceId + this.sourceType +
                this.command + this.subCmd;
        if (this.msgType == 2)
            sum += this.destId + this.destType + this.globalId;
        else if ((this.msgType == 3) || (this.msgType == 4)) {
            sum += this.returnCode;
        }
        // The cast keeps only the low 32 bits of the long sum, which matters when a large globalId
        // is included.
        int result = (int)sum;
        return result ^ 0x6CE7DAA0;
    }

    public final int getBodyLength()
    {
        return this.bodyLength;
    }

    public final short getCommand()
    {
        return this.command;
    }

    public final int getSeqId()
    {
        return this.seqId;
    }

    public final byte getVersion()
    {
        return this.version;
    }

    public final int getMsgType()
    {
        return this.msgType;
    }

    public final int getSourceId()
    {
        return this.sourceId;
    }

    public final byte getSubCmd()
    {
        return this.subCmd;
    }

    public final int getDestId()
    {
        return this.destId;
    }

    /**
     * Lists every header field for logging, including fields the current msgType does not use.
     */
    public final String toString()
    {
        String s = new StringBuffer().append("Framesize:[").append(this.frameSize).append("] Version:[").append(this.version).append("] CheckSum:[").append(this.checkSum).append("] NeedAck:[").append(this.ack).append("] MsgType:[").append(this.msgType).append("] SequenceId: [").append(this.seqId).append("] SrcId: [").append(this.sourceId).append("] SourceType:[").append(this.sourceType).toString();

        s = new StringBuffer().append(s).append("] Command:[").append(this.command).append("] SubCmd:[").append(this.subCmd).append("] DestId:[").append(this.destId).append("] DesType:[").append(this.destType).append("] globalId [").append(this.globalId).append("] Return Code:[").append(this.returnCode).append("]").toString();

        return s;
    }
}
