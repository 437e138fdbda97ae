/*
 * Binds the shared HttpUtils response wrapper to an InvitedBean payload and marks it Serializable,
 * adding no members.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.InvitedBean;

import java.io.Serializable;

public class ResponseInvitedBean extends HttpUtils.ResponseBean<InvitedBean> implements Serializable {
}
