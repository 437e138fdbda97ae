package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.ContactBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器返回联系人数据Bean
 */

public class ResponseContactsBean extends HttpUtils.ResponseBean<ArrayList<ContactBean>> implements Serializable {
}
