/*
 * Maintains one shared TCP or TLS connection and exchanges framed messages, each an 8-byte header
 * followed by UTF-8 JSON and an optional binary body. send() encodes a Packet into a Command;
 * login frames (PDU type 1) go to a one-thread login pool, and all others enter a priority queue
 * drained by SendTask. SendTask waits for connection and login, and re-queues commands carrying an
 * ack ID until that ID comes back or they expire. ReceiveTask sleeps on this object's monitor
 * until connect() notifies it, then reassembles frames from the stream and reports them to the
 * SocketListener, recording logins and ack IDs.
 */
package com.valmedex.client.tcp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmedex.client.util.ByteConverter;
import com.valmedex.client.util.Logger;
import com.valmedex.client.util.ThreadUtil;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

public class SocketClient {

    private SocketConfig config;
    private volatile Socket socket;
    private volatile SSLSocket sslSocket;
    private volatile OutputStream outputStream;
    private volatile InputStream inputStream;
    private SocketListener listener;

    /**
     * Set by connect() on success and cleared by closeConnection(); ReceiveTask waits on this
     * object while it is false, and canSend backs off 1.5 s per attempt.
     */
    private volatile boolean connected = false;

    /**
     * Pending non-login commands ordered by Command.compareTo, earliest creation time first;
     * SendTask takes from it and puts back commands that cannot go yet or still await an ack.
     */
    private PriorityBlockingQueue<Command> commandQueue;
    /**
     * Ack IDs seen in received frames; SendTask drops a queued command whose ID is present and
     * removes the entry, and every closeConnection() empties it.
     */
    private ConcurrentHashMap<String, Boolean> ackIds;
    /**
     * SendTask waits on this when the queue head is delayed; send() notifies it so a new command
     * is considered at once.
     */
    private Object sendLock = new Object();

    /**
     * Set when a PDU type 1 frame arrives or through setLoggedIn, and cleared by
     * closeConnection(); it gates commands marked afterLogin.
     */
    private volatile boolean loggedIn = false;
    private volatile boolean destroyed = false;

    private static SocketClient instance;

    /**
     * 登录线程池
     */
    private ExecutorService loginExecutor;
    /**
     * 发送线程池
     */
    private ExecutorService sendExecutor;
    /**
     * 接收线程池
     */
    private ExecutorService receiveExecutor;

    /**
     * Each pool runs a single thread, so these names identify it, for example
     * "tnt-socket-send-pool-0".
     */
    ThreadFactory loginThreadFactory = new ThreadFactoryBuilder().setNameFormat("tnt-socket-login-pool-%d").build();
    ThreadFactory sendThreadFactory = new ThreadFactoryBuilder().setNameFormat("tnt-socket-send-pool-%d").build();
    ThreadFactory receiveThreadFactory = new ThreadFactoryBuilder().setNameFormat("tnt-socket-receive-pool-%d").build();

    /**
     * With AbortPolicy, execute() throws RejectedExecutionException when a pool's queue is full or
     * the pool is shut down.
     */
    ThreadPoolExecutor.AbortPolicy rejectPolicy = new ThreadPoolExecutor.AbortPolicy();

    /**
     * Time of the last accepted reconnect() call, used to ignore calls less than 10 s apart.
     */
    private long lastReconnectTime = 0;

