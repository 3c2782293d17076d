/*
 * Maps a fixed 256-byte binary block to and from fields: two byte arrays, ten ints, eight single
 * bytes and a 31-int table, always in that order. objectToByteBuffer writes them into a fresh
 * buffer in the byte order it is given and rewinds it. byteBufferToObject reads the same sequence
 * from the buffer's current position, in whatever order that buffer already has, so writer and
 * reader must agree on byte order. The written fields fill 252 bytes, so the last 4 of SIZE stay
 * zero on write and are not read back, and valueK never reaches the bytes at all.
 */
package mirilor.itouchviewp2p.dev_five.protocol;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConfigBlock implements IMySerializable 
{
    /**
     * Occupies offsets 0 to 31 of the block.
     */
    private byte[] keyBlockA;  //32字节
    
    /**
     * Occupies offsets 32 to 79, directly after keyBlockA.
     */
    private byte[] keyBlockB;  //48字节
    
    //4个字节的数值
    private int valueA;
    
    /**
     * The ten ints start at offset 80, four bytes each: valueA at 80, valueB at 84, and so on, so
     * valueJ ends at offset 119.
     */
    private int valueB;
    
    private int valueC;
    
    private int valueD;
    
    private int valueE;
    
    private int valueF;
    
    private int valueG;
    
    private int valueH;
    
    private int valueI;
    
    private int valueJ;
    
    //1个字节的数值
    private byte flagA;
    
    /**
     * The eight flags span offsets 120 to 127, one byte each; Java bytes are signed, so a stored
     * value above 127 reads back negative.
     */
    private byte flagB;
    
    private byte flagC;
    
    private byte flagD;
    
    private byte flagE;
    
    private byte flagF;
    
    private byte flagG;
    
    private byte flagH;
    
    //不参与序列化
    private int valueK;
    
    //31个整形
    private int[] table;
    
    /**
     * The written fields add up to 32 + 48 + 40 + 8 + 124 = 252 bytes, so offsets 252 to 255 keep
     * the zeros the allocated buffer starts with.
     */
    public static final int SIZE = 256;
    
    /**
     * Reached only through fromBuffer, which fills every serialized field from the buffer; valueK
     * stays 0 on that path.
     */
    private ConfigBlock() {}
    
    /**
     * Stores each argument as given with no length check, keeping the arrays by reference; table
     * must hold at least 31 ints before objectToByteBuffer runs, or its write loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public ConfigBlock(byte[] keyBlockA, byte[] keyBlockB, int valueA, int valueB, int valueC,
                       int valueD, int valueE, int valueF, int valueG, int valueH, int valueI,
                       int valueJ, byte flagA, byte flagB, byte flagC, byte flagD, byte flagE,
                       byte flagF, byte flagG, byte flagH, int valueK, int[] table)
    {
        this.keyBlockA = keyBlockA;
        this.keyBlockB = keyBlockB;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
        this.valueD = valueD;
        this.valueE = valueE;
        this.valueF = valueF;
        this.valueG = valueG;
        this.valueH = valueH;
        this.valueI = valueI;
        this.valueJ = valueJ;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.flagE = flagE;
        this.flagF = flagF;
        this.flagG = flagG;
        this.flagH = flagH;
        this.valueK = valueK;
        this.table = table;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up in the next
     * serialization.
     */
    public byte[] getKeyBlockA()
    {
        return keyBlockA;
    }

    public void setKeyBlockA(byte[] keyBlockA)
    {
        this.keyBlockA = keyBlockA;
    }

    public byte[] getKeyBlockB()
    {
        return keyBlockB;
    }

    public void setKeyBlockB(byte[] keyBlockB)
    {
        this.keyBlockB = keyBlockB;
    }

    public int getValueA()
    {
        return valueA;
    }

    public void setValueA(int valueA)
    {
        this.valueA = valueA;
    }

    public int getValueB()
    {
        return valueB;
    }

    public void setValueB(int valueB)
    {
        this.valueB = valueB;
    }

    public int getValueC()
    {
        return valueC;
    }

    public void setValueC(int valueC)
    {
        this.valueC = valueC;
    }

    public int getValueD()
    {
        return valueD;
    }

    public void setValueD(int valueD)
    {
        this.valueD = valueD;
    }

    public int getValueE()
    {
        return valueE;
    }

    public void setValueE(int valueE)
    {
        this.valueE = valueE;
    }

    public int getValueF()
    {
        return valueF;
    }

    public void setValueF(int valueF)
    {
        this.valueF = valueF;
    }

    public int getValueG()
    {
        return valueG;
    }

    public void setValueG(int valueG)
    {
        this.valueG = valueG;
    }

    public int getValueH()
    {
        return valueH;
    }

    public void setValueH(int valueH)
    {
        this.valueH = valueH;
    }

    public int getValueI()
    {
        return valueI;
    }

    public void setValueI(int valueI)
    {
        this.valueI = valueI;
    }

    public int getValueJ()
    {
        return valueJ;
    }

    public void setValueJ(int valueJ)
    {
        this.valueJ = valueJ;
    }

    public byte getFlagA()
    {
        return flagA;
    }

    public void setFlagA(byte flagA)
    {
        this.flagA = flagA;
    }

    public byte getFlagB()
    {
        return flagB;
    }

    public void setFlagB(byte flagB)
    {
        this.flagB = flagB;
    }

    public byte getFlagC()
    {
        return flagC;
    }

    public void setFlagC(byte flagC)
    {
        this.flagC = flagC;
    }

    public byte getFlagD()
    {
        return flagD;
    }

    public void setFlagD(byte flagD)
    {
        this.flagD = flagD;
    }

    public byte getFlagE()
    {
        return flagE;
    }

    public void setFlagE(byte flagE)
    {
        this.flagE = flagE;
    }

    public byte getFlagF()
    {
        return flagF;
    }

    public void setFlagF(byte flagF)
    {
        this.flagF = flagF;
    }

    public byte getFlagG()
    {
        return flagG;
    }

    public void setFlagG(byte flagG)
    {
        this.flagG = flagG;
    }

    public byte getFlagH()
    {
        return flagH;
    }

    public void setFlagH(byte flagH)
    {
        this.flagH = flagH;
    }

    public int getValueK()
    {
        return valueK;
    }

    public void setValueK(int valueK)
    {
        this.valueK = valueK;
    }

    /**
     * After a read this is a new 31-element array; otherwise it is whatever array was passed in.
     */
    public int[] getTable()
    {
        return table;
    }

    public void setTable(int[] table)
    {
        this.table = table;
    }
    
    @Override
    public Object byteBufferToObject(ByteBuffer buf)
    {
        // A new array is allocated on every read, so arrays handed out by earlier getter calls are
        // not overwritten.
        this.keyBlockA = new byte[32];
        buf.get(this.keyBlockA);
        
        this.keyBlockB = new byte[48];
        buf.get(this.keyBlockB);
        // The ints are decoded in the byte order already set on buf.
        this.valueA = buf.getInt();
        this.valueB = buf.getInt();
        this.valueC = buf.getInt();
        this.valueD = buf.getInt();
        this.valueE = buf.getInt();
        this.valueF = buf.getInt();
        this.valueG = buf.getInt();
        this.valueH = buf.getInt();
        this.valueI = buf.getInt();
        this.valueJ = buf.getInt();
        this.flagA = buf.get();
        this.flagB = buf.get();
        this.flagC = buf.get();
        this.flagD = buf.get();
        this.flagE = buf.get();
        this.flagF = buf.get();
        this.flagG = buf.get();
        this.flagH = buf.get();
        // The table starts at offset 128 and takes 31 × 4 = 124 bytes, ending at offset 251.
        this.table = new int[31];
        
        for(int index = 0; index < 31; index++)
        {
            this.table[index] = buf.getInt();
        }
        
        // buf has moved 252 bytes forward, 4 short of SIZE, so a caller stepping over a whole
        // 256-byte block must skip the last 4 bytes itself.
        return this;
    }
    
    @Override
    public ByteBuffer objectToByteBuffer(ByteOrder byteOrder)
    {
        // Each call allocates a new heap buffer whose bytes start at zero; that zero fill is what
        // occupies the unused 4-byte tail.
        ByteBuffer buf = ByteBuffer.allocate(SIZE);
        buf.order(byteOrder);
        // Writes whatever array getBufByLen returns for length 32; every later offset assumes
        // exactly 32 bytes land here, and 48 for the next put.
        buf.put(ComUtil.getBufByLen(this.keyBlockA, 32));
        buf.put(ComUtil.getBufByLen(this.keyBlockB, 48));
        buf.putInt(this.valueA);
        buf.putInt(this.valueB);
        buf.putInt(this.valueC);
        buf.putInt(this.valueD);
        buf.putInt(this.valueE);
        buf.putInt(this.valueF);
        buf.putInt(this.valueG);
        buf.putInt(this.valueH);
        buf.putInt(this.valueI);
        buf.putInt(this.valueJ);
        buf.put(this.flagA);
        buf.put(this.flagB);
        buf.put(this.flagC);
        buf.put(this.flagD);
        buf.put(this.flagE);
        buf.put(this.flagF);
        buf.put(this.flagG);
        buf.put(this.flagH);
        
        // Runs a fixed 31 times whatever the table's length, matching the read loop.
        for(int index = 0; index < 31; index++)
        {
            buf.putInt(this.table[index]);
        }
        
        ((Buffer) buf).rewind();

        // After the rewind the buffer has position 0 and limit 256, so the caller sees the whole
        // block, zero tail included.
        return buf;
    }

	@Override
	public int sizeOf() 
	{
		// Reports 256 even though a read consumes 252 bytes.
		return SIZE;
	}
	
	/**
	 * Reads from buf's current position and advances it; the result is typed Object, so callers
	 * cast it to ConfigBlock.
	 */
	public static Object fromBuffer(ByteBuffer buf)
	{
	    return new ConfigBlock().byteBufferToObject(buf);
	}
}
