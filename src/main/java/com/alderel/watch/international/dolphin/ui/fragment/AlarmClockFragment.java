/*
 * Lists the selected child's watch alarms and lets the user toggle, edit or add them. View setup
 * asks the presenter for the alarms. The presenter's results come back through onAlarmListLoaded,
 * handleAlarmListError, handleSaveError and updateEmptyView, which dismiss the loading dialog and
 * switch between the list and the empty layout. Edit and add post the chosen alarm and the
 * adapter's list to the edit screen on the event bus, while a switch toggle moves the alarm's date
 * forward and saves the whole list.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.AlarmListAdapter;
import com.alderel.watch.international.dolphin.adapter.OnItemChangeListener;
import com.alderel.watch.international.dolphin.event.EventAlarm;
import com.alderel.watch.international.dolphin.event.EventAlarmList;
import com.alderel.watch.international.dolphin.module.bean.AlarmBean;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetAlarm;
import com.alderel.watch.international.dolphin.presenter3.AlarmClockPresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

/**
 * 闹钟
 */
public class AlarmClockFragment extends BaseMvpFragment<AlarmClockPresenter>
        implements View.OnClickListener, OnItemChangeListener, AlarmListAdapter.AlarmClickListener {

    @BindView(R.id.rv_alarm_list)
    RecyclerView mRvAlarmList;
    @BindView(R.id.fb_add)
    View mFbAdd;
    @BindView(R.id.layout_alarm_list_null)
    RelativeLayout mLayoutAlarmListNull;
    @BindView(R.id.sence_have_data_layout)
    LinearLayout mHaveDataLayout;

    /**
     * The adapter's getAlarms list is the one that is edited, passed to the edit screen and sent
     * on save.
     */
    private AlarmListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<AlarmBean> alarmList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm_clock;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar();
        // The dialog stays up until one of the presenter callbacks dismisses it.
        loadingDialog.show();
        // Starts with no alarms; onAlarmListLoaded fills the list later.
        adapter = new AlarmListAdapter(context, null);
        layoutManager = new LinearLayoutManager(context);
        mRvAlarmList.setLayoutManager(layoutManager);
        mRvAlarmList.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        mRvAlarmList.setAdapter(adapter);
        BabyBean babyBean = BabyHolder.getBaby();
        if (babyBean != null) {
            presenter.loadAlarm(CommonUtils.getToken(context), babyBean.id);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Depends on the adapter built in initViews, so initViews must run first.
        adapter.setOnItemClickListener(this);
        adapter.setSwitchListener(this);
        mFbAdd.setOnClickListener(this);
    }

    @Override
    public AlarmClockPresenter getPresenter() {
        return new AlarmClockPresenter(this);
    }

    private void setupToolbar() {
        FunctionDetailsActivity actAlarmClock = getDetailsActivity();
        if (actAlarmClock != null) {
            final TextView tvTitle = actAlarmClock.getTitleView();
            actAlarmClock.initLeftIcon().setOnClickListener(this);
            if (tvTitle != null) {
                tvTitle.setText(getString(R.string.alarmClock));
            }
        }
    }

    public void handleSaveError(final long babyId, ResponseBean responseBean) {
        loadingDialog.dismiss();
        BabyBean currentBaby = BabyHolder.getBaby();
        // A missing response, no selected child, or a response for a different child than the
        // current one is dropped without any message.
        if (responseBean == null || currentBaby == null ||
                currentBaby.id != babyId) {
            return;
        }
        int resId = ErrorMessages.getResId(responseBean.errcode);
        // Error code 1113 goes to the shared network-error display. Other codes show a mapped
        // string when ErrorMessages has one, and otherwise the generic save-failed text.
        if (responseBean.errcode == 1113) {
            showNetworkError();
        } else if (resId > 0) {
            showToastRes(resId);
        } else {
            showToast(getString(R.string.saveFailed));
        }
    }

    /**
     * Visibility depends only on the adapter's current item count; babyId and responseBean are not
     * read.
     */
    public void updateEmptyView(final long babyId, ResponseBean responseBean) {
        loadingDialog.dismiss();
        if (adapter == null) return;
        if (adapter.getItemCount() > 0) {
            mRvAlarmList.setVisibility(View.VISIBLE);
            mHaveDataLayout.setVisibility(View.VISIBLE);
            mLayoutAlarmListNull.setVisibility(View.GONE);
        } else {
            mRvAlarmList.setVisibility(View.GONE);
            mHaveDataLayout.setVisibility(View.GONE);
            mLayoutAlarmListNull.setVisibility(View.VISIBLE);
        }
    }

    public void onAlarmListLoaded(final long babyId, ResponseGetAlarm responseBean) {
        loadingDialog.dismiss();
        if (responseBean == null) return;
        // A null or empty data list shows the empty layout and leaves the adapter's previous
        // alarms in place.
        if (responseBean.data != null && responseBean.data.size() > 0) {
            alarmList = responseBean.data;
            for (AlarmBean alarm : alarmList) {
                BabyBean activeBaby = AppSettings.peekInstance().getCurrentBaby();
                // The current time is shifted by the delta returned for the active child's
                // timezone, or left as is when no child is active, before being compared with each
                // alarm time.
                long currentTimeMillis = System.currentTimeMillis() - (activeBaby != null ? DateUtils.setTimezoneOffsetAndGetDelta(activeBaby.getTimezone()) : 0);
                long alarmTime = alarm.getTimeMillseconds();
                // An alarm whose days string is seven zeros and whose time is behind the shifted
                // current time is set to state 0 before display. Any other alarm keeps its state.
                if ("0000000".equals(alarm.days) && currentTimeMillis > alarmTime) {
                    alarm.state = 0;
                }
            }
            adapter.setAlarms(alarmList);
            adapter.notifyDataSetChanged();
            mRvAlarmList.setVisibility(View.VISIBLE);
            mHaveDataLayout.setVisibility(View.VISIBLE);
            mLayoutAlarmListNull.setVisibility(View.GONE);
        } else {
            mRvAlarmList.setVisibility(View.GONE);
            mHaveDataLayout.setVisibility(View.GONE);
            mLayoutAlarmListNull.setVisibility(View.VISIBLE);
        }
    }

    public void handleAlarmListError(final long babyId, ResponseGetAlarm responseBean) {
        loadingDialog.dismiss();
        BabyBean currentBaby = BabyHolder.getBaby();
        if (responseBean == null || currentBaby == null ||
                currentBaby.id != babyId) {
            return;
        }
        int resId = ErrorMessages.getResId(responseBean.errcode);
        if (responseBean.errcode == 1113) {
            showNetworkError();
        } else if (resId > 0) {
            showToastRes(resId);
        } else {
            // Unlike the save path, the fallback here shows the server's own errmsg.
            showToast(responseBean.errmsg);
        }
    }

    @Override
    public void onItemClick(View view, int position, int clickIndex) {
        LogUtils.debug("编辑闹钟 " + clickIndex);
        // position picks the action: 0 opens the alarm at clickIndex for editing, and any other
        // value starts an add.
        if (position == 0) { //edit
            AlarmBean alarm = adapter.getAlarms().get(clickIndex);
            launchDetailsFragment(com.alderel.watch.international.dolphin.ui.fragment.AlarmEditFragment.class);
            // The event carries the index, the alarm and the whole adapter list, with true marking
            // an edit. addAlarm sends index 0 and false.
            CommonUtils.postEventIfNotNull(new EventAlarmList(clickIndex, alarm, adapter.getAlarms(), true));
        } else { //add
            if (adapter.getAlarms().size() >= 10) {
                showToast(getString(R.string.alarmClocksOver));
                return;
            }
            addAlarm();
        }
    }

    private void addAlarm() {
        AlarmBean defaultAlarm = new AlarmBean();
        long currentTimeMillis = System.currentTimeMillis();
        // The new alarm starts at the current moment in the twelve-digit yyyyMMddHHmm form that
        // updateAlarmTime also writes.
        defaultAlarm.time = DateUtils.formatTime(currentTimeMillis, "yyyyMMddHHmm");
        CommonUtils.postEventIfNotNull(new EventAlarmList(0, defaultAlarm, adapter.getAlarms(), false));
        launchDetailsFragment(com.alderel.watch.international.dolphin.ui.fragment.AlarmEditFragment.class);
    }

    @Override
    public void onItemChanged(View view, int position, boolean isChecked) {
        List<AlarmBean> alarms = adapter.getAlarms();
        AlarmBean alarm = alarms.get(position);
        // Nothing happens when the switch already matches the stored state, so rebinding a row
        // with the same value sends no save.
        if ((isChecked ? 1 : 0) != alarm.state) {
            alarm.state = isChecked ? 1 : 0;
            updateAlarmTime(alarm);
            LogUtils.error(tag, "onToggleStateChange position = " + position + " open =" + isChecked, null);
            LogUtils.error(tag, "onToggleStateChange " + alarms, null);
            BabyBean baby = BabyHolder.getBaby();
            // State and time are already changed locally at this point, even when no child is
            // selected and nothing is saved.
            if (baby == null) return;
            presenter.saveAlarm(CommonUtils.getToken(context), baby.id, alarms);
        }
    }

    /**
     * Rewrites the alarm's time so the date is the next day its hour and minute occur, keeping the
     * hour and minute. Example: an alarm at 07:30 checked at 09:15 gives 450 < 555 minutes, so the
     * date becomes tomorrow plus 0730. An alarm at 10:00 (600 minutes) keeps today's date, and so
     * does one set to the current minute.
     */
    private void updateAlarmTime(AlarmBean model) {
        if (model == null) return;
        long alarmTime = model.getTimeMillseconds();
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmTime);
        int alarmMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(currentTime);
        int currentMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (alarmMinutes < currentMinutes) {
            calendar.setTimeInMillis(currentTime);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = shortDateFormat.format(calendar.getTime());
        SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HHmm");
        String time = shortTimeFormat.format(alarmTime);
        model.time = date + time;
    }

    //新增或编辑闹钟
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlerEventAlarmSave(EventAlarm eventAlarm) {
        adapter.notifyDataSetChanged();
        if (adapter == null) return;
        if (adapter.getItemCount() > 1) {
            mRvAlarmList.setVisibility(View.VISIBLE);
            mHaveDataLayout.setVisibility(View.VISIBLE);
            mLayoutAlarmListNull.setVisibility(View.GONE);
        } else {
            mRvAlarmList.setVisibility(View.GONE);
            mHaveDataLayout.setVisibility(View.GONE);
            mLayoutAlarmListNull.setVisibility(View.VISIBLE);
        }
        // Removing the sticky event stops it from being delivered again the next time onStart
        // registers the fragment.
        CommonUtils.removeStickyEvent(eventAlarm);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here also delivers any pending sticky EventAlarm, so a save made on the edit
        // screen is picked up when this fragment starts again.
        CommonUtils.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonUtils.unregisterEventBus(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar's back icon closes the hosting activity, and the floating add button
            // goes straight to addAlarm.
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
            case R.id.fb_add:
                addAlarm();
        }
    }

}
