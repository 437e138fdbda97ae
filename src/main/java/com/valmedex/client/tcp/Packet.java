/*
 * Carries one outgoing message for SocketClient.send: a PDU type, optional JSON and binary body,
 * and an optional ack ID that keeps the message queued for resending until acknowledged.
 */
package com.valmedex.client.tcp;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

/**
 * 通用的包
 */
public class Packet {

    /**
     * PDU类型
     */
    private int type;
    /**
     * 包的json, 包的json内容
     */
    private JSONObject jsonObject;
    /**
     * 包的bin内容
     */
    private byte[] bin;
    /**
     * 是否需要登录后才能用
     */
    private boolean afterLogin;
    /**
     * ack 确认ID
     */
    private String ackId;

    /**
     * The no-argument constructor leaves type 0 and afterLogin false, so such a packet is sent
     * without waiting for login.
     */
    public Packet() {
    }

    public Packet(int type, JSONObject jsonObject, byte[] bin, String ackId) {
        this.type = type;
        this.jsonObject = jsonObject;
        this.bin = bin;
        // Type 1 is the login packet and may go out before login; every other type waits for login
        // unless setAfterLogin changes it.
        this.afterLogin = type != 1;
        this.ackId = ackId;
    }

    public String getAckId() {
        return ackId;
    }

    public byte[] getBin() {
        return bin;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public int getType() {
        return type;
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

    public void setBin(byte[] bin) {
        this.bin = bin;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Packet{" +
                "type=" + type +
                ", jsonObject=" + jsonObject +
                ", bin=" + Arrays.toString(bin) +
                ", afterLogin=" + afterLogin +
                ", ackId='" + ackId + '\'' +
                '}';
    }
}
