/*
 * Types the response payload as the nested Serializable DataBean, whose only field is the public
 * String roomToken.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

/**
 * 申请会议室令牌
 */
public class ResponseMeetingRoomToken extends HttpUtils.ResponseBean<ResponseMeetingRoomToken.DataBean> {
    public static class DataBean implements Serializable {
        public String roomToken;
    }
}
