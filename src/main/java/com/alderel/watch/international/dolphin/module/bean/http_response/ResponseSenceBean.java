/*
 * Typed response that binds the shared response base to a list of SenceBean entries; the response
 * class is marked Serializable.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.SenceBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseSenceBean extends HttpUtils.ResponseBean<ArrayList<SenceBean>> implements Serializable {

}
