/*
 * Typed response that binds the shared response base to a list of phrase strings; the class is
 * marked Serializable.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponsePhrasesBean extends HttpUtils.ResponseBean<ArrayList<String>> implements Serializable {

}
