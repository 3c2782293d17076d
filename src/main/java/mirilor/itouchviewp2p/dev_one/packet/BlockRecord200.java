/*
 * Holds four raw 50-byte blocks and converts them to and from a 200-byte binary form. Decoding
 * reads the blocks in order from the caller's buffer and moves its position forward by 200.
 * Encoding writes them in the same order into a fresh buffer and rewinds it. DeviceFrame embeds
 * one instance as the last 200 bytes of its own layout.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BlockRecord200 implements IMySerializable {

	/**
	 * Four blocks of 50 bytes each; this is the total that decoding reads and encoding allocates.
	 */
	public static final int SIZE_BYTES = 50 * 4;
	
	private byte[] block1;
	private byte[] block2;
	private byte[] block3;
	private byte[] block4;

	/**
	 * Only fromByteBuffer uses this, so a decoded record starts empty before its blocks are read.
	 */
	private BlockRecord200() {
	}
	
	public BlockRecord200( byte[] block1, byte[] block2, byte[] block3, byte[] block4 ) {
		this.block1 = block1;
		this.block2 = block2;
		this.block3 = block3;
		this.block4 = block4;
	}
	
	public byte[] getBlock1() {
		return block1;
	}

	public void setBlock1( byte[] block1 ) {
		this.block1 = block1;
	}

	public byte[] getBlock2() {
		return block2;
	}

	public void setBlock2( byte[] block2 ) {
		this.block2 = block2;
	}

	public byte[] getBlock3() {
		return block3;
	}

	public void setBlock3( byte[] block3 ) {
		this.block3 = block3;
	}

	public byte[] getBlock4() {
		return block4;
	}

	public void setBlock4( byte[] block4 ) {
		this.block4 = block4;
	}

	@Override
	public Object byteBufferToObject( ByteBuffer bbuff ) {
		// Each call allocates new arrays, so arrays handed out earlier by the getters are not
		// overwritten. If fewer than 200 bytes remain, a BufferUnderflowException is thrown
		// partway through.
		this.block1 = new byte[50];
		bbuff.get( this.block1 );
		this.block2 = new byte[50];
		bbuff.get( this.block2 );
		this.block3 = new byte[50];
		bbuff.get( this.block3 );
		this.block4 = new byte[50];
		bbuff.get( this.block4 );
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer( ByteOrder order ) {
		ByteBuffer bbuf = ByteBuffer.allocate( SIZE_BYTES );
		bbuf.order( order );

		bbuf.put( ComUtil.getBufByLen( block1, 50 ) );
		bbuf.put( ComUtil.getBufByLen( block2, 50 ) );
		bbuf.put( ComUtil.getBufByLen( block3, 50 ) );
		bbuf.put( ComUtil.getBufByLen( block4, 50 ) );

		// Rewinding sets the position back to 0, so a reader, or DeviceFrame's bulk put, gets all
		// 200 bytes from the start.
		bbuf.rewind();
		return bbuf;
	}

	@Override
	public int sizeOf() {
		return SIZE_BYTES;
	}

	public static Object fromByteBuffer( ByteBuffer bbuff ) {
		return ( new BlockRecord200() ).byteBufferToObject( bbuff );
	}
}
