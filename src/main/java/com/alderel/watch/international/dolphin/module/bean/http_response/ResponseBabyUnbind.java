package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 服务器解绑宝宝后的响应的数据Bean
 */

public class ResponseBabyUnbind extends HttpUtils.ResponseBean {
}
