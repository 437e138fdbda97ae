package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.WhiteListSettingBean;

import java.io.Serializable;

/**
 * 白名单设置返回类
 */
public class ResponseWhiteListSetttingBean extends HttpUtils.ResponseBean<WhiteListSettingBean> implements Serializable {

}
