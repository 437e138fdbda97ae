/*
 * Binds the shared HttpUtils response wrapper to a WatchUpInfoBean payload and adds no members of
 * its own.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.WatchUpInfoBean;

public class ResponGetWatchUpBean extends HttpUtils.ResponseBean<WatchUpInfoBean>{

}
