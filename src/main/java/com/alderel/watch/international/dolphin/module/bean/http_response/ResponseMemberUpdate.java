package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 网络请求 更新用户信息的返回类
 */
public class ResponseMemberUpdate extends HttpUtils.ResponseBean {
}
