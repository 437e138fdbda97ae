package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 当退出家长的家庭之后的应答包
 */
public class ResponseExitBean extends HttpUtils.ResponseBean {
}
