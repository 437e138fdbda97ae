/*
 * Typed response for a member update check: binds the shared response base to a list of DataBean,
 * each pairing a BabyBean with its UpdateInfoBean.
 */
package com.alderel.watch.international.dolphin.module.bean.http_response;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.UpdateInfoBean;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;

import java.util.ArrayList;

public class ResponseMemberCheckUpdate extends HttpUtils.ResponseBean<ArrayList<ResponseMemberCheckUpdate.DataBean>> {

    public static class DataBean{
        public BabyBean baby;
        public UpdateInfoBean updateInfo;
    }

}
