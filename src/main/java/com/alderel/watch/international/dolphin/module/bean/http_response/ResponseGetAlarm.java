package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.AlarmBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取闹钟信息
 */

public class ResponseGetAlarm extends HttpUtils.ResponseBean<ArrayList<AlarmBean>> implements Serializable{
}
