package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed 88-byte record: serial int (4), model 24, firmware 20, hardware 20 (68), 4 shorts (8,
 * giving 76), 3 ints (12, giving 88).
 */
public class DevDetail implements IMySerializable {
    public static final int SIZE = 88;
    private int serial;
    /**
     * The three byte arrays are kept by reference; only their serialised widths (24, 20 and 20)
     * are fixed.
     */
    private byte[] model;
    private byte[] firmware;
    private byte[] hardware;
    private short flagA;
    private short flagB;
    private short flagC;
    private short flagD;
    private int countA;
    private int countB;
    private int countC;

    // 构造函数
    public DevDetail(int _serial, byte[] _model, byte[] _firmware, byte[] _hardware, short _flagA, short _flagB, short _flagC, short _flagD, int _countA, int _countB, int _countC) {
        this.serial = _serial;
        this.model = _model;
        this.firmware = _firmware;
        this.hardware = _hardware;
        this.flagA = _flagA;
        this.flagB = _flagB;
        this.flagC = _flagC;
        this.flagD = _flagD;
        this.countA = _countA;
        this.countB = _countB;
        this.countC = _countC;
    }

    // 设置获取属性值
    public int getSerial() {
        return this.serial;
    }

    public void setSerial(int _serial) {
        this.serial = _serial;
    }

    public byte[] getModel() {
        return this.model;
    }

    public void setModel(byte[] _model) {
        this.model = _model;
    }

    public byte[] getFirmware() {
        return this.firmware;
    }

    public void setFirmware(byte[] _firmware) {
        this.firmware = _firmware;
    }

    public byte[] getHardware() {
        return this.hardware;
    }

    public void setHardware(byte[] _hardware) {
        this.hardware = _hardware;
    }

    public short getFlagA() {
        return this.flagA;
    }

    public void setFlagA(short _flagA) {
        this.flagA = _flagA;
    }

    public short getFlagB() {
        return this.flagB;
    }

    public void setFlagB(short _flagB) {
        this.flagB = _flagB;
    }

    public short getFlagC() {
        return this.flagC;
    }

    public void setFlagC(short _flagC) {
        this.flagC = _flagC;
    }

    public short getFlagD() {
        return this.flagD;
    }

    public void setFlagD(short _flagD) {
        this.flagD = _flagD;
    }

    public int getCountA() {
        return this.countA;
    }

    public void setCountA(int _countA) {
        this.countA = _countA;
    }

    public int getCountB() {
        return this.countB;
    }

    public void setCountB(int _countB) {
        this.countB = _countB;
    }

    public int getCountC() {
        return this.countC;
    }

    public void setCountC(int _countC) {
        this.countC = _countC;
    }

    // 将ByteBuffer转换为对象
    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Reads 88 bytes from the current position with the caller's byte order. The arrays are
        // freshly allocated at their wire widths.
        this.serial = buffer.getInt();

        this.model = new byte[24];
        buffer.get(this.model);

        this.firmware = new byte[20];
        buffer.get(this.firmware);

        this.hardware = new byte[20];
        buffer.get(this.hardware);

        // Offset 68: the shorts follow the 4 + 24 + 20 + 20 bytes before them.
        this.flagA = buffer.getShort();

        this.flagB = buffer.getShort();

        this.flagC = buffer.getShort();

        this.flagD = buffer.getShort();

        this.countA = buffer.getInt();

        this.countB = buffer.getInt();

        this.countC = buffer.getInt();

        return this;
    }

    // 将对象转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        buffer.putInt(serial);

        // Each array must serialise to exactly its width, 24, 20 and 20 bytes, to keep the 88-byte
        // layout.
        buffer.put(ComUtil.getBufByLen(model, 24));

        buffer.put(ComUtil.getBufByLen(firmware, 20));

        buffer.put(ComUtil.getBufByLen(hardware, 20));

        buffer.putShort(flagA);

        buffer.putShort(flagB);

        buffer.putShort(flagC);

        buffer.putShort(flagD);

        buffer.putInt(countA);

        buffer.putInt(countB);

        buffer.putInt(countC);

        ((Buffer) buffer).rewind();
        return buffer;
    }

    // 获取对象转换为ByteBuffer的大小
    @Override
    public int sizeOf() {
        return SIZE;
    }

    // 私有构造函数
    private DevDetail() {
    }

    // 创建对象
    public static Object fromByteBuffer(ByteBuffer buffer) {
        return new DevDetail().byteBufferToObject(buffer);
    }
}
