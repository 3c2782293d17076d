// Stand-in for the shop's network video device (mirilor.itouchviewp2p, device types 1 and 5): one server
// on 127.0.0.1 (type 1 also on port+1) that checks the login, keeps alive, records PTZ, streams H.264.
package com.zalvirio.stubs;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

public final class DeviceStub {
	/** The login both device types accept: read from stubs/device.properties by start(), may be set after. */
	public static volatile String user;
	public static volatile String password;
	/** PTZ commands received, in order: {6, hand, ctrl_type} (type 1) or {0x8501, arg1, arg2} (type 5). */
	public static final List<int[]> ptz = new CopyOnWriteArrayList<int[]>();
	/** The streamed picture: left half red, right half blue. */
	public static final int WIDTH = 176, HEIGHT = 144;

	private static final int MAGIC_A = 0x123AB678, MAGIC_B = 0x876CD321, HDVS = 0x53564448;
	private static final Set<Integer> sessions = ConcurrentHashMap.newKeySet();
	private static final List<Socket> open = new CopyOnWriteArrayList<Socket>();
	private static final Random random = new Random();
	private static List<byte[]> frames;
	private static ServerSocket server;
	private static ServerSocket control;

	/** Listens on a free port P (and P+1 for type 1's control connection); returns P. */
	public static synchronized int start() throws IOException {
		if (server != null) {
			return server.getLocalPort();
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("stubs/device.properties")) {
			p.load(in);
		}
		user = p.getProperty("user");
		password = p.getProperty("password");
		if (frames == null) {
			frames = encode();
		}
		while (control == null) {
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			try {
				control = new ServerSocket(server.getLocalPort() + 1, 50, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				server.close();
			}
		}
		accept(server, false);
		accept(control, true);
		return server.getLocalPort();
	}

	public static synchronized void stop() {
		close(server);
		close(control);
		for (Socket s : open) {
			close(s);
		}
		server = null;
		control = null;
		sessions.clear();
		ptz.clear();
	}

	/** Connections the device holds open now (login, stream and control). */
	public static int connections() {
		return open.size();
	}

	private static void accept(final ServerSocket ss, final boolean ctrlPort) {
		thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = ss.accept();
						open.add(s);
						thread(new Runnable() {
							public void run() {
								try {
									DataInputStream in = new DataInputStream(s.getInputStream());
									OutputStream out = s.getOutputStream();
									if (ctrlPort) {
										openStream(in, out);
									} else if (read(in, 4).getInt() == HDVS) {
										typeFive(in, out);
									} else {
										typeOne(in, out);
									}
								} catch (IOException e) {
									// the client hung up
								} finally {
									close(s);
									open.remove(s);
								}
							}
						});
					}
				} catch (IOException e) {
					// stopped
				}
			}
		});
	}

	// Type 1, port P: 48-byte header (command at 28, status at 30, body length at 40), then the body.
	private static void typeOne(DataInputStream in, OutputStream out) throws IOException {
		ByteBuffer h = read(in, 44);
		int cmd = h.getShort(24);
		ByteBuffer body = read(in, h.getInt(36));
		if (cmd == 1) {
			boolean ok = text(body, 0, 20).equals(user) && text(body, 20, 20).equals(password);
			out.write(headerOne(1, ok ? 0 : 1, ok ? 8 : 0));
			if (!ok) {
				return;
			}
			out.write(le(8).putInt(session()).putInt(0).array());
			while (true) {
				// keep-alive (5) and PTZ (6) headers, no bodies
				h = read(in, 48);
				if (h.getShort(28) == 6) {
					ptz.add(new int[] { 6, h.getShort(30), h.getShort(32) });
				}
				read(in, h.getInt(40));
			}
		} else if (cmd == 2) {
			boolean ok = sessions.contains(body.getInt(0));
			out.write(headerOne(2, ok ? 0 : 1, 0));
			for (int i = 0; ok; i++) {
				byte[] au = frames.get(i % frames.size());
				out.write(le(16).putInt(0xB2010000).putInt(i).putInt(au.length).array());
				out.write(au);
				pause();
			}
		}
	}

	// Type 1, port P+1: 88-byte header and a 16-byte body (int 3, stream type, session id, 0, 0).
	private static void openStream(DataInputStream in, OutputStream out) throws IOException {
		ByteBuffer h = read(in, 88);
		ByteBuffer body = read(in, h.getInt(80));
		boolean ok = body.capacity() >= 12 && sessions.contains(body.getInt(8));
		ByteBuffer r = le(88).putInt(MAGIC_A).put("server_tcp".getBytes());
		r.putShort(68, (short) 120).putShort(70, (short) (ok ? 0 : 1)).putInt(84, MAGIC_B);
		out.write(r.array());
	}

	// Type 5: 20-byte header "HDVS", command, index/status, body length, flags/session id.
	private static void typeFive(DataInputStream in, OutputStream out) throws IOException {
		ByteBuffer h = read(in, 16);
		int cmd = h.getInt(0);
		ByteBuffer body = read(in, h.getInt(8));
		if (cmd == 0x8001) {
			boolean ok = text(body, 0, 32).equals(user) && text(body, 32, 32).equals(password);
			int session = ok ? session() : 0;
			out.write(le(20).putInt(HDVS).putInt(cmd).putInt(ok ? 0 : 1).putInt(ok ? 436 : 0).putInt(session).array());
			if (!ok) {
				return;
			}
			out.write(new byte[436]);
			while (true) {
				// the heartbeat 0x800F says 20 but sends no body; PTZ 0x8501 sends 24 bytes
				h = read(in, 20);
				if (h.getInt(4) == 0x8501) {
					body = read(in, 24);
					ptz.add(new int[] { 0x8501, body.getInt(16), body.getInt(20) });
				}
			}
		} else if (cmd == 0x8004) {
			boolean ok = sessions.contains(body.getInt(0));
			out.write(le(20).putInt(HDVS).putInt(cmd).putInt(ok ? 0 : 1).putInt(0).putInt(0).array());
			for (int i = 0; ok; i++) {
				byte[] au = frames.get(i % frames.size());
				for (int off = 0; off < au.length; off += 1300) {
					int size = Math.min(1300, au.length - off);
					ByteBuffer p = le(8 + 1324).putInt(1).putInt(1324);
					p.put((byte) (off == 0 ? 1 : 0)).put((byte) 1).putShort((short) size).putInt(off / 1300);
					p.putInt(i * 100).putInt(au.length).putShort((short) 0).putShort((short) WIDTH).putShort((short) HEIGHT);
					p.put((byte) (i % frames.size() == 0 ? 1 : 0)).put((byte) 0).put(au, off, size);
					out.write(p.array());
				}
				pause();
			}
		}
	}

	// Five frames of one picture (an IDR with SPS/PPS, then P frames), encoded once and looped.
	private static List<byte[]> encode() {
		Picture rgb = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
		byte[] d = rgb.getPlaneData(0);
		for (int i = 0; i < WIDTH * HEIGHT; i++) {
			boolean left = i % WIDTH < WIDTH / 2;
			d[i * 3] = (byte) (left ? 127 : -128);
			d[i * 3 + 1] = -128;
			d[i * 3 + 2] = (byte) (left ? -128 : 127);
		}
		Picture yuv = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
		ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J).transform(rgb, yuv);
		H264Encoder encoder = H264Encoder.createH264Encoder();
		List<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < 5; i++) {
			ByteBuffer b = encoder.encodeFrame(yuv, ByteBuffer.allocate(WIDTH * HEIGHT * 3)).getData();
			byte[] au = new byte[b.remaining()];
			b.get(au);
			list.add(au);
		}
		return list;
	}

	private static byte[] headerOne(int cmd, int status, int length) {
		ByteBuffer h = le(48).putInt(MAGIC_A).put("server_tcp".getBytes());
		return h.putShort(28, (short) cmd).putShort(30, (short) status).putInt(40, length).putInt(44, MAGIC_B).array();
	}

	private static int session() {
		int id = random.nextInt(Integer.MAX_VALUE - 1) + 1;
		sessions.add(id);
		return id;
	}

	private static String text(ByteBuffer b, int off, int len) {
		String s = new String(b.array(), off, len, StandardCharsets.UTF_8);
		int end = s.indexOf(0);
		return end < 0 ? s : s.substring(0, end);
	}

	private static ByteBuffer read(DataInputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		in.readFully(b);
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static ByteBuffer le(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void pause() throws IOException {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "DeviceStub");
		t.setDaemon(true);
		t.start();
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}
}
