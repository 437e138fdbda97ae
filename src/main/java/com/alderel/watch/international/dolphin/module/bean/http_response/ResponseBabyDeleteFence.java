package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 当删除一个电子栅栏时候，服务器返回一个信息
 */

public class ResponseBabyDeleteFence extends HttpUtils.ResponseBean {
}
