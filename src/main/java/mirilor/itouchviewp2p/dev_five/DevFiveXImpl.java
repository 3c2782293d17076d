/*
 * Plays a device's video over two TCP connections. startVideo starts a thread that logs in on a
 * control socket (startLogn), starts a heartbeat on that socket, then opens a stream socket
 * (recVideoData). The receive loop reassembles data packets into frames, decodes each with
 * H264Decode handle 0 and posts the bitmap to the ImageView. cleanup runs when that loop ends.
 * stopVideo sets the shared stopped flag and closes both sockets, which ends every loop and read.
 * Results go to handler as VIDEO_RESPOND_SUCCESS on the first decoded frame or
 * VIDEO_RESPOND_FAILED on a failure not caused by stopping; PTZ commands and heartbeats share the
 * control socket under a lock on it.
 */
package mirilor.itouchviewp2p.dev_five;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.widget.ImageView;

import com.android.h264decode.H264Decode;

import mirilor.itouchviewp2p.dev_five.protocol.ChannelInfo;
import mirilor.itouchviewp2p.dev_five.protocol.ConfigBlock;
import mirilor.itouchviewp2p.dev_five.protocol.ControlBlock;
import mirilor.itouchviewp2p.dev_five.protocol.DataPacket;
import mirilor.itouchviewp2p.dev_five.protocol.IntPairRecord;
import mirilor.itouchviewp2p.dev_five.protocol.KeyBlock;
import mirilor.itouchviewp2p.dev_five.protocol.PacketHeader;
import mirilor.itouchviewp2p.dev_five.protocol.PacketHeaderAlt;
import mirilor.itouchviewp2p.dev_five.protocol.ProtocolConstants;
import mirilor.itouchviewp2p.dev_five.protocol.QuadIntBlock;
import mirilor.itouchviewp2p.dev_five.protocol.TenIntRecord;
import mirilor.itouchviewp2p.idev.DevFactory;
import mirilor.itouchviewp2p.idev.IBaseDev;
import mirilor.itouchviewp2p.util.ConstantInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class DevFiveXImpl implements IBaseDev{

	private final String TAG = "DevFiveXImpl";
	/**
	 * Upper bound for every length read from the network and the capacity of the frame reassembly
	 * buffer: 204800 bytes.
	 */
	private final int bufferSize = 1024 * 200;
	private final int reservedValue = 1324;
	public static final int MAIN_STREAM = 0;
	public static final int SUB_STREAM = 1; 
	/**
	 * Taken from the login reply header's flags and sent back in the stream-open request.
	 */
	private int sessionId;
	private int channel = 1;
	private int streamIndex = MAIN_STREAM;
	private int reserved = 0;
	private String host;
	private int port;
	private String userName;
	private String password;
	private Socket ctrlSocket;
	private Socket videoSocket;
	/**
	 * Becomes true only after the first frame is decoded; startVideo starts no new session while
	 * it is true.
	 */
	private boolean playing;
	/**
	 * Exit signal read by the receive loop, readFully and the heartbeat loop; also suppresses
	 * failure messages once stopVideo has been called.
	 */
	private boolean stopped;
	/**
	 * Identifies the current session's thread; a thread that finds itself no longer stored here
	 * knows it was replaced.
	 */
	private Thread connectThread;
	private Thread heartbeatThread;
	/**
	 * The bitmap and pixel array are reallocated only when the decoded size changes.
	 */
	private Bitmap frameBitmap;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int[] pixels = null;
    /**
     * Held while the UI thread sets the bitmap and while cleanup drops it.
     */
    private Object bitmapLock = new Object();
    
    private Handler handler ;  
    ImageView imageView;
    
    

    
 
	/**
	 * Runs on the connect thread; a result above zero is treated as a decoded frame, whose pixels
	 * are copied into frameBitmap before the bitmap is shown on the UI thread.
	 */
	private void decodeFrame(final byte[] data,final int dataLen) {
		int result = H264Decode.DecodeOneFrame(0,data, dataLen);
		if (result > 0) {
			// The previous size is kept so a change, e.g. 640x480 to 1280x720, allocates a new
			// bitmap and a 1280*720 int pixel array.
			int w = frameWidth;
			int h = frameHeight;
			frameWidth = H264Decode.GetWidth(0);
			frameHeight = H264Decode.GetHeight(0);
			if (frameBitmap == null || frameWidth != w|| frameHeight != h) {
				frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight,
						Bitmap.Config.RGB_565);
				pixels = new int[frameWidth * frameHeight];
			}
			H264Decode.GetPixel(0,pixels);
			if(frameBitmap != null){
				frameBitmap.setPixels(pixels, 0, frameBitmap.getWidth(), 0, 0,
						frameBitmap.getWidth(), frameBitmap.getHeight());
			}
			if(imageView != null){
				imageView.post(new Runnable() {
					@Override
					public void run() {
						// cleanup may have nulled the bitmap before this runs, hence the check.
						if (frameBitmap != null && !frameBitmap.isRecycled()) {
							synchronized (bitmapLock) {
								imageView.setImageBitmap(frameBitmap);
							}
						}
					}
				});
			}
		}
	}



	public static final int DEFAULT_GALLERY = 0;
	/**
	 * channel stays 1 and streamIndex MAIN_STREAM with this constructor.
	 */
	public DevFiveXImpl(ImageView imageView,Handler handler,String userName,String password,String host,int port){
		this.imageView = imageView;
		this.handler = handler;
		this.userName = userName;
		this.password = password;
		this.host = host;
		this.port = port;
	}
	public DevFiveXImpl(ImageView imageView,Handler handler,String userName,String password,String host,int port,int channel,int streamIndex){
		this(imageView,handler,userName,password,host,port) ;
		this.channel = channel;
		this.streamIndex = streamIndex;
	}
	
	public boolean isPlaying() {
		
		return this.playing;
	}

	/**
	 * Sends a login header whose length field is KeyBlock.SIZE, then the KeyBlock with the
	 * credentials. It then reads the fixed-size reply header and a body of the length that header
	 * declares. Returns true only when the full body arrives; on true the heartbeat is running, on
	 * false the control socket is closed.
	 */
	public boolean startLogn() {
		OutputStream os = null;
		InputStream is = null;
		boolean result = false;
		try {
			ctrlSocket = new Socket(host, port);
			ctrlSocket.setSoTimeout(ConstantInfo.TIME_OUT);
			
			os = ctrlSocket.getOutputStream();
			is = ctrlSocket.getInputStream();

			PacketHeader header = new PacketHeader(
					ProtocolConstants.MAGIC_DEFAULT,
					ProtocolConstants.CMD_LOGIN, streamIndex,
					KeyBlock.SIZE, 0);
			os.write(header.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());

			KeyBlock kb = new KeyBlock(userName.getBytes(),
					password.getBytes(),
					"video_tcp".getBytes());
			os.write(kb.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
			os.flush();

			ByteBuffer buffer = ByteBuffer.allocate(PacketHeader.HEADER_SIZE);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			// readFully returns fewer bytes only when stopped, so the size checks also catch a
			// stop during login.
			int numReceived = readFully(is, PacketHeader.HEADER_SIZE,buffer);
			
			if (numReceived == PacketHeader.HEADER_SIZE) {
				header = (PacketHeader) PacketHeader.parse(buffer);
				int length = header.getLength();
				// The length is checked before allocating, so a corrupt header cannot request a
				// huge buffer; the IOException leads to the failure path.
				if (length < 0 || length > bufferSize) {
					throw new IOException();
				}
				
				buffer = ByteBuffer.allocate(length);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				numReceived = readFully(is, length,buffer);

				// An empty body counts as failure.
				if (length > 0 && numReceived == length) {
					ConfigBlock.fromBuffer(buffer);
					ControlBlock.fromBuffer(buffer);
					TenIntRecord.fromBuffer(buffer);
					TenIntRecord.fromBuffer(buffer);
					sessionId = header.getFlags();
					result = true;
				}
			}
		} catch (SocketTimeoutException e){
			e.printStackTrace();
			result = false;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}finally{
			if(!result){
				closeSocket(ctrlSocket);
				// A login ended by stopVideo is not reported as a failure.
				if(!stopped)DevFactory.sendMyMsg(handler, ConstantInfo.VIDEO_RESPOND_FAILED);
			}
		}
		
		// Started outside the finally block, so only a successful login gets a heartbeat.
		if (result) {
			startHeartbeat();
		}
		return result;
	}


	public void stopLogn() {
		stopVideo();
	}
	
	/**
	 * Login and receive run in sequence on one new thread. The receive loop runs only if login
	 * succeeded. All devices share decoder handle 0, so one session runs at a time: the thread
	 * waits until the previous one has cleaned up, and does not connect if it was stopped or
	 * replaced meanwhile.
	 */
	public void startVideoThread(){
		connectThread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (H264Decode.class) {
					stopped = false;
					boolean success = connectThread == Thread.currentThread() && startLogn();
					
					if (success) {
						recVideoData();
					}
				}
			}
		});
		connectThread.start();
			
	}

	@Override
	public void startVideo() {
		// No second session while the current one is still starting (no frame yet).
		if(playing == false && (connectThread == null || !connectThread.isAlive())){
			startVideoThread();
		}
	}

	@Override
	public void stopVideo() {
		// Closing the sockets unblocks any read on the connect thread, so its loop ends and
		// cleanup runs there. Clearing connectThread lets startVideo begin a new session at once;
		// that session's thread waits for the H264Decode.class lock.
		playing = false;
		
		stopped = true;
		closeSocket(videoSocket);
		closeSocket(ctrlSocket);
		
		if (connectThread != null){
			connectThread = null;
		}
		
		if (heartbeatThread != null){
			heartbeatThread = null;
		}
	}
	/**
	 * Opens a second socket and sends an open-stream header whose length field is
	 * PacketHeaderAlt.HEADER_SIZE, followed by a request with sessionId, channel, streamIndex and
	 * a random int. The reply header's reserved field is the status: 0 starts the receive loop,
	 * anything else goes straight to cleanup, which reports failure unless stopped.
	 */
	public void recVideoData(){
		OutputStream os = null;
		InputStream is = null;
		try {
			videoSocket = new Socket(host, port);
			videoSocket.setSoTimeout(ConstantInfo.TIME_OUT);
		
			is = videoSocket.getInputStream();
			os = videoSocket.getOutputStream();

			PacketHeader streamOpen = new PacketHeader(
					ProtocolConstants.MAGIC_DEFAULT,
					ProtocolConstants.CMD_OPEN_STREAM, streamIndex,
					PacketHeaderAlt.HEADER_SIZE, 0);
			os.write(streamOpen.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
			os.flush();

			PacketHeaderAlt streamOpenRequest = new PacketHeaderAlt(sessionId,
					0,
					channel,
					streamIndex,
					new Random().nextInt());

			os.write(streamOpenRequest.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array()); 
			os.flush();

			ByteBuffer buffer = ByteBuffer.allocate(PacketHeader.HEADER_SIZE);
			buffer.order(ByteOrder.LITTLE_ENDIAN);

			int numReceived = readFully(is, PacketHeader.HEADER_SIZE,buffer);

			if (numReceived == PacketHeader.HEADER_SIZE) {
				PacketHeader response = (PacketHeader) PacketHeader.parse(buffer);
				int length = response.getLength();
				int status = response.getReserved();
				
				if (status == 0) {
					int frameLength = 0;
					int packetLength = 0;
					// Counts first packets from 1; a frame is decoded only when the next frame's
					// first packet arrives. Example: A1 (first), A2, B1 (first): at B1 the count
					// is 2, so A1+A2 are decoded with the length declared in A1.
					long pictureSequence = 1;
					ByteBuffer payloadBuffer = ByteBuffer.allocate(bufferSize);
					payloadBuffer.order(ByteOrder.LITTLE_ENDIAN);
					// Paired with the Destory call in cleanup.
					H264Decode.Initialize(0);
					while(!stopped){
							// Each packet is a fixed-size ChannelInfo header giving the packet
							// length, then that many bytes.
							buffer = ByteBuffer.allocate(ChannelInfo.DEFAULT_SIZE);
							buffer.order(ByteOrder.LITTLE_ENDIAN);
							numReceived = readFully(is,ChannelInfo.DEFAULT_SIZE,buffer);

							if (numReceived == ChannelInfo.DEFAULT_SIZE) {
								ChannelInfo info = (ChannelInfo) ChannelInfo.parse(buffer);
								packetLength = info.getLength();
								if (packetLength < 0 || packetLength > bufferSize) {
									throw new IOException();
								}

								buffer = ByteBuffer.allocate(packetLength);
								buffer.order(ByteOrder.LITTLE_ENDIAN);
								numReceived = readFully(is,packetLength, buffer);

								// A short read happens only when stopped, and a zero-length packet
								// is skipped; either way the loop then rechecks stopped.
								if (packetLength > 0 && numReceived == packetLength) {
									DataPacket packet = (DataPacket) DataPacket.fromBuffer(buffer);

									if (packet.getFirstPacketFlag() == 1) {
										if(pictureSequence > 1 && !stopped){
											// frameLength holds the previous frame's declared
											// length and is used as the decode length.
											decodeFrame(payloadBuffer.array(), frameLength);
											// Success is reported once per session, on the first
											// decoded frame.
											if(!playing){
												if(!stopped){
													DevFactory.sendMyMsg(handler, ConstantInfo.VIDEO_RESPOND_SUCCESS);
												}
												playing = true;
											}
										}
										
										// Resets the position so the new frame overwrites the
										// buffer from the start.
										payloadBuffer.rewind();
										frameLength = packet.getFrameHeader().getFrameLength();
										if (frameLength < 0 || frameLength > bufferSize) {
											throw new IOException();
										}
										pictureSequence++;
									}
									byte image[] = packet.getPayload();
									int payloadSize = packet.getSize();
									// Keeps the copy inside both the packet's array and the
									// reassembly buffer; a frame larger than bufferSize throws and
									// ends the session.
									if (payloadSize < 0 || payloadSize > image.length
											|| payloadSize > payloadBuffer.remaining()) {
										throw new IOException();
									}
									payloadBuffer.put(image, 0, payloadSize);
								}
							}
					}
				}
			}

			
			
		} catch (SocketTimeoutException e){
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Runs on every exit, including the normal one after stopVideo.
			cleanup();
		}
	}
	/**
	 * Runs on the connect thread, still holding the H264Decode.class lock, so the next session
	 * cannot start decoding until the handle is destroyed.
	 */
	private void cleanup(){
		if(!stopped){
			DevFactory.sendMyMsg(handler, ConstantInfo.VIDEO_RESPOND_FAILED);
		}
		playing = false;

		closeSocket(videoSocket);
		closeSocket(ctrlSocket);


		// After a restart connectThread is already the new session's thread.
		if (connectThread == Thread.currentThread()){
			connectThread = null;
		}
		if (heartbeatThread != null){
			heartbeatThread = null;
		}
		// Only the references are dropped; the view is cleared separately on the UI thread.
		if(frameBitmap != null && !frameBitmap.isRecycled()){
			synchronized (bitmapLock) {
				frameBitmap = null;
				pixels = null;
				System.gc();
			}
		}
		// View calls must run on the UI thread, so the clearing is posted.
		if(imageView != null){
			imageView.post(new Runnable() {
				@Override
				public void run() {
					imageView.setImageBitmap(null);
					imageView.setBackgroundColor(Color.TRANSPARENT);			
					imageView.postInvalidate();
				}});
		}
		H264Decode.Destory(0);
	}
	/**
	 * Reads into the buffer's backing array from its current position until the requested count
	 * arrives or stopped is set. The caller must pass a new buffer at position 0 with exactly the
	 * requested capacity. End of stream is retried every 10 ms, and the IOException comes on the
	 * (MAX_SOCKET_ERROR_NUMS + 2)th such read, e.g. the fifth when the limit is 3. A read timeout
	 * throws SocketTimeoutException. The buffer is rewound so parsing starts at 0.
	 */
	private int readFully(InputStream is, int totalBytesToRead,ByteBuffer buffer)
			throws SocketTimeoutException, IOException {

		int totalBytesRead = 0;
		int loop = 0;

		while (totalBytesRead < totalBytesToRead && !stopped) {
			int numBytesRead = is.read(buffer.array(), buffer.position(),
					buffer.remaining());

			if (numBytesRead == -1) {
				if (loop > ConstantInfo.MAX_SOCKET_ERROR_NUMS) {
					throw new IOException();
				}
				loop++;
				
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
						
			} else {
				totalBytesRead = totalBytesRead + numBytesRead;
				buffer.position(totalBytesRead);
			}
		}
		buffer.rewind();
		return totalBytesRead;
	}

	/**
	 * Sends a heartbeat every 30 s on this login's control socket until stopped or that socket is
	 * closed. The heartbeat must keep running through playback.
	 */
	private void startHeartbeat(){
		// The socket is captured so this loop keeps using its own login's socket and ends when
		// that socket is closed.
		final Socket socket = ctrlSocket;
		heartbeatThread = new Thread(new Runnable() {				
			@Override
			public void run() {
				
				while (!stopped && !socket.isClosed()) {
					sendHeartbeat(socket);
					
					// An interrupt only cuts the wait short; the loop goes on.
					try { Thread.sleep(ConstantInfo.PANT_TIME); } catch (InterruptedException e) { }
				}
			}
		});
		
		heartbeatThread.start();
	}

	
	/**
	 * Returns true when the ping was written. A write error sets playing false and stopped true,
	 * which ends the heartbeat loop, readFully and the receive loop.
	 */
	private boolean sendHeartbeat(Socket socket) {
		boolean success = false;

		if (socket != null && !socket.isClosed()) {
			
			try {
				OutputStream os = socket.getOutputStream();
				if (os != null) {
					PacketHeader ping = new PacketHeader(
						ProtocolConstants.CMD_HEARTBEAT);

					// PTZ commands write to the same stream; see startCtrlPTZ.
					synchronized (socket) {
						os.write(ping.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
					}
					os.flush();
					success = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				playing = false;
					stopped = true;
			}
		}
		return success;
	}

	
	/**
	 * Null or already-closed sockets are ignored; a close error is only printed.
	 */
	private void closeSocket(Socket socket){
		if(socket != null && !socket.isClosed()){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The socket and stream index are read at call time, and nothing is sent once stopped or
	 * without an open control socket. The write runs on a new thread so the caller is not blocked,
	 * and write errors are only printed.
	 */
	@Override
	public void startCtrlPTZ(final int ctrlCode,final int cmdSeq) {
		final Socket socket = ctrlSocket;
		final int index = streamIndex;
		if(!stopped && socket != null  && !socket.isClosed()){
			Runnable ptzRunnable = new Runnable() {
				@Override
				public void run() {
					OutputStream os = null;
					// The three parts go out together, not between a heartbeat's or another PTZ's.
					synchronized (socket) {
						try {
							os = socket.getOutputStream();
							PacketHeader ptzControlHeader = new PacketHeader(
							ProtocolConstants.MAGIC_DEFAULT,
							ProtocolConstants.CMD_PTZ_CONTROL,
										index,
									24,
										0);

							os.write(ptzControlHeader.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
							QuadIntBlock qib = new QuadIntBlock(8,
									ProtocolConstants.PTZ_CODE,
									index,
									0);
							os.write(qib.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());

							IntPairRecord ipr = new IntPairRecord(ctrlCode,
							cmdSeq);

							os.write(ipr.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
							os.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
			new Thread(ptzRunnable).start();
		}
	}
}
