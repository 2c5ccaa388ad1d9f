/*
 * Runs one TCP session to a server on port 20554 for live video and file downloads. startWork
 * first sends two UDP wake-up datagrams on an executor, then starts a receive thread that
 * connects, logs in and starts a write thread, and also starts a heartbeat task. Incoming bytes
 * are parsed as 40-byte headers; a header with the protocol magic may be followed by a body that
 * is read in full and handed to the WANStreamInterface callback. Outgoing requests wait in
 * CommandQueue and are written only after the server's start acknowledgement sets streamReady. A
 * lost connection, a short read or unanswered heartbeats lead to stopListen, which closes sockets
 * and stops the loops, followed by a socketFailed report.
 */
package com.sylato.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.push.WANStreamInterface;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.RecordFrame;
import com.sylato.bean.AlarmLog2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

public class WanStreamHelper {
	/**
	 * Shared object returned by getInstance; later calls reuse it and only refresh its settings.
	 */
	private static WanStreamHelper instance;
	/**
	 * Overwritten by both constructors and by reinitialize, so this initial value is only seen
	 * before construction finishes.
	 */
	public String serverIp="192.168.1.36";
	/**
	 * True from startWork until stopListen; it makes a second startWork call return at once and
	 * keeps the receive loop running.
	 */
	public boolean isListening;

	private String account,password;
	/**
	 * Counts headers carrying the second marker value since the last header with the protocol
	 * magic; the receive loop tears the session down once it passes 100.
	 */
	private int missedHeartbeats;
	/**
	 * Set only when a CMD_START_ACK header arrives and cleared by startWork and stopListen;
	 * WriteThread holds every queued command while it is false.
	 */
	private boolean streamReady;
	private WANStreamInterface callback;
    /**
     * Drained by WriteThread and set to null by stopListen, which is why every enqueue helper
     * checks for null and drops the request while stopped.
     */
    public CommandQueue commandQueue;
	WriteThread writeThread;
	ReceiveThread receiveThread;

	/**
	 * Command codes written at bytes 4 to 7 of a packet header, right after the magic value.
	 */
	private static final int CMD_LOGIN=0x00010004;
	private static final int CMD_START_ACK=0x00010005;
	private static final int CMD_HEARTBEAT=0x00010006;
	private static final int CMD_HEARTBEAT_REPLY=0x00010007;
	private static final int LEGACY_CMD_1112=1112;
	private static final int LEGACY_CMD_1111=1111;
	private static final int CMD_STREAM_START=0x00010000;
	private static final int CMD_VIDEO_DATA=0x00010001;
	private static final int CMD_RESERVED_2=0x00010012;
	private static final int CMD_RESERVED_1=0x00010013;

	public int connectState=0;
	/**
	 * running ends the heartbeat task and the outer session; heartbeatActive gates heartbeat
	 * sending, and the heartbeat task exits once it is false.
	 */
	public boolean running=true,heartbeatActive=false;;
	private Socket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private Context context;
	private DatagramSocket datagramSocket;
	/**
	 * Heartbeats sent since the last CMD_HEARTBEAT_REPLY; the heartbeat task stops the session
	 * when this passes 10.
	 */
	private int heartbeatFailures=0;

    /**
     * Sets only the address and context, leaving commandQueue and both threads null, so queue
     * helpers drop requests until reinitialize creates a queue.
     */
    public WanStreamHelper(Context context, String serverIp) {
        this.serverIp = serverIp;
        this.context = context;
    }

    /**
     * The first call builds the shared helper; later calls keep the same object and pass the new
     * arguments to reinitialize, which also clears commands still pending.
     */
    public static synchronized WanStreamHelper getInstance(Context context, String sv, WANStreamInterface callback) {
        if (instance == null) {
            synchronized (WanStreamHelper.class) {
                instance = new WanStreamHelper(context, sv, callback);
            }
        } else {
            instance.reinitialize(context, sv, callback);
        }
        return instance;
    }
    public WanStreamHelper(Context c, String sv, WANStreamInterface cb) {
        if (StringUtils.isEmpty(sv) || sv.equals("0.0.0.0")){
            sv = System.getProperty(KeeperClient.HOST_SETTING, "192.168.88.1");
        }
        this.serverIp = sv;
        this.context = c;
        if(commandQueue==null){
            commandQueue = new CommandQueue();
        }
        if(writeThread==null){
            writeThread = new WriteThread();
        }

        if(receiveThread==null){
            receiveThread = new ReceiveThread();
        }
        commandQueue.clear();
        this.callback = cb;
    }

