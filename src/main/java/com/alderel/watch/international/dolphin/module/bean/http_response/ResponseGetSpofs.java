package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.SpofsBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器返回的Spofs数据
 */

public class ResponseGetSpofs extends HttpUtils.ResponseBean<ArrayList<SpofsBean>> implements Serializable{

}
