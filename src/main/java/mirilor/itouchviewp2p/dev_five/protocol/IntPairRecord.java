/*
 * Serializes two ints as an 8-byte record, first then second, using the byte order passed in on
 * write and the buffer's own order on read.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntPairRecord implements IMySerializable
{
    private int first;
    
    private int second;
    
    /**
     * Two 4-byte ints.
     */
    public static final int SIZE = 8;
    
    private IntPairRecord() {}
    
    public IntPairRecord(int first, int second)
    {
        this.first = first;
        this.second = second;
    }

    public int getFirst()
    {
        return first;
    }

    public void setFirst(int first)
    {
        this.first = first;
    }

    public int getSecond()
    {
        return second;
    }

    public void setSecond(int second)
    {
        this.second = second;
    }
    
    @Override
    public Object byteBufferToObject(ByteBuffer buf)
    {
    	// Reads at the buffer's current position and advances it by 8.
    	this.first = buf.getInt();
    	this.second = buf.getInt();
    	
    	return this;
    }
    
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder)
    {
    	ByteBuffer buf = ByteBuffer.allocate(SIZE);
    	
    	buf.order(byteOrder);
        buf.putInt(this.first);
        buf.putInt(this.second);
        
        ((Buffer) buf).rewind();
    	
    	// Rewound to position 0 with limit 8, so the caller can read both ints.
    	return buf;
    }

	@Override
	public int sizeOf() 
	{
		return SIZE;
	}
	
	public static Object fromBuffer(ByteBuffer buf)
	{
	    // The result is typed Object, so callers cast it.
	    return new IntPairRecord().byteBufferToObject(buf);
	}
}
