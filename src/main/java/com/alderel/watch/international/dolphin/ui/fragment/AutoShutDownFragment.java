/*
 * Lets the user turn a watch's automatic power-on/power-off schedule on or off and pick the two
 * times. initViews asks the presenter to load the schedule for the current baby, and
 * onGetSpofsSuccess stores the result in spofs and fills the switch and time texts. Toggling the
 * switch or confirming a picker changes spofs and then calls saveSpofs, which sends the whole bean
 * to the presenter. Every presenter callback first checks that the response belongs to the baby
 * still held by BabyHolder, and drops it if not.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.SpofsBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetSpofs;
import com.alderel.watch.international.dolphin.presenter3.AutoShutDownPresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.SwitchButton;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import vn.masscom.gpskidwatch.R;

public class AutoShutDownFragment extends BaseMvpFragment<AutoShutDownPresenter> implements OnDateSetListener, View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;

    @BindView(R.id.ll_spofs_info)
    LinearLayout mLlSpofsInfo;

    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;

    @BindView(R.id.btn_save)
    Button mBtnSave;

    @BindView(R.id.switch_time_close)
    SwitchButton mSwitch;

    @BindView(R.id.rl_item_start_time)
    RelativeLayout mRlItemStartTime;

    @BindView(R.id.rl_item_end_time)
    RelativeLayout mRlItemEndTime;

    /**
     * Shared by parseTime, which turns the displayed text into picker start millis, and onDateSet,
     * which formats the picked millis back into the displayed text.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    //开机时间TimePickerDialog
    private TimePickerDialog startTimePicker;
    //关机时间TimePickerDialog
    private TimePickerDialog endTimePicker;

    /**
     * Schedule being edited, with on and off stored as hour*100+minute and state 1 meaning
     * enabled. It stays null until the first load succeeds, and saveSpofs, setOn and setOff return
     * early while it is null.
     */
    private SpofsBean spofs;

    @Override
    public AutoShutDownPresenter getPresenter() {
        return new AutoShutDownPresenter(this);
    }

    /**
     * Both pickers come from here and differ only in title and start time; the fragment passes
     * itself as listener, so onDateSet must tell the two dialogs apart.
     */
    private TimePickerDialog createTimePicker(Context context, String title, long currentTimeMillis, OnDateSetListener listener) {
        return new TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.ok))
                .setTitleStringId(title)
                .setThemeColor(context.getResources().getColor(R.color.theme_color))
                .setCurrentMillseconds(currentTimeMillis)
                .setType(Type.HOURS_MINS)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.theme_color))
                .setWheelItemTextSize(12)
                .setHourText("")
                .setMinuteText("")
                .build();
    }

    /**
     * SimpleDateFormat fills in only hour and minute, so "07:30" gives 07:30 on 1 January 1970 in
     * the device time zone. Text that does not parse prints a stack trace and yields 0.
     */
    private long parseTime(String time) {
        long currentTimeMillis = 0;
        try {
            Date parse = timeFormat.parse(time);
            currentTimeMillis = parse.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTimeMillis;
    }

    /**
     * Needs the host FunctionDetailsActivity; without it the toolbar is left as is. The left icon
     * is routed to onClick, which closes the activity.
     */
    private void setupToolbar() {
        FunctionDetailsActivity activity = getDetailsActivity();
        if (activity != null) {
            TextView title = activity.getTitleView();
            //设置监听器
            activity.initLeftIcon().setOnClickListener(this);

            //设置titleName
            if (title != null) {
                title.setText(getString(R.string.autoOnOff));
            }
        }
    }

    //显示关机时间选择器
    private void showEndTimePicker() {
        // The picker is built once, so its start time comes from the text shown at the first
        // opening; later openings reuse the same dialog and its own wheel position.
        if (endTimePicker == null) {
            long currentTimeMillis = parseTime(mTvEndTime.getText().toString());
            endTimePicker = createTimePicker(this.context, getString(R.string.shutdownTime), currentTimeMillis, this);
        }
        showPicker(endTimePicker, getChildFragmentManager());
    }

    /**
     * Guards run before any request: no schedule loaded, equal on and off times (with a toast),
     * then no current baby.
     */
    private void saveSpofs() {
        if (spofs == null) {
            return;
        }
        // Both values use the hour*100+minute form, so equality means the same minute of the day,
        // for example 730 and 730.
        if (spofs.on == spofs.off) {
            showToast(getString(R.string.onOffTimeSameErr));
            return;
        }

        BabyBean baby = BabyHolder.getBaby();
        if (baby == null) {
            return;
        }

        // The baby id is read at save time, so the save goes to whichever baby is current then.
        presenter.saveSpofs(context, baby.id, spofs);
    }

    private void showPicker(TimePickerDialog timePicker, FragmentManager supportFragmentManager) {
        // Skips showing a dialog that is already added, for example when the row is tapped again
        // while its picker is open.
        if (timePicker != null && !timePicker.isAdded()) {
            timePicker.show(supportFragmentManager, null);
        }
    }

    private void updateSwitchState(int state) {
        // Only 1 counts as enabled; 0 or any other value hides the time settings.
        if (state == 1) {
            //开启定时关机功能, 显示时间设置区域
            mLlSpofsInfo.setAlpha(1.0f);
            mLlSpofsInfo.setVisibility(View.VISIBLE);
        } else {
            //不开启定时关机功能, 隐藏时间设置区域
            mLlSpofsInfo.setAlpha(0.5f);
            mLlSpofsInfo.setVisibility(View.GONE);
        }
        //关闭或者开启定时关机功能, 立即保存
        saveSpofs();
    }

    //显示开机时间选择器
    private void showStartTimePicker() {
        if (startTimePicker == null) {
            long currentTimeMillis = parseTime(mTvStartTime.getText().toString());
            startTimePicker = createTimePicker(this.context, getString(R.string.bootTime), currentTimeMillis, this);
        }
        showPicker(startTimePicker, getChildFragmentManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_shut_down;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setupToolbar();

        // Without a current baby nothing is requested and no loading dialog appears. Otherwise one
        // of the two get callbacks dismisses it.
        BabyBean baby = BabyHolder.getBaby();
        if (baby != null) {
            loadingDialog.show();
            presenter.loadSpofs(this.context, baby.id);
        }
    }


    public void onGetSpofsError(long babyId, ResponseGetSpofs responseBean) {
        loadingDialog.dismiss();

        BabyBean baby = BabyHolder.getBaby();
        // Drops a response for a baby other than the current one, for example after the user
        // switched babies while the request ran.
        if (responseBean == null || baby == null || baby.id != babyId) {
            return;
        }

        String errorMessage = ErrorMessages.getErrorMessage(context, responseBean);
        showToast(errorMessage);
    }

    /**
     * No loading dialog is dismissed here, because saveSpofs does not show one.
     */
    public void onSetSpofsError(long babyId, ResponseBean responseBean) {
        BabyBean baby = BabyHolder.getBaby();
        if (responseBean == null || baby == null || baby.id != babyId) {
            return;
        }

        String errorMessage = ErrorMessages.getErrorMessage(context, responseBean);
        showToast(errorMessage);
    }

    public void onGetSpofsSuccess(long babyId, ResponseGetSpofs responseBean) {
        loadingDialog.dismiss();

        BabyBean baby = BabyHolder.getBaby();
        if (responseBean == null || baby == null || baby.id != babyId) {
            return;
        }

        //响应数据处理
        if (responseBean.data == null || responseBean.data.size() < 1) {
            //如果没有Spofs数据, 创建一个Spofs对象
            spofs = new SpofsBean();
        } else {
            //默认使用第一个Spofs数据
            spofs = responseBean.data.get(0);
        }

        // updateSwitchState ends in saveSpofs, so applying loaded data also sends a save with the
        // same values. If on equals off, the same-time toast shows instead.
        updateSwitchState(spofs.state);
        mSwitch.setChecked(spofs.state == 1);

        mTvStartTime.setText(DateUtils.formatHourMinute(spofs.on));
        mTvEndTime.setText(DateUtils.formatHourMinute(spofs.off));
    }

    public void onSetSpofsSuccess(long babyId, ResponseBean responseBean) {

        BabyBean baby = BabyHolder.getBaby();
        if (responseBean == null || baby == null || baby.id == babyId) {
            return;
        }

    }

    public void setOff() {
        if (spofs == null) {
            return;
        }
        // The bean's state is set before updateSwitchState so that the save it triggers carries
        // the new value.
        spofs.state = 0;
        updateSwitchState(0);
    }

    @Override
    @OnClick
    public void onClick(View v) {
        // btn_save and the two time rows reach this through the view binding, and the toolbar icon
        // through setupToolbar. The save button and the toolbar OK id share the save branch.
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
            case R.id.rl_item_start_time:
                showStartTimePicker();
                break;
            case R.id.rl_item_end_time:
                showEndTimePicker();
                break;
            case R.id.btn_save:
            case R.id.toolbar_tx_ok:
                saveSpofs();
                break;
        }
    }

    public void setOn() {
        if (spofs == null) {
            return;
        }
        // Mirror of setOff: state changes first, then the view update and save.
        spofs.state = 1;
        updateSwitchState(1);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Date date = DateUtils.toDate(millseconds);
        final int h = date.getHours();
        final int m = date.getMinutes();

        showMessage("" + millseconds);

        String str = timeFormat.format(millseconds);
        // Picks the branch by comparing dialog references, because both pickers report to this one
        // listener.
        if (timePickerView == startTimePicker) {
            //选择开机时间
            int newOn = h * 100 + m;
            if (newOn == spofs.off) {
                showToast(getString(R.string.onOffTimeSameErr));
                // A rejected time keeps the old value and text, and returning here also skips the
                // save.
                return;
            }

            mTvStartTime.setText(str);
            spofs.on = newOn;
        } else if (timePickerView == endTimePicker) {
            //选择关机时间
            int newOff = h * 100 + m;
            if (newOff == spofs.on) {
                showToast(getString(R.string.onOffTimeSameErr));
                return;
            }

            mTvEndTime.setText(str);
            spofs.off = newOff;
        }

        // Reached after either accepted branch, and also for a dialog that matches neither picker.
        saveSpofs();
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        if (isChecked) {
            //开启自动开机关机功能
            setOn();
        } else {
            //关闭自动开机关机功能
            setOff();
        }
    }
}
