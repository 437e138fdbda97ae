/*
 * Binds the shared HttpUtils response wrapper to a LoginForThrid payload and adds no members of
 * its own.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.LoginForThrid;

public class ResponseLoginForThrid extends HttpUtils.ResponseBean<LoginForThrid>{
}
