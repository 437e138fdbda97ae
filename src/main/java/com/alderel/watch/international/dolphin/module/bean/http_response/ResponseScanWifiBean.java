package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 网络请求 扫描周围的wifi的返回类
 */
public class ResponseScanWifiBean extends HttpUtils.ResponseBean {
}
