package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.NationalRankInfo;

/**
 * 网络请求 全国步数流水的返回类
 */
public class ResponseStepRankOfNational extends HttpUtils.ResponseBean<NationalRankInfo> {
}
