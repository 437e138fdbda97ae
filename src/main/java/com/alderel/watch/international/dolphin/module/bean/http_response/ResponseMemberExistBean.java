/*
 * Typed response whose payload is one DataBean holding an integer registration status; both the
 * response and its DataBean implement Serializable.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

public class ResponseMemberExistBean extends HttpUtils.ResponseBean<ResponseMemberExistBean.DataBean> implements Serializable {
    public static class DataBean implements Serializable {
        /**
         * 注册状态
         */
        public int status;
    }
}
