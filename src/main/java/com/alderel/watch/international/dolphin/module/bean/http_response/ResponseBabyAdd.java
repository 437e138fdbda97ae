/*
 * Types the response wrapper's payload as the nested DataBean, whose only field is the public long
 * babyId, and both are Serializable.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

/**
 * 添加一个小孩
 */

public class ResponseBabyAdd extends HttpUtils.ResponseBean<ResponseBabyAdd.DataBean> implements Serializable{


    public static class DataBean implements Serializable{

        public long babyId;

    }
}
