package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取家庭信息列表
 */

public class ResponseFamilyGroupBean extends HttpUtils.ResponseBean<ArrayList<FamilyBean>> implements Serializable {
}
