/*
 * Plays a device's H.264 video into an ImageView over plain TCP sockets and reports the outcome to
 * a Handler. startVideo starts a connect thread that logs in on a command socket, takes a session
 * id from the reply and starts a heartbeat on that socket. The thread then opens a stream socket,
 * requests the stream and confirms it through a short-lived control socket on port + 1. After that
 * it reads and decodes frames until stopped is set, posts each picture to the view, and sends
 * VIDEO_RESPOND_SUCCESS on the first one. stopVideo sets stopped and closes the sockets so that
 * blocked reads end, and cleanup then drops the bitmap and destroys the decoder. The flags stopped
 * and playing and the socket fields are shared by the caller, connect and heartbeat threads.
 */
package mirilor.itouchviewp2p.dev_one;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.widget.ImageView;

import com.android.h264decode.H264Decode;

import mirilor.itouchviewp2p.dev_one.packet.DevDetail;
import mirilor.itouchviewp2p.dev_one.packet.DevHeader;
import mirilor.itouchviewp2p.dev_one.packet.DevInfoBlock;
import mirilor.itouchviewp2p.dev_one.packet.DevParams;
import mirilor.itouchviewp2p.dev_one.packet.DevStatus;
import mirilor.itouchviewp2p.dev_one.packet.DigestPair;
import mirilor.itouchviewp2p.dev_one.packet.IdPair;
import mirilor.itouchviewp2p.dev_one.packet.IntPair;
import mirilor.itouchviewp2p.dev_one.packet.IntShortRecord;
import mirilor.itouchviewp2p.dev_one.packet.ProtocolConstants;
import mirilor.itouchviewp2p.idev.DevFactory;
import mirilor.itouchviewp2p.idev.IBaseDev;
import mirilor.itouchviewp2p.util.ConstantInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DevOneXImpl implements IBaseDev {
    private static final String TAG = "DevOneXImpl";
    // host   ip 地址或域名
    private String host;
    // 端口号
    private int port;

    /**
     * Receives VIDEO_RESPOND_SUCCESS or VIDEO_RESPOND_FAILED through DevFactory.sendMyMsg.
     */
    private Handler handler;

    private  String loginName;
    private  String loginPassword;
    ImageView imageView;
    private  Bitmap bitmap;


    /**
     * Decoded RGB pixels, one int per pixel, sized width * height. The array is reallocated
     * whenever the bitmap is rebuilt.
     */
    private  int[] pixels;





    /**
     * Defaults to SUB_STREAM (4). It is sent as the second int of the IntShortRecord in
     * openControlChannel.
     */
    private     int   streamType = DevOneXImpl.SUB_STREAM ;
    /**
     * Placed in the mode field of the DevDetail header when the control channel is opened.
     */
    private     int   streamMode = DevOneXImpl.DEFAULT_GALLERY;


    /**
     * Its bytes go into the DevInfoBlock and DevDetail headers built by sendCommand and
     * sendExtendedCommand.
     */
    private String protocolName="server_tcp";

    private  Thread connectThread;
    /**
     * Taken from the first int of the login reply. It is reused in the stream request's IdPair and
     * in the control record.
     */
    private int sessionId;
    /**
     * Never reassigned, so it stays 0 and every instance drives the same native decoder handle.
     * startConnectThread therefore holds the H264Decode.class lock for a whole play cycle.
     */
    private  int decoderHandle=0;

    /**
     * Size of the last decoded frame. A change in either value makes decodeFrame rebuild the
     * bitmap.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Stays false until the first frame is decoded. startVideo refuses to start a new cycle while
     * it is true, and the heartbeat, stopVideo and cleanup reset it.
     */
    private  boolean playing =false;
    private Socket commandSocket;
    private  Socket streamSocket;
    private   Socket controlSocket;

    /**
     * Set by stopVideo and cleared at the start of each connect thread. Every read loop and the
     * heartbeat check it to end early, and it also suppresses failure messages after a deliberate
     * stop.
     */
    private boolean stopped; //标记 当前播放生命周期是否结束了





    private Thread keepAliveThread;

    /**
     * The draw runnable holds this lock while it hands the bitmap to the view, and cleanup holds
     * it while it drops the bitmap.
     */
    private   Object bitmapLock= new Object();

    /**
     * Stream type and mode keep their defaults, SUB_STREAM and DEFAULT_GALLERY.
     */
    public DevOneXImpl(ImageView imgView, Handler han, String loginName, String loginPassword, String host, int port)
    {
         this.imageView = imgView;
         this.handler = han;
         this.loginName =loginName;
         this.loginPassword = loginPassword;
         this.host =host;
         this.port = port;
    }
    public DevOneXImpl(ImageView imgView, Handler han, String loginName, String loginPassword, String host, int port, int streamType, int streamMode)
    {
        this(imgView, han, loginName, loginPassword, host, port);
        this.streamType = streamType;
        this.streamMode =streamMode;
    }



    /**
     * Decodes one H.264 frame with the native decoder. A result of 0 or less means no picture is
     * ready yet, so nothing is drawn.
     */
    private  void decodeFrame(byte[] frame,  int size)
    {
        if (H264Decode.DecodeOneFrame(decoderHandle, frame ,size ) > 0) {

            // The previous size is kept so that a resolution change, e.g. 640x360 to 1280x720, is
            // detected and the bitmap and pixel array are rebuilt at the new size.
            int preVideoWidth = videoWidth;
            int preVideoHeight = videoHeight;
            videoWidth = H264Decode.GetWidth(decoderHandle);
            videoHeight = H264Decode.GetHeight(decoderHandle);

            if (bitmap == null || videoWidth != preVideoWidth
                    || videoHeight != preVideoHeight) {
                bitmap = Bitmap.createBitmap(videoWidth, videoHeight,
                        Bitmap.Config.RGB_565);

                pixels = new int[videoWidth * videoHeight  ];

            }

            // Fills pixels with the decoded image. The array must hold width * height ints, and
            // the allocation above keeps it that size.
            H264Decode.GetPixel(decoderHandle , pixels);

            if (bitmap != null) {
                bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                        bitmap.getWidth(), bitmap.getHeight());
            }



            if (imageView != null) {
                // An ImageView may only be changed on the UI thread, so the bitmap is handed over
                // with post. The null and recycled check covers cleanup having run before the
                // runnable does.
                imageView.post(new Runnable() {

                    @Override
                    public void run() {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            synchronized (bitmapLock) {
                                imageView.setImageBitmap(bitmap);

                            }

                        }
                    }
                });
            }
        }

    }


    public  boolean  isPlaying()
    {
        return this.playing;
    }

    /**
     * The new thread is stored in connectThread before it starts. This lets its run method compare
     * itself with the field and detect that a stop or a later start replaced it.
     */
    private void startConnectThread() {
        connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 解码器（句柄 0）大家共用，一次只跑一个播放周期：等上一个线程收尾（Destory）后才开始；
                // 在此之前又被停止（或换了新线程）就不再连接
                synchronized (H264Decode.class) {
                    // Cleared inside the lock, so a stop from the previous cycle does not end this
                    // one. Because cleanup runs inside the same lock, the next cycle's Initialize
                    // cannot come before the previous Destory.
                    stopped = false;
                    if (connectThread == Thread.currentThread() && connect()) {
                        streamLoop();
                    }
                }
            }
        });
        connectThread.start();
    }

    @Override
    public void stopVideo() {
        // stopped is set before the sockets are closed. The failing read then leaves through
        // cleanup without sending a failure message.
        playing = false;
        stopped = true;

        // 强制关闭所有连接
        closeSocket(streamSocket);
        closeSocket(commandSocket);

        if (connectThread != null) {
            // With the field cleared, a connect thread still waiting for the lock sees it was
            // replaced and skips connecting, and startVideo may start a new thread.
            connectThread= null;
        }

        if (keepAliveThread != null) {
            keepAliveThread = null;
        }
    }

    /**
     * Runs in streamLoop's finally on the connect thread, still inside the H264Decode.class lock.
     * It runs whether the loop ended by a stop, an exception or a refused reply.
     */
    private void  cleanup()
    {
        if (!stopped) {
            // 只有在正常流程结束（非强制停止）时才发送END消息
            DevFactory.sendMyMsg(handler, ConstantInfo.VIDEO_RESPOND_FAILED );
        }

        playing = false;

        // 关闭所有连接和线程
        closeSocket(streamSocket); // 某些情况已经关闭了，这里再次尝试
        closeSocket(commandSocket);
        if (connectThread == Thread.currentThread()) { // 重新播放时已换成新线程，不能清掉它
            connectThread = null;
        }
        if (keepAliveThread != null) {
            keepAliveThread = null;
        }

        // 清理图像资源
        if (bitmap != null && !bitmap.isRecycled()) {
            // References are dropped under bitmapLock, the same lock the posted draw runnable
            // holds while it sets the bitmap.
            synchronized (bitmapLock) {
                bitmap = null;
                pixels = null;
                System.gc();
            }
        }

        if (imageView != null) {
            // Clears the view on the UI thread so the last frame does not stay on screen after
            // playback ends.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(null);
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    imageView.postInvalidate();
                }
            });
        }

        // Releases native decoder handle 0. The next cycle's streamLoop calls Initialize again
        // before decoding.
        H264Decode.Destory(decoderHandle);




    }


    /**
     * Logs in on the command socket. It sends a CMD_LOGIN DevInfoBlock announcing DigestPair.SIZE
     * bytes, then the name and password as a DigestPair, and expects a DevInfoBlock reply followed
     * by exactly IntPair.SIZE_BYTES of payload. It returns true only when both arrive in full and
     * the reply passes isValidReply; sessionId is then set and the heartbeat starts on this
     * socket.
     */
    private boolean connect() {
        boolean success = false;

        try {
            commandSocket = new Socket(host, port);
            commandSocket.setSoTimeout(ConstantInfo.TIME_OUT);

            OutputStream cmdOut = commandSocket.getOutputStream();

            sendCommand(commandSocket, ProtocolConstants.CMD_LOGIN, DigestPair.SIZE);
            cmdOut.write(new DigestPair(loginName.getBytes(), loginPassword.getBytes())
                    .objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
            cmdOut.flush();

            ByteBuffer responseBuffer = ByteBuffer.allocate(DevInfoBlock.SIZE);
            responseBuffer.order(ByteOrder.LITTLE_ENDIAN);

            if (readFully(commandSocket, DevInfoBlock.SIZE, responseBuffer) == DevInfoBlock.SIZE) {
                DevInfoBlock response = (DevInfoBlock) DevInfoBlock.fromByteBuffer(responseBuffer);

                if (isValidReply(response, ProtocolConstants.CMD_LOGIN)) {
                    int bufferSize = response.getLength();
                    // Any other announced length counts as a failed login, and the payload is not
                    // read.
                    if (bufferSize == IntPair.SIZE_BYTES) {
                        ByteBuffer idBuffer = ByteBuffer.allocate(bufferSize);
                        idBuffer.order(ByteOrder.LITTLE_ENDIAN);

                        int bytesRead = readFully(commandSocket, bufferSize, idBuffer);
                        if (bufferSize > 0 && bytesRead == bufferSize) {
                            IntPair idPair = (IntPair) IntPair.fromByteBuffer(idBuffer);

                            sessionId = idPair.getFirst();

                            success = true;
                        }
                    }
                }
            }

            // 启动心跳线程
            if (success) {
                startKeepAlive();
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();

        } catch (UnknownHostException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Every failure path, including exceptions, closes the command socket and reports
            // VIDEO_RESPOND_FAILED unless the user stopped playback. The caller then skips
            // streamLoop.
            if (!success) {
                closeSocket(commandSocket);
                // 连接失败时发送消息（被 stopVideo 停止的不算失败）
                if (!stopped) {
                    DevFactory.sendMyMsg(handler, ConstantInfo.VIDEO_RESPOND_FAILED );
                }
            }
        }

        return success;
    }



    /**
     * Accepts a DevInfoBlock or a DevDetail only if both guard magics match, the command equals
     * expectedType, and the remaining checked field (versionB or op) is 0. Null or any other type
     * fails.
     */
    private boolean isValidReply(Object response, short expectedType) {
        if (response == null) {
            return false;
        }

        if (response instanceof DevInfoBlock) {
            DevInfoBlock infoBlock = (DevInfoBlock) response;
            return infoBlock.getHeadMagic() == ProtocolConstants.MAGIC_123AB678 &&
                    infoBlock.getTailMagic() == ProtocolConstants.MAGIC_876CD321 &&
                    infoBlock.getCommand() == expectedType &&
                    infoBlock.getVersionB() == 0;
        } else if (response instanceof DevDetail) {
            DevDetail detail = (DevDetail) response;
            return detail.getHeadMagic()   ==  ProtocolConstants.MAGIC_123AB678 &&
                    detail.getTailMagic() == ProtocolConstants.MAGIC_876CD321 &&
                    detail.getCommand()== expectedType &&
                    detail.getOp()== 0;
        }

        return false;
    }

    /**
     * Opens the stream socket and requests the session's stream with an IdPair of sessionId and 1.
     * After a confirming DevInfoBlock and a successful control-channel exchange, it reads packets
     * until stopped is set.
     */
    private void streamLoop() {
        try {
            streamSocket = new Socket(host, port);

            streamSocket.setSoTimeout(ConstantInfo.TIME_OUT);

            OutputStream sOut = streamSocket.getOutputStream();

            sendCommand(streamSocket, ProtocolConstants.CMD_STREAM, IdPair.SIZE);
            sOut.write(new IdPair(sessionId, 1).objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
            sOut.flush();

            ByteBuffer confirmBuffer = ByteBuffer.allocate(DevInfoBlock.SIZE);
            confirmBuffer.order(ByteOrder.LITTLE_ENDIAN);


            if (readFully(streamSocket, DevInfoBlock.SIZE, confirmBuffer) == DevInfoBlock.SIZE) {

                DevInfoBlock confirmBlock = (DevInfoBlock) DevInfoBlock.fromByteBuffer(confirmBuffer);

                if (isValidReply(confirmBlock, ProtocolConstants.CMD_STREAM)) {

                    if (openControlChannel((short) 1, streamMode)) {
                        // Initialize runs only after both handshakes succeed. cleanup still calls
                        // Destory on every exit path.
                        H264Decode.Initialize(decoderHandle);


                        // 直到停止标志被设置才退出循环
                        while (!stopped) {

                            // Each packet starts with a 4-byte little-endian magic that selects
                            // its header type. An unknown magic leaves dataSize at -1, so no
                            // payload is read and the next 4 bytes are tried as a magic.
                            ByteBuffer magicBuffer = ByteBuffer.allocate(4);
                            magicBuffer.order(ByteOrder.LITTLE_ENDIAN);

                            // 读取包头魔数
                            int bytesRead = readFully(streamSocket, 4, magicBuffer);
                            if (bytesRead == 4) {

                                int magic = magicBuffer.getInt();

                                int dataSize = -1;

                                if (magic == ProtocolConstants.CODE_B2010000) {
                                    ByteBuffer headerBuffer = ByteBuffer.allocate(DevHeader.SIZE);
                                    headerBuffer.order(ByteOrder.LITTLE_ENDIAN);

                                    // The magic already read is put back first, so readFully
                                    // appends 12 more bytes after it. The header is parsed only if
                                    // 4 + 12 equals DevHeader.SIZE.
                                    headerBuffer.putInt(magic);

                                    bytesRead += readFully(streamSocket, 12, headerBuffer);
                                    if (bytesRead == DevHeader.SIZE) {
                                        DevHeader header = (DevHeader) DevHeader.fromByteBuffer(headerBuffer);
                                        dataSize = header.getLength();
                                    }
                                } else if (magic == ProtocolConstants.CODE_B3010000) {
                                    // 读取packet_status
                                    ByteBuffer headerBuffer = ByteBuffer.allocate(DevStatus.SIZE);
                                    headerBuffer.order(ByteOrder.LITTLE_ENDIAN);

                                    // Same scheme as above: the 4 magic bytes plus 24 more must
                                    // equal DevStatus.SIZE before the status is parsed.
                                    headerBuffer.putInt(magic);
                                    bytesRead += readFully(streamSocket, 24, headerBuffer);
                                    if (bytesRead == DevStatus.SIZE) {
                                        DevStatus packetStatus = (DevStatus) DevStatus.fromByteBuffer(headerBuffer);
                                        dataSize = packetStatus.getLength();
                                        // Flag bit 0x20 marks extra parameters after the status
                                        // header. They are read so that the next read starts at
                                        // the frame payload.
                                        if ((packetStatus.getFlags() & 0x20) == 32) {// 如果有附加信息
                                            // 读取packet_params
                                            ByteBuffer paramsBuffer = ByteBuffer.allocate(DevParams.SIZE);
                                            paramsBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                            int paramsBytesRead = readFully(streamSocket, DevParams.SIZE, paramsBuffer);
                                            if (paramsBytesRead == DevParams.SIZE) {
                                                DevParams.fromByteBuffer(paramsBuffer);
                                            }
                                        }
                                    }
                                }

                                // A length of 0 or less, or a stop, skips the payload read.
                                if (dataSize > 0 && !stopped) {

                                    // 直接将数据读到 ByteBuffer
                                    ByteBuffer frameBuffer = ByteBuffer.allocate(dataSize);
                                    frameBuffer.order(ByteOrder.LITTLE_ENDIAN);

                                    int frameBytesRead = readFully(streamSocket, dataSize, frameBuffer);

                                    if (frameBytesRead == dataSize) {

                                        // 获取数据数组用于解码
                                        byte[] frameData = frameBuffer.array();

                                        decodeFrame(frameData, dataSize);



                                        // The first complete frame sets playing to true, so
                                        // VIDEO_RESPOND_SUCCESS is sent at most once per cycle.
                                        if (!playing) {
                                            if (!stopped) {// 只有在未停止的情况下才发送消息
                                                DevFactory.sendMyMsg(handler, ConstantInfo.VIDEO_RESPOND_SUCCESS );
                                            }
                                            playing = true;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();

        } catch (UnknownHostException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }finally {
            // Runs on every exit, whether normal or by exception.
            cleanup();
        }
    }



    /**
     * Opens a separate connection on port + 1. It sends a DevDetail header carrying the
     * credentials, OP and mode, followed by an IntShortRecord of 3, streamType and sessionId, then
     * waits for a DevDetail reply echoing CMD_STREAM_CONTROL. The socket is closed in finally
     * whatever the outcome, so it serves only this one exchange.
     */
    private boolean openControlChannel( short  OP, int mode) {
        boolean success = false;

        try {
            controlSocket = new Socket(host, port + 1);

            controlSocket.setSoTimeout(ConstantInfo.TIME_OUT);

            OutputStream ctrlOut = controlSocket.getOutputStream();

            sendExtendedCommand(controlSocket, ProtocolConstants.CMD_STREAM_CONTROL, IntShortRecord.SIZE_BYTES, OP, mode);
            ctrlOut.write(new IntShortRecord(
                    3, streamType, sessionId,
                    (short) 0,
                    (short) 0)
                    .objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
            ctrlOut.flush();

            ByteBuffer ctrlBuffer = ByteBuffer.allocate(DevDetail.SIZE);
            ctrlBuffer.order(ByteOrder.LITTLE_ENDIAN);


                int bytesRead = readFully(controlSocket, DevDetail.SIZE, ctrlBuffer);
                if (bytesRead == DevDetail.SIZE) {
                    DevDetail ctrlConfirm = (DevDetail) DevDetail.fromByteBuffer(ctrlBuffer);

                    if (isValidReply(ctrlConfirm, ProtocolConstants.CMD_STREAM_CONTROL)) {
                        success = true;
                    }
                }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();

        } catch (UnknownHostException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            closeSocket(controlSocket);
        }

        return success;
    }



    /**
     * Reads until length bytes arrive or stopped is set, appending at the buffer's current
     * position, then rewinds so the caller parses from 0. Example: after putInt(magic) the
     * position is 4, so 12 bytes fill positions 4 to 15 and 12 is returned. A return below length
     * means the read was stopped. A timeout set with setSoTimeout surfaces as
     * SocketTimeoutException.
     */
    private int readFully(InputStream is, int length, ByteBuffer buffer) throws SocketTimeoutException, IOException {
        int totalRead = 0;
        int emptyReads = 0;
        // 缓冲区中可能已写入部分数据，从当前位置开始追加
        int start = buffer.position();

        while (totalRead < length && !stopped) {
            int bytesRead = is.read(buffer.array(), buffer.position(), buffer.remaining());

            // End of stream (-1) is retried after 10 ms. Once the count of such reads passes
            // ConstantInfo.MAX_SOCKET_ERROR_NUMS, an IOException ends the read.
            if (bytesRead == -1) {
                if (emptyReads++ > ConstantInfo.MAX_SOCKET_ERROR_NUMS) {
                    throw new IOException();
                }

                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                continue;
            }

            totalRead += bytesRead;
            ((Buffer) buffer).position(start + totalRead);
        }

        ((Buffer) buffer).rewind();

        return totalRead;
    }



    /**
     * A missing or closed socket returns 0. Callers expect a positive count, so they treat 0 as a
     * failed read.
     */
    private int readFully( Socket socket,  int length,  ByteBuffer buffer)throws SocketTimeoutException, IOException {
        if (socket == null || socket.isClosed()) {

            return 0;
        }

        InputStream is = socket.getInputStream();

        return readFully(is, length, buffer);
    }


    /**
     * Writes only the DevInfoBlock header. dataSize tells the device how many payload bytes
     * follow; the caller writes them next, and a heartbeat sends 0.
     */
    private void sendCommand(Socket socket, short commandType, int dataSize) throws IOException {
        DevInfoBlock command = new DevInfoBlock(
                ProtocolConstants.MAGIC_123AB678,
                protocolName.getBytes(),
                commandType,
                (short) 0,
                (short) 0,
                (short) 0,
                0,
                dataSize,
                ProtocolConstants.MAGIC_876CD321);

        OutputStream out = socket.getOutputStream();

        out.write(command.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
        out.flush();
    }

    /**
     * Works like sendCommand but with the larger DevDetail header, which also carries the login
     * name, password, OP and mode.
     */
    private void sendExtendedCommand( Socket socket,
                                      short commandType,
                                      int dataSize,
                                      short OP,
                                      int mode) throws IOException {
        DevDetail command = new DevDetail(
                ProtocolConstants.MAGIC_123AB678,
                protocolName.getBytes(),
                loginName.getBytes(),
                loginPassword.getBytes(),
                commandType,
                OP,
                (short) 0,
                (short) 0,
                mode,
                dataSize,
                ProtocolConstants.MAGIC_876CD321);

        OutputStream out = socket.getOutputStream();

        out.write(command.objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());
        out.flush();
    }


    private void startKeepAlive() {
        // 只给本次登录的连接发心跳；重新播放换了连接后就退出，不发到新连接上
        Socket socket = commandSocket;
        keepAliveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped && socket == commandSocket) {
                    if (socket == null || socket.isClosed()) {
                        playing = false;
                        break;
                    }
                    try {
                        // Sends at the ConstantInfo.PANT_TIME interval. A failed write, e.g. after
                        // stopVideo closed the socket, falls through to playing = false.
                        sendCommand(socket, ProtocolConstants.CMD_KEEP_ALIVE, 0);
                        Thread.sleep(ConstantInfo.PANT_TIME);
                        continue;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    playing = false;
                    break; // 连接已断，不再重试

                }
            }
        });
        keepAliveThread.start();
    }


    /**
     * Null or already closed sockets are skipped, so stopVideo, cleanup and connect can each call
     * this on the same socket.
     */
    private void closeSocket(Socket socket) {
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放视频
     */
    @Override
    public void startVideo() {
       // 上一个连接线程还在跑（还没出第一帧）时不再开第二个
       if (!playing && (connectThread == null || !connectThread.isAlive()))
       {
           // 这里才开启一个子线程  进行 连接和 处理二进制流
           startConnectThread();
       }
    }

    /**
     * Sends a CMD_PTZ DevInfoBlock with no payload on the logged-in command socket, from a new
     * short-lived thread. hand and ctrl_type are cast to short and go into two header fields.
     * Nothing is sent if playback is stopped or the socket is missing or closed.
     */
    @Override
    public void startCtrlPTZ(int hand, int ctrl_type) {
        // The socket is captured once, so the thread writes to the connection checked here even if
        // a new login replaces commandSocket.
        Socket tempSocket=commandSocket;
        if(!stopped && tempSocket!=null && !tempSocket.isClosed()) {

            Runnable ptzRunnable=new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream out = tempSocket.getOutputStream();
                        out.write(new DevInfoBlock(
                                ProtocolConstants.MAGIC_123AB678,
                                loginPassword.getBytes(),
                                ProtocolConstants.CMD_PTZ,
                                (short) hand, (short) ctrl_type,
                                (short) 0,
                                0,
                                0,
                                ProtocolConstants.MAGIC_876CD321)
                                .objectToByteBuffer(ByteOrder.LITTLE_ENDIAN).array());

                        out.flush();
                    }  catch (SocketTimeoutException e)
                    {
                        e.printStackTrace();

                    }catch (UnknownHostException e) {
                        e.printStackTrace();

                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }


            };


            Thread ctrlPTZThread=new Thread(ptzRunnable);
            ctrlPTZThread.start();


        }

    }


    /**
     * 主码流
     */
    public final static int MAIN_STREAM = 2;

    /**
     * 主码流和音频
     */
    public final static int MAIN_STREAM_AV = 1;
    /**
     * 主码流
     */

    public final static int MAIN_STREAM_V = 2;

    /**
     * 子码流
     */
    public final static int SUB_STREAM = 4;
    /**
     * 子码流和音频
     */
    public final static int SUB_STREAM_AV = 3;
    /**
     * 子码流
     */
    public final static int SUB_STREAM_V = 4;


    /**
     * 码流模式:默认模式
     */
    public final static int DEFAULT_GALLERY = 0;


    /**
     * 第三码流和音频
     */
    public final static int Third_STREAM_AV = 5;
    /**
     * 第三码流
     */
    public final static int Third_STREAM_V = 6;
}
