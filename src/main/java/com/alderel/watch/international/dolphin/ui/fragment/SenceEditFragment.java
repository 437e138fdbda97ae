/*
 * Edits one scene mode: a start and end time, either mute or do-not-disturb, and the weekdays it
 * repeats on. The scene arrives as a sticky EventSceneChange once the fragment registers on
 * EventBus in onStart, and the handler keeps a clone plus its id, then fills the screen. The time
 * rows open hour-and-minute pickers whose results land in onDateSet. The week row opens
 * ChooseWeeksActivity, whose result is read back in onActivityResult. Saving posts an
 * EventSceneUpdate and deleting posts an EventValue, each carrying the scene id, and either one
 * then finishes the activity.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.event.EventSceneChange;
import com.alderel.watch.international.dolphin.event.EventSceneUpdate;
import com.alderel.watch.international.dolphin.event.EventValue;
import com.alderel.watch.international.dolphin.presenter3.SenceEditPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.SenceBean;
import com.alderel.watch.international.dolphin.module.bean.WeekChoose;
import com.alderel.watch.international.dolphin.ui.activity.ChooseWeeksActivity;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

/**
 * 编辑情景模式详情页
 */
public class SenceEditFragment extends BaseMvpFragment<SenceEditPresenter>
        implements OnDateSetListener, View.OnClickListener {

    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;

    @BindView(R.id.iv_mute)
    ImageView mIvMuteToggle;
    @BindView(R.id.iv_disturbed)
    ImageView mIvDisturbedToggle;


    @BindView(R.id.tv_repeat_week)
    TextView mTvRepeatWeek;

    @BindView(R.id.timezone_mismatch_tip)
    TextView mTvTimezoneMismatchTip;
    /**
     * Working copy of the scene being edited. It is null until the sticky event arrives, and
     * onClick ignores every tap while it is null.
     */
    private SenceBean scene;
    private String startTime;
    private String endTime;
    /**
     * The picker last built for each time. onDateSet compares the reporting dialog to these fields
     * by identity, so each field must be assigned when its picker is built.
     */
    private TimePickerDialog startPicker;
    private TimePickerDialog endPicker;

    /**
     * Parses and formats "HH:mm" with no date part, so every parsed time falls on the formatter's
     * epoch day in the default time zone. Start and end compare correctly only because they share
     * that day.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Taken from the type field of the incoming event and sent back unchanged in the update and
     * delete events.
     */
    private int sceneId;


    /**
     * The activity's bundle_data extra picks the mode. A btn_add value of "isadd" hides the delete
     * button and uses the add title; any other value shows the button. With no bundle, the edit
     * title is kept and the button keeps its layout visibility.
     */
    private void initEditMode() {
        String title = getString(R.string.editClassMode);

        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle_data");

        if (bundle != null) {
            String btn_add = bundle.getString("btn_add");
            if (btn_add.equals("isadd")) {

                mBtnDelete.setVisibility(View.GONE);
                title = getString(R.string.addClassMode);
            } else {
                mBtnDelete.setVisibility(View.VISIBLE);
            }
        }
        setToolbarTitle(title);
    }

    /**
     * Returns 0 when the text is not a valid HH:mm time, so the picker then starts at the
     * formatter's epoch time instead of failing.
     */
    private long parseTimeMillis(String time) {
        long v = 0;
        try {
            v = timeFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Builds a new hour-and-minute picker that starts at timeMillis and reports the chosen time to
     * onDateSet on this fragment.
     */
    private TimePickerDialog buildTimePicker(String title, long timeMillis) {
        return new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.ok))
                .setTitleStringId(title)
                .setThemeColor(getResources().getColor(R.color.theme_color))
                .setCurrentMillseconds(timeMillis)
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.theme_color))
                .setWheelItemTextSize(12)
                .setHourText("")
                .setMinuteText("")
                .build();
    }

    /**
     * Does nothing outside FunctionDetailsActivity. Otherwise it also shows the toolbar's right
     * text and routes its taps and the left icon's taps to onClick, where they map to save and
     * close.
     */
    private void setToolbarTitle(String title) {
        FunctionDetailsActivity activity = getDetailsActivity();
        if (activity != null) {
            TextView tvTitle = activity.getTitleView();
            TextView ok = activity.showRightText();
            activity.initLeftIcon().setOnClickListener(this);
            ok.setOnClickListener(this);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
    }
    private void fillSceneData() {
        if (scene == null) {
            return;
        }
        // Writes both times as HH:mm so the text views hold the same form that saveScene and
        // parseTimeMillis later parse.
        startTime = DateUtils.formatTime(scene.getStartTimeMillseconds(), "HH:mm");
        endTime = DateUtils.formatTime(scene.getEndTimeMillseconds(), "HH:mm");
        mTvStartTime.setText(startTime);
        mTvEndTime.setText(endTime);

        //判断静音或免打扰,根据seneBean里的mode 1为静音模式  2为免打扰模式
        if (1==scene.mode){
            selectMuteMode();
        }else {
            // Any mode other than 1 falls to this branch, and selectDisturbedMode rewrites it to
            // 2, so a scene with any other mode value is saved as 2.
            selectDisturbedMode();
        }
        showRepeatWeek(scene.days);
    }
    /**
     * Expects scene.days to hold at least seven '1' or '0' characters, Monday first. For "1111100"
     * the weekdays are marked and the weekend is left clear. Request code 666 is matched in
     * onActivityResult.
     */
    private void showWeekChooser() {
        WeekChoose chosenDays = new WeekChoose()
                .setWeekSelected(WeekChoose.Week.MON, '1' == scene.days.charAt(0))
                .setWeekSelected(WeekChoose.Week.TUE, '1' == scene.days.charAt(1))
                .setWeekSelected(WeekChoose.Week.WED, '1' == scene.days.charAt(2))
                .setWeekSelected(WeekChoose.Week.THU, '1' == scene.days.charAt(3))
                .setWeekSelected(WeekChoose.Week.FRI, '1' == scene.days.charAt(4))
                .setWeekSelected(WeekChoose.Week.SAT, '1' == scene.days.charAt(5))
                .setWeekSelected(WeekChoose.Week.SUN, '1' == scene.days.charAt(6));
        startActivityForResult(ChooseWeeksActivity.newIntent(context, chosenDays), 666);
    }
    /**
     * Without a network it only shows a toast and stays open; otherwise it posts the scene id for
     * deletion and closes the screen.
     */
    private void deleteScene() {
        if (!CommonUtils.isNetworkAvailable(context)) {
            showToast(getString(R.string.networkErr));
            return;
        }

        CommonUtils.postEventIfNotNull(new EventValue(sceneId));
        getActivity().finish();
    }
    /**
     * Stores start and end as yyyyMMdd plus HHmm. The date is today's for the child's timezone, or
     * tomorrow's when the end time has already passed.
     */
    private void saveScene() {

        if (!CommonUtils.isNetworkAvailable(context)) {
            showToast(getString(R.string.networkErr));
            return;
        }

        long startTimeMillis;
        long endTimeMillis;
        try {
            String start = mTvStartTime.getText().toString().trim();
            String end = mTvEndTime.getText().toString().trim();
            // A parse failure is only logged, and the screen stays open with no message shown.
            startTimeMillis = timeFormat.parse(start).getTime();
            endTimeMillis = timeFormat.parse(end).getTime();
        } catch (Exception e) {
            LogUtils.error(tag, e.toString(), null);
            return;
        }

        //检查起始时间是否合法
        if (startTimeMillis >= endTimeMillis) {
            showToast(getString(R.string.timeEndAfterStart));
            return;
        }

        //开启
        scene.state = 1;

        //判断结束时间是否在当前时间之前
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(endTimeMillis);
        int ehour = c.get(Calendar.HOUR_OF_DAY);
        int emin = c.get(Calendar.MINUTE);
        // End time as minutes since midnight, so 08:30 gives 8 * 60 + 30 = 510.
        int minues = ehour * 60 + emin;

        BabyBean baby = AppSettings.peekInstance().getCurrentBaby();
        // With a current child, the value DateUtils returns for its timezone is subtracted from
        // now; without one, the device clock is used unchanged.
        long timezone = baby != null ? DateUtils.setTimezoneOffsetAndGetDelta(baby.getTimezone()) : 0;
        long sysTime = System.currentTimeMillis() - timezone;
        c.setTimeInMillis(sysTime);
        int chour = c.get(Calendar.HOUR_OF_DAY);
        int cmin = c.get(Calendar.MINUTE);
        int cminues = chour * 60 + cmin;
        // With an end of 08:30 (510) and a current time of 21:15 (1275), 510 < 1275, so the date
        // moves one day ahead. An end equal to the current minute keeps today's date.
        if (minues < cminues) {
            c.add(Calendar.DAY_OF_MONTH, 1); //如果结束时间在现在之前 则设置为第二天执行
        }
        long timemillis = c.getTimeInMillis();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd"); //年月日
        String date = dateFormat.format(timemillis);

        dateFormat = new SimpleDateFormat("HHmm"); //时分
        String start = dateFormat.format(startTimeMillis);
        String end = dateFormat.format(endTimeMillis);

        // Both strings share one date, so times 0800 and 0830 become that date's eight digits
        // followed by 0800 and 0830, twelve characters each.
        scene.start = date + start;
        scene.end = date + end;

        CommonUtils.postEventIfNotNull(new EventSceneUpdate(sceneId, scene));
        getActivity().finish();
    }

    private void selectDisturbedMode() {
        //免打扰模式
        mIvMuteToggle.setVisibility(View.GONE);
        mIvDisturbedToggle.setVisibility(View.VISIBLE);
        scene.mode = 2;
    }
    private void selectMuteMode() {
        //静音模式
        mIvMuteToggle.setVisibility(View.VISIBLE);
        mIvDisturbedToggle.setVisibility(View.GONE);
        scene.mode = 1;
    }

    private void showPicker(DialogFragment picker) {
        if (picker.isAdded()) {
            return;
        }
        picker.show(getChildFragmentManager(), null);
    }
    private void showRepeatWeek(String repeat) {

        mTvRepeatWeek.setText(DateUtils.formatRepeatDays(context, repeat));

    }

    @Override
    protected void initViews() {
        super.initViews();
        presenter.subscribeDeviceEvents();
        initEditMode();
        checkTimezoneMismatch();
    }

    @Override
    public SenceEditPresenter getPresenter() {
        return new SenceEditPresenter(this);
    }




    /**
     * 时区不匹配提示处理
     */
    public void checkTimezoneMismatch() {
        // Shows the tip only when the cached record for the current child has a timezone different
        // from the device's current offset in hours. With no current child nothing changes, and
        // with no cached record the tip is hidden. The visibility change is posted through
        // CommonUtils.runOnUiThread.
        BabyBean current = BabyHolder.getBaby();
        if (current == null) {
            return;
        }

        BabyBean local = CacheManager.getInstance(context).getBaby(current.getId());
        final boolean mismatch = local != null && local.getTimezone() != DateUtils.getTimezoneOffsetHours();
        final int visibility = mismatch ? View.VISIBLE : View.GONE;
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvTimezoneMismatchTip.setVisibility(visibility);
            }
        });
    }


    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
        // Only the text is changed here. The scene's start and end are rebuilt from this text when
        // saving.
        String text = timeFormat.format(millSeconds);
        if (timePickerView == startPicker) {
            mTvStartTime.setText(text);
        } else if (timePickerView == endPicker) {
            mTvEndTime.setText(text);
        }
    }

    /**
     * Sticky delivery means an event posted before this fragment registered is still handled when
     * it registers. Removing the event afterwards stops it from being delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlerEventSenceEdit(EventSceneChange event) {

        if (event != null && event.scene != null) {
            sceneId = event.type;
            // Later edits go to the result of clone, and that object is what saveScene posts.
            scene = event.scene.clone();

            CommonUtils.removeStickyEvent(event);
            if (scene == null) {
                return;
            }
            fillSceneData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds days as seven '0' or '1' characters from Monday to Sunday, the same order
        // showWeekChooser reads. With Monday to Friday selected this gives "1111100".
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            WeekChoose chosenDays = ChooseWeeksActivity.getWeekChoose(data);
            StringBuffer buffer = new StringBuffer()
                    .append(chosenDays.isWeekSelected(WeekChoose.Week.MON) ? "1" : "0")
                    .append(chosenDays.isWeekSelected(WeekChoose.Week.TUE) ? "1" : "0")
                    .append(chosenDays.isWeekSelected(WeekChoose.Week.WED) ? "1" : "0")
                    .append(chosenDays.isWeekSelected(WeekChoose.Week.THU) ? "1" : "0")
                    .append(chosenDays.isWeekSelected(WeekChoose.Week.FRI) ? "1" : "0")
                    .append(chosenDays.isWeekSelected(WeekChoose.Week.SAT) ? "1" : "0")
                    .append(chosenDays.isWeekSelected(WeekChoose.Week.SUN) ? "1" : "0");
            scene.days = buffer.toString();
            showRepeatWeek(scene.days);
        }
    }

    @OnClick
    @Override
    public void onClick(View v) {
        // Every tap, including close, is ignored until a scene has been received.
        if (scene == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_delete://删除
                deleteScene();
                break;
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
            //右上角保存
            case R.id.toolbar_tx_ok:
            case R.id.btn_edit:
                saveScene();
                break;
            case R.id.rl_mute:
                //静音模式
                selectMuteMode();
                break;
            case R.id.rl_disturbed:
                //免打扰模式
                selectDisturbedMode();
                break;
            case R.id.layout_week:
                //设置重复日期
                showWeekChooser();
                break;
            case R.id.rl_item_start_time:
                // Each tap builds a new picker that starts from the time currently shown;
                // unreadable text starts it at 0.
                showPicker(startPicker = buildTimePicker("", parseTimeMillis(mTvStartTime.getText().toString())));
                break;
            case R.id.rl_item_end_time:
                showPicker(endPicker = buildTimePicker("", parseTimeMillis(mTvEndTime.getText().toString())));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields against the inflated view so that the later lifecycle
        // callbacks can use them.
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onDestroy() {
        // Releases the device-event subscription started in initViews.
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery, including the
        // sticky scene, to while the fragment is started.
        CommonUtils.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonUtils.unregisterEventBus(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sence_edit;
    }
}
