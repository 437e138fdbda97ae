package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 增加电子栅栏的回应
 */

public class ResponseAddElectronicBean extends HttpUtils.ResponseBean<FenceIdBean> {
}
