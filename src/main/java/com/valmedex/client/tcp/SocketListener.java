/*
 * Callbacks SocketClient fires for connection changes, received frames and expired queued
 * commands.
 */
package com.valmedex.client.tcp;

public interface SocketListener {
    void onConnected();

    void onPacket(int type, String json, byte[] bin);

    void onClosed();

    void onTimeout(int pduType, String ackId, String json);

    void onError(String msg);
}
