package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 修改宝宝信息时候服务器响应的数据Bean
 */

public class ResponseBabyUpdateBean extends HttpUtils.ResponseBean {
}
