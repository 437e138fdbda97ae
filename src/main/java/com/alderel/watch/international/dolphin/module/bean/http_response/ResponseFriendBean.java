package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 朋友信息
 */

public class ResponseFriendBean extends HttpUtils.ResponseBean<ArrayList<BabyBean>> implements Serializable{
}
