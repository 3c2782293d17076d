package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed 96-byte block of three 32-byte arrays.
 */
public class KeyBlock implements IMySerializable
{
    private byte[] blockA;
    
    private byte[] blockB;
    
    private byte[] blockC;
    
    /**
     * 3 x 32 = 96.
     */
    public static final int SIZE = 96;
    
    private KeyBlock() {}
    
    public KeyBlock(byte[] blockA, byte[] blockB, byte[] blockC)
    {
        this.blockA = blockA;
        this.blockB = blockB;
        this.blockC = blockC;
    }

    public byte[] getBlockA()
    {
        return blockA;
    }

    public void setBlockA(byte[] blockA)
    {
        this.blockA = blockA;
    }

    public byte[] getBlockB()
    {
        return blockB;
    }

    public void setBlockB(byte[] blockB)
    {
        this.blockB = blockB;
    }

    public byte[] getBlockC()
    {
        return blockC;
    }

    public void setBlockC(byte[] blockC)
    {
        this.blockC = blockC;
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buf)
    {
        this.blockA = new byte[32];
        buf.get(this.blockA);
        
        this.blockB = new byte[32];
        buf.get(this.blockB);
        
        this.blockC = new byte[32];
        buf.get(this.blockC);
        
        return this;
    }
    
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder)
    {
        ByteBuffer buf = ByteBuffer.allocate(SIZE);
        buf.order(byteOrder);
        buf.put(ComUtil.getBufByLen(this.blockA, 32));
        buf.put(ComUtil.getBufByLen(this.blockB, 32));
        buf.put(ComUtil.getBufByLen(this.blockC, 32));
        
        ((Buffer) buf).rewind();
        
        return buf;
    }

	@Override
	public int sizeOf() 
	{
		return SIZE;
	}
	
	public static Object fromBuffer(ByteBuffer buf)
	{
	    return new KeyBlock().byteBufferToObject(buf);
	}
}
