package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.LocBean;

import java.util.ArrayList;

/**
 * 获取宝贝的轨迹数据
 */

public class ResponseBabyGetTrack extends HttpUtils.ResponseBean<ArrayList<LocBean>> {
}
