package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Forty bytes: two 20-byte fields back to back, first at offset 0 and second at 20.
 */
public class DigestPair implements IMySerializable {
    public static final int SIZE = 40;
    private byte[] firstDigest;    // 20 长度
    private byte[] secondDigest;   // 20 长度

    // 构造函数
    public DigestPair(byte[] _firstDigest, byte[] _secondDigest) {
        this.firstDigest = _firstDigest;
        this.secondDigest = _secondDigest;
    }

    // 设置获取属性值
    public byte[] getFirstDigest() {
        return this.firstDigest;
    }

    public void setFirstDigest(byte[] _firstDigest) {
        this.firstDigest = _firstDigest;
    }

    public byte[] getSecondDigest() {
        return this.secondDigest;
    }

    public void setSecondDigest(byte[] _secondDigest) {
        this.secondDigest = _secondDigest;
    }

    // 将ByteBuffer转换为对象
    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // New arrays are allocated on every read, so earlier returned arrays are not modified.
        // Byte order is irrelevant here because only raw bytes are copied.
        this.firstDigest = new byte[20];
        buffer.get(this.firstDigest);

        this.secondDigest = new byte[20];
        buffer.get(this.secondDigest);
        return this;
    }

    // 将对象转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        // Each field must serialise to exactly 20 bytes; the second field's offset of 20 depends
        // on it.
        buffer.put(ComUtil.getBufByLen(firstDigest, 20));

        buffer.put(ComUtil.getBufByLen(secondDigest, 20));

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
        return new DigestPair().byteBufferToObject(buffer);
    }
}
