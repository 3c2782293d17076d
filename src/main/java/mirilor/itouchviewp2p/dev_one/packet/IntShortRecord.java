/*
 * Holds three ints and two shorts and converts them to and from a 16-byte binary form in
 * declaration order. The static fromByteBuffer decodes into a new instance. objectToByteBuffer
 * encodes into a new, rewound buffer with the given byte order.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntShortRecord implements IMySerializable {
	/**
	 * 3 × 4 + 2 × 2 = 16 bytes, which is exactly the space objectToByteBuffer allocates.
	 */
	public static final int SIZE_BYTES = 16;

	private int data1;
	private int streamType;
	private int sessionId;
	private short data4;
	private short data5;

	public IntShortRecord( int data1, int streamType, int sessionId, short data4, short data5 ) {
		this.data1 = data1;
		this.streamType = streamType;
		this.sessionId = sessionId;
		this.data4 = data4;
		this.data5 = data5;
	}

	public int getData1() {
		return data1;
	}

	public void setData1( int data1 ) {
		this.data1 = data1;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType( int streamType ) {
		this.streamType = streamType;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId( int sessionId ) {
		this.sessionId = sessionId;
	}

	public short getData4() {
		return data4;
	}

	public void setData4( short data4 ) {
		this.data4 = data4;
	}

	public short getData5() {
		return data5;
	}

	public void setData5( short data5 ) {
		this.data5 = data5;
	}

	@Override
	public Object byteBufferToObject( ByteBuffer bbuff ) {
		// The order of reads must mirror objectToByteBuffer. Each read uses the caller's buffer
		// byte order and advances its position, 16 bytes in total; if fewer remain, a
		// BufferUnderflowException is thrown.
		data1 = bbuff.getInt();
		streamType = bbuff.getInt();
		sessionId = bbuff.getInt();
		data4 = bbuff.getShort();
		data5 = bbuff.getShort();
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer( ByteOrder order ) {
		ByteBuffer bbuf = ByteBuffer.allocate( SIZE_BYTES );
		bbuf.order( order );
		bbuf.putInt( data1 );
		bbuf.putInt( streamType );
		bbuf.putInt( sessionId );
		bbuf.putShort( data4 );
		bbuf.putShort( data5 );
		bbuf.rewind();
		return bbuf;
	}

	@Override
	public int sizeOf() {
		return SIZE_BYTES;
	}

	/**
	 * Only fromByteBuffer uses this, leaving the fields at zero until decoding fills them.
	 */
	private IntShortRecord() {
	}
	
	public static Object fromByteBuffer( ByteBuffer bbuff ) {
		return ( new IntShortRecord() ).byteBufferToObject( bbuff );
	}
}
