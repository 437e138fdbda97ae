/*
 * Edits, adds or deletes one alarm on the current child's watch. A sticky EventAlarmList event
 * supplies the alarm, its index and the whole alarm list, and the screen then shows the alarm's
 * time, repeat days and ring. Time is chosen with the inline TimeSelectPicker or a dialog picker,
 * while repeat days and ring come back from other activities through onActivityResult. Saving or
 * deleting changes the shared list in place and sends the whole list through the presenter. The
 * presenter's callbacks then either roll the list back from a snapshot or post an EventAlarm and
 * close the host activity.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.event.EventAlarm;
import com.alderel.watch.international.dolphin.event.EventAlarmList;
import com.alderel.watch.international.dolphin.presenter3.AlarmEditPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;
import com.alderel.watch.international.dolphin.module.bean.AlarmBean;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.WeekChoose;
import com.alderel.watch.international.dolphin.ui.activity.AlarmSelectedActivity;
import com.alderel.watch.international.dolphin.ui.activity.ChooseWeeksActivity;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.view.timeselect.TimeSelectPicker;
import com.alderel.watch.international.dolphin.ui.view.timeselect.TimeSelectType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

/**
 * 闹钟设置
 *
 */
public class AlarmEditFragment extends BaseMvpFragment<AlarmEditPresenter> implements com.jzxiang.pickerview.listener.OnDateSetListener, View.OnClickListener , DialogInterface {

    /**
     * The mode is set just before each save; onSaveSuccess picks the delete message only for
     * MODE_DELETE, and both MODE_EDIT and MODE_ADD lead to the save-ok message.
     */
    private static int MODE_EDIT = 0;
    private static int MODE_ADD = 1;
    private static int MODE_DELETE = 2;

