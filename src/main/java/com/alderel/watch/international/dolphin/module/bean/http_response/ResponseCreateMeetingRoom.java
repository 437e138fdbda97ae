/*
 * Types the response payload as the nested Serializable DataBean, whose only field is the public
 * String roomName.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

/**
 * 创建会议室
 */
public class ResponseCreateMeetingRoom  extends HttpUtils.ResponseBean<ResponseCreateMeetingRoom.DataBean> {
    public static class DataBean implements Serializable {
        public String roomName;
    }
}
