/*
 * Packs a user name and a password, each a fixed 20-byte field, into a 40-byte ByteBuffer and
 * reads them back. The byte order set on the output has no effect on the result, because only raw
 * bytes are written.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Forty bytes: the 20-byte user name at offset 0 and the 20-byte password at 20.
 */
public class DigestPair implements IMySerializable {
    public static final int SIZE = 40;
    private byte[] userName;    // 20 长度
    private byte[] password;   // 20 长度

    // 构造函数
    public DigestPair(byte[] _userName, byte[] _password) {
        this.userName = _userName;
        this.password = _password;
    }

    // 设置获取属性值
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

    // 将ByteBuffer转换为对象
    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Each read allocates a new 20-byte array and fills it from the current position; fewer
        // than 40 remaining bytes throws BufferUnderflowException.
        this.userName = new byte[20];
        buffer.get(this.userName);

        this.password = new byte[20];
        buffer.get(this.password);
        return this;
    }

    // 将对象转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        // Both arrays go through ComUtil.getBufByLen with width 20, and the password lands at
        // offset 20 only if the first call gives exactly 20 bytes.
        buffer.put(ComUtil.getBufByLen(userName, 20));

        buffer.put(ComUtil.getBufByLen(password, 20));

        ((Buffer) buffer).rewind();
        return buffer;
    }

    // 获取对象转换为ByteBuffer的大小
    @Override
    public int sizeOf() {
        return SIZE;
    }

    // 私有构造函数
    private DigestPair() {
    }

    // 创建对象
    public static Object fromByteBuffer(ByteBuffer buffer) {
        // Returns Object, so the caller casts it to DigestPair.
        return new DigestPair().byteBufferToObject(buffer);
    }
}
