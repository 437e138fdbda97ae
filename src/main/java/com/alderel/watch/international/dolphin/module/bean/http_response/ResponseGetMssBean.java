package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.MsmBean;

import java.util.ArrayList;

/**
 * 获取短信列表
 */

public class ResponseGetMssBean extends HttpUtils.ResponseBean<ArrayList<MsmBean>> {
}
