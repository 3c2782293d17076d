/*
 * Holds two ints and converts them to and from an 8-byte binary form, first then second. Decoding
 * uses the caller's buffer order and encoding uses the given order.
 */
package mirilor.itouchviewp2p.dev_one.packet;

import mirilor.itouchviewp2p.idev.IMySerializable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntPair implements IMySerializable {
	public static final int SIZE_BYTES = 8;

	private int first, second;

	public IntPair(int f, int s) {
		first = f;
		second = s;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	@Override
	public Object byteBufferToObject(ByteBuffer bbuff) {
		this.first = bbuff.getInt();
		this.second = bbuff.getInt();
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder order) {
		ByteBuffer bbuf = ByteBuffer.allocate(SIZE_BYTES);
		bbuf.order(order);
		bbuf.putInt(this.first);
		bbuf.putInt(this.second);
		bbuf.rewind();
		return bbuf;
	}

	@Override
	public int sizeOf() {
		return SIZE_BYTES;
	}

	/**
	 * Private, so only fromByteBuffer creates an empty pair to fill. All other callers must supply
	 * both values through the public constructor.
	 */
	private IntPair() {
	}

	public static Object fromByteBuffer(ByteBuffer bbuff) {
		return (new IntPair()).byteBufferToObject(bbuff);
	}
}
