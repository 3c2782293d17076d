/*
 * Encodes the 16-byte per-frame header carried inside DataPacket: timestamp and video size as
 * ints, audio size, width and height as shorts, then key-frame flag and encoding type as single
 * bytes. 4 + 4 + 2 + 2 + 2 + 1 + 1 adds up to SIZE, so reads and writes are symmetric and each
 * moves exactly 16 bytes. DataPacket reads it through fromBuffer from the shared packet buffer and
 * subtracts getHeaderLength when sizing its payload area.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FrameHeader implements IMySerializable
{
    //时间戳
    private int timestamp;
    
    //当前帧视频部分的大小      
    private int videoSize;
    
    //当前帧音频部分的大小
    private short audioSize;
    
    //当前视频帧的宽度
    private short videoWidth;
    
    //当前视频帧的高度
    private short videoHeight;
    
    //是否是关键帧（0-不是 1-是）
    private byte keyFrameFlag;
    
    //编码类型
    private byte encodingType;
    
    //帧头长度
    public static final int SIZE = 16;
    
    /**
     * Begins with a newline so the header starts on its own line when DataPacket.toString appends
     * it.
     */
    @Override
    public final String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append("\n----FrameHeader----");
    	sb.append("\n时间戳:").append(this.timestamp);
    	sb.append("\n视频大小:").append(this.videoSize);
    	sb.append("\n音频大小:").append(this.audioSize);
    	sb.append("\n视频宽度:").append(this.videoWidth);
    	sb.append("\n视频高度:").append(this.videoHeight);
    	sb.append("\n是否关键帧(0-不是 1-是):").append(this.keyFrameFlag);
    	sb.append("\n编码类型:").append(this.encodingType);
    	sb.append("\n----FrameHeader----");
    	
    	return sb.toString();
    }
    
    /**
     * Reached only through fromBuffer.
     */
    private FrameHeader() {}
    
    public FrameHeader(int timestamp, int videoSize, short audioSize, short videoWidth,
                       short videoHeight, byte keyFrameFlag, byte encodingType)
    {
        this.timestamp = timestamp;
        this.videoSize = videoSize;
        this.audioSize = audioSize;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.keyFrameFlag = keyFrameFlag;
        this.encodingType = encodingType;
    }

    public int getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(int timestamp)
    {
        this.timestamp = timestamp;
    }

    // 整帧的长度：视频部分的大小
    public int getFrameLength()
    {
        // audioSize is not added to the result.
        return videoSize;
    }

    public int getVideoSize()
    {
        return videoSize;
    }

    public void setVideoSize(int videoSize)
    {
        this.videoSize = videoSize;
    }

    public short getAudioSize()
    {
        return audioSize;
    }

    public void setAudioSize(short audioSize)
    {
        this.audioSize = audioSize;
    }

    public short getVideoWidth()
    {
        return videoWidth;
    }

    public void setVideoWidth(short videoWidth)
    {
        this.videoWidth = videoWidth;
    }

    public short getVideoHeight()
    {
        return videoHeight;
    }

    public void setVideoHeight(short videoHeight)
    {
        this.videoHeight = videoHeight;
    }

    public byte getKeyFrameFlag()
    {
        return keyFrameFlag;
    }

    public void setKeyFrameFlag(byte keyFrameFlag)
    {
        this.keyFrameFlag = keyFrameFlag;
    }

    public byte getEncodingType()
    {
        return encodingType;
    }

    public void setEncodingType(byte encodingType)
    {
        this.encodingType = encodingType;
    }
    
    /**
     * DataPacket uses this to derive its 1300-byte payload limit, so changing SIZE changes that
     * limit too.
     */
    public static int getHeaderLength()
    {
        return SIZE;
    }
    
    @Override
    public Object byteBufferToObject(ByteBuffer buf)
    {
        // Offsets: timestamp 0 to 3, videoSize 4 to 7, shorts at 8, 10 and 12, then the two bytes
        // at 14 and 15.
        this.timestamp = buf.getInt();
        this.videoSize = buf.getInt();
        // Shorts are signed, so a width or height above 32767 reads back negative.
        this.audioSize = buf.getShort();
        this.videoWidth = buf.getShort();
        this.videoHeight = buf.getShort();
        this.keyFrameFlag = buf.get();
        this.encodingType = buf.get();
        
        return this;
    }
    
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder)
    {
        // DataPacket passes its own byte order here, so the header and the packet prefix share one
        // order.
        ByteBuffer buf = ByteBuffer.allocate(SIZE);
        buf.order(byteOrder);
        buf.putInt(this.timestamp);
        buf.putInt(this.videoSize);
        buf.putShort(this.audioSize);
        buf.putShort(this.videoWidth);
        buf.putShort(this.videoHeight);
        buf.put(this.keyFrameFlag);
        buf.put(this.encodingType);
        
        ((Buffer) buf).rewind();
        
        // Position 0 and limit 16, so DataPacket's buf.put copies all 16 bytes.
        return buf;
    }

	@Override
	public int sizeOf() 
	{
		return SIZE;
	}
	
	/**
	 * Reads from buf's current position and advances it by 16.
	 */
	public static Object fromBuffer(ByteBuffer buf)
	{
	    return new FrameHeader().byteBufferToObject(buf);
	}
}
