package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.CallRecordBean;

import java.util.ArrayList;

/**
 * 获取通话记录的回应的Bean
 */

public class ResponseCallRecord extends HttpUtils.ResponseBean<ArrayList<CallRecordBean>> {
}
