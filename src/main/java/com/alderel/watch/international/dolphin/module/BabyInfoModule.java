/*
 * Sends a baby profile update by passing the token and selected BabyBean fields to
 * HttpUtils.updateBaby.
 */
package com.alderel.watch.international.dolphin.module;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;

/**
 * 宝贝事件 module
 */
public class BabyInfoModule {

    /**
     * 更新宝贝信息
     */
    public void babyUpdate(String authToken, BabyBean babyBean, HttpUtils.ResponseCallback callback, HttpUtils.ErrorCallback errorCallback) {
        // id and gender become strings by concatenation, so id 42 gives "42". weight, height,
        // portraitId, deviceId, deviceType and timezone are not sent.
        HttpUtils.updateBaby(authToken, babyBean.id + "", babyBean.name, babyBean.gender + "", babyBean.birthday, babyBean.phone, babyBean.otherPhone, babyBean.portraitUrl, callback, errorCallback);
    }
}
