/*
 * Serializes the 48-byte block laid out on the class. objectToByteBuffer writes each field in a
 * fixed order into a new buffer of exactly SIZE bytes in the given byte order, then rewinds it for
 * reading. byteBufferToObject reads the same sequence from the caller's buffer at its current
 * position. The private constructor and fromByteBuffer build parsed instances, and the public
 * constructor builds instances to send.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed 48-byte record: head magic (4), 24-byte name (28), 4 shorts (36), 3 ints (48).
 */
public class DevInfoBlock implements IMySerializable {
    public static final int SIZE = 48;
    private int headMagic;
    private byte[] name;
    private short command;
    private short versionB;
    private short versionC;
    private short versionD;
    private int sizeA;
    private int length;
    private int tailMagic;

    // 构造函数
    public DevInfoBlock(int _headMagic, byte[] _name, short _command, short _versionB, short _versionC, short _versionD, int _sizeA, int _length, int _tailMagic) {
        this.headMagic = _headMagic;
        this.name = _name;
        this.command = _command;
        this.versionB = _versionB;
        this.versionC = _versionC;
        this.versionD = _versionD;
        this.sizeA = _sizeA;
        this.length = _length;
        this.tailMagic = _tailMagic;
    }

    // 设置获取属性值
    public int getHeadMagic() {
        return this.headMagic;
    }

    public void setHeadMagic(int _headMagic) {
        this.headMagic = _headMagic;
    }

    public byte[] getName() {
        return this.name;
    }

    public void setName(byte[] _name) {
        this.name = _name;
    }

    public short getCommand() {
        return this.command;
    }

    public void setCommand(short _command) {
        this.command = _command;
    }

    public short getVersionB() {
        return this.versionB;
    }

    public void setVersionB(short _versionB) {
        this.versionB = _versionB;
    }

    public short getVersionC() {
        return this.versionC;
    }

    public void setVersionC(short _versionC) {
        this.versionC = _versionC;
    }

    public short getVersionD() {
        return this.versionD;
    }

    public void setVersionD(short _versionD) {
        this.versionD = _versionD;
    }

    public int getSizeA() {
        return this.sizeA;
    }

    public void setSizeA(int _sizeA) {
        this.sizeA = _sizeA;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int _length) {
        this.length = _length;
    }

    public int getTailMagic() {
        return this.tailMagic;
    }

    public void setTailMagic(int _tailMagic) {
        this.tailMagic = _tailMagic;
    }

    // 将ByteBuffer转换为对象
    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Decoding starts at the buffer's current position and relies on the buffer's byte order
        // already matching the writer's; nothing here sets or checks it.
        this.headMagic = buffer.getInt();

        // A new 24-byte array covers offsets 4–27.
        this.name = new byte[24];
        buffer.get(this.name);

        // Offset 28, right after the head magic and the name.
        this.command = buffer.getShort();

        // versionB, versionC and versionD follow at offsets 30, 32 and 34.
        this.versionB = buffer.getShort();

        this.versionC = buffer.getShort();

        this.versionD = buffer.getShort();

        // sizeA is at 36, length at 40 and tailMagic at 44, ending at 48.
        this.sizeA = buffer.getInt();

        this.length = buffer.getInt();

        this.tailMagic = buffer.getInt();
        // The position has moved 48 bytes past where it started. A shorter remainder throws
        // BufferUnderflowException after the earlier fields have already been overwritten.
        return this;
    }

    // 将对象转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        buffer.putInt(headMagic);

        // The 24-byte width passed here must match the 24-byte array on the read side, or every
        // later field shifts.
        buffer.put(ComUtil.getBufByLen(name, 24));

        buffer.putShort(command);

        buffer.putShort(versionB);

        buffer.putShort(versionC);

        buffer.putShort(versionD);

        buffer.putInt(sizeA);

        buffer.putInt(length);

        buffer.putInt(tailMagic);

        ((Buffer) buffer).rewind();
        // Rewound to position 0, limit 48.
        return buffer;
    }

    // 获取对象转换为ByteBuffer的大小
    @Override
    public int sizeOf() {
        return SIZE;
    }

    // 私有构造函数
    private DevInfoBlock() {
    }

    // 创建对象
    public static Object fromByteBuffer(ByteBuffer buffer) {
        // Returns Object, so callers cast it to DevInfoBlock.
        return new DevInfoBlock().byteBufferToObject(buffer);
    }
}
