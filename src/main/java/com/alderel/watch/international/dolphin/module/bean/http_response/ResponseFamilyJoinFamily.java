package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 成员加入一个家庭的返回的数据
 */

public class ResponseFamilyJoinFamily extends HttpUtils.ResponseBean {
}
