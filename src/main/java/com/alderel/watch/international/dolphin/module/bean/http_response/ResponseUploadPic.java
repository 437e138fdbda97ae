/*
 * Typed response for an uploaded picture, whose DataBean payload holds one portraitUrl string;
 * both classes are marked Serializable.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

public class ResponseUploadPic extends HttpUtils.ResponseBean<ResponseUploadPic.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        public String portraitUrl;

    }
}
