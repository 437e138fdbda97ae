/*
 * Typed response whose payload type is QrCodeInfoBean; the response class itself is marked
 * Serializable.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.QrCodeInfoBean;

import java.io.Serializable;

public class ResponseQrCode extends HttpUtils.ResponseBean<QrCodeInfoBean> implements Serializable {

}
