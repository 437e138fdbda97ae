/*
 * Binds the shared HttpUtils response wrapper to an ArrayList of SportHonorBean as its payload,
 * adding no members of its own.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.SportHonorBean;

import java.util.ArrayList;

public class ResponseGetSportHonorBean extends HttpUtils.ResponseBean<ArrayList<SportHonorBean>>{
}
