/*
 * Maps a fixed 60-byte record to and from a ByteBuffer: a 16-byte token, three ints, six shorts
 * and five ints. Its first 60 bytes follow the same order and widths as DevConfig, which adds
 * three more ints to reach 72. Writing creates a rewound buffer of exactly SIZE bytes in the
 * requested byte order. Reading consumes 60 bytes from the caller's buffer position, in that
 * buffer's own order, and fills this instance.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DevParams implements IMySerializable {
    /**
     * 16 + 3×4 + 6×2 + 5×4 = 16 + 12 + 12 + 20 = 60.
     */
    public static final int SIZE = 60;
    private byte[] token;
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

    // 构造函数
    public DevParams(byte[] _token, int _timeout, int _retryCount, int _mode, short _port, short _channel,
                     short _level, short _gain, short _offset, short _flags, int _limitA, int _limitB, int _limitC, int _limitD, int _limitE) {
        // The token is kept by reference; the caller's array is not copied.
        this.token = _token;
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
    }

    // 设置获取属性值
    public byte[] getToken() {
        return this.token;
    }

    public void setToken(byte[] _token) {
        this.token = _token;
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

    // 将ByteBuffer转换为对象
    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // The token takes bytes 0–15 into a fresh array, replacing any array stored before.
        this.token = new byte[16];
        buffer.get(this.token);

        // timeout, retryCount and mode are read at offsets 16, 20 and 24 in the buffer's existing
        // byte order.
        this.timeout = buffer.getInt();

        this.retryCount = buffer.getInt();

        this.mode = buffer.getInt();

        // The shorts start at offset 28 in the order port, channel, level, gain, offset and flags,
        // ending at 40.
        this.port = buffer.getShort();

        this.channel = buffer.getShort();

        this.level = buffer.getShort();

        this.gain = buffer.getShort();

        this.offset = buffer.getShort();

        this.flags = buffer.getShort();

        // limitA through limitE occupy bytes 40–59; a buffer with fewer than 60 bytes remaining
        // throws BufferUnderflowException somewhere in this sequence.
        this.limitA = buffer.getInt();

        this.limitB = buffer.getInt();

        this.limitC = buffer.getInt();

        this.limitD = buffer.getInt();

        this.limitE = buffer.getInt();

        // Returns this instance with the buffer position advanced by 60.
        return this;
    }

    // 将对象转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        // The buffer is allocated at exactly SIZE, so an extra put would throw
        // BufferOverflowException; a new field needs SIZE raised along with it.
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        // The later offsets hold only if this call gives exactly 16 bytes.
        buffer.put(ComUtil.getBufByLen(token, 16));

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

        ((Buffer) buffer).rewind();
        // The rewind above sets position 0 and leaves the limit at 60, so all of the bytes are
        // readable.
        return buffer;
    }

    // 获取对象转换为ByteBuffer的大小
    @Override
    public int sizeOf() {
        // Equals the bytes written and read; compare it with remaining() before parsing to avoid a
        // partial read.
        return SIZE;
    }

    // 私有构造函数
    private DevParams() {
    }

    // 创建对象
    public static Object fromByteBuffer(ByteBuffer buffer) {
        // Fills a blank instance and returns it as Object for the caller to cast.
        return new DevParams().byteBufferToObject(buffer);
    }
}
