/*
 * Fetches a baby's location track between two times and gives it to HistoryTrackActivity. The
 * token is read from the activity's base context, and both success and business-error replies go
 * to onTrackResponse with the baby id. Thrown errors go through an inline ErrorCallback to
 * handleError, since this presenter does not implement that interface itself.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyGetTrack;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.HistoryTrackActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class HistoryTrackPresenter extends BasePresenter<HistoryTrackActivity> {
   private static final String TAG = "o";

    public HistoryTrackPresenter(HistoryTrackActivity historyTrackActivity) {
        super(historyTrackActivity);
    }

    /**
     * startTime and endTime are passed through unchanged; babyId is sent as text via
     * String.valueOf, so 88 becomes "88", and kept final so the activity can match the reply to
     * the baby.
     */
    public void queryTrack(final long babyId, long startTime, long endTime) {
        HttpUtils.getTrace(CommonUtils.getToken(getView().getBaseContext()),
                String.valueOf(babyId),
                startTime, endTime,
                new HttpUtils.ResponseCallback<ResponseBabyGetTrack>(getView(), ResponseBabyGetTrack.class) {
                    @Override
                    protected void onSuccess(ResponseBabyGetTrack response) {
                        if (getView() != null) {
                            getView().onTrackResponse(babyId, response);
                        }
                    }


                    @Override
                    protected void onBusinessError(ResponseBabyGetTrack response) {
                        // Business errors are logged with the response's toString before being
                        // forwarded exactly like a success.
                        LogUtils.error(TAG, "onError: " + response.toString());
                        if (getView() != null) {
                            getView().onTrackResponse(babyId, response);
                        }
                    }
                },
                new HttpUtils.ErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        if (getView() != null) {
                            getView().handleError(throwable);
                        }
                    }
                });
    }

}
