/*
 * Binds the shared HttpUtils response wrapper to an AutoAnswerSettingBean payload and adds no
 * members of its own.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.AutoAnswerSettingBean;

public class ResponseAutoAnswerSettingBean extends HttpUtils.ResponseBean<AutoAnswerSettingBean> {
}
