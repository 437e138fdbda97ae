package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;

/**
 * 查询会员信息的返回Bean
 */

public class ResponseGetMemberInfoBean extends HttpUtils.ResponseBean<MemberInfoBean> {
}
