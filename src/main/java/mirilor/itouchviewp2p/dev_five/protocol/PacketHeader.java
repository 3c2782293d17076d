/*
 * Models a 20-byte packet header of five 4-byte ints (magic, command, reserved, length, flags) and
 * serializes them in that fixed order. The one-argument constructor takes every field except the
 * command from defaults, so a header with no payload needs only its command code. parse builds an
 * instance from the next 20 bytes of a buffer, using the same byteBufferToObject that refills an
 * existing header.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketHeader implements IMySerializable {
    public static final int HEADER_SIZE = 20;


    // 包头字段
    private int magic;      // 魔数
    private int command;    // 命令
    private int reserved;   // 保留字段
    private int length;     // 数据包长度
    private int flags;      // 包头标志

    // 私有构造函数
    private PacketHeader() {
    }
    public PacketHeader(int commandParam) {
        // Example: new PacketHeader(CMD_LOGIN) yields magic MAGIC_DEFAULT, command 0x8001,
        // reserved 0, length 20 (the header size) and flags 0.
        this(ProtocolConstants.MAGIC_DEFAULT, commandParam, 0,  HEADER_SIZE, ProtocolConstants.HEADER_FLAG_DEFAULT);
    }
    // 构造函数
    public PacketHeader( int magicParam,  int commandParam,  int reservedParam,  int lengthParam,  int flagsParam) {
        this.magic = magicParam;
        this.command = commandParam;
        this.reserved = reservedParam;
        this.length = lengthParam;
        this.flags = flagsParam;
    }

    public int getMagic() { return magic; }
    public void setMagic(int magicParam) {
        this.magic = magicParam;
    }

    public int getCommand() { return command; }
    public void setCommand(int commandParam) {
        this.command = commandParam;
    }

    public int getReserved() { return reserved; }
    public void setReserved(int reservedParam) {
        this.reserved = reservedParam;
    }

    public int getLength() { return length; }
    public void setLength(int lengthParam) {
        this.length = lengthParam;
    }

    public int getFlags() { return flags; }
    public void setFlags(int flagsParam) {
        this.flags = flagsParam;
    }


    @Override
    public Object byteBufferToObject(ByteBuffer arg) {
        // The field order here must match objectToByteBuffer. The source buffer's own byte order
        // decides how each int is read, so it must be set to the order that was used for writing.
        magic = arg.getInt();
        command = arg.getInt();
        reserved = arg.getInt();
        length = arg.getInt();
        flags = arg.getInt();
        return this;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
        buffer.order(byteOrder);

        // After these five puts the position is 20, so the buffer is full.
        buffer.putInt(magic);
        buffer.putInt(command);
        buffer.putInt(reserved);
        buffer.putInt(length);
        buffer.putInt(flags);

        ((Buffer) buffer).rewind();
        return buffer;
    }

    @Override
    public int sizeOf() {
        return HEADER_SIZE;
    }

    /**
     * Returns Object, so callers cast the result to PacketHeader. Reading consumes 20 bytes from
     * the caller's buffer.
     */
    public static Object parse(ByteBuffer arg) {
        PacketHeader ret = new PacketHeader();

        return ret.byteBufferToObject(arg);
    }
}
