/*
 * Another 20-byte layout of five 4-byte ints: session id, reserved, channel, stream index and
 * random. It is serialized the same way as the other header classes. objectToByteBuffer writes the
 * fields in declaration order into a fresh buffer of HEADER_SIZE in the caller's byte order, and
 * byteBufferToObject reads them back in that order. Unlike PacketHeader it has no defaults: every
 * field comes from the full constructor, a setter or a parsed buffer.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketHeaderAlt implements IMySerializable {
    public static final int HEADER_SIZE = 20;


    // 包头字段
    private int sessionId;    // 会话ID
    private int reserved;     // 保留字段
    private int channel;      // 通道号
    private int streamIndex;  // 码流序号
    private int random;       // 随机数

    /**
     * Private, so an empty instance comes only from parse, which fills it at once.
     */
    private PacketHeaderAlt() {

    }
    public PacketHeaderAlt(int sessionIdParam, int reservedParam, int channelParam, int streamIndexParam, int randomParam) {
        this.sessionId = sessionIdParam;
        this.reserved = reservedParam;
        this.channel = channelParam;
        this.streamIndex = streamIndexParam;
        this.random = randomParam;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionIdParam) {
        this.sessionId = sessionIdParam;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reservedParam) {
        this.reserved = reservedParam;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channelParam) {
        this.channel = channelParam;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    public void setStreamIndex(int streamIndexParam) {
        this.streamIndex = streamIndexParam;
    }

    public int getRandom() {
        return random;
    }

    public void setRandom(int randomParam) {
        this.random = randomParam;
    }

    @Override
    public Object byteBufferToObject(ByteBuffer arg) {
        // Reads 20 bytes from the current position. This order must stay in step with
        // objectToByteBuffer, or fields such as channel and streamIndex would swap.
        sessionId = arg.getInt();
        reserved = arg.getInt();
        channel = arg.getInt();
        streamIndex = arg.getInt();
        random = arg.getInt();
        return this;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        // Each call builds a new 20-byte buffer. The returned buffer's backing array can be
        // written directly to a stream.
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
        buffer.order(byteOrder);

        buffer.putInt(sessionId);
        buffer.putInt(reserved);
        buffer.putInt(channel);
        buffer.putInt(streamIndex);
        buffer.putInt(random);

        ((Buffer) buffer).rewind();
        return buffer;
    }

    @Override
    public int sizeOf() {
        return HEADER_SIZE;
    }

    /**
     * Returns Object, so callers cast the result to PacketHeaderAlt.
     */
    public static Object parse(ByteBuffer arg) {
        PacketHeaderAlt ret = new PacketHeaderAlt();

        return  ret.byteBufferToObject(arg);
    }
}
