/*
 * Connection and queue settings read by SocketClient; a null socketFactory selects a plain socket,
 * and all durations are in seconds.
 */
package com.valmedex.client.tcp;

import javax.net.SocketFactory;

public class SocketConfig {
    public int version = 1;
    public int connectTimeoutSeconds = 3;


    public String host;
    public int port;
    public SocketFactory socketFactory;
    public int maxRetryCount = 10;
    public int ackWaitSeconds = 15;
    public int expireSeconds = 90;
    /**
     * ReceiveTask raises any value below 1024 to 1024.
     */
    public int readBufferSize = 1024;

    public static SocketConfig create(String host, int port, SocketFactory socketFactory) {
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.host = host;
        socketConfig.port = port;
        socketConfig.socketFactory = socketFactory;
        return socketConfig;
    }

}
