package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 删除Wifi后服务器返回的Bean数据
 */

public class ResponseDeleteWifiBean extends HttpUtils.ResponseBean {
}
