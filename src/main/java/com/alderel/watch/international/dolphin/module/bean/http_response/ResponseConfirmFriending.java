/*
 * Binds the shared HttpUtils response wrapper to a FriendConfirmBean payload and adds no members
 * of its own.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.FriendConfirmBean;

public class ResponseConfirmFriending extends HttpUtils.ResponseBean<FriendConfirmBean> {
}
