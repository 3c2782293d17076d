/*
 * Serializes ten ints as a 40-byte record in field order, first through tenth, each 4 bytes at
 * offsets 0 to 36. objectToByteBuffer uses the byte order passed in, while byteBufferToObject uses
 * whatever order the source buffer already has, so both ends must agree. Reads and writes move
 * exactly SIZE bytes.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TenIntRecord implements IMySerializable
{
    private int first;
    
    private int second;
    
    private int third;
    
    private int fourth;
    
    private int fifth;
    
    private int sixth;
    
    private int seventh;
    
    private int eighth;
    
    private int ninth;
    
    private int tenth;
    
    /**
     * 10 × 4 = 40 bytes.
     */
    public static final int SIZE = 40;
    
    /**
     * Reached only through fromBuffer.
     */
    private TenIntRecord() {}
    
    /**
     * Arguments are stored in the order they are written, so argument n lands at byte offset 4 ×
     * (n − 1): seventh goes to offset 24.
     */
    public TenIntRecord(int first, int second, int third, int fourth, int fifth, int sixth,
                        int seventh, int eighth, int ninth, int tenth)
    {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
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

    public int getFifth()
    {
        return fifth;
    }

    public void setFifth(int fifth)
    {
        this.fifth = fifth;
    }

    public int getSixth()
    {
        return sixth;
    }

    public void setSixth(int sixth)
    {
        this.sixth = sixth;
    }

    public int getSeventh()
    {
        return seventh;
    }

    public void setSeventh(int seventh)
    {
        this.seventh = seventh;
    }

    public int getEighth()
    {
        return eighth;
    }

    public void setEighth(int eighth)
    {
        this.eighth = eighth;
    }

    public int getNinth()
    {
        return ninth;
    }

    public void setNinth(int ninth)
    {
        this.ninth = ninth;
    }

    public int getTenth()
    {
        return tenth;
    }

    public void setTenth(int tenth)
    {
        this.tenth = tenth;
    }
    
    @Override
    public Object byteBufferToObject(ByteBuffer buf)
    {
        // Must stay in the same order as the puts below; swapping two lines swaps those values
        // after a round trip without any error.
        this.first = buf.getInt();
        this.second = buf.getInt();
        this.third = buf.getInt();
        this.fourth = buf.getInt();
        this.fifth = buf.getInt();
        this.sixth = buf.getInt();
        this.seventh = buf.getInt();
        this.eighth = buf.getInt();
        this.ninth = buf.getInt();
        this.tenth = buf.getInt();
        return this;
    }
    
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder)
    {
        // A new zero-filled buffer; all 40 bytes are overwritten by the ten puts.
        ByteBuffer buf = ByteBuffer.allocate(SIZE);
        buf.order(byteOrder);
        buf.putInt(this.first);
        buf.putInt(this.second);
        buf.putInt(this.third);
        buf.putInt(this.fourth);
        buf.putInt(this.fifth);
        buf.putInt(this.sixth);
        buf.putInt(this.seventh);
        buf.putInt(this.eighth);
        buf.putInt(this.ninth);
        buf.putInt(this.tenth);
        
        ((Buffer) buf).rewind();
        
        // Position 0 and limit 40, so the caller can read or send the whole record.
        return buf;
    }

	@Override
	public int sizeOf() 
	{
		// Matches the 40 bytes both methods move.
		return SIZE;
	}
	
	public static Object fromBuffer(ByteBuffer buf)
	{
	    // Throws BufferUnderflowException if fewer than 40 bytes remain; by then buf has already
	    // moved past any ints read before the failure.
	    return new TenIntRecord().byteBufferToObject(buf);
	}
}
