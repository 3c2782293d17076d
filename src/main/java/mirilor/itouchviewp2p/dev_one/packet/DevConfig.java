/*
 * Maps a fixed 72-byte record to and from a ByteBuffer: a 16-byte key, three ints, six shorts and
 * eight ints, in that order. objectToByteBuffer writes the fields into a fresh buffer in the byte
 * order passed in and rewinds it. byteBufferToObject reads the same sequence from the caller's
 * buffer at its current position, using whatever byte order that buffer already has. Parsed
 * instances come from the static fromByteBuffer, which fills a blank object; instances to send
 * come from the public constructor. Both directions must keep the same field order and widths, and
 * SIZE must equal their sum.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DevConfig implements IMySerializable {
    /**
     * Sum of the widths read and written below: 16 + 3×4 + 6×2 + 8×4 = 16 + 12 + 12 + 32 = 72. Any
     * field added, removed or resized must change this too, because the write buffer is allocated
     * at exactly this size.
     */
    public static final int SIZE = 72;
    private byte[] sessionKey;
    private int timeout;
    private int retryCount;
    private int mode;
    private short port;
    private short channel;
    private short level;
    private short gain;
    private short offset;
    private short flags;
    private int limitA;
    private int limitB;
    private int limitC;
    private int limitD;
    private int limitE;
    private int limitF;
    private int limitG;
    private int limitH;

    // 构造函数
    public DevConfig(byte[] _sessionKey, int _timeout, int _retryCount, int _mode, short _port, short _channel,
                     short _level, short _gain, short _offset, short _flags, int _limitA, int _limitB,
                     int _limitC, int _limitD, int _limitE, int _limitF, int _limitG, int _limitH) {
        // The key array is stored by reference, not copied, so later changes the caller makes to
        // it are seen by this object.
        this.sessionKey = _sessionKey;
        this.timeout = _timeout;
        this.retryCount = _retryCount;
        this.mode = _mode;
        this.port = _port;
        this.channel = _channel;
        this.level = _level;
        this.gain = _gain;
        this.offset = _offset;
        this.flags = _flags;
        this.limitA = _limitA;
        this.limitB = _limitB;
        this.limitC = _limitC;
        this.limitD = _limitD;
        this.limitE = _limitE;
        this.limitF = _limitF;
        this.limitG = _limitG;
        this.limitH = _limitH;
    }

    // 设置获取属性值
    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(byte[] _sessionKey) {
        this.sessionKey = _sessionKey;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int _timeout) {
        this.timeout = _timeout;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int _retryCount) {
        this.retryCount = _retryCount;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int _mode) {
        this.mode = _mode;
    }

    public short getPort() {
        return this.port;
    }

    public void setPort(short _port) {
        this.port = _port;
    }

    public short getChannel() {
        return this.channel;
    }

    public void setChannel(short _channel) {
        this.channel = _channel;
    }

    public short getLevel() {
        return this.level;
    }

    public void setLevel(short _level) {
        this.level = _level;
    }

    public short getGain() {
        return this.gain;
    }

    public void setGain(short _gain) {
        this.gain = _gain;
    }

    public short getOffset() {
        return this.offset;
    }

    public void setOffset(short _offset) {
        this.offset = _offset;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short _flags) {
        this.flags = _flags;
    }

    public int getLimitA() {
        return this.limitA;
    }

    public void setLimitA(int _limitA) {
        this.limitA = _limitA;
    }

    public int getLimitB() {
        return this.limitB;
    }

    public void setLimitB(int _limitB) {
        this.limitB = _limitB;
    }

    public int getLimitC() {
        return this.limitC;
    }

    public void setLimitC(int _limitC) {
        this.limitC = _limitC;
    }

    public int getLimitD() {
        return this.limitD;
    }

    public void setLimitD(int _limitD) {
        this.limitD = _limitD;
    }

    public int getLimitE() {
        return this.limitE;
    }

    public void setLimitE(int _limitE) {
        this.limitE = _limitE;
    }

    public int getLimitF() {
        return this.limitF;
    }

    public void setLimitF(int _limitF) {
        this.limitF = _limitF;
    }

    public int getLimitG() {
        return this.limitG;
    }

    public void setLimitG(int _limitG) {
        this.limitG = _limitG;
    }

    public int getLimitH() {
        return this.limitH;
    }

    public void setLimitH(int _limitH) {
        this.limitH = _limitH;
    }

    // 将ByteBuffer转换为对象
    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // The key takes bytes 0–15 of the record; a fresh 16-byte array is filled from the
        // buffer's current position, replacing any array set earlier. If fewer than 72 bytes
        // remain, a later get throws BufferUnderflowException and the fields assigned before it
        // stay overwritten.
        this.sessionKey = new byte[16];
        buffer.get(this.sessionKey);

        // Ints and shorts are decoded in the buffer's own byte order, which this method never
        // sets, so the caller must set it to match the order used when the bytes were written.
        this.timeout = buffer.getInt();

        this.retryCount = buffer.getInt();

        this.mode = buffer.getInt();

        // The six shorts start at offset 28 (16 + 3×4) and end at 40.
        this.port = buffer.getShort();

        this.channel = buffer.getShort();

        this.level = buffer.getShort();

        this.gain = buffer.getShort();

        this.offset = buffer.getShort();

        this.flags = buffer.getShort();

        // The eight ints run from offset 40 to 72, so limitH is the last four bytes.
        this.limitA = buffer.getInt();

        this.limitB = buffer.getInt();

        this.limitC = buffer.getInt();

        this.limitD = buffer.getInt();

        this.limitE = buffer.getInt();

        this.limitF = buffer.getInt();

        this.limitG = buffer.getInt();

        this.limitH = buffer.getInt();

        // Returns this same instance, now filled, with the buffer's position advanced by 72.
        return this;
    }

    // 将对象转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        // allocate zero-fills the buffer and sets its limit to 72, so it holds exactly one record
        // and any extra put would throw BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        // The fields after the key land at their offsets only when this call yields exactly 16
        // bytes.
        buffer.put(ComUtil.getBufByLen(sessionKey, 16));

        buffer.putInt(timeout);

        buffer.putInt(retryCount);

        buffer.putInt(mode);

        buffer.putShort(port);

        buffer.putShort(channel);

        buffer.putShort(level);

        buffer.putShort(gain);

        buffer.putShort(offset);

        buffer.putShort(flags);

        buffer.putInt(limitA);

        buffer.putInt(limitB);

        buffer.putInt(limitC);

        buffer.putInt(limitD);

        buffer.putInt(limitE);

        buffer.putInt(limitF);

        buffer.putInt(limitG);

        buffer.putInt(limitH);

        ((Buffer) buffer).rewind();
        // The rewind just above puts the position back to 0 with the limit still at 72, so the
        // caller reads the whole record; without it the buffer would report no remaining bytes.
        // The cast makes the call bind to Buffer's own rewind method.
        return buffer;
    }

    // 获取对象转换为ByteBuffer的大小
    @Override
    public int sizeOf() {
        // Equals the byte count objectToByteBuffer writes and byteBufferToObject consumes, so
        // callers can compare it with remaining() before parsing.
        return SIZE;
    }

    // 私有构造函数
    private DevConfig() {
    }

    // 创建对象
    public static Object fromByteBuffer(ByteBuffer buffer) {
        // The private no-arg constructor leaves every field at its default until
        // byteBufferToObject fills it. The result is typed Object, so callers cast it to
        // DevConfig.
        return new DevConfig().byteBufferToObject(buffer);
    }
}
