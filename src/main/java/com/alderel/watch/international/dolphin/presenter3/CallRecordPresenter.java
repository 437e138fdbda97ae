/*
 * Fetches a baby's call log and caches it through AppSettings. The records go to the fragment, and
 * when the request fails in transport the cached records are shown instead, so the list still
 * fills offline.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.CallRecordBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseCallRecord;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.CallRecordFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CallRecordPresenter extends BasePresenter<CallRecordFragment> {

    public CallRecordPresenter(CallRecordFragment view) {
        super(view);
    }

    /**
     * The passed context is used for AppSettings while the view's context builds the callback, so
     * the view must be attached when this is called.
     */
    public void loadCallRecords(final Context context, String token, final long babyId) {
        // The leading argument is 0 on every call here.
        HttpUtils.getCallLog(0, token, babyId + "", new HttpUtils.ResponseCallback<ResponseCallRecord>(getView().getContext(), ResponseCallRecord.class) {
            @Override
            protected void onSuccess(ResponseCallRecord responseCallRecord) {

                if (responseCallRecord != null) {
                    // data is cast to ArrayList, so it must be one at runtime, or this throws
                    // before anything is shown. A null response shows and saves nothing.
                    AppSettings.getInstance(context).saveCallRecords(babyId, (ArrayList<CallRecordBean>) responseCallRecord.data);

                    CallRecordFragment fragment = getView();
                    if (fragment != null) {
                        fragment.showCallRecords(babyId, (List<CallRecordBean>) responseCallRecord.data);
                    }
                }
            }

            @Override
            protected void onBusinessError(ResponseCallRecord responseCallRecord) {
                super.onBusinessError(responseCallRecord);
                CallRecordFragment fragment = getView();
                if (fragment != null) {
                    // Business errors go to a different fragment method than successful results,
                    // and the cache is not read for them.
                    fragment.onCallRecordResponse(babyId, responseCallRecord);
                }
            }
        }, new HttpUtils.ErrorCallback() {
            @Override
            public void onError(Throwable e) {

                // The fallback is skipped when the fragment is gone, so the cache is not read for
                // a detached view.
                if (getView() == null) {
                    return;
                }
                // fall back to the cached records when the request fails
                List<CallRecordBean> records = AppSettings.getInstance(context).getCallRecords(babyId);
                getView().showCallRecords(babyId, records);
            }
        });
    }
}
