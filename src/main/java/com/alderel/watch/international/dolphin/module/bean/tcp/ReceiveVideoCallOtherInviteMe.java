/*
 * Holds an incoming video-call invite as plain public fields, with sender and recipient details
 * kept in Data.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

/**
 * 收到他人视频通话邀请的消息类
 */
public class ReceiveVideoCallOtherInviteMe {
    public String id;
    public String device;
    public String type;
    public Data data;
    public String localSession;

    public class Data {
        /**
         * Boxed Long fields stay null when not set, instead of the primitive zero.
         */
        public Long stamp;
        public Long from_user_id;
        public String from_name;
        /**
         *该邀请通知发给的成员id
         */
        public Long to_id;
        public String from_head_url;

    }
}
