package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.GameSettingBean;

/**
 * 游戏设置的Bean
 */

public class ResponseGameSettingBean extends HttpUtils.ResponseBean<GameSettingBean> {
}
