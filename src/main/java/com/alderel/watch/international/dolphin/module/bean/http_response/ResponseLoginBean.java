package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.LoginResultBean;

/**
 * 服务器返回登录结果的信息的Bean
 */

public class ResponseLoginBean extends HttpUtils.ResponseBean<LoginResultBean> {
}
