/*
 * Represents a 376-byte frame and converts it to and from binary form in one fixed field order.
 * Decoding walks the caller's buffer from its current position: six byte chunks, three shorts, two
 * single bytes, padding, a short and an 8-byte trailer. It then hands the same buffer to
 * BlockRecord48 and BlockRecord200, which continue where it stopped. Encoding writes the same
 * fields into a new buffer and appends the two nested records' own encodings, passing the byte
 * order down so every multi-byte value uses one order.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;
import mirilor.itouchviewp2p.util.ComUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DeviceFrame implements IMySerializable {

	/**
	 * 24 + 5×16 + 3×2 + 2 + 6 + 2 + 8 gives 128 bytes of own fields; the nested records add 48 and
	 * 200, for 376. A layout change must keep this sum exact, or encoding throws
	 * BufferOverflowException or leaves trailing zero bytes.
	 */
	public static final int SIZE_BYTES = 376;

	private byte[] chunk1;
	private byte[] chunk2;
	private byte[] chunk3;
	private byte[] chunk4;
	private byte[] chunk5;
	private byte[] chunk6;

	private short codeA;
	private short codeB;
	private short codeC;

	private byte flagA;
	private byte flagB;

	private byte[] padding;

	private short lengthField;

	private byte[] trailer;
	private BlockRecord48 record48;
	private BlockRecord200 record200;

	/**
	 * Used by fromByteBuffer so that decoding starts from an empty frame.
	 */
	private DeviceFrame() {

	}

	public DeviceFrame( byte[] chunk1, byte[] chunk2, byte[] chunk3, byte[] chunk4, byte[] chunk5,
			byte[] chunk6, short codeA, short codeB, short codeC, byte flagA, byte flagB,
			byte[] padding, short lengthField, byte[] trailer, BlockRecord48 record48, BlockRecord200 record200 ) {
		super();
		this.chunk1 = chunk1;
		this.chunk2 = chunk2;
		this.chunk3 = chunk3;
		this.chunk4 = chunk4;
		this.chunk5 = chunk5;
		this.chunk6 = chunk6;
		this.codeA = codeA;
		this.codeB = codeB;
		this.codeC = codeC;
		this.flagA = flagA;
		this.flagB = flagB;
		this.padding = padding;
		this.lengthField = lengthField;
		this.trailer = trailer;
		this.record48 = record48;
		this.record200 = record200;
	}

	public byte[] getChunk1() {
		return chunk1;
	}

	public void setChunk1( byte[] chunk1 ) {
		this.chunk1 = chunk1;
	}

	public byte[] getChunk2() {
		return chunk2;
	}

	public void setChunk2( byte[] chunk2 ) {
		this.chunk2 = chunk2;
	}

	public byte[] getChunk3() {
		return chunk3;
	}

	public void setChunk3( byte[] chunk3 ) {
		this.chunk3 = chunk3;
	}

	public byte[] getChunk4() {
		return chunk4;
	}

	public void setChunk4( byte[] chunk4 ) {
		this.chunk4 = chunk4;
	}

	public byte[] getChunk5() {
		return chunk5;
	}

	public void setChunk5( byte[] chunk5 ) {
		this.chunk5 = chunk5;
	}

	public byte[] getChunk6() {
		return chunk6;
	}

	public void setChunk6( byte[] chunk6 ) {
		this.chunk6 = chunk6;
	}

	public short getCodeA() {
		return codeA;
	}

	public void setCodeA( short codeA ) {
		this.codeA = codeA;
	}

	public short getCodeB() {
		return codeB;
	}

	public void setCodeB( short codeB ) {
		this.codeB = codeB;
	}

	public short getCodeC() {
		return codeC;
	}

	public void setCodeC( short codeC ) {
		this.codeC = codeC;
	}

	public byte getFlagA() {
		return flagA;
	}

	public void setFlagA( byte flagA ) {
		this.flagA = flagA;
	}

	public byte getFlagB() {
		return flagB;
	}

	public void setFlagB( byte flagB ) {
		this.flagB = flagB;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding( byte[] padding ) {
		this.padding = padding;
	}

	public short getLengthField() {
		return lengthField;
	}

	public void setLengthField( short lengthField ) {
		this.lengthField = lengthField;
	}

	public byte[] getTrailer() {
		return trailer;
	}

	public void setTrailer( byte[] trailer ) {
		this.trailer = trailer;
	}

	public BlockRecord48 getRecord48() {
		return record48;
	}

	public void setRecord48( BlockRecord48 record48 ) {
		this.record48 = record48;
	}

	public BlockRecord200 getRecord200() {
		return record200;
	}

	public void setRecord200( BlockRecord200 record200 ) {
		this.record200 = record200;
	}

	@Override
	public Object byteBufferToObject( ByteBuffer bbuff ) {
		// Each call allocates new arrays. If fewer than 376 bytes remain, a
		// BufferUnderflowException leaves this frame partly overwritten; when called through
		// fromByteBuffer, that half-filled instance is never returned.
		this.chunk1 = new byte[24];
		bbuff.get( this.chunk1 );
		this.chunk2 = new byte[16];
		bbuff.get( this.chunk2 );
		this.chunk3 = new byte[16];
		bbuff.get( this.chunk3 );
		this.chunk4 = new byte[16];
		bbuff.get( this.chunk4 );
		this.chunk5 = new byte[16];
		bbuff.get( this.chunk5 );
		this.chunk6 = new byte[16];
		bbuff.get( this.chunk6 );

		// Shorts are read in the caller's buffer byte order; the byte arrays do not depend on
		// order.
		this.codeA = bbuff.getShort();
		this.codeB = bbuff.getShort();
		this.codeC = bbuff.getShort();

		this.flagA = bbuff.get();
		this.flagB = bbuff.get();

		this.padding = new byte[6];
		bbuff.get( this.padding );

		this.lengthField = bbuff.getShort();

		this.trailer = new byte[8];
		bbuff.get( this.trailer );
		// The nested decoders consume the next 48 and then 200 bytes of the same buffer. These two
		// reads must stay last and in this order to match the encoding.
		this.record48 = ( BlockRecord48 ) BlockRecord48.fromByteBuffer( bbuff );
		this.record200 = ( BlockRecord200 ) BlockRecord200.fromByteBuffer( bbuff );

		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer( ByteOrder order ) {
		ByteBuffer bbuf = ByteBuffer.allocate( SIZE_BYTES );
		bbuf.order( order );

		bbuf.put( ComUtil.getBufByLen( this.chunk1, 24 ) );
		bbuf.put( ComUtil.getBufByLen( this.chunk2, 16 ) );
		bbuf.put( ComUtil.getBufByLen( this.chunk3, 16 ) );
		bbuf.put( ComUtil.getBufByLen( this.chunk4, 16 ) );
		bbuf.put( ComUtil.getBufByLen( this.chunk5, 16 ) );
		bbuf.put( ComUtil.getBufByLen( this.chunk6, 16 ) );

		bbuf.putShort( this.codeA );
		bbuf.putShort( this.codeB );
		bbuf.putShort( this.codeC );

		bbuf.put( this.flagA );
		bbuf.put( this.flagB );

		bbuf.put( ComUtil.getBufByLen( this.padding, 6 ) );

		bbuf.putShort( this.lengthField );

		bbuf.put( ComUtil.getBufByLen( this.trailer, 8 ) );
		// record48 and record200 must be non-null here, or a NullPointerException is thrown. Each
		// nested buffer comes back rewound, so put copies all 48 or 200 of its bytes.
		bbuf.put( this.record48.objectToByteBuffer( order ) );
		bbuf.put( this.record200.objectToByteBuffer( order ) );
		
		// After the last put the position is 376; rewinding makes the whole frame readable from
		// byte 0.
		bbuf.rewind();
		return bbuf;
	}

	@Override
	public int sizeOf() {
		return SIZE_BYTES;
	}

	public static Object fromByteBuffer( ByteBuffer bbuff ) {
		return ( new DeviceFrame() ).byteBufferToObject( bbuff );
	}
}
