/*
 * Thread that keeps a TCP connection to a VTS server. run turns the switch on and calls
 * connectToVTS, which loops: it closes any old socket, stops if the switch is off, picks the host
 * and port from the current shop or from preferences, and connects. On success it starts an
 * InThread reader and tells the listener. On an IOException it waits 30 seconds and tries again.
 * The reader feeds incoming bytes to DataProc and passes each JPackage to the listener. When the
 * stream ends or fails, it reports the lost connection and calls connectToVTS again on its own
 * thread. sendData writes on the caller's thread.
 */
package com.zalvirio.app.net;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.entity.FourSShopInfo;
import com.zalvirio.app.entity.JPackage;
import com.zalvirio.app.net.listener.MessageListener;
import com.zalvirio.app.net.parse.DataProc;
import com.zalvirio.app.util.MLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Client extends Thread
{
	/**
	 * Size of the chunk read from the socket on each pass.
	 */
	private static final int BUFFER_SIZE = 2048;
	/**
	 * Connect timeout in milliseconds, which is 10 seconds.
	 */
	private static final int TIME_OUT = 10000;
	private volatile Socket socket;
	private MessageListener messageListener;
	private DataProc proc;

	/**
	 * Checked at the top of every connect attempt. It is volatile because stopConnect and the
	 * reader thread touch it from other threads.
	 */
	private volatile boolean socketSwitch;

	public Client(MessageListener messageListener)
	{
		this.messageListener = messageListener;
		proc = new DataProc();
	}

	@Override
	public void run()
	{
		this.setSocketSwitch(true);
		connectToVTS();
	}

	public boolean isSocketSwitch()
	{
		return socketSwitch;
	}

	public void setSocketSwitch(boolean socketSwitch)
	{
		this.socketSwitch = socketSwitch;
	}

	/**
	 * 结束连接
	 */
	public void stopConnect()
	{
		// The switch is cleared before the socket is closed. When the reader hits the closed
		// socket and re-enters connectToVTS, it then returns instead of reconnecting.
		setSocketSwitch(false);
		closeSocket();
	}

	/**
	 *
	 * 发送报文数据
	 */
	public boolean sendData(byte[] data)
	{
		// Returns false when there is no socket or the write throws. The socket is read once, as
		// the read thread may close and clear it meanwhile.
		boolean success = false;
		Socket s = socket;
		try
		{
			if (s != null)
			{
				OutputStream os = s.getOutputStream();
				os.write(data);
				os.flush();
				success = true;
			}
		}
		catch (IOException e)
		{
			success = false;
		}
		return success;
	}

	/**
	 *
	 * 开启读线程
	 */
	private void startIO()
	{
		new InThread().start();
	}

	/**
	 *
	 * 关闭连接
	 */
	private void closeSocket()
	{
		// The field is cleared only if close succeeds.
		if (socket != null)
		{
			try
			{
				socket.close();
				socket = null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	// 连接网点
	private void connectToVTS()
	{
		while (true)
		{
			closeSocket();
			if (!socketSwitch)
				return;

			MLogUtils.printEMsg("开始连接...");
			try
			{
				socket = new Socket();
				int port;
				String ip;
				FourSShopInfo shopInfo = JocApplication.getApplication().getCurrentShop();
				// Uses the configured default host and port when there is no shop or its ip or vtsPort is blank.
				// An unparseable port becomes 0.
				if (null == shopInfo ||shopInfo.ip == null|| null == shopInfo.vtsPort||shopInfo.ip.trim().equals("")||shopInfo.vtsPort.trim().equals(""))
				{
					ip = MyPreferences.getString("vts_ip", "203.0.113.20");
					port = Integer.parseInt(MyPreferences.getString("vts_port", "8391"));
				}else{
					ip = shopInfo.ip;
					try {
						port = Integer.parseInt(shopInfo.vtsPort);
					} catch (NumberFormatException e) {
						port = 0;
					}
				
				}
				// Blocks for up to TIME_OUT. A refused or timed-out connect lands in the
				// IOException branch below.
				socket.connect(new InetSocketAddress(ip, port), TIME_OUT);
				if (socket != null && !socket.isClosed() && socket.isConnected())
				{
					startIO();
					MLogUtils.printEMsg("连接成功");
					if (messageListener != null)
						messageListener.onConnSuccess();
				}
				// Reached only after a successful connect; later reconnects are started by
				// InThread.
				return;
			}
			catch (IOException e)
			{
				MLogUtils.printEMsg("建立连接失败");
				JocApplication.getApplication().setConn(false);
				// On failure, the connection flag is cleared and the method waits 30 seconds, then
				// retries from the top of the loop.
				try
				{
					sleep(30000);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads until the stream ends or throws, then reports the lost connection and reconnects on
	 * this same thread.
	 */
	class InThread extends Thread
	{

		private InputStream in;

		@Override
		public void run()
		{
			try
			{
				if (socket == null)
					return;
				in = socket.getInputStream();
				if (in == null)
					return;

				// The application-wide connection flag is set once the input stream has been
				// obtained.
				JocApplication.getApplication().setConn(true);
				int len = 0;
				byte[] buffer = new byte[BUFFER_SIZE];
				JPackage data;
				while (true)
				{
					if (JocApplication.getApplication().isConn())
					{
						len = in.read(buffer);
						if (len == -1)
							break;
					}
					// Each read is passed to proc. The following calls pass length 0, adding no
					// new bytes, and repeat until proc returns null, so one read can deliver
					// several packages.
					data = proc.proc(buffer, len);
					while (data != null)
					{
						messageListener.onReceived(data);
						data = proc.proc(buffer, 0);
					}
				}
			}
			catch (IOException e)
			{
				// 读取失败时按断线处理，下面重新连接
			}
			MLogUtils.printEMsg("in done");
			// Notifies the listener before reconnecting. connectToVTS first closes the old socket
			// and returns at once if stopConnect has cleared the switch.
			messageListener.onConnLost();
			connectToVTS();
		}

	}

	/**
	 * Writes one byte array on its own thread and sets the connection flag. A write error is only
	 * logged.
	 */
	class OutThread extends Thread
	{
		private OutputStream out;
		private byte[] data;

		public OutThread(byte[] data)
		{
			this.data = data;
		}

		@Override
		public void run()
		{
			try
			{
				if (socket == null)
					return;

				out = socket.getOutputStream();
				if (out == null)
					return;

				JocApplication.getApplication().setConn(true);
				MLogUtils.printEMsg("连接成功");

				out.write(data);
				out.flush();
			}
			catch (IOException e)
			{
				MLogUtils.printEMsg("丢失连接out");
			}

			MLogUtils.printEMsg("out done");
		}

	}

}
