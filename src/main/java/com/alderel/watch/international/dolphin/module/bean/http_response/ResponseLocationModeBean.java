package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.LocationModeBean;

import java.io.Serializable;

/**
 * 获取定位的模式
 */

public class ResponseLocationModeBean extends HttpUtils.ResponseBean<LocationModeBean> implements Serializable {
}
