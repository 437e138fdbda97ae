package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.StoryClassifyBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器读取故事分类的类
 */

public class ResponseGetStoreClassifyBean extends HttpUtils.ResponseBean<ArrayList<StoryClassifyBean>> implements Serializable {
}
