/*
 * Fetches family information for the stored token and caches it in app settings, with no success
 * callback to the activity. The family data is saved first, then the first baby in its list is
 * inserted if there is one. Business errors are logged after the base callback's handling, and
 * transport errors reach the activity's handleError through onError.
 */
package com.alderel.watch.international.dolphin.presenter2;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.List;

public class MainPresenter extends BasePresenter<MainActivity> implements HttpUtils.ErrorCallback {
    public MainPresenter(MainActivity view) {
        super(view);
    }

    public void loadFamilyInfo(final Context context) {
        final String token = CommonUtils.getToken(context);
        HttpUtils.getFamilyInfo(token, new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(getView(), ResponseFamilyInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseFamilyInfoBean response) {
                super.onBusinessError(response);
                // Logs the whole response, or "bean = null" when none was returned.
                LogUtils.error(response == null ? "bean = null" : response.toString());
            }

            @Override
            protected void onSuccess(ResponseFamilyInfoBean response) {
                // saveFamily runs before the baby list is read, so the family is stored even when
                // it has no babies.
                AppSettings.getInstance(context).saveFamily(response.data);
                final List<BabyBean> babies = response.data.getBabies();
                // Only index 0 is inserted, so with three babies just the first is stored; a null
                // or empty list inserts nothing.
                if (babies != null && babies.size() > 0) {
                    AppSettings.getInstance(context).insertBaby(babies.get(0));
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable error) {
        MainActivity view = getView();
        if (view != null) {
            view.handleError(error);
        }
    }
}
