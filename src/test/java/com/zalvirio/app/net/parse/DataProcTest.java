/*
 * Builds frames byte by byte in the layout named below and feeds them to DataProc, checking the
 * decoded fields. It also checks how DataProc buffers input: a partial frame is held until the
 * rest arrives, several frames in one read come out one call at a time, and a frame with a wrong
 * checksum yields nothing. It also round-trips text through the hex helpers.
 */
package com.zalvirio.app.net.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalvirio.app.entity.JPackage;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class DataProcTest {

	/** A frame as VTSHelper lays it out, for phone 13812345678. */
	private static byte[] frame(int cmd, String body) {
		// The body uses the platform default charset, which is the same default the assertions
		// compare against.
		byte[] text = body.getBytes();
		// The frame is nine header bytes, the body, one checksum byte and one end byte, so an
		// empty body gives 11 bytes.
		byte[] b = new byte[11 + text.length];
		b[0] = 0x29;
		b[1] = 0x29;
		b[2] = (byte) cmd;
		b[3] = 0x38;
		// This byte holds 6 plus the body's length.
		b[4] = (byte) (6 + text.length);
		b[5] = 0x12;
		b[6] = 0x34;
		b[7] = 0x56;
		b[8] = 0x78;
		System.arraycopy(text, 0, b, 9, text.length);
		int crc = 0;
		// The checksum is the XOR of every byte before it, including the header.
		for (int i = 0; i < b.length - 2; i++) {
			crc ^= b[i];
		}
		b[b.length - 2] = (byte) crc;
		b[b.length - 1] = 0x0D;
		return b;
	}

	@Test
	public void wholeFrameGivesSignedCmdPhoneAndBody() {
		byte[] f = frame(0x81, "A001,3,预约");
		JPackage p = new DataProc().proc(f, f.length);
		// cmd is a signed byte, so 0x81 is compared as (byte) 0x81, which is -127.
		assertEquals((byte) 0x81, p.cmd);
		assertEquals("3812345678", p.pid);
		assertEquals("A001,3,预约", p.message);
	}

	@Test
	public void frameSplitOverTwoReadsWaitsForTheRest() {
		DataProc proc = new DataProc();
		byte[] f = frame(0x84, "您好");
		byte[] first = new byte[7];
		System.arraycopy(f, 0, first, 0, 7);
		byte[] rest = new byte[f.length - 7];
		System.arraycopy(f, 7, rest, 0, rest.length);
		// The first 7 bytes are not a whole frame, so proc returns null and keeps them for the
		// next call.
		assertNull(proc.proc(first, first.length));
		assertEquals("您好", proc.proc(rest, rest.length).message);
	}

	@Test
	public void twoFramesInOneReadComeOutOneAfterTheOther() {
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(frame(0x86, ""), 0, 11);
		byte[] second = frame(0x89, "text");
		both.write(second, 0, second.length);
		byte[] buf = both.toByteArray();
		DataProc proc = new DataProc();
		JPackage p = proc.proc(buf, buf.length);
		assertEquals((byte) 0x86, p.cmd);
		assertNull(p.message);
		// A call with length 0 only drains the frame left in DataProc's buffer; once the buffer is
		// empty, it returns null.
		assertEquals("text", proc.proc(buf, 0).message);
		assertNull(proc.proc(buf, 0));
	}

	@Test
	public void badChecksumIsSkipped() {
		byte[] f = frame(0x89, "x");
		// Flipping the checksum's low bit makes it disagree with the XOR of the other bytes.
		f[f.length - 2] ^= 1;
		assertNull(new DataProc().proc(f, f.length));
	}

	@Test
	public void hexRoundTripsChineseText() {
		byte[] b = "张三".getBytes();
		assertEquals("张三", DataProc.hexStringToString(DataProc.bytesToHexString(b, b.length)));
		// "38" in hex is 56.
		assertEquals(0x38, DataProc.hexStringToInt("38"));
	}
}
