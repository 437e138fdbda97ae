package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.EmotionInfo;

/**
 * 服务器返回的Emotion数据
 */

public class ResponseGetEmoticonInfo extends HttpUtils.ResponseBean<EmotionInfo> {
}
