package com.alderel.watch.international.dolphin.module.bean;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 自定义返回
 */
public class ResponseMemberBind extends HttpUtils.ResponseBean
{
}