    /**
     * The fields below are filled by AlarmEditFragment_ViewBinding, and its unbind sets them back
     * to null.
     */
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.rl_item_start_time)
    RelativeLayout mRlItemStartTime;
    @BindView(R.id.remindset_chooseweek_rel)
    RelativeLayout mChooseWeek;
    @BindView(R.id.rl_item_alram_name)
    View mItemAlarmName;
    @BindView(R.id.remindset_week_tv)
    TextView mTvChooseDay;
    @BindView(R.id.tv_alarm_name)
    TextView mTvAlarmName;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;

    /**
     * Working alarm taken from event.alarm.clone(); it stays null until handlerEventAlarmEdit
     * runs, and onClick ignores every click while it is null.
     */
    private AlarmBean alarm;
    /**
     * The same list object the event carried; it is changed in place by set, add or remove and
     * then sent whole to the presenter.
     */
    private List<AlarmBean> alarmList;
    /**
     * Snapshot of alarmList taken when the event arrives; onSaveFailed refills alarmList from it,
     * undoing the set, add or remove of the failed save.
     */
    private List<AlarmBean> originalAlarmList;
    /**
     * Index into alarmList: set uses it when editing, remove uses it when deleting, and it is
     * echoed in EventAlarm; adding does not use it.
     */
    private int alarmPosition;
    /**
     * Chooses set versus add in saveAlarm and MODE_EDIT versus MODE_ADD.
     */
    private boolean isEditing;

    private int saveMode;

    /**
     * The dialog picker currently shown; the cancel and dismiss callbacks set it back to null.
     */
    private com.jzxiang.pickerview.TimePickerDialog timePickerDialog;

    /**
     * Fixed US locale, so parsing the label text does not depend on the device locale.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    @Override
    protected void initListeners() {
        super.initListeners();
        mRlItemStartTime.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mItemAlarmName.setOnClickListener(this);
        mChooseWeek.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        presenter.subscribeEvents();
        bindActivityButtons();
        initTimeViews();
        // Must run after initTimeViews, because that is where timezoneTipView is looked up.
        updateTimezoneTip();
    }

    @Override
    public AlarmEditPresenter getPresenter() {
        return new AlarmEditPresenter(this);
    }

    /**
     * Presenter callback for a failed save. The rollback below always happens, even when the
     * response is dropped for belonging to another baby. Message choice: errcode 1113 goes to
     * showNetworkError, a mapped resource id above 0 is shown as given, and anything else falls
     * back to saveFailed.
     */
    public void onSaveFailed(long babyId, ResponseBean response) {
        loadingDialog.dismiss();
        // 回退到编辑之前状态
        alarmList.clear();
        // Clearing and refilling keeps the same list object that the event sender holds, instead
        // of replacing the reference.
        alarmList.addAll(originalAlarmList);

        BabyBean baby = BabyHolder.getBaby();
        if (response == null || baby == null || baby.id != babyId) return;
        int errResId = ErrorMessages.getResId(response.errcode);
        if (response.errcode == 1113) {
            showNetworkError();
        } else if (errResId > 0) {
            showToastRes(errResId);
        } else {
            showToast(getString(R.string.saveFailed));
        }
    }

    /**
     * Presenter callback for a successful save or delete; it picks the message from saveMode, then
     * notifies subscribers and closes the host activity.
     */
    public void onSaveSuccess(long babyId, ResponseBean response) {
        loadingDialog.dismiss();
        if (saveMode == MODE_DELETE){
            // 删除成功
            showToast(getString(R.string.deleteSuccess));
        }else {
            // 保存成功
            showToast(getString(R.string.saveOk));
        }
        // In delete mode the posted alarm is the one just removed from the list, and alarmPosition
        // is its old index.
        CommonUtils.postEventIfNotNull(new EventAlarm(alarmPosition,isEditing,alarm) );
        getActivity().finish();//关闭页面
    }

    /**
     * Dropping the reference means the next showTimePicker builds a fresh dialog.
     */
    @Override
    public void cancel() {
        LogUtils.debug(tag, "DialogFragment cancel");
        timePickerDialog = null;
    }

    /**
     * Dialog result: the label shows HH:mm, and the hour and minute are pushed into timePicker,
     * because saveAlarm reads the time from timePicker and not from the label.
     */
    @Override
    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog timePickerView, long millseconds) {
        String text = new SimpleDateFormat("HH:mm").format(millseconds);
        mTvStartTime.setText(text);
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(millseconds);
        // Year, month and day are passed as 0 since only hours and minutes are used.
        timePicker.setTime(0,0,0,picked.get(Calendar.HOUR_OF_DAY),picked.get(Calendar.MINUTE));
    }

    @Override
    public void dismiss() {
        LogUtils.debug(tag, "DialogFragment dismiss");
        timePickerDialog = null;
    }

    /**
     * Builds an hours-and-minutes dialog that opens at initMillseconds, uses the app's ok and
     * cancel strings and colours, and calls listener when the user confirms.
     */
    private com.jzxiang.pickerview.TimePickerDialog createTimePicker(Context context, String title, long initMillseconds,
                                                         com.jzxiang.pickerview.listener.OnDateSetListener listener) {
        return new com.jzxiang.pickerview.TimePickerDialog.Builder()
                .setCallBack(listener)//set callback
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.ok))
                .setTitleStringId(title) // set title
                .setThemeColor(context.getResources().getColor(R.color.color_sky_blue))
                .setType(com.jzxiang.pickerview.data.Type.HOURS_MINS)
                .setCurrentMillseconds(initMillseconds)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    /**
     * Parses HH:mm as a time of day on the epoch day in the device timezone, so "07:30" gives the
     * millis of 07:30 on that day; text that does not parse gives 0.
     */
    private long parseTimeToMillis(String timeText) {
        long date;
        try {
            date = timeFormat.parse(timeText).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            date = 0;
        }
        return date;
    }

    /**
     * The host's right text acts as save and its left icon as back; onClick tells them apart by
     * their view ids.
     */
    private void bindActivityButtons() {
        FunctionDetailsActivity activity = getDetailsActivity();
        if (activity != null) {
            // Save button
            View okView = activity.showRightText();
            okView.setOnClickListener(this);

            View cancelView = activity.initLeftIcon();
            cancelView.setOnClickListener(this);
        }
    }

    /**
     * These are set up by hand rather than bound; timePicker wraps the bound timepickerview, so
     * this must run after binding.
     */
    private void initTimeViews() {
        // Timezone WARNING
        timezoneTipView = rootView.findViewById(R.id.timezone_mismatch_tip);

        // Time Picker
        timePicker = new TimeSelectPicker(timepickerview, TimeSelectType.HOURS_MINS);
    }

    /**
     * 删除闹钟
     */
    private void deleteAlarm() {
        //判断网络是否连接
        if(!CommonUtils.isNetworkAvailable(context)){
            // Without a network nothing is changed: the loading dialog that onClick showed is
            // dismissed and the list stays intact.
            showToast(getString(R.string.networkErr));
            loadingDialog.dismiss();
            return;
        }
        // Set before the baby check, so the mode is already recorded when the presenter reports
        // back.
        saveMode = MODE_DELETE;
        BabyBean baby = BabyHolder.getBaby();
        if (baby == null) {
            loadingDialog.dismiss();
            return;
        }
        // 更新闹钟列表
        alarmList.remove(alarmPosition);
        // The alarm is removed from the shared list before the request, so a delete is sent as the
        // full remaining list; onSaveFailed puts the alarm back from originalAlarmList.
        presenter.saveAlarm(CommonUtils.getToken(context), baby.id, alarmList);
    }


    /**
     * Zero-based ring index used by the ring chooser and AlarmBean.getRingNameById; the alarm
     * stores ringId + 1. A stored 3 gives ringId 2, and a stored value below 1 leaves ringId
     * unchanged (0 at first).
     */
    private int ringId ;
    /**
     * 选择铃声
     */
    private void selectRing() {
        if(alarm == null){
            return;
        }
        if(alarm.getRingId() >= 1){
            ringId = alarm.getRingId()-1;
        }
        // Request code 666 is matched in onActivityResult.
        startActivityForResult(AlarmSelectedActivity.createIntent(context, ringId), 666);
    }

    private void saveAlarm() {
        //判断网络是否连接
        if(!CommonUtils.isNetworkAvailable(context)){
            showToast(getString(R.string.networkErr));
            loadingDialog.dismiss();
            return;
        }
        if (isEditing) {
            // Chosen from isEditing before any validation, so the mode reflects the screen's
            // purpose even if the save stops early.
            saveMode = MODE_EDIT;
        } else {
            saveMode = MODE_ADD;
        }

        /**闹钟保存逻辑**/
        //1.获取用户选择的时间TEXT
        try {
            final BabyBean baby = BabyHolder.getBaby();
            if (baby == null) {
                loadingDialog.dismiss();
                return;
            }

            //2.获取用户选择时间的毫秒值：date
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.US);
            // timePicker.getTime() must give HH:mm text; if it does not parse, the catch at the
            // end skips the save.
            long date = sdf.parse(timePicker.getTime()).getTime();

            //3.当前毫秒-婴儿手表的时区偏移毫秒 = 当前时区毫秒值
            long currentMillis = System.currentTimeMillis() - DateUtils.setTimezoneOffsetAndGetDelta(baby.getTimezone());

            // currentMillis is the current time shifted by the delta that DateUtils returns for
            // the watch's timezone; the hour and minute read from it are compared with the chosen
            // time below.
            Calendar mCalendar = Calendar.getInstance();
            //4.选择时间的日期+时分秒
            mCalendar.setTimeInMillis(date);
            int dateHour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int dateMinute = mCalendar.get(Calendar.MINUTE);

            //5.当前时间的日期+时分秒
            mCalendar.setTimeInMillis(currentMillis);//当前时区时间
            int currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = mCalendar.get(Calendar.MINUTE);

            //6.format格式化后的 时间日期
            String dateFormat = "yyyyMMdd";
            SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormat,Locale.US);
            String dateStr;
            // Compares minutes since midnight; if the chosen time has already passed, the date
            // becomes tomorrow. For example, now 21:10 (1270) and alarm 07:30 (450) gives 1270 >
            // 450, so tomorrow; an alarm equal to now is not greater, so it stays today.
            if ((currentHour * 60 + currentMinute) > (dateHour * 60 + dateMinute)) {
                //如果选择闹钟时间< 当前设备时间,手表系统默认+1天
                mCalendar.setTimeInMillis(currentMillis);
                mCalendar.add(Calendar.DATE, 1);
                dateStr = sdf2.format(mCalendar.getTime());
            } else {
                // mCalendar still holds currentMillis from step 5, so this formats today's date.
                dateStr = sdf2.format(mCalendar.getTime());
            }

            String timeFormat = "HHmm";
            SimpleDateFormat sdf3 = new SimpleDateFormat(timeFormat,Locale.US);
            // The hour and minute come from the chosen time, so alarm.time becomes twelve digits:
            // eight date digits followed by HHmm, such as 0730.
            String timeStr = sdf3.format(date);

            alarm.time = dateStr + timeStr;//赋值
            alarm.state = 1;
            LogUtils.debug(tag, alarm.toString(), null);

            if (isEditing) {
                // Editing replaces the entry at alarmPosition; adding appends to the end.
                alarmList.set(alarmPosition, alarm);
            } else {
                alarmList.add(alarm);
            }

            LogUtils.info("robinringId=="+ringId);
            // This runs after the alarm is already in the list, but the list holds the same
            // object, so the entry that is sent carries the new ring id.
            alarm.setRingId(ringId+1);
            presenter.saveAlarm(CommonUtils.getToken(context), baby.id, alarmList);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inline picker built in initTimeViews; saveAlarm reads its time, and onDateSet and
     * handlerEventAlarmEdit set it.
     */
    private TimeSelectPicker timePicker;
    @BindView(R.id.timepicker_layolut)
    View timepickerview;

    /**
     * Opens the dialog at the time shown in the label; if the label does not parse,
     * parseTimeToMillis gives 0 as the start.
     */
    private void showTimePicker() {
        String currentDateStr = mTvStartTime.getText().toString();
        //将选择日期的 转换成毫秒
        long initMillseconds = parseTimeToMillis(currentDateStr);
        timePickerDialog = createTimePicker(context, "闹钟时间", initMillseconds, this);
        showTimePickerDialog(timePickerDialog);
    }

    /**
     * choosePosition is zero-based. The alarm stores it one-based.
     */
    private void setRingIdAndName(int choosePosition) {
        ringId = choosePosition;
        showAlarmName(AlarmBean.getRingNameById(ringId));
        // The ring name is shown even when there is no alarm; only storing the one-based id needs
        // the alarm.
        if (alarm != null) {
            alarm.setRingId(ringId + 1);
        }
    }

    private void showTimePickerDialog(com.jzxiang.pickerview.TimePickerDialog timePickerDialog) {
        // Skips showing when the dialog is already added, so the same dialog is never added twice;
        // showTimePicker has just set this.timePickerDialog to the argument, so both refer to the
        // same dialog.
        if (timePickerDialog != null && !timePickerDialog.isAdded()) {
            this.timePickerDialog.show(getChildFragmentManager(), null);
        }
    }

    /**
     * days is a seven-character string of 0 and 1, Monday first, as built in onActivityResult.
     */
    private void showDays(String days) {
        mTvChooseDay.setText(DateUtils.formatRepeatDays(context, days));
    }

    private void showAlarmName(String alarmName) {
        mTvAlarmName.setText(alarmName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm_edit;
    }

    private TextView timezoneTipView;

    /**
     * Shows the mismatch tip only when the cached baby exists and its timezone differs from
     * DateUtils.getTimezoneOffsetHours(); with no cached baby, or equal values, the tip is hidden.
     * With no current baby nothing changes.
     */
    public void updateTimezoneTip() {
        BabyBean baby = BabyHolder.getBaby();
        if (baby == null) return;
        final int visibility;
        BabyBean curBaby = CacheManager.getInstance(context).getBaby(baby.getId());
        boolean results = true;
        if (curBaby != null && curBaby.getTimezone() != DateUtils.getTimezoneOffsetHours()) {
            results = false;
        }
        if (results) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        // The visibility change is handed to CommonUtils.runOnUiThread, so the view is touched
        // there rather than directly on the calling thread.
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timezoneTipView.setVisibility(visibility);
            }
        });
    }

    /**
     * 处理闹钟添加、编辑相关的消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventAlarmEdit(EventAlarmList event) {
        // Sticky event handled on the main thread once onStart registers the fragment. It sets
        // edit or add mode, the working alarm, its index and the list, then fills the views.
        // Finally it removes the sticky event, so a later registration does not receive it again.
        if (event == null || event.alarm == null) return;
        if(event.enabled){
            //返回结果为true，则表示是编辑。
            getDetailsActivity().getTitleView().setText(getString(R.string.editAlarmClock));
            // The delete button is made visible only in edit mode; add mode leaves it as laid out.
            mBtnDelete.setVisibility(View.VISIBLE);
        }else {
            getDetailsActivity().getTitleView().setText(getString(R.string.addAlarmClock));
        }
        isEditing = event.enabled;//返回结果为true，则表示是编辑。
        alarm = event.alarm.clone();
        alarmPosition = event.alarmId;
        if (alarm == null) return;
        alarmList = event.alarms;
        // Snapshot taken before any change, for onSaveFailed to restore.
        originalAlarmList = new ArrayList<>(alarmList);

        BabyBean curBaby = AppSettings.peekInstance().getCurrentBaby();
        // The stored time is shifted by the timezone delta of AppSettings' current baby before it
        // is shown; with no current baby no shift is applied.
        long alarmTime = alarm.getTimeMillseconds() - (curBaby != null ? DateUtils.setTimezoneOffsetAndGetDelta(curBaby.getTimezone()) : 0);
        String timeText = DateUtils.formatTime(alarmTime, "HH:mm");
        showDays(alarm.days);
        mTvStartTime.setText(timeText);
        if (alarm.getRingId() >= 1) {
            ringId = alarm.getRingId() - 1;
        }
        showAlarmName(AlarmBean.getRingNameById(ringId));
        // The HH:mm text seeds timePicker, so saving without touching the time keeps the shown
        // time; "07:30" gives 7 and 30.
        String[] split = timeText.split(":");
        int hours = Integer.parseInt(split[0]);
        int min = Integer.parseInt(split[1]);
        timePicker.setTime(0,0,0,hours,min);

        CommonUtils.removeStickyEvent(event);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the ring chooser; it returns a zero-based position.
        if (requestCode == 666) {
            if (resultCode == Activity.RESULT_OK) {
                setRingIdAndName(AlarmSelectedActivity.getSelectedPosition(data));
            }
        }
        else if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                WeekChoose weekChoose = ChooseWeeksActivity.getWeekChoose(data);
                // Builds seven characters, Monday first; for example, Monday, Wednesday and Friday
                // give "1010100".
                String daysOfWeek = "" + (weekChoose.isWeekSelected(WeekChoose.Week.MON) ? "1" : "0") +
                        (weekChoose.isWeekSelected(WeekChoose.Week.TUE) ? "1" : "0") +
                        (weekChoose.isWeekSelected(WeekChoose.Week.WED) ? "1" : "0") +
                        (weekChoose.isWeekSelected(WeekChoose.Week.THU) ? "1" : "0") +
                        (weekChoose.isWeekSelected(WeekChoose.Week.FRI) ? "1" : "0") +
                        (weekChoose.isWeekSelected(WeekChoose.Week.SAT) ? "1" : "0") +
                        (weekChoose.isWeekSelected(WeekChoose.Week.SUN) ? "1" : "0");
                alarm.setDays(daysOfWeek);
                // repeat is 0 only when no day is chosen.
                alarm.setRepeat("0000000".equals(alarm.getDays()) ? 0 : 1);
                showDays(alarm.getDays());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Until the event has supplied an alarm, every click is ignored, including back and save.
        if (alarm == null) return;
        switch (view.getId()) {
            case R.id.toolbar_iv_left://退出闹钟设置主界面
                closeActivity();
                break;
            case R.id.btn_save:
            case R.id.toolbar_tx_ok://保存闹钟设置
                loadingDialog.show();
                saveAlarm();
                break;
            case R.id.btn_delete://删除闹钟设置
                loadingDialog.show();
                deleteAlarm();
                break;
            case R.id.remindset_chooseweek_rel://选择星期
                // Reads the same Monday-first days string; days must have at least seven
                // characters or charAt throws.
                WeekChoose weekChoose = new WeekChoose().
                        setWeekSelected(WeekChoose.Week.MON, '1'==alarm.getDays().charAt(0)).
                        setWeekSelected(WeekChoose.Week.TUE, '1'==alarm.getDays().charAt(1)).
                        setWeekSelected(WeekChoose.Week.WED, '1'==alarm.getDays().charAt(2)).
                        setWeekSelected(WeekChoose.Week.THU, '1'==alarm.getDays().charAt(3)).
                        setWeekSelected(WeekChoose.Week.FRI, '1'==alarm.getDays().charAt(4)).
                        setWeekSelected(WeekChoose.Week.SAT, '1'==alarm.getDays().charAt(5)).
                        setWeekSelected(WeekChoose.Week.SUN, '1'==alarm.getDays().charAt(6));
                startActivityForResult(ChooseWeeksActivity.newIntent(context, weekChoose), 999);
                break;
            case R.id.rl_item_alram_name://选择闹钟铃声
                selectRing();
                break;
            case R.id.rl_item_start_time://选择闹钟时间
                showTimePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter subscriptions started in initViews.
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, and the sticky EventAlarmList is delivered
        // during this registration.
        CommonUtils.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonUtils.unregisterEventBus(this);
    }

}
