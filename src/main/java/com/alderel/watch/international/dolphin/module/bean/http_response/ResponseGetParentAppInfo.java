/*
 * Types the response payload as the nested Serializable DataBean, carrying a desc string, a url
 * string and a double version.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

/**
 * 获取家长app信息
 */

public class ResponseGetParentAppInfo extends HttpUtils.ResponseBean<ResponseGetParentAppInfo.DataBean> implements Serializable{


    public static class DataBean implements Serializable{

        public String desc;
        public String url;
        public double version;

        /**
         * 0.0 is also the default for a double field, so a DataBean built without a version reads
         * 0.0.
         */
        public DataBean() {
            this.version = 0.0;
        }
    }
}
