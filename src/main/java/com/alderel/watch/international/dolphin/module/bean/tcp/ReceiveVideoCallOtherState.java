/*
 * Reports another user's video-call state: room_name, user_id and a cause code, where
 * CAUSE_NOMARL_EXIT, CAUSE_JOIN_ROOM and CAUSE_NO_ACCESS_EXIT are 0 to 2.
 */
package com.alderel.watch.international.dolphin.module.bean.tcp;

/**
 * 他人视频通话状态
 */
public class ReceiveVideoCallOtherState {
    public String room_name;
    //0：正常退出、1：加入房间、2：无权访问

    public static final int CAUSE_NOMARL_EXIT = 0;
    public static final int CAUSE_JOIN_ROOM = 1;
    public static final int CAUSE_NO_ACCESS_EXIT = 2;
    public int cause;
    public long user_id;

}
