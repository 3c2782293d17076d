/*
 * Frames one 1324-byte packet: an 8-byte prefix (first-packet flag, channel, payload size,
 * sequence), a 16-byte FrameHeader, then a 1300-byte payload area. A write always emits the full
 * 1324 bytes, with the payload passed through getBufByLen for the whole area. A read consumes the
 * prefix and header, checks the size field, then reads only that many payload bytes. FrameHeader
 * supplies both the header bytes and its length for the payload arithmetic.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataPacket implements IMySerializable
{
    //是否是一帧中的第一包
    private byte firstPacketFlag;
    
    //通道号
    private byte channel;
    
    //数据大小
    private short size;
    
    //帧中的序号
    private int sequence;
    
    //帧头
    private FrameHeader frameHeader;
    
    //数据
    private byte[] payload;
    
    //包的总大小
    public static final int PACKET_SIZE = 1324;
    
    /**
     * Prints the prefix and the nested header but not the payload; frameHeader must be non-null or
     * this throws NullPointerException.
     */
    @Override
    public final String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("-----------------DataPacket---------------------");
    	sb.append("\n是否是一帧中的第一包:").append(this.firstPacketFlag);
    	sb.append("\n通道号:").append(this.channel);
    	sb.append("\n大小:").append(this.size);
    	sb.append("\n帧中的序号:").append(this.sequence);
    	sb.append(frameHeader.toString());
    	sb.append("\n-----------------DataPacket---------------------\n");
    	
    	return sb.toString();
    }
    
    /**
     * Reached only through fromBuffer.
     */
    private DataPacket() {}
    
    public DataPacket(byte firstPacketFlag, byte channel, short size, int sequence,
                      FrameHeader frameHeader, byte[] payload)
    {
        this.firstPacketFlag = firstPacketFlag;
        this.channel = channel;
        this.size = size;
        this.sequence = sequence;
        this.frameHeader = frameHeader;
        this.payload = payload;
    }

    public byte getFirstPacketFlag()
    {
        return firstPacketFlag;
    }

    public void setFirstPacketFlag(byte firstPacketFlag)
    {
        this.firstPacketFlag = firstPacketFlag;
    }

    public byte getChannel()
    {
        return channel;
    }

    public void setChannel(byte channel)
    {
        this.channel = channel;
    }

    public short getSize()
    {
        return size;
    }

    public void setSize(short size)
    {
        this.size = size;
    }

    public int getSequence()
    {
        return sequence;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public FrameHeader getFrameHeader()
    {
        return frameHeader;
    }

    public void setFrameHeader(FrameHeader frameHeader)
    {
        this.frameHeader = frameHeader;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    public void setPayload(byte[] payload)
    {
        this.payload = payload;
    }
    
    /**
     * Static counterpart of sizeOf for callers without an instance.
     */
    public static int getPacketSize()
    {
        return PACKET_SIZE;
    }
    
    @Override
    public Object byteBufferToObject(ByteBuffer buf)
    {
        // Prefix layout: flag at offset 0, channel at 1, size at 2 to 3, sequence at 4 to 7; the
        // header follows from offset 8.
        this.firstPacketFlag = buf.get();
        this.channel = buf.get();
        this.size = buf.getShort();
        this.sequence = buf.getInt();
        
        this.frameHeader = (FrameHeader)FrameHeader.fromBuffer(buf);
        
        // The payload limit is 1324 − 16 − 4 − 4 = 1300. Rejected sizes are negative ones (a short
        // above 32767 arrives negative), ones over 1300, and ones larger than the bytes left: size
        // 1000 with 600 remaining throws. The 24 prefix and header bytes are already consumed when
        // it throws.
        if (size < 0 || size > PACKET_SIZE - FrameHeader.getHeaderLength() - 4 - 4
                || size > buf.remaining())
        {
            throw new BufferUnderflowException();
        }
        
        // The payload is size bytes, not 1300, so a read advances buf by 24 + size rather than
        // PACKET_SIZE.
        payload = new byte[size];
        
        buf.get(payload);
        
        return this;
    }
    
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder)
    {
        // After the 24 prefix and header bytes, exactly 1300 bytes remain for the payload put.
        ByteBuffer buf = ByteBuffer.allocate(PACKET_SIZE);
        buf.order(byteOrder);
        buf.put(this.firstPacketFlag);
        buf.put(this.channel);
        buf.putShort(this.size);
        buf.putInt(this.sequence);
        
        buf.put(this.frameHeader.objectToByteBuffer(byteOrder));
        
        // The payload area is always 1300 bytes wide; the size field written above is taken as set
        // and is not derived from payload here.
        buf.put(ComUtil.getBufByLen(payload, PACKET_SIZE - FrameHeader.getHeaderLength() - 4 - 4));
        
        ((Buffer) buf).rewind();
        return buf;
    }

	@Override
	public int sizeOf() 
	{
		return PACKET_SIZE;
	}
	
	/**
	 * Reads from buf's current position; an invalid size surfaces as BufferUnderflowException from
	 * here.
	 */
	public static Object fromBuffer(ByteBuffer buf)
	{
	    return new DataPacket().byteBufferToObject(buf);
	}
}
