package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BlackPhoneBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 黑名单列表的的响应Bean
 */

public class ResponseBlackBean extends HttpUtils.ResponseBean<ArrayList<BlackPhoneBean>> implements Serializable{
}
