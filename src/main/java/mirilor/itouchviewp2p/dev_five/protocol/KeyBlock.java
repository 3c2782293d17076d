/*
 * Writes the three arrays back to back at offsets 0, 32 and 64, each through getBufByLen with
 * length 32, and reads them back as three new 32-byte arrays from the buffer's current position.
 * Byte order has no effect, since only single bytes move, though the returned buffer is still set
 * to the requested order.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed 96-byte block of three 32-byte arrays: user name, password and protocol name.
 */
public class KeyBlock implements IMySerializable
{
    private byte[] userName;
    
    private byte[] password;
    
    private byte[] protocolName;
    
    public static final int SIZE = 96;
    
    private KeyBlock() {}
    
    /**
     * Arrays are stored by reference and not checked here.
     */
    public KeyBlock(byte[] userName, byte[] password, byte[] protocolName)
    {
        this.userName = userName;
        this.password = password;
        this.protocolName = protocolName;
    }

    public byte[] getUserName()
    {
        return userName;
    }

    public void setUserName(byte[] userName)
    {
        this.userName = userName;
    }

    public byte[] getPassword()
    {
        return password;
    }

    public void setPassword(byte[] password)
    {
        this.password = password;
    }

    public byte[] getProtocolName()
    {
        return protocolName;
    }

    public void setProtocolName(byte[] protocolName)
    {
        this.protocolName = protocolName;
    }

    @Override
    public Object byteBufferToObject(ByteBuffer buf)
    {
        // New arrays on each read leave arrays handed out earlier unchanged; all 32 bytes are
        // kept, including any that follow the text.
        this.userName = new byte[32];
        buf.get(this.userName);
        
        this.password = new byte[32];
        buf.get(this.password);
        
        this.protocolName = new byte[32];
        buf.get(this.protocolName);
        
        return this;
    }
    
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder)
    {
        ByteBuffer buf = ByteBuffer.allocate(SIZE);
        buf.order(byteOrder);
        buf.put(ComUtil.getBufByLen(this.userName, 32));
        buf.put(ComUtil.getBufByLen(this.password, 32));
        buf.put(ComUtil.getBufByLen(this.protocolName, 32));
        
        ((Buffer) buf).rewind();
        
        // Position 0 and limit 96, covering all three fields.
        return buf;
    }

	@Override
	public int sizeOf() 
	{
		return SIZE;
	}
	
	public static Object fromBuffer(ByteBuffer buf)
	{
	    // Consumes 96 bytes from buf's current position.
	    return new KeyBlock().byteBufferToObject(buf);
	}
}