    /**
     * Starts SendTask and ReceiveTask immediately, each holding its pool's only thread until
     * destroy(); the socket itself is opened only when connect() is called.
     */
    private SocketClient(SocketConfig socketConfig) {
        Logger.info("SocketClient", "SocketClient init");
        config = socketConfig;
        commandQueue = new PriorityBlockingQueue<Command>();
        ackIds = new ConcurrentHashMap<String, Boolean>();

        // A queue of one means one login write running and one waiting; a third concurrent send of
        // type 1 makes execute() throw.
        loginExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1), loginThreadFactory, rejectPolicy);
        sendExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024), sendThreadFactory, rejectPolicy);
        sendExecutor.execute(new SendTask(config.ackWaitSeconds, config.expireSeconds));

        receiveExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024), receiveThreadFactory, rejectPolicy);
        receiveExecutor.execute(new ReceiveTask(config.readBufferSize));
    }

    /**
     * Synchronized on the same monitor as connect() so a close cannot interleave with a connect.
     * The flags and ack IDs are cleared before the streams close so the send loop stops writing.
     * Each close error is printed and skipped, so the remaining resources are still released.
     */
    private synchronized void closeConnection() {
        Logger.info("SocketClient", "SocketClient close");

        loggedIn = false;
        connected = false;
        ackIds.clear();

        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (sslSocket != null) {
            try {
                sslSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first call's config is used; later calls return the existing client and ignore
     * their argument until destroy() clears the instance.
     */
    public static SocketClient getInstance(SocketConfig socketConfig) {
        if (instance == null) {
            synchronized (SocketClient.class) {
                if (instance == null) {
                    instance = new SocketClient(socketConfig);
                }
            }
        }
        return instance;
    }

    /**
     * A null factory means the plain socket opened in connect(); otherwise the TLS socket from the
     * factory is current.
     */
    private Socket currentSocket() {
        return (config.socketFactory == null) ? this.socket : this.sslSocket;
    }

    public void addAckId(String id) {
        this.ackIds.put(id, true);
    }

    /**
     * Synchronized so the notifyAll below is legal and wakes ReceiveTask waiting on this object.
     * On any failure connected stays false and the listener gets onError, with no retry here.
     */
    public synchronized void connect() {
        Logger.info("SocketClient", "SocketClient start connect");
        try {
            if (config.socketFactory == null) {
                socket = new Socket();
                socket.setKeepAlive(true);
                // Reads block with no timeout, so ReceiveTask sees a dropped link only when read()
                // returns -1 or throws.
                socket.setSoTimeout(0);
                InetSocketAddress socketAddress = new InetSocketAddress(config.host, config.port);
                // The timeout is given in milliseconds, so the default 3 s becomes 3000; the TLS
                // branch below connects through the factory without it.
                socket.connect(socketAddress, config.connectTimeoutSeconds * 1000);
            } else {
                // The factory must produce SSLSockets; any other socket fails this cast and lands
                // in the catch block.
                sslSocket = (SSLSocket) config.socketFactory.createSocket(config.host, config.port);
                sslSocket.setKeepAlive(true);
                sslSocket.setSoTimeout(0);
                // Forcing the handshake here makes TLS failures reach the catch block instead of
                // surfacing on the first read or write.
                sslSocket.startHandshake();
            }
            outputStream = currentSocket().getOutputStream();
            inputStream = currentSocket().getInputStream();
            connected = true;
            // Wakes ReceiveTask, which checks connected under this same lock, so a connect cannot
            // slip between its check and its wait.
            this.notifyAll();

            Logger.info("SocketClient", "SocketClient connected");
            if (listener != null) {
                listener.onConnected();
            }

        } catch (Exception e) {
            e.printStackTrace();
            connected = false;
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public void removeAckId(String id) {
        ackIds.remove(id);
    }

    /**
     * Setting destroyed makes both loops exit at their next check. Closing and shutdownNow run on
     * another thread; shutdownNow interrupts the blocked take() or wait(). Clearing the singleton
     * lets getInstance build a fresh client.
     */
    public synchronized void destroy() {
        this.destroyed = true;
        ThreadUtil.runAsync(new Runnable() {
            public void run() {
                closeConnection();

                loginExecutor.shutdownNow();
                sendExecutor.shutdownNow();
                receiveExecutor.shutdownNow();
            }
        });
        instance = null;
    }

    public boolean containsAckId(String id) {
        return ackIds.containsKey(id);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isLoggedIn() {
        if (this.isDestroyed()) return false;
        return loggedIn;
    }

    /**
     * Throttled: a call within 10 s of the last accepted one returns at once, so calls at 0 s, 4 s
     * and 12 s run, skip and run. The close, a 300 ms pause and connect() happen on a background
     * thread.
     */
    public synchronized void reconnect() {
        Logger.info("SocketClient", "SocketClient reconnect");
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastReconnectTime < 10 * 1000) {
            return;
        }
        lastReconnectTime = System.currentTimeMillis();

        ThreadUtil.runAsync(new Runnable() {
            public void run() {
                closeConnection();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                connect();
            }
        });
    }

    /**
     * A null packet is ignored. The frame is encoded once here, so SendTask only writes bytes.
     * Setting createTime equal to nextSendTime makes getDelayMs report 0 until canSend postpones
     * the command.
     */
    public void send(Packet packet) {
        if (packet == null) {
            return;
        }
        Logger.info("SocketClient", "SocketClient send put:" + "type=" + packet.getType() + ",json=" +
                (packet.getJsonObject() == null ? "null" : packet.getJsonObject().toJSONString()) + ",ackId=" + packet.getAckId());
        Command command = new Command();
        command.setPduType(packet.getType());
        command.setJson(packet.getJsonObject());
        command.setBody(packet.getBin());
        Date now = new Date();
        command.setCreateTime(now);
        command.setNextSendTime(now);

        command.setAfterLogin(packet.isAfterLogin());
        command.setAckId(packet.getAckId());
        command.encode();

        // PDU type 1 is the login packet, sent on its own executor
        if (command.getPduType() == 1) {
            // Login commands bypass the queue, so they skip the connection, login, ack and expiry
            // checks and are written once after WriteTask's pause.
            loginExecutor.execute(new WriteTask(command));
        } else {
            commandQueue.put(command);
            Object[] objects = commandQueue.toArray();
            Arrays.sort(objects);
        }

        // Ends a SendTask wait on a delayed queue head so the new command is considered now.
        synchronized (sendLock) {
            sendLock.notifyAll();
        }
    }

    /**
     * Writes a login frame once, 500 ms after it is submitted; a failed write is only printed,
     * never retried.
     */
    private class WriteTask implements Runnable {
        private Command command;

        public WriteTask(Command command) {
            this.command = command;
        }

        public void run() {
            try {
                Thread.sleep(500);
                outputStream.write(command.getEncoded());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class SendTask implements Runnable {

        private int ackWaitMs = 15 * 1000;
        private int expireMs = 60 * 1000;


        /**
         * Seconds become milliseconds; the config defaults of 15 and 90 give 15000 and 90000.
         */
        public SendTask(int ackWaitSeconds, int expireSeconds) {
            this.ackWaitMs = ackWaitSeconds * 1000;
            this.expireMs = expireSeconds * 1000;
        }

        /**
         * Three refusals, checked in order. When disconnected it sleeps 1.5 s so the
         * take-and-requeue loop does not spin. A command whose postponed time has not arrived is
         * refused unchanged. A login-gated command met before login is pushed 1 s ahead, which
         * makes the loop's wait below pause about a second.
         */
        private boolean canSend(Command command) {
            Logger.info("SocketClient", "SocketClient canSend:" + command.toString() + "," + commandQueue.size());
            if (!isConnected()) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return false;
            }

            if (command.getDelayMs() > 0) {
                Logger.warn("SocketClient", "SocketClient 未到发送时间");
                return false;
            }

            if (command.isAfterLogin() && !isLoggedIn()) {  //如果该命令需在登录成功后发送
                Date time = new Date();
                time.setTime(time.getTime() + 1000);
                command.setNextSendTime(time);
                Logger.warn("SocketClient", "SocketClient 如果该命令需在登录成功后发送");
                return false;
            }

            return true;
        }

        public void run() {
            while (!isDestroyed()) {
                final Command command;
                try {
                    // Blocks until a command is available; an interrupt, such as one from
                    // destroy(), just leads back to the destroyed check.
                    command = commandQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                Date now = new Date();
                final String ackId = command.getAckId();
                Logger.info("SocketClient", "SocketClient sclient=SendCommandTask=ackId=" + ackId);
                if (!TextUtils.isEmpty(ackId) && containsAckId(ackId)) { //已确认就不再发送
                    // Removing the ID means a later command reusing the same ID is sent normally.
                    removeAckId(ackId);
                    continue;
                }

                // createTime never changes across retries, so with a 90000 ms limit a command
                // created at t is dropped on its first pass after t+90000 and reported through
                // onTimeout.
                if ((now.getTime() - command.getCreateTime().getTime()) > expireMs) { //超过有效期，丢弃该命令
                    if (listener != null) {
                        listener.onTimeout(command.getPduType(), command.getAckId(), JSON.toJSONString(command.getJson()));
                        Logger.error("SocketClient", "SocketClient sclient=SendCommandTask=发送消息超时");
                    } else {
                        Logger.error("SocketClient", "SocketClient 超过有效期，命令不再发送");
                    }

                    continue;
                }

                if (canSend(command)) {
                    try {
                        Logger.verbose("SocketClient", "SocketClient write:" + command.getEncoded().length);
                        // Reads the volatile field once, so a concurrent closeConnection()
                        // produces the IOException below rather than a null dereference between
                        // check and write.
                        OutputStream out = outputStream;
                        if (out == null) {
                            throw new IOException("output stream closed");
                        }
                        out.write(command.getEncoded());

                        // A background thread re-queues the same command after ackWaitMs; if the
                        // ack arrived meanwhile, the check at the top of the loop drops it,
                        // otherwise it is written again, roughly every 15 s by default until
                        // expiry.
                        if (!TextUtils.isEmpty(ackId)) {
                            ThreadUtil.runAsync(new Runnable() {
                                public void run() {
                                    try {
                                        Thread.sleep(ackWaitMs);
                                        commandQueue.put(command);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error("SocketClient", "SocketClient error_close; ackId:" + ackId + " err: " + e.getLocalizedMessage());
                        commandQueue.put(command); //发送出错，放回队列
                        // Nothing here reconnects; canSend keeps refusing until connect() succeeds
                        // again.
                        closeConnection();
                    }
                } else {
                    // The command goes back unchanged; pacing comes from canSend's sleep or the
                    // delay wait below.
                    commandQueue.put(command);
                }

                // Waits only while the head (lowest by compareTo) is postponed; a head with zero
                // or negative delay is taken immediately, and send() can end the wait early.
                if (commandQueue.size() > 0) {
                    synchronized (sendLock) {
                        int delayMs = commandQueue.peek().getDelayMs();
                        if (delayMs > 0) {
                            try {
                                sendLock.wait(delayMs);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds received bytes until they form complete frames; bufferedLength tracks the buffer's
     * write position.
     */
    private class ReceiveTask implements Runnable {

        private int bufferSize;
        private ByteBuffer buffer;
        private byte[] readChunk;
        private int bufferedLength;

        /**
         * The buffer starts at no less than 1024 bytes while reads come in fixed 1024-byte chunks,
         * so one doubling in appendBytes always makes room.
         */
        public ReceiveTask(int bufferSize) {
            this.bufferSize = Math.max(bufferSize, 1024);
            buffer = ByteBuffer.allocateDirect(this.bufferSize);
            readChunk = new byte[1024];
            bufferedLength = 0;
        }

        /**
         * Takes one complete frame and reads the PDU type and JSON length from offsets 4 and 6,
         * where encode() writes them. A JSON length larger than the bytes after the 8-byte header
         * is treated as a corrupt stream and drops the connection. For a 20-byte frame, length 12
         * gives JSON at bytes 8–19 and no body, while length 10 leaves a 2-byte body.
         */
        private void handlePacket(byte[] packet) {
            int pduType = ByteConverter.bytesToIntRange(packet, 4, 6);
            Logger.info("SocketClient", "SocketClient decode:" + pduType);
            String json;

            int jsonLength = ByteConverter.bytesToIntRange(packet, 6, 8);
            if (jsonLength < 0 || jsonLength > packet.length - 8) {
                Logger.error("SocketClient", "SocketClient decode: jsonLength=" + jsonLength + ",packetSize=" + packet.length);
                closeConnection();
                reset();
                return;
            }
            json = (jsonLength == 0) ? null : new String(packet, 8, jsonLength, Charset.forName("UTF-8"));

            byte[] b = null;

            if (packet.length > jsonLength + 8) { //analysis body
                b = new byte[packet.length - jsonLength - 8];
                System.arraycopy(packet, jsonLength + 8, b, 0, b.length);
            }

            if (listener != null) {
                listener.onPacket(pduType, json, b);
            }

            // PDU type 1 marks a successful login
            if (pduType == 1) {
                loggedIn = true;
            } else {
                // Any other frame whose JSON carries an "id" field counts as an acknowledgement
                // for the queued command with that ack ID.
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = JSON.parseObject(json);
                    String ackId = jsonObject.getString("id");
                    if (!TextUtils.isEmpty(ackId)) {
                        addAckId(ackId);
                    }
                }
            }
        }

        /**
         * Does nothing until the 8-byte header is buffered. It peeks at the 3-byte size field,
         * which counts the whole frame including the header, then restores write mode. A size
         * below 8 is treated as corruption. If the frame is complete, it is copied out, the
         * leftover bytes move to the start of a fresh buffer, and recursion handles any further
         * complete frames. An incomplete frame waits for more reads.
         */
        private void parseBuffer() {
            if (bufferedLength < 8) {
                return;
            }
            //cast to Buffer needed for JDK below 9
            ((Buffer) buffer).flip(); //exchange to read
            byte[] h = new byte[3];
            buffer.get(h, 0, 3);
            ((Buffer) buffer).position(bufferedLength);   //exchange to write
            ((Buffer) buffer).limit(buffer.capacity());

            int packetSize = ByteConverter.bytesToInt(h);
            Logger.info("SocketClient", "SocketClient process : packetSize=" + packetSize);
            if (packetSize < 8) {
                closeConnection();
                reset();
            } else if (packetSize <= bufferedLength) { //can parse packet
                bufferedLength = buffer.position();
                ((Buffer) buffer).flip(); //convert position:0, limit:bufferedLength
                byte[] packet = new byte[packetSize];
                buffer.get(packet, 0, packetSize);

                // The leftover bytes are copied to position 0; with 30 bytes buffered and a
                // 20-byte frame, 10 bytes remain and writing resumes at position 10.
                ByteBuffer newBuffer = ByteBuffer.allocateDirect(buffer.capacity());
                newBuffer.put(buffer);
                ((Buffer) newBuffer).position(bufferedLength - packetSize);   //exchange to write
                ((Buffer) newBuffer).limit(newBuffer.capacity());
                buffer = newBuffer;

                bufferedLength = buffer.position();

                handlePacket(packet);

                parseBuffer();
            }
        }

        /**
         * When the chunk does not fit, capacity doubles while the buffered bytes are kept; for
         * example, 900 bytes in a 1024-byte buffer plus a 1024-byte read moves to 2048.
         */
        private void appendBytes(byte[] b, int len) {
            Logger.info("SocketClient", "SocketClient put : " + buffer.remaining() + "," + buffer.limit());
            if (buffer.remaining() < len) { //need expanding the buffer
                int newCapacity = buffer.capacity() * 2;
                ByteBuffer newBuffer = ByteBuffer.allocateDirect(newCapacity);

                bufferedLength = buffer.position();
                ((Buffer) buffer).flip(); //exchange to read
                newBuffer.put(buffer);
                ((Buffer) newBuffer).position(bufferedLength); //exchange to write
                ((Buffer) newBuffer).limit(newCapacity);
                buffer = newBuffer;
            }

            buffer.put(b, 0, len);
            bufferedLength = buffer.position();

            // Once fewer than 1024 bytes remain and capacity is at least 2048, the contents move
            // into a 2048-byte buffer so one large frame does not keep a large allocation.
            if (bufferedLength < 1024 && buffer.capacity() >= 2048) {
                ByteBuffer newBuffer = ByteBuffer.allocateDirect(2048);
                ((Buffer) buffer).flip(); //exchange to read
                newBuffer.put(buffer);
                ((Buffer) newBuffer).limit(newBuffer.capacity());
                buffer = newBuffer;
            }

            parseBuffer();
        }

        /**
         * Discards any partial frame, so the next connection's bytes start on a frame boundary.
         */
        public void reset() {
            buffer = ByteBuffer.allocateDirect(this.bufferSize);
            readChunk = new byte[1024];
            bufferedLength = 0;
        }

        /**
         * The outer loop waits for a connection. The inner loop reads until end of stream or an
         * error, then closes, resets and reports onClosed before returning to wait. Parsing errors
         * thrown from appendBytes land in the same catch.
         */
        public void run() {
            while (!isDestroyed()) {
                synchronized (SocketClient.this) {
                    try {
                        if (!isConnected()) {
                            SocketClient.this.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                // Catches a destroy() that happened while this thread was waiting.
                if (isDestroyed()) break;

                int len;
                try {
                    while (!isDestroyed()) {
                        len = inputStream.read(readChunk);
                        Logger.info("SocketClient", "SocketClient read bytes:" + len);
                        if (len > 0) {
                            appendBytes(readChunk, len);
                        } else if (len < 0) {
                            closeConnection();
                            reset();
                            if (listener != null) {
                                listener.onClosed();
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.error("SocketClient", "SocketClient inputStream.read.err : " + e.getLocalizedMessage());
                    e.printStackTrace();
                    closeConnection();
                    reset();
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            }
        }
    }

    /**
     * An encoded outgoing frame plus scheduling state: createTime fixes its age for expiry, and
     * nextSendTime is moved forward by canSend to postpone it.
     */
    private class Command implements Comparable<Command> {
        private int pduType; // pduType 字节序列起始位置 4, 2 byte
        private int jsonLength; // jsonLength 字节序列起始位置 6, 2 byte
        private int packetSize; // packetSize 字节序列起始位置 0, 3 byte
        private JSONObject json;
        private byte[] body;
        private byte[] encoded;
        private Date createTime;
        private Date nextSendTime;
        private boolean afterLogin;    //是否在登录后发送
        private String ackId;

        private Date getNextSendTime() {
            return nextSendTime;
        }

        private void setNextSendTime(Date nextSendTime) {
            this.nextSendTime = nextSendTime;
        }

        /**
         * Login commands sort ahead of others; otherwise older commands come first, and ties go to
         * the smaller remaining delay.
         */
        @Override
        public int compareTo(Command command) {
            if (this.getPduType() == 1) {
                return -1;
            } else if (this.getCreateTime().getTime() > command.getCreateTime().getTime()) {
                return 1;
            } else if (this.getCreateTime().getTime() < command.getCreateTime().getTime()) {
                return -1;
            } else {
                if (this.getDelayMs() > command.getDelayMs()) {
                    return 1;
                }
                if (this.getDelayMs() < command.getDelayMs()) {
                    return -1;
                }
                return 0;
            }
        }

        /**
         * Layout: 3-byte total size, 1-byte config.version, 2-byte PDU type, 2-byte JSON length,
         * the UTF-8 JSON, then the body. A null JSON gives length 0. For example, {"a":1} (7
         * bytes) with a 4-byte body yields a 19-byte frame with JSON at bytes 8–14 and the body at
         * 15–18.
         */
        public void encode() {
            Logger.info("SocketClient", "encode().getJson()" + getJson());

            byte[] s = (getJson() == null)
                    ? new byte[0] : getJson().toJSONString().getBytes(Charset.forName("utf-8"));
            this.setJsonLength(s.length);
            Logger.info("SocketClient", "SocketClient encode: json.length=" + s.length);
            if (body == null) {
                this.encoded = new byte[s.length + 8];
            } else {
                this.encoded = new byte[s.length + 8 + body.length];
            }

            this.setPacketSize(this.encoded.length);

            byte[] packetSize = ByteConverter.intToBytes(this.encoded.length, 3);
            byte[] version = ByteConverter.intToBytes(config.version, 1);
            byte[] pdu = ByteConverter.intToBytes(this.pduType, 2);
            byte[] len = ByteConverter.intToBytes(s.length, 2);

            // 3
            System.arraycopy(packetSize, 0, this.encoded, 0, packetSize.length);
            // 1
            System.arraycopy(version, 0, this.encoded, 3, version.length);
            // 2
            System.arraycopy(pdu, 0, this.encoded, 4, pdu.length);
            // 2
            System.arraycopy(len, 0, this.encoded, 6, len.length);

            // n
            System.arraycopy(s, 0, this.encoded, 8, s.length);

            if (this.body != null) {
                // n
                System.arraycopy(body, 0, this.encoded, s.length + 8, body.length);
            }
        }

        public String getAckId() {
            return ackId;
        }

        public byte[] getEncoded() {
            return encoded;
        }

        public Date getCreateTime() {
            return createTime;
        }

        public JSONObject getJson() {
            return json;
        }

        public int getPduType() {
            return pduType;
        }

        /**
         * Returns 0 while the command was never postponed; otherwise it returns the milliseconds
         * until nextSendTime, which turn negative once that time passes (about 1000 right after a
         * 1 s postponement, about -200 1.2 s later). Callers treat zero or negative as ready.
         */
        public int getDelayMs() {
            if (getNextSendTime().getTime() == getCreateTime().getTime()) {
                return 0;
            }

            return (int) (getNextSendTime().getTime() - System.currentTimeMillis());
        }

        public boolean isAfterLogin() {
            return afterLogin;
        }

        public void setAckId(String ackId) {
            this.ackId = ackId;
        }

        public void setAfterLogin(boolean afterLogin) {
            this.afterLogin = afterLogin;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }

        public void setCreateTime(Date createTime) {
            this.createTime = createTime;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }

        public void setJsonLength(int jsonLength) {
            this.jsonLength = jsonLength;
        }

        public void setPduType(int pduType) {
            this.pduType = pduType;
        }

        public void setPacketSize(int packetSize) {
            this.packetSize = packetSize;
        }

        @Override
        public String toString() {
            return "Command{" +
                    "pduType=" + pduType +
                    ", json=" + json +
                    ", createTime=" + createTime +
                    ", nextSendTime=" + nextSendTime +
                    ", isAfterLogin=" + afterLogin +
                    ", ackId='" + ackId + '\'' +
                    '}';
        }
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
