// Stand-in for the native H.264 decoder the device library calls: the same static members, decoding
// with jcodec (org.jcodec:jcodec) and handing out the picture as ARGB ints for Bitmap.setPixels.
package com.android.h264decode;

import java.nio.ByteBuffer;
import java.util.List;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

public class H264Decode {
	private static H264Decoder decoder;
	private static byte[][] planes;
	private static Picture rgb;
	private static int width;
	private static int height;

	public static synchronized int Initialize(int handle) {
		decoder = new H264Decoder();
		return 0;
	}

	/** data[0..len) is one Annex-B access unit; returns 1 when a picture is ready, else -1. */
	public static synchronized int DecodeOneFrame(int handle, byte[] data, int len) {
		try {
			if (decoder == null) {
				decoder = new H264Decoder();
			}
			ByteBuffer frame = ByteBuffer.wrap(data, 0, len);
			List<ByteBuffer> sps = H264Utils.getRawSPS(frame.duplicate());
			if (!sps.isEmpty()) {
				SeqParameterSet s = SeqParameterSet.read(sps.get(0));
				int w = (s.picWidthInMbsMinus1 + 1) * 16;
				int h = SeqParameterSet.getPicHeightInMbs(s) * 16;
				if (planes == null || rgb.getWidth() != w || rgb.getHeight() != h) {
					planes = Picture.create(w, h, ColorSpace.YUV420).getData();
					rgb = Picture.create(w, h, ColorSpace.RGB);
				}
			}
			if (planes == null) {
				return -1;
			}
			Picture pic = decoder.decodeFrame(frame, planes);
			if (pic == null) {
				return -1;
			}
			ColorUtil.getTransform(pic.getColor(), ColorSpace.RGB).transform(pic, rgb);
			width = pic.getCroppedWidth();
			height = pic.getCroppedHeight();
			return 1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public static synchronized int GetWidth(int handle) {
		return width;
	}

	public static synchronized int GetHeight(int handle) {
		return height;
	}

	/** Fills pixels (GetWidth * GetHeight) with 0xFFRRGGBB, row by row. */
	public static synchronized void GetPixel(int handle, int[] pixels) {
		if (rgb == null) {
			return;
		}
		byte[] p = rgb.getPlaneData(0);
		int stride = rgb.getWidth() * 3;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * stride + x * 3;
				pixels[y * width + x] = 0xFF000000 | (p[i] + 128) << 16 | (p[i + 1] + 128) << 8 | (p[i + 2] + 128);
			}
		}
	}

	public static synchronized void Destory(int handle) {
		decoder = null;
		planes = null;
		rgb = null;
		width = 0;
		height = 0;
	}
}
