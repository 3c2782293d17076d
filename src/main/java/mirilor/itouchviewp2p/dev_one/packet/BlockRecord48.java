/*
 * Holds a 48-byte record laid out as a 4-byte int, 40 payload bytes and two shorts, and converts
 * it to and from that binary form. Multi-byte fields use the caller's buffer order when decoding
 * and the given order when encoding. DeviceFrame decodes and encodes one of these in the middle of
 * its own layout.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BlockRecord48 implements IMySerializable {

	/**
	 * 4 + 40 + 2 + 2 = 48; a change to any field width must keep this value and
	 * DeviceFrame.SIZE_BYTES in step.
	 */
	public static final int SIZE_BYTES = 48;

	private int header;
	private byte[] payload;
	private short widthCode;
	private short heightCode;

	private BlockRecord48() {
	}

	public BlockRecord48( int header, byte[] payload, short widthCode, short heightCode ) {
		this.header = header;
		this.payload = payload;
		this.widthCode = widthCode;
		this.heightCode = heightCode;
	}

	public int getHeader() {
		return header;
	}

	public void setHeader( int header ) {
		this.header = header;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload( byte[] payload ) {
		this.payload = payload;
	}

	public short getWidthCode() {
		return widthCode;
	}

	public void setWidthCode( short widthCode ) {
		this.widthCode = widthCode;
	}

	public short getHeightCode() {
		return heightCode;
	}

	public void setHeightCode( short heightCode ) {
		this.heightCode = heightCode;
	}

	@Override
	public Object byteBufferToObject( ByteBuffer bbuff ) {
		// Reads the fields in sequence and moves the caller's buffer position 48 bytes forward.
		// The int and the shorts use that buffer's byte order, so it must already match the
		// sender's order.
		this.header = bbuff.getInt();
		this.payload = new byte[40];
		bbuff.get( this.payload );
		this.widthCode = bbuff.getShort();
		this.heightCode = bbuff.getShort();
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer( ByteOrder order ) {
		ByteBuffer bbuf = ByteBuffer.allocate( SIZE_BYTES );
		bbuf.order( order );

		bbuf.putInt( header );
		bbuf.put( ComUtil.getBufByLen( payload, 40 ) );
		bbuf.putShort( widthCode );
		bbuf.putShort( heightCode );

		// Position goes back to 0 so readers and bulk puts see all 48 bytes.
		bbuf.rewind();
		return bbuf;
	}

	@Override
	public int sizeOf() {
		return SIZE_BYTES;
	}

	public static Object fromByteBuffer( ByteBuffer bbuff ) {
		return ( new BlockRecord48() ).byteBufferToObject( bbuff );
	}
}
