/*
 * Encodes two ints as an 8-byte record, with first at offset 0 and second at offset 4, and decodes
 * them back.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IdPair implements IMySerializable {
    public static final int SIZE = 8;
    private int first;
    private int second;

    // 构造函数
    public IdPair(int _first, int _second) {
        this.first = _first;
        this.second = _second;
    }

    // 设置获取属性值
    public int getFirst() {
        return this.first;
    }

    public void setFirst(int _first) {
        this.first = _first;
    }

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int _second) {
        this.second = _second;
    }

    // 将ByteBuffer转换为对象
    @Override
    public Object byteBufferToObject(ByteBuffer buffer) {
        // Reads from the current position in the buffer's own byte order, which must match the
        // order used to write; the position advances by 8.
        this.first = buffer.getInt();

        this.second = buffer.getInt();

        return this;
    }

    // 将对象转换位ByteBuffer
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.order(order);

        // The byte order set above decides how each int is laid out, so the same two values give
        // different bytes in big- and little-endian order.
        buffer.putInt(first);

        buffer.putInt(second);

        ((Buffer) buffer).rewind();
        // Rewound to position 0, limit 8.
        return buffer;
    }

    // 获取对象转换为ByteBuffer的大小
    @Override
    public int sizeOf() {
        return SIZE;
    }

    // 私有构造函数
    private IdPair() {
    }

    // 创建对象
    public static Object fromByteBuffer(ByteBuffer buffer) {
        return new IdPair().byteBufferToObject(buffer);
    }
}
