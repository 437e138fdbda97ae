/*
 * Types the response payload as a list of BabyStateBean and adds constructors that fill the
 * inherited data field locally.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyStateBean;

import java.util.ArrayList;

/**
 * 服务器返回的关于baby的状态的信息
 */

public class ResponseBabyStateBean extends HttpUtils.ResponseBean<ArrayList<BabyStateBean>> {

    public ResponseBabyStateBean(){}

    /**
     * Wraps one state in a fresh single-element list, whereas the list overload below stores the
     * caller's list reference itself.
     */
    public ResponseBabyStateBean(BabyStateBean babyStateBean){
        data = new ArrayList<>();
        data.add(babyStateBean);
    }
    public ResponseBabyStateBean(ArrayList<BabyStateBean> data){
        this.data = data;
    }
}
