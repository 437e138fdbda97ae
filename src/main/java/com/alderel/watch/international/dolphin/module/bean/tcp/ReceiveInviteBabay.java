package com.alderel.watch.international.dolphin.module.bean.tcp;

/**
 * 邀请宝贝通话的返回结果
 */
public class ReceiveInviteBabay {

    //正常通话
    public static final int STATE_NORMAL = 0;
    //宝贝在通话中
    public static final int STATE_CONFERENCE_ING = 1;
    //宝贝不在线
    public static final int STATE_BABY_OFFLINE = 2;
    //其他错误情况
    public static final int STATE_OTHER_ERROR = 3;

    /**
     * status defaults to 0, which reads as STATE_NORMAL when unset.
     */
    public String id;
    //0:正常 1:通话中  2:设备不在线  3其他错误情况
    public int status;
}
