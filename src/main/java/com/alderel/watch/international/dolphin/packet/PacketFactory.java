/*
 * Builds Packet objects for the TCP client, each carrying a JSON body and a numeric type. The id,
 * delete, send and chat-message packets use types 6, 13, 9 and 5, and only the chat packet also
 * sets an ack id. newChatMessagePacket depends on buildChatContent to shape the nested content by
 * message kind.
 */
package com.alderel.watch.international.dolphin.packet;

import com.alibaba.fastjson.JSONObject;
import com.valmedex.client.tcp.Packet;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatInfoBean;

public class PacketFactory {

    public static Packet newIdPacket(String id) {
        JSONObject json = new JSONObject();
        json.put("id", id);

        Packet packet = new Packet();
        packet.setType(6);
        packet.setJsonObject(json);
        return packet;
    }

    /**
     * Picks which single field goes into the content object from the message's content type. A
     * type outside 1 to 4 yields an empty object, and a null message yields null.
     */
    private static JSONObject buildChatContent(ChatInfoBean message) {
        if (message == null) {
            return null;
        }
        JSONObject content = new JSONObject();
        int contentType = message.getContentType();
        switch (contentType) {
            case 2:
                content.put("text", message.getContent().getText());
                break;
            case 1:
                content.put("voice_length", message.getContent().getVoiceLength());
                break;
            case 3:
                content.put("image_id", message.getExt1());
                break;
            case 4:
                content.put("id", message.getContent().getId());
                break;

        }
        return content;
    }

    public static Packet newDeletePacket(String messageId) {
        JSONObject json = new JSONObject();
        json.put("id", messageId);

        Packet packet = new Packet();
        packet.setType(13);
        packet.setJsonObject(json);
        return packet;
    }

    /**
     * One timestamp drives the id, localSession and stamp. With timestamp 1234 and an empty id, id
     * becomes "1234" and localSession "1234.16". Null or empty to, head URL and name fields are
     * left out of data.
     */
    public static Packet newSendPacket(String id, String type, Long userId, String toId, String headUrl,
                                       String name) {
        JSONObject json = new JSONObject();
        long timestamp = System.currentTimeMillis();
        json.put("id", id == null || id.isEmpty() ? String.valueOf(timestamp) : id);
        json.put("type", type);
        json.put("device", "android");
        json.put("localSession", timestamp + ".16");

        JSONObject data = new JSONObject();
        data.put("from_user_id", userId);
        if (toId != null && !toId.isEmpty()) {
            data.put("to_id", toId);
        }
        if (headUrl != null && !headUrl.isEmpty()) {
            data.put("from_head_url", headUrl);
        }
        if (name != null && !name.isEmpty()) {
            data.put("from_name", name);
        }
        data.put("stamp", timestamp);

        json.put("data", data);

        Packet packet = new Packet();
        packet.setType(9);
        packet.setJsonObject(json);
        packet.setBin(null);
        return packet;
    }

    public static Packet newChatMessagePacket(ChatInfoBean message, byte[] img) {
        if (message == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        json.put("id", message.getId());
        json.put("chat_type", message.getChatType());
        json.put("from_uid", message.getFromUid());
        json.put("to_uid", message.getToUid());
        json.put("stamp", message.getStamp());
        json.put("content_type", message.getContentType());
        JSONObject content = buildChatContent(message);
        json.put("content", content);

        Packet packet = new Packet();
        // The ack id is the message id, so the reply can be matched to this message; img goes out
        // as the binary part.
        packet.setAckId(message.getId());
        packet.setType(5);
        packet.setJsonObject(json);
        packet.setBin(img);
        return packet;
    }
}
