/*
 * Serializes four ints as a 16-byte record at offsets 0, 4, 8 and 12, using the byte order passed
 * in on write and the source buffer's own order on read. Its byte layout is the same as
 * QuadIntBlock's, so bytes written by one read back unchanged through the other.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class QuadIntRecord implements IMySerializable
{
    private int first;
    
    private int second;
    
    private int third;
    
    private int fourth;
    
    public static final int SIZE = 16;
    
    /**
     * Reached only through fromBuffer.
     */
    private QuadIntRecord() {}
    
    public QuadIntRecord(int first, int second, int third, int fourth)
    {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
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

    public int getThird()
    {
        return third;
    }

    public void setThird(int third)
    {
        this.third = third;
    }

    public int getFourth()
    {
        return fourth;
    }

    public void setFourth(int fourth)
    {
        this.fourth = fourth;
    }
    
    @Override
    public Object byteBufferToObject(ByteBuffer buf)
    {
        // The read order must match the put order below, or values come back in the wrong fields.
        this.first = buf.getInt();
        this.second = buf.getInt();
        this.third = buf.getInt();
        this.fourth = buf.getInt();
        return this;
    }
    
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder)
    {
        // A new zero-filled buffer; the four puts overwrite all 16 bytes.
        ByteBuffer buf = ByteBuffer.allocate(SIZE);
        buf.order(byteOrder);
        buf.putInt(this.first);
        buf.putInt(this.second);
        buf.putInt(this.third);
        buf.putInt(this.fourth);
        
        ((Buffer) buf).rewind();
        
        // Position 0 and limit 16.
        return buf;
    }

	@Override
	public int sizeOf() 
	{
		return SIZE;
	}
	
	public static Object fromBuffer(ByteBuffer buf)
	{
	    // Advances buf by 16 bytes from its current position.
	    return new QuadIntRecord().byteBufferToObject(buf);
	}
}
