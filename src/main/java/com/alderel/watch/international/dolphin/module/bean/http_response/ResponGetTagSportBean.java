package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.getSportTagBean;

/**
 * 获取运动标签的回应Bean
 */

public class ResponGetTagSportBean extends HttpUtils.ResponseBean<getSportTagBean> {
}
