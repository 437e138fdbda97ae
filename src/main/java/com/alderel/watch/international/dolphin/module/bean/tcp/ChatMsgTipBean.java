/*
 * Pairs a uid with a msg_tip_flag; both are given to the constructor and kept as public fields.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

public class ChatMsgTipBean {

    public ChatMsgTipBean(long uid, int msg_tip_flag) {
        this.uid = uid;
        this.msg_tip_flag = msg_tip_flag;
    }

    public long uid;
    public int msg_tip_flag;
}
