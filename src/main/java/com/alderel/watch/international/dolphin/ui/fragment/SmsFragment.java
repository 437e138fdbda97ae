/*
 * Shows the SMS messages collected for the current child and lets the user turn collection on or
 * off or clear the list, with a settings page reached through a ViewFlipper. initViews loads the
 * flip animations, sets up the toolbar and calls setupMsmList, which requests the auto-answer
 * setting. onAutoAnswerResult then either shows the list area and fetches messages, which arrive
 * in onMsmListResult, or shows the prompt to enable collection. The switch and the open button
 * both go through setSmsCollectionEnabled, and onSmsCollectionSwitched answers that request. The
 * flags settingShown and smsCollectionEnabled carry state between the click handlers and these
 * presenter callbacks.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.MsmAdapter;
import com.alderel.watch.international.dolphin.presenter.SmsPresenter;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.MsmBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMssBean;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

public class SmsFragment extends BaseMvpFragment<SmsPresenter> implements View.OnClickListener, MsmAdapter.OnMsmActionListener {
    /**
     * Two-page flipper where showNext moves to the settings page and showPrevious moves back to
     * the message page.
     */
    @BindView(R.id.sms_invited_flipper)
    ViewFlipper sms_invited_flipper;
    @BindView(R.id.sms_enable_switch)
    SwitchCompat sms_enable_switch;
    @BindView(R.id.btn_clear_msm)
    Button btn_clear_msm;
    /**
     * 消息列表
     */
    @BindView(R.id.msm_recycleview)
    RecyclerView mRvMsmList;
    /**
     * Shown in place of the flipper while collection is off; see updateViewVisibility.
     */
    @BindView(R.id.msm_unrecevice_layout)
    View mUnReceLayout;

    /**
     * Empty-list placeholder, shown instead of mRvMsmList when there are no messages or after a
     * successful clear.
     */
    @BindView(R.id.msn_unmessage)
    View mUnMessagelayout;
    @BindView(R.id.open_receive_msm)
    View mOpenRecevice;

    /**
     * Last list received in onMsmListResult; it is null until then and is emptied by a successful
     * clear.
     */
    private ArrayList<MsmBean> msmList;

    private MsmAdapter msmAdapter;
    /* 设置状态 */
    private boolean settingShown = false;
    private LinearLayoutManager layoutManager;
    /**
     * Indexes 0 and 1 are the in and out animations for moving to settings, and 2 and 3 are for
     * moving back; all four are filled in initViews.
     */
    Animation[] flipAnimations = new Animation[4];
    /**
     * Set to the requested state before the command is sent, so onSmsCollectionSwitched knows
     * which way the switch went; onAutoAnswerResult also sets it from the server value.
     */
    private boolean smsCollectionEnabled;
    private BabyBean baby;

    /**
     * Shows the loading dialog and asks for the auto-answer setting before the adapter exists;
     * onAutoAnswerResult dismisses the dialog or leaves it for onMsmListResult.
     */
    private void setupMsmList() {
        loadingDialog.show();
        presenter.fetchAutoAnswerSetting(baby.getId());
        layoutManager = new LinearLayoutManager(context);
        mRvMsmList.setLayoutManager(layoutManager);
        msmAdapter = new MsmAdapter(context);
        mRvMsmList.setAdapter(msmAdapter);
    }

    private void setSettingVisible(boolean show) {
        // This guard keeps repeated calls from flipping an extra page, because showNext and
        // showPrevious move relative to the current child.
        if (settingShown == show) return;
        settingShown = show;
        if (show) {
            // The settings icon is hidden while the settings page is shown and is restored when
            // leaving it.
            getDetailsActivity().getRightIcon().setVisibility(View.GONE);
            sms_invited_flipper.setInAnimation(flipAnimations[0]);
            sms_invited_flipper.setOutAnimation(flipAnimations[1]);
            sms_invited_flipper.showNext();
            getDetailsActivity().getTitleView().setText(R.string.setting);
        } else {
            sms_invited_flipper.setInAnimation(flipAnimations[2]);
            sms_invited_flipper.setOutAnimation(flipAnimations[3]);
            sms_invited_flipper.showPrevious();
            getDetailsActivity().getTitleView().setText(R.string.smsCollection);
            getDetailsActivity().getRightIcon().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both arguments are View visibility constants; the flipper and the toolbar's right icon share
     * the second one, so the settings icon disappears whenever the flipper does.
     */
    private void updateViewVisibility(int unreceViewVisible, int sms_invitedVisible) {
        mUnReceLayout.setVisibility(unreceViewVisible);
        if (unreceViewVisible == View.VISIBLE) {
            // Flipping back first means the flipper starts on the message page the next time it is
            // shown.
            setSettingVisible(false);
        }
        sms_invited_flipper.setVisibility(sms_invitedVisible);
        getDetailsActivity().getRightIcon().setVisibility(sms_invitedVisible);
    }

    /**
     * Both branches show the dialog, record the requested state and send "1" for on or "0" for
     * off; onSmsCollectionSwitched dismisses the dialog.
     */
    private void setSmsCollectionEnabled(boolean checked) {
        if (checked) {
            loadingDialog.show();
            smsCollectionEnabled = true;
            presenter.sendSmsCommand(baby.getId(), "1");
        } else {
            loadingDialog.show();
            smsCollectionEnabled = false;
            presenter.sendSmsCommand(baby.getId(), "0");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mOpenRecevice.setOnClickListener(this);
        btn_clear_msm.setOnClickListener(this);
        // msmAdapter is created in setupMsmList, which initViews calls, so it must already exist
        // at this point.
        msmAdapter.setListener(this);
        sms_enable_switch.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        flipAnimations[0] = AnimationUtils.loadAnimation(context, R.anim.register_anim_come_in); //设置进入动画
        flipAnimations[1] = AnimationUtils.loadAnimation(context, R.anim.register_anim_come_out); //设置退出动画
        flipAnimations[2] = AnimationUtils.loadAnimation(context, R.anim.register_anim_back_in); //设置进入动画
        flipAnimations[3] = AnimationUtils.loadAnimation(context, R.anim.register_anim_back_out); //设置退出动画
        getDetailsActivity().getTitleView().setText(R.string.smsCollection);
        // The left and right toolbar icons route to onClick, which closes the screen or opens the
        // settings page.
        getDetailsActivity().initLeftIcon().setOnClickListener(this);
        getDetailsActivity().getRightIcon().setImageResource(R.drawable.ic_setting_op_dark);
        getDetailsActivity().getRightIcon().setOnClickListener(this);
        // baby must be set before setupMsmList runs, because that method reads its id.
        baby = BabyHolder.getBaby();
        setupMsmList();
    }

    @Override
    public SmsPresenter getPresenter() {
        return new SmsPresenter(this);
    }

    /**
     * 清空短信 回调
     */
    public void onClearMsmResult(ResponseBean responseBean) {
        loadingDialog.dismiss();
        if (responseBean != null) {
            if (responseBean.getErrcode() == 0) {
                //成功清除短信
                if (msmList != null) {
                    msmList.clear();
                }
                // The adapter is given null rather than the emptied list, and the placeholder is
                // shown in its place.
                msmAdapter.setMessages(null);
                mUnMessagelayout.setVisibility(View.VISIBLE);
                mRvMsmList.setVisibility(View.GONE);
                showToastRes(R.string.smsCleared);
            } else {
                showToast(ErrorMessages.getErrorMessage(context, responseBean));
            }
        }
    }

    /**
     * 收到自动回复，设置是否可用
     */
    public void onAutoAnswerResult(ResponseAutoAnswerSettingBean bean) {
        if (bean != null) {
            if (bean.getErrcode() == 0) {
                //更改滑动按钮的图片
                LogUtils.info("jinbo==" + bean.data.toString());
                // Only the string "1" counts as enabled; any other value, including null, leaves
                // collection off.
                smsCollectionEnabled = "1".equals(bean.data.enabled);
                sms_enable_switch.setChecked(smsCollectionEnabled);
                if (smsCollectionEnabled) {
                    updateViewVisibility(View.GONE, View.VISIBLE);
                    BabyBean baby = BabyHolder.getBaby();
                    presenter.fetchMssInfo(baby.getId());
                    // Returns without dismissing the dialog, leaving that to onMsmListResult once
                    // the list arrives.
                    return;
                } else {
                    updateViewVisibility(View.VISIBLE, View.GONE);
                }
            } else {
                showToast(ErrorMessages.getErrorMessage(context, bean));
            }
        }
        loadingDialog.dismiss();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Reads the code from the event, not from the keyCode argument. The back key is consumed
        // and routed through closeActivity, so it leaves the settings page before closing the
        // screen.
        int i = event.getKeyCode();
        switch (i) {
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                return true;
        }
        return false;
    }

    @Override
    public void onRequestFriendClick(int position, View view, View other) {
    }

    /**
     * 获取短信列表 回调
     */
    public void onMsmListResult(ResponseGetMssBean responseBean) {
        loadingDialog.dismiss();
        if (responseBean != null) {
            if (responseBean.getErrcode() == 0) {
                // A null data field makes this return with the current views unchanged.
                if (responseBean.getData() == null) return;
                // The cast requires the data to be an ArrayList.
                msmList = (ArrayList<MsmBean>) responseBean.getData();
                if (msmList.size() <= 0) {
                    mUnMessagelayout.setVisibility(View.VISIBLE);
                    mRvMsmList.setVisibility(View.GONE);
                } else {
                    mUnMessagelayout.setVisibility(View.GONE);
                    mRvMsmList.setVisibility(View.VISIBLE);//接收短信的布局
                    LogUtils.info("jinbo+" + msmList.toString());
                    //加载数据
                    msmAdapter.setMessages(msmList);
                }
            } else {
                // Uses a local string resource when one exists for the code, otherwise the
                // server's errmsg.
                int resId = ErrorMessages.getResId(responseBean.errcode);
                if (resId > 0) {
                    showToastRes(resId);
                } else {
                    showToast(responseBean.errmsg);
                }
            }
        }
    }

    /**
     * Answers the request made in setSmsCollectionEnabled, and sets the switch from
     * smsCollectionEnabled, the state that was requested. On success with collection on, the
     * message list is fetched next.
     */
    public void onSmsCollectionSwitched(ResponseBean responseBean) {
        loadingDialog.dismiss();
        if (responseBean != null) {
            if (responseBean.getErrcode() == 0) {
                if (smsCollectionEnabled) {
                    // 打开短信收集成功
                    sms_enable_switch.setChecked(smsCollectionEnabled);
                    showToastRes(R.string.smsCollectionOpened);
                    updateViewVisibility(View.GONE, View.VISIBLE);
                    BabyBean baby = BabyHolder.getBaby();
                    presenter.fetchMssInfo(baby.getId());
                } else {
                    sms_enable_switch.setChecked(smsCollectionEnabled);
                    showToastRes(R.string.smsCollectionClosed);
                    updateViewVisibility(View.VISIBLE, View.GONE);
                }
            } else {
                showToast(ErrorMessages.getErrorMessage(context, responseBean));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
            case R.id.toolbar_iv_right:
                setSettingVisible(true);
                break;
            case R.id.sms_enable_switch:
                // The switch has already toggled when the click arrives, so isChecked gives the
                // newly wanted state.
                setSmsCollectionEnabled(sms_enable_switch.isChecked());
                break;
            case R.id.open_receive_msm:
                setSmsCollectionEnabled(true);
                break;
            case R.id.btn_clear_msm:
                loadingDialog.show();
                presenter.fetchSmsStatus(baby.getId());
                break;

            default:
        }
    }

    @Override
    protected void closeActivity() {
        // While the settings page is open, closing only flips back to the message page.
        if (settingShown) {
            setSettingVisible(false);
        } else {
            super.closeActivity();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msm;
    }
}
