/*
 * Converts a 28-byte status record of six ints followed by two shorts between fields and a
 * ByteBuffer. No byte arrays are involved, so encoding is a series of plain puts into a fresh
 * buffer of SIZE bytes in the requested byte order, rewound before it is returned. Decoding reads
 * the same sequence from the caller's current position, in the buffer's own byte order.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DevStatus implements IMySerializable {
    /**
     * 6×4 + 2×2 = 24 + 4 = 28.
     */
    public static final int SIZE = 28;
    private int magic;
    private int cpuLoad;
    private int memFree;
    private int flags;
    private int diskFree;
    private int length;
    private short stateA;
    private short stateB;

    // 构造函数
    public DevStatus(int _magic, int _cpuLoad, int _memFree, int _flags, int _diskFree, int _length, short _stateA, short _stateB) {
        this.magic = _magic;
        this.cpuLoad = _cpuLoad;
        this.memFree = _memFree;
        this.flags = _flags;
        this.diskFree = _diskFree;
        this.length = _length;
        this.stateA = _stateA;
        this.stateB = _stateB;
    }

    // 设置获取属性值
    public int getMagic() {
        return this.magic;
    }

    public void setMagic(int _magic) {
        this.magic = _magic;
    }

    public int getCpuLoad() {
        return this.cpuLoad;
    }

    public void setCpuLoad(int _cpuLoad) {
        this.cpuLoad = _cpuLoad;
    }

    public int getMemFree() {
        return this.memFree;
    }

    public void setMemFree(int _memFree) {
        this.memFree = _memFree;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int _flags) {
        this.flags = _flags;
    }

    public int getDiskFree() {
        return this.diskFree;
    }

    public void setDiskFree(int _diskFree) {
        this.diskFree = _diskFree;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int _length) {
        this.length = _length;
    }

    public short getStateA() {
        return this.stateA;
    }

    public void setStateA(short _stateA) {
        this.stateA = _stateA;
    }

    public short getStateB() {
        return this.stateB;
    }

    public void setStateB(short _stateB) {
        this.stateB = _stateB;
    }

    // 将ByteBuffer转换为对象
    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {

        // Reading begins at the current position, with offsets counted from the start of the
        // record: magic at 0, cpuLoad at 4, memFree at 8, flags at 12, diskFree at 16 and length
        // at 20.
        this.magic = buffer.getInt();

        this.cpuLoad = buffer.getInt();

        this.memFree = buffer.getInt();

        this.flags = buffer.getInt();

        this.diskFree = buffer.getInt();

        this.length = buffer.getInt();

        // The two shorts occupy bytes 24–27 and close the 28-byte record.
        this.stateA = buffer.getShort();

        this.stateB = buffer.getShort();

        // Returns this instance with the position 28 bytes further on; fewer bytes remaining
        // throws BufferUnderflowException part-way.
        return this;
    }

    // 将对象：转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        // Zero-filled and capped at 28 bytes, so the puts below fill it exactly.
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        buffer.putInt(magic);

        buffer.putInt(cpuLoad);

        buffer.putInt(memFree);

        buffer.putInt(flags);

        buffer.putInt(diskFree);

        buffer.putInt(length);

        buffer.putShort(stateA);

        buffer.putShort(stateB);

        ((Buffer) buffer).rewind();
        // Returned at position 0, limit 28.
        return buffer;
    }

    // 获取对象转换为ByteBuffer的大小
    @Override
    public int sizeOf() {
        return SIZE;
    }

    // 私有构造函数
    private DevStatus() {
    }

    public static Object fromByteBuffer(ByteBuffer buffer) {
        // Builds a blank instance through the private constructor, fills it from the buffer and
        // returns it as Object.
        return new DevStatus().byteBufferToObject(buffer);
    }
}
