/*
 * Binds the shared HttpUtils response wrapper to a BabyKgStatusBean payload and marks the wrapper
 * Serializable, adding no members.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyKgStatusBean;

import java.io.Serializable;

public class ResponseGetKgStatusCode extends HttpUtils.ResponseBean<BabyKgStatusBean> implements Serializable {
}
