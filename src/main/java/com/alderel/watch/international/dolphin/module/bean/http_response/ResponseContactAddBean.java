/*
 * Types the response wrapper's payload as the nested DataBean, whose only field is the public long
 * contactId, and both classes are Serializable.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

/**
 * 添加联系人返回的结果Bean
 */

public class ResponseContactAddBean extends HttpUtils.ResponseBean<ResponseContactAddBean.DataBean> implements Serializable{


    public static class DataBean implements Serializable {

        public long contactId;
    }
}
