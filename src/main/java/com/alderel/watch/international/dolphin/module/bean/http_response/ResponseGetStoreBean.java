package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.StoryBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 故事信息Bean
 */

public class ResponseGetStoreBean extends HttpUtils.ResponseBean<ArrayList<StoryBean>> implements Serializable{
}
