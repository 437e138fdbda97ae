package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;

/**
 * 绑定宝宝时候的返回Bean
 */

public class ResponseBindBaby extends HttpUtils.ResponseBean<BabyBean> {
}
