/*
 * Encodes and decodes the 16-byte header laid out on the class. Unlike the other records here,
 * decoding rewinds the buffer first. It therefore always reads the header from index 0 and leaves
 * the position at 16, where any following data begins.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed 16-byte header: magic, session, length (ints at offsets 0, 4, 8), then kind at 12 and
 * code at 14.
 */
public class DevHeader implements IMySerializable {
    public static final int SIZE = 16;
    private int magic;
    private int session;
    private int length;
    private short kind;
    private short code;

    // 构造函数
    public DevHeader(int magic, int session, int length, short typeOf, short subTypeOf) {
        this.magic = magic;
        this.session = session;
        this.length = length;
        this.kind = typeOf;
        this.code = subTypeOf;
    }

    // 设置获取属性值
    public int getMagic() {
        return magic;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public short getKind() {
        return kind;
    }

    public void setKind(short kind) {
        this.kind = kind;
    }

    public short getCode() {
        return code;
    }

    public void setCode(short code) {
        this.code = code;
    }

    // 将ByteBuffer转换为对象
    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // 重置当前指针
        ((Buffer) buffer).rewind();
        // After the rewind, magic is read from bytes 0–3 in the buffer's current byte order, which
        // the caller must already have set to match the sender's.
        this.magic = buffer.getInt();
        this.session = buffer.getInt();
        this.length = buffer.getInt();
        this.kind = buffer.getShort();
        // The position is now 16, so the caller can go on reading the body from the same buffer.
        this.code = buffer.getShort();
        return this;
    }

    // 将对象：转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        buffer.putInt(magic);

        buffer.putInt(session);

        buffer.putInt(length);

        buffer.putShort(kind);

        buffer.putShort(code);

        ((Buffer) buffer).rewind();
        // Returned with position 0 and limit 16 after the rewind above.
        return buffer;
    }

    // 获取对象转换为ByteBuffer的大小
    @Override
    public int sizeOf() {
        return SIZE;
    }

    // 私有构造函数
    private DevHeader() {
    }

    // 创建对象
    public static Object fromByteBuffer(ByteBuffer buffer) {
        // Whatever the buffer's position, the header is taken from its first 16 bytes. A header at
        // another offset needs a buffer that starts there, for example from slice(). The slice's
        // byte order must then be set again, since slice() starts in big-endian order.
        return new DevHeader().byteBufferToObject(buffer);
    }
}
