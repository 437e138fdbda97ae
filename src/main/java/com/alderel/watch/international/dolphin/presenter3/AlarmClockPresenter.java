/*
 * Loads and saves one baby's alarm list for the alarm clock fragment through HttpUtils. The
 * presenter passes itself as the ErrorCallback, so request failures land in onError while business
 * errors and successes go to the anonymous ResponseCallback. Each handler fetches the view again
 * when the response arrives and skips the fragment if it is gone. The babyId the request was made
 * for is handed back with every result, so the fragment can match the answer to the baby it asked
 * about.
 */
package com.alderel.watch.international.dolphin.presenter3;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.AlarmBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetAlarm;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.AlarmClockFragment;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.JsonUtil;

import java.util.List;

public class AlarmClockPresenter extends BasePresenter<AlarmClockFragment> implements HttpUtils.ErrorCallback {
    public AlarmClockPresenter(AlarmClockFragment mvpFragment) {
        super(mvpFragment);
    }

    public void loadAlarm(String token, long babyId) {
        // The fragment's context is read now, while the view is attached, and babyId is sent as a
        // decimal string, e.g. 42 becomes "42".
        HttpUtils.getAlarms(0, token, babyId + "", new HttpUtils.ResponseCallback<ResponseGetAlarm>(getView().getContext(), ResponseGetAlarm.class) {
            @Override
            protected void onBusinessError(ResponseGetAlarm response) {
                // The base ResponseCallback handling runs first, then the fragment gets the
                // response to show its own error state.
                super.onBusinessError(response);
                AlarmClockFragment fragment = getView();
                if (fragment != null) {
                    fragment.handleAlarmListError(babyId, response);
                }
            }

            @Override
            protected void onSuccess(ResponseGetAlarm response) {
                AlarmClockFragment fragment = getView();
                if (fragment != null) {
                    fragment.onAlarmListLoaded(babyId, response);
                }
            }
        }, this);
    }

    public void saveAlarm(String token, long babyId, List<AlarmBean> selectedAlarmBeanList) {

        String alarms = null;
        // A null or empty selection leaves alarms as null instead of serialising an empty array;
        // two selected AlarmBeans become one JSON array string with two elements.
        if (selectedAlarmBeanList != null && selectedAlarmBeanList.size() != 0) {
            alarms = JsonUtil.toJson(selectedAlarmBeanList);
        }
        HttpUtils.saveAlarms(token, babyId + "", alarms, new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView().getContext(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onBusinessError(HttpUtils.ResponseBean response) {
                super.onBusinessError(response);
                AlarmClockFragment fragment = getView();
                if (fragment != null) {
                    fragment.handleSaveError(babyId, response);
                }
            }

            @Override
            protected void onSuccess(HttpUtils.ResponseBean response) {
                AlarmClockFragment fragment = getView();
                if (fragment != null) {
                    // A successful save is reported through updateEmptyView, which receives the
                    // same babyId and response.
                    fragment.updateEmptyView(babyId, response);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable e) {
        // Request-level failures go to the shared BaseMvpFragment error handler, not to any
        // alarm-specific method.
        BaseMvpFragment fragment = getView();
        if (fragment != null) {
            fragment.handleError(e);
        }
    }
}
