// Stand-in for the shop's push server (VTS): speaks the 0x29 0x29 frames of net.VTSHelper / net.PushMessage
// on 127.0.0.1, knows the phones from their heartbeats and sends the pushes the shop side triggers.
package com.zalvirio.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PushServer {
	/** Pause after each frame, so the app's one-read-one-frame reader gets them one by one. */
	private static final long GAP = 200;
	/** How long a push waits for the app's ack before it is sent again. */
	private static final long ACK_WAIT = 3000;

	private ServerSocket server;
	private volatile boolean running;
	private final Random random = new Random();
	private int activityNo;

	// phone key (digits 1..10 of the phone, as the frames carry them) -> state
	private final Map<String, Conn> current = new HashMap<String, Conn>();
	private final Map<String, LinkedList<byte[]>> pending = new HashMap<String, LinkedList<byte[]>>();
	private final Map<String, List<String>> chats = new HashMap<String, List<String>>();
	private final Map<String, List<String>> notices = new HashMap<String, List<String>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<Conn> conns = new ArrayList<Conn>();

	/** Listens on a free 127.0.0.1 port and returns it. */
	public int start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		running = true;
		daemon(new Runnable() {
			public void run() {
				while (running) {
					try {
						Conn c = new Conn(server.accept());
						synchronized (PushServer.this) {
							conns.add(c);
						}
						daemon(c.reader);
						daemon(c.writer);
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		});
		return server.getLocalPort();
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		List<Conn> all;
		synchronized (this) {
			all = new ArrayList<Conn>(conns);
		}
		for (Conn c : all) {
			c.close();
		}
	}

	/** 0x81 appointment state: body "serial,state", or with video "serial,state,staffId,addr,user,pass". */
	public void apptState(String phone, String serial, int state, String... video) {
		String body = serial + "," + state;
		if (video.length == 3) {
			body += "," + staffOf(phone, serial) + "," + video[0] + "," + video[1] + "," + video[2];
		} else if (video.length != 0) {
			throw new IllegalArgumentException("video needs addr, user, pass");
		}
		push(phone, 0x81, body);
	}

	/** 0x84 the staff's reply to the chat: the whole body is the text. */
	public void replyChat(String phone, String text) {
		push(phone, 0x84, text);
	}

	/**
	 * 0x82 insurance (fields: policy number, months left), 0x83 activity (fields: text; the server
	 * puts its running number first), 0x89 text message (fields: text).
	 */
	public void notice(String phone, int cmd, String... fields) {
		String body = join(fields);
		if (cmd == 0x83) {
			synchronized (this) {
				body = (++activityNo) + "," + body.replace(",", "，");
			}
		} else if (cmd != 0x82 && cmd != 0x89) {
			throw new IllegalArgumentException("not a notice: " + Integer.toHexString(cmd));
		}
		push(phone, cmd, body);
	}

	/** The check code last sent to this phone for a 0x87 request, or null. */
	public synchronized String codeFor(String phone) {
		return codes.get(key(phone));
	}

	/** The chat lines (0x85, without the user id) the phone sent, oldest first. */
	public synchronized List<String> chatLines(String phone) {
		return new ArrayList<String>(list(chats, key(phone)));
	}

	/** The 0x88 bodies the phone sent: "staffId,apptCode" subscribe, "staffId,apptCode,-1" cancel. */
	public synchronized List<String> notices(String phone) {
		return new ArrayList<String>(list(notices, key(phone)));
	}

	/** True while a connection has said it is this phone by a heartbeat. */
	public synchronized boolean isOnline(String phone) {
		Conn c = current.get(key(phone));
		return c != null && !c.closed;
	}

	private synchronized void push(String phone, int cmd, String body) {
		String k = key(phone);
		LinkedList<byte[]> q = pending.get(k);
		if (q == null) {
			q = new LinkedList<byte[]>();
			pending.put(k, q);
		}
		q.add(frame(cmd, k, body));
	}

	private synchronized String staffOf(String phone, String serial) {
		for (String n : list(notices, key(phone))) {
			String[] f = n.split(",");
			if (f.length >= 2 && f[1].equals(serial)) {
				return f[0];
			}
		}
		return "";
	}

	/** A frame as net.VTSHelper builds it; phone is the ten-digit key or null for zero bytes. */
	static byte[] frame(int cmd, String phone, String body) {
		byte[] content = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		if (content.length > 249) {
			throw new IllegalArgumentException("body over 249 bytes");
		}
		byte[] b = new byte[9 + content.length + 2];
		b[0] = 0x29;
		b[1] = 0x29;
		b[2] = (byte) cmd;
		b[4] = (byte) (6 + content.length);
		if (phone != null) {
			b[3] = (byte) Integer.parseInt(phone.substring(0, 2), 16);
			for (int i = 1; i < 5; i++) {
				b[4 + i] = (byte) Integer.parseInt(phone.substring(i * 2, i * 2 + 2), 16);
			}
		}
		System.arraycopy(content, 0, b, 9, content.length);
		int x = 0;
		for (int i = 0; i < b.length - 2; i++) {
			x ^= b[i];
		}
		b[b.length - 2] = (byte) x;
		b[b.length - 1] = 0x0D;
		return b;
	}

	private static String key(String phone) {
		return phone.substring(1, 11);
	}

	private static String join(String[] fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(f);
		}
		return sb.toString();
	}

	private static List<String> list(Map<String, List<String>> m, String k) {
		List<String> l = m.get(k);
		if (l == null) {
			l = new ArrayList<String>();
			m.put(k, l);
		}
		return l;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "PushServer");
		t.setDaemon(true);
		t.start();
	}

	private class Conn {
		final Socket socket;
		final ConcurrentLinkedQueue<byte[]> replies = new ConcurrentLinkedQueue<byte[]>();
		String phone; // set by the first heartbeat, cleared when another connection takes the phone
		boolean displaced;
		volatile boolean closed;
		volatile int acked;

		Conn(Socket socket) {
			this.socket = socket;
		}

		void close() {
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
			}
			synchronized (PushServer.this) {
				conns.remove(this);
				if (phone != null && current.get(phone) == this) {
					current.remove(phone);
				}
			}
		}

		final Runnable reader = new Runnable() {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					int prev = 0;
					while (true) {
						int b = in.readUnsignedByte();
						if (prev != 0x29 || b != 0x29) {
							prev = b;
							continue;
						}
						prev = 0;
						byte[] f = new byte[5 + 256];
						f[0] = 0x29;
						f[1] = 0x29;
						in.readFully(f, 2, 3);
						int len = f[4] & 0xFF;
						if (len < 6) {
							continue;
						}
						in.readFully(f, 5, len);
						int n = 5 + len;
						int x = 0;
						for (int i = 0; i < n - 2; i++) {
							x ^= f[i];
						}
						if (f[n - 1] != 0x0D || (byte) x != f[n - 2]) {
							continue;
						}
						String ph = f[3] == 0 && f[5] == 0 && f[6] == 0 && f[7] == 0 && f[8] == 0 ? null
								: String.format("%02x%02x%02x%02x%02x", f[3], f[5], f[6], f[7], f[8]);
						received(f[2] & 0xFF, ph, new String(f, 9, len - 6, StandardCharsets.UTF_8));
					}
				} catch (IOException e) {
					// peer gone or stop()
				}
				close();
			}
		};

		void received(int cmd, String ph, String body) {
			switch (cmd) {
			case 0x80: // heartbeat
				synchronized (PushServer.this) {
					if (ph != null && !displaced && !ph.equals(phone)) {
						Conn old = current.get(ph);
						if (old != null && old != this && !old.closed) {
							old.phone = null;
							old.displaced = true;
							old.replies.add(frame(0x86, ph, "您的账号已在其它设备登录"));
						}
						current.put(ph, this);
						phone = ph;
					}
				}
				replies.add(frame(0x80, null, null));
				break;
			case 0x85: // chat line "userId,text"
				int comma = body.indexOf(',');
				synchronized (PushServer.this) {
					if (phone != null) {
						list(chats, phone).add(body.substring(comma + 1));
					}
					// a line from a phone not yet known by its heartbeat reaches no one
					replies.add(frame(0x85, phone, phone != null ? "发送成功" : "发送失败"));
				}
				break;
			case 0x87: // check code request
				if (ph != null) {
					String code;
					synchronized (PushServer.this) {
						code = String.format("%06d", random.nextInt(1000000));
						codes.put(ph, code);
					}
					replies.add(frame(0x87, ph, code));
				}
				break;
			case 0x88: // subscribe / cancel
				if (ph != null) {
					synchronized (PushServer.this) {
						list(notices, ph).add(body);
					}
				}
				replies.add(frame(0x88, null, null));
				break;
			case 0x81:
			case 0x82:
			case 0x83:
			case 0x84:
			case 0x89:
				acked = cmd;
				break;
			default:
				break;
			}
		}

		final Runnable writer = new Runnable() {
			public void run() {
				try {
					OutputStream out = socket.getOutputStream();
					while (!closed) {
						byte[] f = replies.poll();
						LinkedList<byte[]> q = null;
						if (f == null) {
							synchronized (PushServer.this) {
								q = phone == null ? null : pending.get(phone);
								f = q == null ? null : q.poll();
							}
						}
						if (f == null) {
							Thread.sleep(50);
							continue;
						}
						acked = 0;
						try {
							out.write(f);
							out.flush();
						} catch (IOException e) {
							if (q != null) {
								synchronized (PushServer.this) {
									q.addFirst(f);
								}
							}
							break;
						}
						if (q != null) {
							long end = System.currentTimeMillis() + ACK_WAIT;
							while (acked != (f[2] & 0xFF) && !closed && System.currentTimeMillis() < end) {
								Thread.sleep(20);
							}
							if (acked != (f[2] & 0xFF)) {
								synchronized (PushServer.this) {
									q.addFirst(f);
								}
							}
						}
						Thread.sleep(GAP);
					}
				} catch (IOException e) {
					// socket already closed
				} catch (InterruptedException e) {
				}
				close();
			}
		};
	}
}
