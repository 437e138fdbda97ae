package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 当修改电子栅栏时候，服务器的回应
 */

public class ResponseBabyUpdateFence extends HttpUtils.ResponseBean {
}
