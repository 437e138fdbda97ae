package com.alderel.watch.international.dolphin.module.bean.tcp;

/**
 * 发送聊天消息的确认类
 */
public class ChatAckBean {

    /**
     * 对应发送消息的id
     */
    public String id;
}
