package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.CheckAccountExistBean;

/**
 * 查询账号是否存在服务器上
 */

public class ResponseCheckAccountExistBean extends HttpUtils.ResponseBean<CheckAccountExistBean> {
}
