/*
 * Contract for fixed-size binary records: decode from a buffer, and encode with a chosen byte
 * order.
 */
package mirilor.itouchviewp2p.idev;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface IMySerializable {
	Object byteBufferToObject( ByteBuffer bbuf );

	ByteBuffer objectToByteBuffer( ByteOrder order );

	int sizeOf();
}
