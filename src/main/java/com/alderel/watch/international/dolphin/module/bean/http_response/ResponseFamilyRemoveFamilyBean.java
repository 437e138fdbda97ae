package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 删除一个家庭的后台的返回的消息
 */

public class ResponseFamilyRemoveFamilyBean extends HttpUtils.ResponseBean {
}