    public void setCallback(WANStreamInterface cb) {
        this.callback = cb;
    }
    /**
     * Applies the same address fallback as the constructor, recreates the queue or threads if they
     * are null (stopListen nulls the queue and write thread), and drops leftover commands. It does
     * not stop threads that are already running.
     */
    public void reinitialize(Context context, String serverIp, WANStreamInterface cb) {
        if (StringUtils.isEmpty(serverIp) || serverIp.equals("0.0.0.0")){
            serverIp = System.getProperty(KeeperClient.HOST_SETTING, "192.168.88.1");
        }
        if(commandQueue==null){
            commandQueue = new CommandQueue();
        }
        if(writeThread==null){
            writeThread = new WriteThread();
        }
        if(receiveThread==null){
            receiveThread = new ReceiveThread();
        }
        commandQueue.clear();
        this.serverIp = serverIp;
        this.context = context;
        this.callback = cb;
    }

    /**
     * Once started, further calls return until stopListen clears isListening. The UDP wake-up runs
     * on an executor in parallel with the TCP connect, and the heartbeat task waits for
     * outputStream to appear before it sends anything. Exceptions are only logged, so a failure
     * here leaves isListening true.
     */
    public synchronized void startWork(String account,String password){
        if(isListening){return;}
        // Cleared so that queued commands wait for a fresh CMD_START_ACK from the new connection.
        streamReady =false;
        running = true;
        isListening = true;
        try {
            this.account = account;
            this.password = password;
            startUdpWakeup();
            startReceiveThread(account, password);
            startHeartbeat();
            AppLog.logCaller(" 配置 startWork："+serverIp);
        }catch (Exception e){

            e.printStackTrace();
            AppLog.logCaller(" 配置 startWork："+e.getMessage());
        }

    }
    /**
     * A fresh ReceiveThread is always started, because a Java Thread cannot be started twice. An
     * existing thread is only signalled to stop and given about 1.2 seconds; it is not joined, so
     * it may still be blocked in a read when the new one connects.
     */
    public synchronized void startReceiveThread(String account,String password){
        if(receiveThread==null){
            receiveThread = new ReceiveThread();
        }else{
            receiveThread.stopRunning();
            SystemClock.sleep(1100);
            receiveThread = null;
            SystemClock.sleep(100);
            receiveThread = new ReceiveThread();
        }
        receiveThread.start();
    }
    /**
     * 停止接收线程
     */
    public void stopListen() {
        // The flags are cleared first so that the receive, write and heartbeat loops leave on
        // their next check. The queue is then nulled so later enqueue calls are ignored.
        // receiveThread is not touched, and callers report socketFailed themselves.
        running = false;
        isListening = false;
        heartbeatActive = false;
        streamReady =false;
        if(writeThread!=null){
            writeThread.running = false;;
            writeThread.stopRunning();
        }
        writeThread = null;
        if(commandQueue!=null){
            commandQueue.clear();
        }
        commandQueue = null;
        // This pause falls before the sockets are closed, giving loops that poll every 100 ms or
        // less a chance to see the cleared flags.
        SystemClock.sleep(100);

        // Closing here also makes a wake-up task still in progress skip its second datagram, since
        // sendStartupRequest returns when the socket is null or closed.
        if(datagramSocket!=null){
            datagramSocket.close();
            datagramSocket = null;
        }
        // Closing the streams and socket makes a read blocked on another thread fail with an
        // exception; the receive loop then sees isListening false and exits.
        if(socket!=null){
            AppLog.logCaller( "stopListen  mSocket.close()");
            try {
                if(outputStream!=null){
                    outputStream.close();
                }
                if(inputStream!=null){
                    inputStream.close();
                }
                if(socket!=null){
                    socket.close();
                }
                socket=null;
                inputStream= null;
                outputStream = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * FIFO of finished packets waiting for WriteThread, guarded by its own monitor rather than the
     * helper's; poll returns null instead of blocking when empty.
     */
    public class CommandQueue {

        LinkedList<QueuedCommand> items = null;

        private CommandQueue() {
            this.items = new LinkedList<QueuedCommand>();
        }
        /**
         * Pairs the raw packet bytes with a type value that WriteThread uses only in its log line;
         * the iosession argument of the first constructor is not stored.
         */
        public class QueuedCommand {
            public int type;
            public byte[] data;
            public QueuedCommand(int iosession,int t, byte[] d) {
                this.type = t;
                this.data = d;
            }
            public QueuedCommand(int t, byte[] d) {
                this.type = t;
                this.data = d;
            }
        }

        public synchronized QueuedCommand poll() {
            if (items.isEmpty()) {
                return null;
            }
            return items.removeFirst();
        }
        public synchronized void enqueue(int iosession,int t, byte[] d) {
            QueuedCommand c = new QueuedCommand(iosession, t, d);
            items.addLast(c);
        }
        public synchronized void enqueue(int t, byte[] d) {
            QueuedCommand c = new QueuedCommand(t, d);
            items.addLast(c);
        }
        public synchronized boolean isEmpty(){
            return items.isEmpty();
        }
        public synchronized void clear() {
            items.clear();
        }
    }

    /**
     * Connects, logs in, starts the write thread and then reads messages in a loop. Its own
     * running field shadows the outer one, so stopRunning ends only this thread's loop, while
     * stopListen ends it through isListening.
     */
    private class ReceiveThread extends Thread {
        private boolean running = false;

        public ReceiveThread() {

        }
        public void stopRunning(){
            running = false;
        }
        @Override
        public void run() {
            System.gc();
            running = true;
            RecordFrame mServerRecvPacket = null;
            int totalRead = 0;

            try
            {
                // Each receive thread opens a new Socket and replaces the shared field, so
                // stopListen closes whichever connection was opened last.
                socket = new Socket();
                socket.setReuseAddress(true);
                socket.connect(new InetSocketAddress(serverIp, 20554));
                // Asks for a 100 MB receive buffer; the platform may grant less, which the log
                // line shows.
                socket.setReceiveBufferSize(100 * 1024 * 1024);//设置当前连接接受最大数据
                Log.e("WanStreamHelper", " 配置 startWork getReceiveBufferSize ："+socket.getReceiveBufferSize());

                int cSeeptime = 20;
                int mMaxTime =50;
                if(socket!=null){
                    int failCount = 1;
                    // connect() either completes or throws, so this loop normally ends at once; at
                    // most it sleeps 49 times at 20 ms, about one second, because failCount runs
                    // from 2 to 50 before the break.
                    while (!socket.isConnected()) {
                        AppLog.logCaller( " 配置 startWork  mSocket.isConnected()："+socket.isConnected());
                        failCount++;
                        if (failCount > mMaxTime){
                            break;
                        }
                        SystemClock.sleep(cSeeptime);
                    }
                }
                if (socket != null)
                {

                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    try{
                        // Login is written straight to the stream rather than through
                        // CommandQueue, because the write thread sends nothing until streamReady
                        // turns true on CMD_START_ACK.
                        outputStream.write(buildLoginPacket (account,password));
                        outputStream.flush();
                    }catch (Exception e){
                        e.printStackTrace();
                        // Rethrown as IOException so that the outer catch tears the session down
                        // and reports the failure.
                        throw new IOException(e);
                    }
                    // Any earlier write thread is signalled and replaced, because a finished
                    // Thread cannot be restarted; it is not joined.
                    if(writeThread == null){
                        writeThread = new WriteThread();
                    }else{
                        writeThread.stopRunning();
                        SystemClock.sleep(100);
                        writeThread = null;
                        SystemClock.sleep(100);
                        writeThread = new WriteThread();
                    }
                    writeThread.start();
                }
            }
            catch (IOException e)
            {
                // On a connect or login failure the session is stopped and socketFailed is
                // reported after one second. The read loop below then exits at once because
                // stopListen cleared isListening.
                e.printStackTrace();
                stopListen();
                SystemClock.sleep(1*1000);
                if(callback!=null){
                    AppLog.logDebugAt("Thread", "===socketFailed exit===  socketFailed:"+e.getMessage());
                    callback.socketFailed(serverIp);
                }
            }
             // Every message begins with a 40-byte header, which RecordFrame splits into magic,
             // command and body length; head is reused for every header.
             byte[] head = new byte[40];
            int numberofread;
            while (isListening && running) {
                    byte[] recvbuf = new byte[1024];
                    try {
                        if (inputStream == null) {
                            continue;
                        }
                        SystemClock.sleep(2);
                        // readFully returns fewer than 40 bytes only when the stream has ended, so
                        // a short header means the server closed the connection, and the session
                        // is stopped and reported.
                        numberofread = readFully(inputStream, head);
                        if (numberofread < head.length) {
                            stopListen();
                            if(callback!=null){
                                AppLog.logDebugAt("Thread","===socketFailed exit===  socketFailed:"+isListening);
                                callback.socketFailed(serverIp);
                            }
                            break;
                        }
                        if (numberofread > 0) {
                            // A new RecordFrame is built for each header so that no body carries
                            // over from an earlier message; recvbuf is only a 1024-byte
                            // placeholder at this point.
                            mServerRecvPacket = new RecordFrame(head, recvbuf, 0);
                            //第一次先判断下是不是命令头
                            if(mServerRecvPacket.magic == 1896313863){
                                missedHeartbeats = 0;
                                if(mServerRecvPacket.command == CMD_HEARTBEAT_REPLY){//收到心跳标识

                                    // Matches the heartbeatFailures++ in startHeartbeat; each
                                    // reply cancels out the sends made so far.
                                    heartbeatFailures = 0;
                                }else if(mServerRecvPacket.command == CMD_START_ACK){//启动命令响应

                                    // Releases queued commands to WriteThread and writes one
                                    // heartbeat straight away, outside the task's one-second
                                    // schedule.
                                    streamReady =true;
                                    heartbeatActive = true;
                                    try{
                                        outputStream.write(buildHeartbeatPacket ());
                                        outputStream.flush();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }else if(mServerRecvPacket.command == 0x00010011 && mServerRecvPacket.length > 0){

                                    // Bodies for command 0x00010011 are delivered through
                                    // callBackH264Data, just like video. A body under 1024 bytes
                                    // is read in one readFully call; if the stream ends early,
                                    // totalRead falls short and the tail of data stays zero.
                                    if(mServerRecvPacket.length < 1024){
                                        recvbuf = new byte[mServerRecvPacket.length];
                                        totalRead = readFully(inputStream, recvbuf);
                                        mServerRecvPacket.data = new byte[mServerRecvPacket.length];
                                        System.arraycopy(recvbuf, 0, mServerRecvPacket.data, 0, totalRead);
                                        if (callback != null) {
                                            callback.callBackH264Data(serverIp, mServerRecvPacket);
                                        }
                                    }
                                    else {
                                        // Larger bodies are read in chunks of at most 1024 bytes
                                        // straight into data. read may return fewer bytes than
                                        // asked, so offset and toReadLen move by the actual count:
                                        // a 2500-byte body with full reads takes 1024, 1024 and
                                        // then 452.
                                        if (mServerRecvPacket.data == null || mServerRecvPacket.data.length < mServerRecvPacket.length) {
                                            mServerRecvPacket.data = new byte[mServerRecvPacket.length];
                                        }
                                        int offset = 0;
                                        int toReadLen = mServerRecvPacket.length;
                                        while (toReadLen > 0) {
                                            // If the session stops mid-body, the loop ends early
                                            // and the frame is still handed to the callback with
                                            // only offset bytes filled.
                                            if(!isListening || socket == null || inputStream == null)
                                                break;

                                            if(toReadLen > 1024){
                                                recvbuf = new byte[1024];
                                            }else{
                                                recvbuf = new byte[toReadLen];
                                            }
                                            int num = inputStream.read(recvbuf);
                                            if (num < 0) {
                                                // End of stream in the middle of a body throws; the
                                                // outer catch logs the error and resets the frame,
                                                // and the loop then reads the next 40 bytes as a
                                                // header.
                                                throw new EOFException();
                                            }
                                            if (num > 0){
                                                System.arraycopy(recvbuf, 0, mServerRecvPacket.data, offset, num);
                                                offset += num;
                                                toReadLen -= num;
                                            }
                                        }
                                        if (callback != null) {
                                            callback.callBackH264Data(serverIp, mServerRecvPacket);
                                        }
                                    }

                                }else if((mServerRecvPacket.command == 0x0001000D )&& mServerRecvPacket.length > 0){

                                    // Bodies for command 0x0001000D go through the same two read
                                    // paths as the block above, split at the same 1024-byte size.
                                    if(mServerRecvPacket.length < 1024){
                                        recvbuf = new byte[mServerRecvPacket.length];
                                        totalRead = readFully(inputStream, recvbuf);
                                        mServerRecvPacket.data = new byte[mServerRecvPacket.length];
                                        System.arraycopy(recvbuf, 0, mServerRecvPacket.data, 0, totalRead);
                                        if (callback != null) {
                                            callback.callBackH264Data(serverIp, mServerRecvPacket);
                                        }
                                    }
                                    else {
                                        if (mServerRecvPacket.data == null || mServerRecvPacket.data.length < mServerRecvPacket.length) {
                                            mServerRecvPacket.data = new byte[mServerRecvPacket.length];
                                        }
                                        int offset = 0;
                                        int toReadLen = mServerRecvPacket.length;
                                        while (toReadLen > 0) {
                                            if(!isListening || socket == null || inputStream == null)
                                                break;

                                            if(toReadLen > 1024){
                                                recvbuf = new byte[1024];
                                            }else{
                                                recvbuf = new byte[toReadLen];
                                            }
                                            int num = inputStream.read(recvbuf);
                                            if (num < 0) {
                                                throw new EOFException();
                                            }
                                            if (num > 0){
                                                System.arraycopy(recvbuf, 0, mServerRecvPacket.data, offset, num);
                                                offset += num;
                                                toReadLen -= num;
                                            }
                                        }
                                        if (callback != null) {
                                            callback.callBackH264Data(serverIp, mServerRecvPacket);
                                        }
                                    }

                                }
                                else if(mServerRecvPacket.command == CMD_VIDEO_DATA && mServerRecvPacket.length > 0){
                                    // Video payloads use the same split: 1024 bytes or more go
                                    // through the chunk loop, and anything smaller through one
                                    // readFully call.
                                    int toReadLen = mServerRecvPacket.length;
                                    if(toReadLen > 0){
                                        if(toReadLen >= 1024){
                                            if (mServerRecvPacket.data == null || mServerRecvPacket.data.length < mServerRecvPacket.length) {
                                                mServerRecvPacket.data = new byte[mServerRecvPacket.length];
                                            }
                                            int offset = 0;
                                            while (toReadLen > 0) {
                                                if(!isListening || socket == null || inputStream == null)
                                                    break;

                                                if(toReadLen > 1024){
                                                    recvbuf = new byte[1024];
                                                }else{
                                                    recvbuf = new byte[toReadLen];
                                                }
                                                int num = inputStream.read(recvbuf);
                                                if (num < 0) {
                                                    throw new EOFException();
                                                }
                                                if (num > 0){
                                                    System.arraycopy(recvbuf, 0, mServerRecvPacket.data, offset, num);
                                                    offset += num;
                                                    toReadLen -= num;
                                                }
                                            }
                                            if (callback != null) {
                                                callback.callBackH264Data(serverIp, mServerRecvPacket);
                                            }
                                        }else{
                                            recvbuf = new byte[toReadLen];
                                            totalRead = readFully(inputStream, recvbuf);
                                            mServerRecvPacket.data = new byte[mServerRecvPacket.length];
                                            System.arraycopy(recvbuf, 0, mServerRecvPacket.data, 0, totalRead);
                                            if (callback != null) {
                                                callback.callBackH264Data(serverIp, mServerRecvPacket);
                                            }
                                        }
                                    }

                                }
                            }
                            // A header with this second marker value gets no command dispatch.
                            // More than 100 of them in a row, with no magic header between, stop
                            // the session and report socketFailed.
                            if(mServerRecvPacket.magic == 1515870810){
                                missedHeartbeats++;

                                if(missedHeartbeats>100){
                                    missedHeartbeats=0;
                                    stopListen();
                                    AppLog.logDebugAt("Thread", "===startRecive exit===  isListening:"+isListening);
                                    if(callback!=null){
                                        AppLog.logDebugAt("Thread","===socketFailed exit===  socketFailed:"+isListening);
                                        callback.socketFailed(serverIp);
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any read or callback exception is logged with the bytes read so far, and
                        // the frame is reset. The loop keeps going unless stopListen has run, so
                        // the next 40 bytes are treated as a new header.
                        e.printStackTrace();
                        if(mServerRecvPacket!=null){
                            AppLog.logErrorAt("", serverIp+" Read TcpServer "+totalRead+"    All:"+ mServerRecvPacket.length+ StringUtils.toHexString( recvbuf,  totalRead));
                            mServerRecvPacket.reset();
                        }
                    }
                }
            AppLog.logDebugAt("Thread", "===startRecive exit===  isListening:"+isListening);
        }

    }
    /**
     * Sends queued packets one at a time, about every 23 ms while streamReady is true, and checks
     * every 100 ms otherwise. Its running field shadows the outer one and is cleared by
     * stopRunning.
     */
    private class WriteThread extends Thread {
        private boolean running = false;

        public WriteThread() {

        }

        public void stopRunning(){
            running = false;
        }
        @Override
        public void run() {
            System.gc();
            running = true;
            while (!Thread.interrupted()) {
                if (!running) {
                    break;
                }
                if (!running) {
                    System.gc();
                    AppLog.logDebugAt("Thread", "===ThreadWriteFile exit===");
                    return;
                }
                // stopListen can set commandQueue to null at any moment, so the field is checked
                // again on every pass before polling.
                if(commandQueue!=null&& streamReady){
                    try {
                        CommandQueue.QueuedCommand command = commandQueue.poll();
                        if(command!=null){
                            AppLog.logDebugAt("Thread","===ioCtrlQueue write ===mOutStream:"+outputStream+"    IOCtrlType:"+command.type+"    len:"+command.data.length);
                            try {
                                if (outputStream!= null) {
                                    // A failed write is logged and that packet is dropped; it is
                                    // not put back in the queue.
                                    outputStream.write(command.data);
                                    outputStream.flush();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The 23 ms pause follows every poll, whether or not it found a packet,
                        // which caps sending at about 43 packets a second.
                        SystemClock.sleep(23);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }else {

                    SystemClock.sleep(100);
                }
            }
        }
    }

    /**
     * Runs on the shared executor, not on the calling thread. It binds local UDP port 24216 with
     * address reuse, sends the wake-up datagram twice 500 ms apart, then closes the socket. A bind
     * failure is only logged, and the TCP connect goes ahead anyway.
     */
    public synchronized void startUdpWakeup(){
        ExecutorHelper.instance.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    datagramSocket = new DatagramSocket(null);
                    datagramSocket.setReuseAddress(true);
                    datagramSocket.bind(new InetSocketAddress(24216));
                    sendStartupRequest ();
                    SystemClock.sleep(500);
                    sendStartupRequest ();
                    SystemClock.sleep(500);
                    if(datagramSocket!=null ){
                        datagramSocket.close();
                        datagramSocket = null;
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Sends a 16-byte datagram to the server's port 24216 with only the first two bytes set and
     * the rest left zero. Errors from address lookup or from the send are logged and swallowed.
     */
    private void sendStartupRequest() {
        if(datagramSocket==null || datagramSocket.isClosed()){return;}
        try {
            byte[] data = new byte[16];
            data[0] = (byte)0xA8;
            data[1] = 22;
            InetAddress host = InetAddress.getByName(serverIp);
            DatagramPacket packet = new DatagramPacket(data,data.length,host, 24216);
            AppLog.logCaller( " 配置 iRequestStartupTcpServer  "+StringUtils.toHexString( data,  data.length));
            datagramSocket.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops every 50 ms while running and sends a heartbeat on every 20th pass that finds the
     * stream open, roughly once a second. Each send adds one to heartbeatFailures and each
     * CMD_HEARTBEAT_REPLY resets it, so the eleventh unanswered send stops the session and reports
     * socketFailed.
     */
    public synchronized void startHeartbeat(){
        ExecutorHelper.instance.execute(new Runnable() {
            @Override
            public void run() {
                int heartIndex= 0;
                // Set here too, so the loop waits for outputStream instead of breaking out before
                // the first connection exists.
                heartbeatActive = true;
                while (running){
                    if (outputStream!= null && heartbeatActive){
                        if(heartIndex%20==0){
                            try {
                                outputStream.write(buildHeartbeatPacket());
                                heartbeatFailures++;
                                outputStream.flush();
                                if(heartbeatFailures>10){
                                    heartbeatFailures=0;
                                    // stopListen clears running and heartbeatActive, so this task
                                    // ends on its next check after reporting.
                                    stopListen();
                                    SystemClock.sleep(1000);
                                    if(callback!=null){
                                        AppLog.logDebugAt("Thread","===socketFailed exit===  socketFailed:"+isListening);
                                        callback.socketFailed(serverIp);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        heartIndex++;
                    }else {
                        // While there is no stream the task keeps waiting; it exits only once
                        // heartbeatActive has been cleared, as stopListen does.
                        if(!heartbeatActive){
                            break;
                        }
                    }
                    SystemClock.sleep(50);
                }
            }
        });

    }

    /**
     * Reads until buf is full or the stream ends and returns the number of bytes read. A result
     * below buf.length can only mean end of stream, I/O errors propagate to the caller, and an
     * empty buf returns 0 without reading.
     */
    private static int readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        return off;
    }

    /**
     * Builds an 84-byte packet: a 20-byte header with the magic, CMD_LOGIN and body length 0x40
     * (64, covering two 32-byte fields), then the password at offset 20 and the account at offset
     * 52. Longer values are cut to 32 bytes and shorter ones zero-padded, using the default
     * charset. A null argument throws, which the receive thread turns into an IOException and a
     * teardown.
     */
    private byte[] buildLoginPacket(String account, String pwd){
        byte[] loginData=new byte[84];
        System.arraycopy(ByteUtil.intToBytes(1896313863), 0, loginData, 0, 4);//0x71077407
        System.arraycopy(ByteUtil.intToBytes(CMD_LOGIN), 0, loginData, 4, 4);//命令类型
        System.arraycopy(ByteUtil.intToBytes(0x40),0,loginData,8,4);//长度


        byte[] pp=pwd.getBytes();
        byte[] aa=account.getBytes();
        if(pp.length>=32){
            System.arraycopy(pp, 0, loginData, 20, 32);
        }
        else{
            System.arraycopy(pp, 0, loginData, 20, pp.length);
        }
        if(aa.length>=32){
            System.arraycopy(aa, 0, loginData, 52, 32);
        }
        else{
            System.arraycopy(aa, 0, loginData, 52, aa.length);
        }
        // 密码不写入日志，只输出包头
        AppLog.logCaller( " 配置 loginTcpServer account："+account+"   password：***"+StringUtils.toHexString( loginData,  20));
        return loginData;
    }
    /**
     * Packs one 12-byte record for every AlarmLog2 not yet marked read, after a 20-byte header,
     * and marks each of those entries read so a later call skips them. For example, three entries
     * with one already read give count 2, a body length of 24 and a 44-byte packet; an empty list
     * gives a 20-byte header-only packet.
     */
    private byte[] buildFileRequest(List<AlarmLog2> list){
        int size = list.size();
        int count = 0;
        for(int x=0; x<size; x++) {
            if(!list.get(x).read){
                count++;
            }
        }
        int value = 12*count;
        byte[] _request = new byte[value+20];
        System.arraycopy(ByteUtil.intToBytes(1896313863), 0, _request, 0, 4);//0x71077407
        System.arraycopy(ByteUtil.intToBytes(0x00010010), 0, _request, 4, 4);//命令类型
        System.arraycopy(ByteUtil.intToBytes(value), 0, _request, 8, 4);//长度
        _request[13]=0x07;
        int slot = 0;
        for(int x=0; x<size; x++) {
            AlarmLog2 downLoadBean=list.get(x);
            // 已请求过的文件不再重复请求
            if(!downLoadBean.read){
                downLoadBean.read=true;
                // Bit 0 of the record word holds the type's low bit and bits 1 to 20 hold the low
                // 20 bits of the level; type 3 with level 5 gives (5<<1)|1 = 11.
                int fFlag = downLoadBean.getType() & 1;
                fFlag=((downLoadBean.getLevel() & 0xFFFFF)<<1) | fFlag;
                byte[] fileNum=ByteUtil.intToBytes(fFlag);
                System.arraycopy(fileNum, 0, _request,20+slot*12, 4);

                // Record bytes 4 and 5 take the code as a short and bytes 8 to 11 the channel
                // value; bytes 6 and 7 stay zero.
                byte[] zonedata=ByteUtil.shortToBytes(downLoadBean.getCode());
                System.arraycopy(zonedata, 0, _request,20+slot*12+4, 2);

                byte[] fTimeByte=ByteUtil.intToBytes(downLoadBean.getChannel());
                System.arraycopy(fTimeByte, 0, _request, 20+slot*12+8, 4);
                slot++;
                AppLog.logCaller(" 配置 startLoadFileTcpServer FileTimeSec:"+downLoadBean.getChannel()+"   fileType:"+downLoadBean.getType()+"  isPicture:"+downLoadBean.getStatus()+"   fSeqNum:"+downLoadBean.getLevel()+"   downLoadBean.getCode()："+(int)downLoadBean.getCode());
            }
        }

        return _request;
    }

    /**
     * The list is changed only when a queue exists, because buildFileRequest, which marks entries
     * read, runs only inside this null check.
     */
    public void queueFileRequests(List<AlarmLog2> list) {
        if(commandQueue!=null){
            commandQueue.enqueue(0,buildFileRequest(list));
        }
    }

    /**
     * 停止下载文件
     * @param FileTimeSec 文件时间
     */
    public void queueStopFile(int fileType, int FileTimeSec, int isPicture) {
        // Like the other queue helpers, this drops the request while commandQueue is null, and the
        // packet goes out only after streamReady.
        if(commandQueue!=null){
            byte[] _request = buildStopLoadFilePacket (fileType,  FileTimeSec,  isPicture);
            commandQueue.enqueue(0,_request);
        }
    }
    /**
     * 下载文件
     * @param FileTimeSec 文件时间
     * @param fSeqNum 文件序列号
     * @param zonedata  时区
     */
    public void queueFileRequest(int fileType, int FileTimeSec, int theFileGetisPicture, int fSeqNum, short zonedata){
        // A fileType of 1 selects command 0x00010010 with header byte 13 set to 7; any other value
        // selects 0x0001000C with 6.
        if(commandQueue!=null){
            byte[] _request = buildLoadFilePacket( fileType,  FileTimeSec,  theFileGetisPicture,  fSeqNum,  zonedata);
            commandQueue.enqueue(0,_request);
        }
    }
    /**
     * 下载文件
     * @param FileTimeSec 文件时间
     * @param fSeqNum 文件序列号
     * @param zonedata  时区
     */
    private byte[] buildLoadFilePacket(int fileType,int FileTimeSec,int isPicture,int fSeqNum,short zonedata){
        // 32-byte packet: a 20-byte header with body length 12, then the flag word at 20, the zone
        // short at 24 and the file time at 28; bytes 26 and 27 stay zero.
        byte[]  _request = new byte[32];
        System.arraycopy(ByteUtil.intToBytes(1896313863), 0, _request, 0, 4);//0x71077407
        if(fileType==1){
            System.arraycopy(ByteUtil.intToBytes(0x00010010), 0, _request, 4, 4);//命令类型
        }else {
            System.arraycopy(ByteUtil.intToBytes(0x0001000C), 0, _request, 4, 4);//命令类型
        }

        System.arraycopy(ByteUtil.intToBytes(0x0000000C), 0, _request, 8, 4);//长度
        // Bit 0 holds isPicture's low bit and bits 1 to 14 hold the low 14 bits of fSeqNum;
        // isPicture 1 with fSeqNum 0x4003 gives (3<<1)|1 = 7, because the masked high bit is
        // dropped.
        int fFlag = isPicture & 1;
        fFlag=fFlag | ((fSeqNum&0x3FFF)<<1);
        byte[] flagByte=ByteUtil.intToBytes(fFlag);
        System.arraycopy(flagByte, 0, _request, 20, 4);
        byte[] zonedataByte=ByteUtil.shortToBytes(zonedata);
        System.arraycopy(zonedataByte, 0, _request, 24, 2);//时区
        byte[] fTimeByte=ByteUtil.intToBytes(FileTimeSec);
        System.arraycopy(fTimeByte, 0, _request, 28, 4);//文件时间
        // Header byte 13 carries a marker that buildFileRequest and buildStreamPacket also set;
        // here it is 7 for fileType 1 and 6 for anything else.
        if(fileType==1){
            _request[13]=0x07;
        }else{
            _request[13]=0x06;
        }
   
        AppLog.logCaller( " 配置 startLoadFileTcpServer FileTimeSec:"+FileTimeSec+"   isgetPicture:"+fileType+"  theFileGetisPicture:"+isPicture+"   fSeqNum:"+fSeqNum+"  zonedata："+(int)zonedata);
        return _request;
    }
    /**
     * 停止下载文件
     * @param FileTimeSec 文件时间
     */
    private byte[] buildStopLoadFilePacket (int fileType,int FileTimeSec,int isPicture){
        // Uses the same 20-byte header with command 0x00010016 and body length 12, but writes
        // isPicture as a full unmasked int at 20 and the file time at 24, leaving bytes 28 to 31
        // zero.
        byte[]  _request = new byte[32];
        System.arraycopy(ByteUtil.intToBytes(1896313863), 0, _request, 0, 4);//0x71077407
        System.arraycopy(ByteUtil.intToBytes(0x00010016), 0, _request, 4, 4);//命令类型
        System.arraycopy(ByteUtil.intToBytes(0x0000000C), 0, _request, 8, 4);//长度

        System.arraycopy(ByteUtil.intToBytes(isPicture), 0, _request, 20, 4);
        System.arraycopy(ByteUtil.intToBytes(FileTimeSec), 0, _request, 24, 4);
        if(fileType==1){
            _request[13]=0x07;
        }else{
            _request[13]=0x06;
        }
        AppLog.logCaller( " 配置 stopLoadFileTcpServer FileTimeSec:"+FileTimeSec+"   fileType:"+fileType+"   isPicture:"+isPicture);
        return _request;
    }
  
    private byte[] buildHeartbeatPacket ( ){
        // A header-only 20-byte packet: the magic, CMD_HEARTBEAT and a zero body length.
        byte[] _request = new byte[20];
        System.arraycopy(ByteUtil.intToBytes(1896313863), 0, _request, 0, 4);//0x71077407
        System.arraycopy(ByteUtil.intToBytes(CMD_HEARTBEAT), 0, _request, 4, 4);//命令类型
        System.arraycopy(ByteUtil.intToBytes(0), 0, _request, 8, 4);//长度
        AppLog.logCaller(  " 心跳 配置 heartBeatTcpServer "+StringUtils.toHexString( _request,  84));
        return _request;
    }

    public void requestStream(int mode){
        if(commandQueue!=null){

            // Any mode other than 1 is sent as 0, so header byte 13 is only ever 0 or 1 through
            // this path.
            commandQueue.enqueue(0,buildStreamPacket (mode == 1 ? 1 : 0));
        }
    }

    public byte[] buildStreamPacket(int isMain){
        // A header-only 20-byte request with a length field of 0; the main or sub-stream choice
        // goes in header byte 13, and the cast keeps only the low 8 bits of isMain.
        byte[] _request = new byte[20];
        System.arraycopy(ByteUtil.intToBytes(1896313863), 0, _request, 0, 4);//0x71077407
        System.arraycopy(ByteUtil.intToBytes(CMD_STREAM_START), 0, _request, 4, 4);//命令类型
        System.arraycopy(ByteUtil.intToBytes(0), 0, _request, 8, 4);//长度
        _request[13]=(byte)isMain;
        AppLog.logCaller( " 配置 startStreamTcpServer "+StringUtils.toHexString( _request,  20));
        return _request;
    }
    long lastTime=0;

}
