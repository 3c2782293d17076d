/*
 * Static helpers for socket messaging: they build fixed-size little-endian buffers, join values
 * with a separator, and read a fixed byte count from a socket.
 */
package mirilor.itouchviewp2p.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ComUtil {
	private static final String TAG = ComUtil.class.getSimpleName();
	public static ByteBuffer getBufByLen(String str,int len) {
		return getBufByLen(str.getBytes(), len);
	}
	public static ByteBuffer getBufByLen(byte[] cmdBytes,int len) {
		// Bytes past the input stay zero, so 3 input bytes with len 8 leave 5 trailing zeros;
		// input longer than len makes put throw BufferOverflowException.
		ByteBuffer buffer = ByteBuffer.allocate(len);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(cmdBytes);
		// Rewind resets position to 0 so callers see all len bytes.
		buffer.rewind();
		return buffer;
	}
	public static String concatString(String separator, Object... msgs) {
		if (msgs != null) {
			int len = msgs.length;
			// Empty input gives "" and null gives null; separator "," with 1,2,3 gives "1,2,3".
			if (len == 0) {
				return "";
			}
			StringBuffer str = new StringBuffer();
			for (int i = 0; i < len - 1; i++) {
				str.append(msgs[i]);
				str.append(separator);
			}
			str.append(msgs[len - 1]);
			return str.toString();
		}
		return null;
	}
	// Reads until readlen bytes arrived or end-of-stream was hit timeoutCount times.
	public static ByteBuffer readDataByLength(Socket mSocket, int readlen, int timeoutCount) throws IOException {
		int off =0,failCount = 0;
		ByteBuffer mBuffer = ByteBuffer.allocate(readlen);
		InputStream inputStream = mSocket.getInputStream();
		int len;
		while (off < readlen && failCount < timeoutCount) {
			len = inputStream.read(mBuffer.array(),mBuffer.position(),mBuffer.remaining());
			if (len == -1) {
				failCount++;
			} else {
				off +=len;
				// Keeping position at off makes the next read fill from where data ended.
				mBuffer.position(off);
			}
		}
		// Position is left at the byte count read, below readlen if end-of-stream ended the loop.
		return mBuffer;
	}

}
