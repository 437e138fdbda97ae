/*
 * Binds the shared HttpUtils response wrapper to a BabyBean payload, adding no members of its own.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;

public class ResponseCreateBaby  extends HttpUtils.ResponseBean<BabyBean> {
}
