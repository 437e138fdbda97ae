package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;

/**
 * 获取一个家庭的详细信息
 */

public class ResponseFamilyInfoBean extends HttpUtils.ResponseBean<FamilyBean> {
}
