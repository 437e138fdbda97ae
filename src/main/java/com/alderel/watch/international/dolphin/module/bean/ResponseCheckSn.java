package com.alderel.watch.international.dolphin.module.bean;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;

/**
 * 自定义返回
 */
public class ResponseCheckSn extends HttpUtils.ResponseBean implements Serializable
{


}
