package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;

/**
 * 服务器返回baby的Bean
 */

public class ResponseBabyInfoBean extends HttpUtils.ResponseBean<BabyBean> {
}
