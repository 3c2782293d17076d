/*
 * Holds a channel number and a data length and converts them to and from an 8-byte form: two
 * 4-byte ints, channel first. Writing uses the byte order the caller passes; reading uses whatever
 * order the source buffer is already set to.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChannelInfo implements IMySerializable {
    /**
     * Two ints of 4 bytes each. objectToByteBuffer allocates exactly this many bytes and sizeOf
     * reports the same count.
     */
    public static final int DEFAULT_SIZE = 8;


    // 通道信息
    private int channel;        // 通道号
    private int length;         // 数据包长度

    private ChannelInfo() {
        // 私有构造函数，防止外部直接使用
    }

    public ChannelInfo(int channelParm, int lengthParm) {
        this.channel = channelParm;
        this.length = lengthParm;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channelParm) {
        this.channel = channelParm;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int lengthParm) {
        this.length = lengthParm;
    }



    @Override
    public Object byteBufferToObject(ByteBuffer arg) {
        // Reads at the buffer's current position and advances it by 8. If fewer than 8 bytes
        // remain, getInt throws BufferUnderflowException.
        channel = arg.getInt();
        length = arg.getInt();
        return this;
    }

    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
        ByteBuffer buffer = ByteBuffer.allocate(DEFAULT_SIZE);
        buffer.order(byteOrder);

        buffer.putInt(channel);
        buffer.putInt(length);

        ((Buffer) buffer).rewind();
        return buffer;
    }

    @Override
    public int sizeOf() {
        return DEFAULT_SIZE;
    }

    /**
     * Fills a fresh instance made through the private constructor, but returns it as Object, so
     * callers must cast it to ChannelInfo.
     */
    public static Object parse(ByteBuffer arg) {
        ChannelInfo ret = new ChannelInfo();

        return  ret.byteBufferToObject(arg);
    }
}
