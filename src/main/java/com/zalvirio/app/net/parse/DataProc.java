/*
 * Buffers pushed bytes across calls and extracts at most one checked frame per proc call, skipping
 * forward one byte at a time past anything that is not a valid frame. The static helpers convert
 * between bytes, hex text and ints.
 */
package com.zalvirio.app.net.parse;

import com.zalvirio.app.entity.JPackage;

import java.io.ByteArrayOutputStream;

/**
 * 推送数据解析：把收到的字节流切成 JPackage，并提供十六进制转换
 * 帧格式: 0x29 0x29, cmd, 手机号字节0, 长度L, 手机号字节1-4, 内容, 异或校验, 0x0D（帧长 = 5 + L）
 */
public class DataProc {

	/** 未处理完的字节 */
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	/**
	 * 追加收到的 len 个字节，返回第一个完整的包；没有完整的包时返回 null，不完整的部分留到下次
	 */
	public synchronized JPackage proc(byte[] buf, int len) {
		// A call with len 0 adds nothing but rescans the buffer, which is how a caller drains a
		// second frame left behind by the first.
		if (len > 0) {
			pending.write(buf, 0, len);
		}
		byte[] data = pending.toByteArray();
		int start = 0;
		JPackage pack = null;
		while (pack == null && data.length - start >= 5) {
			if (data[start] != 0x29 || data[start + 1] != 0x29) {
				start++;
				continue;
			}
			int frameLen = 5 + (data[start + 4] & 0xFF);
			// The smallest frame, with empty content, is 11 bytes (2 header, cmd, 5 phone bytes,
			// length, checksum, end byte), so any L below 6 is rejected.
			if (frameLen < 11) {
				start++;
				continue;
			}
			if (data.length - start < frameLen) {
				break;
			}
			int crc = 0;
			// The checksum is the XOR of every byte from the first header byte to the last content
			// byte. For example, L = 10 gives frameLen 15: bytes 0..12 are XORed, the checksum
			// sits at 13, 0x0D at 14, and the content is 15 - 11 = 4 bytes starting at offset 9.
			for (int i = start; i < start + frameLen - 2; i++) {
				crc ^= data[i];
			}
			if ((byte) crc != data[start + frameLen - 2] || data[start + frameLen - 1] != 0x0D) {
				start++;
				continue;
			}
			pack = new JPackage();
			pack.cmd = data[start + 2];
			pack.pid = String.format("%02x%02x%02x%02x%02x", data[start + 3], data[start + 5],
					data[start + 6], data[start + 7], data[start + 8]);
			pack.dataLenth = data[start + 4] & 0xFF;
			pack.crc = data[start + frameLen - 2];
			int bodyLen = frameLen - 11;
			pack.message = bodyLen > 0 ? new String(data, start + 9, bodyLen) : null;
			start += frameLen;
		}
		// Skipped bytes and the consumed frame are dropped here, while an incomplete frame stays
		// in the buffer for the next call.
		pending.reset();
		pending.write(data, start, data.length - start);
		return pack;
	}

	/**
	 * 两位十六进制字符串转 int，如 "38" -> 0x38
	 */
	public static int hexStringToInt(String hex) {
		return Integer.parseInt(hex, 16);
	}

	/**
	 * 前 len 个字节的十六进制字符串
	 */
	public static String bytesToHexString(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02x", b[i]));
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串转文字（与 bytesToHexString(s.getBytes()) 相反）
	 */
	public static String hexStringToString(String hex) {
		if (hex == null) {
			return null;
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(b);
	}
}
