package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;

import java.util.ArrayList;

/**
 * 网络请求 按手机号搜索宝贝的返回类
 */
public class ResponseSeachBabyByPhoneBean extends HttpUtils.ResponseBean<ArrayList<BabyBean>> {

}
