package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 网络请求 移动充值返回类
 */
public class ResponseSendRecharge extends HttpUtils.ResponseBean {
}
