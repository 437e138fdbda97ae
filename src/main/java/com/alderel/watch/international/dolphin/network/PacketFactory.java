/*
 * Builds the two fixed client packets: a heartbeat of type 3 with no body, marked as sent after
 * login, and a login packet of type 1 whose JSON body holds the open id, the watch IMEI and fixed
 * version and OS strings.
 */
package com.alderel.watch.international.dolphin.network;

import com.alibaba.fastjson.JSONObject;
import com.valmedex.client.tcp.Packet;

public class PacketFactory {

    public static Packet createHeartbeatPacket() {
        Packet packet = new Packet();
        packet.setType(3);
        packet.setAfterLogin(true);
        return packet;
    }

    /**
     * 构造登录包
     */
    public static Packet createLoginPacket(String openId, String watchImei) {
        JSONObject json = new JSONObject();
        json.put("openId", openId);
        json.put("sVer", "1.1.0");
        json.put("os", "android 5.0");
        json.put("uid", watchImei);

        Packet packet = new Packet();
        // The "login" ack id sits beside afterLogin false, since this packet is sent before any
        // session exists.
        packet.setAckId("login");
        packet.setType(1);
        packet.setJsonObject(json);
        packet.setAfterLogin(false);
        return packet;
    }
}
