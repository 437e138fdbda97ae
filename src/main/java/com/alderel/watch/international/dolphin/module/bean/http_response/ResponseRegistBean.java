package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 网络请求 用户注册返回类
 */
public class ResponseRegistBean extends HttpUtils.ResponseBean {
}
