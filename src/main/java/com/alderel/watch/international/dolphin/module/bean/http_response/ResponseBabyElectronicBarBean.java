package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.FenceBean;

import java.util.ArrayList;

/**
 * 获取孩子的电子栅栏的回应Bean
 */

public class ResponseBabyElectronicBarBean extends HttpUtils.ResponseBean<ArrayList<FenceBean>>{
}
