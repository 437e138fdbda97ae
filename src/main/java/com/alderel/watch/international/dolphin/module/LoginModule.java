/*
 * Forwards a phone number and password unchanged to HttpUtils.login, with the success and error
 * callbacks passed through.
 */
package com.alderel.watch.international.dolphin.module;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class LoginModule {

    /**
     * login
     */
    public void Login(String phone, String psw, HttpUtils.ResponseCallback callback, HttpUtils.ErrorCallback errorCallback) {
        HttpUtils.login(phone, psw, callback, errorCallback);
    }
}
