package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 添加Wifi后服务器返回Bean
 */

public class ResponseAddWifiBean extends HttpUtils.ResponseBean {
}
