/*
 * Converts a fixed 100-byte control record to and from fields: a session int, five 16-byte arrays,
 * three shorts, a 6-byte array and a trailing crc int. The field order and sizes in
 * objectToByteBuffer and byteBufferToObject match and add up to SIZE, so a write produces 100
 * bytes and a read consumes 100. Byte order comes from the argument on write and from the buffer's
 * own setting on read.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ControlBlock implements IMySerializable
{
    private int sessionId;    //第1~第4 字节
    
    private byte[] keyA;      //第5~第20字节
    
    private byte[] keyB;      //第21~第36字节
    
    private byte[] keyC;      //第37~第52字节   
    
    private byte[] keyD;      //第53~第68字节
    
    private byte[] keyE;      //第69~第84字节
    
    private short flagsA;     //第85~86字节
    
    private short flagsB;     //第87~88字节
    
    private short flagsC;     //第89~90字节    
    
    private byte[] macAddress;//第91~96字节
    
    /**
     * Stored and written as given; nothing in this class computes it or checks it against the
     * other 96 bytes.
     */
    private int crc;          //第97~100字节
    
    /**
     * 4 + 5 × 16 + 3 × 2 + 6 + 4 = 100.
     */
    public static final int SIZE = 100;

    /**
     * Reached only through fromBuffer.
     */
    private ControlBlock() {}
    
    /**
     * Arrays are kept by reference and are not checked here; their lengths come into play only at
     * serialization.
     */
    public ControlBlock(int sessionId, byte[] keyA, byte[] keyB, byte[] keyC, byte[] keyD,
                        byte[] keyE, short flagsA, short flagsB, short flagsC, byte[] macAddress,
                        int crc)
    {
        this.sessionId = sessionId;
        this.keyA = keyA;
        this.keyB = keyB;
        this.keyC = keyC;
        this.keyD = keyD;
        this.keyE = keyE;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.flagsC = flagsC;
        this.macAddress = macAddress;
        this.crc = crc;
    }

    public int getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }

    public byte[] getKeyA()
    {
        return keyA;
    }

    public void setKeyA(byte[] keyA)
    {
        this.keyA = keyA;
    }

    public byte[] getKeyB()
    {
        return keyB;
    }

    public void setKeyB(byte[] keyB)
    {
        this.keyB = keyB;
    }

    public byte[] getKeyC()
    {
        return keyC;
    }

    public void setKeyC(byte[] keyC)
    {
        this.keyC = keyC;
    }

    public byte[] getKeyD()
    {
        return keyD;
    }

    public void setKeyD(byte[] keyD)
    {
        this.keyD = keyD;
    }

    public byte[] getKeyE()
    {
        return keyE;
    }

    public void setKeyE(byte[] keyE)
    {
        this.keyE = keyE;
    }

    public short getFlagsA()
    {
        return flagsA;
    }

    public void setFlagsA(short flagsA)
    {
        this.flagsA = flagsA;
    }

    public short getFlagsB()
    {
        return flagsB;
    }

    public void setFlagsB(short flagsB)
    {
        this.flagsB = flagsB;
    }

    public short getFlagsC()
    {
        return flagsC;
    }

    public void setFlagsC(short flagsC)
    {
        this.flagsC = flagsC;
    }

    public byte[] getMacAddress()
    {
        return macAddress;
    }

    public void setMacAddress(byte[] macAddress)
    {
        this.macAddress = macAddress;
    }

    public int getCrc()
    {
        return crc;
    }

    public void setCrc(int crc)
    {
        this.crc = crc;
    }
    
    @Override
    public Object byteBufferToObject(ByteBuffer buf)
    {
        // The read order must mirror objectToByteBuffer field for field; moving a field on either
        // side shifts every later offset.
        this.sessionId = buf.getInt();
        
        // Each key gets a new 16-byte array, so arrays returned by earlier getter calls stay
        // untouched.
        this.keyA = new byte[16];
        buf.get(this.keyA);
        
        this.keyB = new byte[16];
        buf.get(this.keyB);
        
        this.keyC = new byte[16];
        buf.get(this.keyC);
        
        this.keyD = new byte[16];
        buf.get(this.keyD);
        
        this.keyE = new byte[16];
        buf.get(this.keyE);
        
        // Shorts are signed, so a flags value with its high bit set reads back negative.
        this.flagsA = buf.getShort();
        this.flagsB = buf.getShort();
        this.flagsC = buf.getShort();
        
        this.macAddress = new byte[6];
        buf.get(this.macAddress);
        
        // The crc is the last 4 bytes, offsets 96 to 99; after it buf has advanced exactly 100
        // bytes.
        this.crc = buf.getInt();
        return this;
    }
    
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder)
    {
        // A new zero-filled buffer of exactly 100 bytes; any put beyond that throws
        // BufferOverflowException.
        ByteBuffer buf = ByteBuffer.allocate(SIZE);
        buf.order(byteOrder);
        buf.putInt(this.sessionId);
        // Each key is written as whatever getBufByLen returns for length 16; the offsets in the
        // field comments assume 16 bytes each.
        buf.put(ComUtil.getBufByLen(this.keyA, 16));
        buf.put(ComUtil.getBufByLen(this.keyB, 16));
        buf.put(ComUtil.getBufByLen(this.keyC, 16));
        buf.put(ComUtil.getBufByLen(this.keyD, 16));
        buf.put(ComUtil.getBufByLen(this.keyE, 16));
        
        buf.putShort(this.flagsA);
        buf.putShort(this.flagsB);
        buf.putShort(this.flagsC);
        
        buf.put(ComUtil.getBufByLen(this.macAddress, 6));
        buf.putInt(this.crc);
        
        ((Buffer) buf).rewind();
        
        // Rewound to position 0 with limit 100, ready to be read or sent whole.
        return buf;
    }

	@Override
	public int sizeOf() 
	{
		return SIZE;
	}
	
	/**
	 * Consumes 100 bytes from buf's current position; if fewer remain, the ByteBuffer getters
	 * throw BufferUnderflowException partway through.
	 */
	public static Object fromBuffer(ByteBuffer buf)
	{
	    return new ControlBlock().byteBufferToObject(buf);
	}
}
