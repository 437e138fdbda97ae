package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 删除宝宝的回应Bean
 */

public class ResponseBabyDeletBean extends HttpUtils.ResponseBean {
}
