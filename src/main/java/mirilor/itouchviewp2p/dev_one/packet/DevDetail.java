/*
 * Converts the 88-byte record described on the class between fields and ByteBuffer bytes. Encoding
 * allocates exactly SIZE bytes in the given byte order, writes the fields in declaration order and
 * rewinds. Decoding reads the same order from the caller's buffer position, using that buffer's
 * existing byte order. Instances come either from the public constructor, for sending, or from
 * fromByteBuffer, for parsing.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed 88-byte record: head magic int (4), protocol name 24, user name 20, password 20 (68), 4 shorts
 * (8, giving 76), 3 ints (12, giving 88).
 */
public class DevDetail implements IMySerializable {
    /**
     * Must stay equal to the bytes written in objectToByteBuffer: that buffer is allocated at
     * exactly this size, so an extra put would overflow it.
     */
    public static final int SIZE = 88;
    private int headMagic;
    private byte[] protocolName;
    private byte[] userName;
    private byte[] password;
    private short command;
    private short op;
    private short flagC;
    private short flagD;
    private int mode;
    private int length;
    private int tailMagic;

    // 构造函数
    public DevDetail(int _headMagic, byte[] _protocolName, byte[] _userName, byte[] _password, short _command, short _op, short _flagC, short _flagD, int _mode, int _length, int _tailMagic) {
        // Array arguments are stored by reference, not copied, so the caller's later edits to them
        // are visible here.
        this.headMagic = _headMagic;
        this.protocolName = _protocolName;
        this.userName = _userName;
        this.password = _password;
        this.command = _command;
        this.op = _op;
        this.flagC = _flagC;
        this.flagD = _flagD;
        this.mode = _mode;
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

    public byte[] getProtocolName() {
        return this.protocolName;
    }

    public void setProtocolName(byte[] _protocolName) {
        this.protocolName = _protocolName;
    }

    public byte[] getUserName() {
        return this.userName;
    }

    public void setUserName(byte[] _userName) {
        this.userName = _userName;
    }

    public byte[] getPassword() {
        return this.password;
    }

    public void setPassword(byte[] _password) {
        this.password = _password;
    }

    public short getCommand() {
        return this.command;
    }

    public void setCommand(short _command) {
        this.command = _command;
    }

    public short getOp() {
        return this.op;
    }

    public void setOp(short _op) {
        this.op = _op;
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

    public int getMode() {
        return this.mode;
    }

    public void setMode(int _mode) {
        this.mode = _mode;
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
        // Reading starts at the buffer's current position, not at 0, so a caller that has already
        // consumed a preceding header can pass the same buffer on.
        this.headMagic = buffer.getInt();

        // Each text field gets a new array of its fixed width: the protocol name covers offsets
        // 4–27, the user name 28–47 and the password 48–67.
        this.protocolName = new byte[24];
        buffer.get(this.protocolName);

        this.userName = new byte[20];
        buffer.get(this.userName);

        this.password = new byte[20];
        buffer.get(this.password);

        // The four shorts sit at 68, 70, 72 and 74, then mode at 76, length at 80 and tailMagic at
        // 84; 84 + 4 = 88.
        this.command = buffer.getShort();

        this.op = buffer.getShort();

        this.flagC = buffer.getShort();

        this.flagD = buffer.getShort();

        this.mode = buffer.getInt();

        this.length = buffer.getInt();

        this.tailMagic = buffer.getInt();

        // Returns this instance after consuming 88 bytes; a buffer with fewer remaining throws
        // BufferUnderflowException part-way through.
        return this;
    }

    // 将对象转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        buffer.putInt(headMagic);

        // The three byte arrays pass through ComUtil.getBufByLen with their fixed widths, and
        // later fields keep their offsets only if each result is exactly that many bytes long.
        buffer.put(ComUtil.getBufByLen(protocolName, 24));

        buffer.put(ComUtil.getBufByLen(userName, 20));

        buffer.put(ComUtil.getBufByLen(password, 20));

        buffer.putShort(command);

        buffer.putShort(op);

        buffer.putShort(flagC);

        buffer.putShort(flagD);

        buffer.putInt(mode);

        buffer.putInt(length);

        buffer.putInt(tailMagic);

        ((Buffer) buffer).rewind();
        // The rewind leaves position 0 and limit 88, so the returned buffer can be read or sent
        // from the start.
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
        // Fills a blank instance made by the private constructor and returns it as Object, so the
        // caller casts it to DevDetail.
        return new DevDetail().byteBufferToObject(buffer);
    }
}
