/*
 * Auto-answer settings screen for the child held by BabyHolder. On start the presenter loads the
 * setting, and the load callbacks set the switch and show either the list area or the "closed"
 * text. Each switch toggle sends "1" or "0" through the presenter and updates the layout at once.
 * Every presenter callback is dropped unless its babyId matches the current baby.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.AutoAnswerAdapter;
import com.alderel.watch.international.dolphin.presenter3.AutoAnswerPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;
import com.alderel.watch.international.dolphin.module.bean.AutoAnswerBean;
import com.alderel.watch.international.dolphin.module.bean.AutoAnswerSettingBean;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

/**
 * 自动应答设置
 *
 */
public class AutoAnswerFragment extends BaseMvpFragment<AutoAnswerPresenter> implements View.OnClickListener,
        SwitchButton.OnCheckedChangeListener {

    @BindView(R.id.switch_auto_answer)
    SwitchButton mSWautoAnswer;
    @BindView(R.id.auto_answer_close)
    TextView mTvClose;
    @BindView(R.id.auto_answer_reclelayout)
    LinearLayout mOpenLayou;
    @BindView(R.id.auto_answer_recyecleview)
    RecyclerView mRecycleView;

    /**
     * List handed to the adapter; it is created on the first enabled result and cleared and
     * refilled after that.
     */
    private ArrayList<AutoAnswerBean> autoAnswers;
    private AutoAnswerAdapter adapter;

    /**
     * Suppresses the opened or closed toast for the first successful switch result only.
     */
    private boolean initialLoad = true;

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecycleView.setLayoutManager(manager);
        adapter = new AutoAnswerAdapter(context);
        mRecycleView.setAdapter(adapter);
        mRecycleView.setVisibility(View.GONE);
    }


    private void initToolbar() {
        FunctionDetailsActivity toolActivity = getDetailsActivity();
        if (toolActivity != null) {
            TextView titleView = toolActivity.getTitleView();
            // Set To Return button
            View okView = toolActivity.initLeftIcon();
            okView.setOnClickListener(this);

            if (titleView != null) titleView.setText(getString(R.string.autoAnswer));//设置工具栏标题
        }
    }

    /**
     * 1 shows the list area and hides the closed text, 2 does the reverse, and both dismiss the
     * loading dialog; 0 shows the closed text with the loading dialog; other values change
     * nothing.
     */
    private void updateViewState(int state) {
        switch (state) {
            case 1:
                // 自动接听打开
                mOpenLayou.setVisibility(View.VISIBLE);
                mTvClose.setVisibility(View.GONE);
                loadingDialog.dismiss();
                break;
            case 2:
                // 自动接听关闭
                mTvClose.setVisibility(View.VISIBLE);
                mOpenLayou.setVisibility(View.GONE);
                loadingDialog.dismiss();
                break;
            case 0:
                mOpenLayou.setVisibility(View.GONE);
                mTvClose.setVisibility(View.VISIBLE);
                loadingDialog.show();
                break;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mSWautoAnswer.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar();
        initRecyclerView();
        BabyBean baby = BabyHolder.getBaby();
        if (baby != null) {
            // With no current baby nothing is loaded and the views stay as laid out.
            presenter.loadSettings(context, baby.id);
        }
    }

    @Override
    public AutoAnswerPresenter getPresenter() {
        return new AutoAnswerPresenter(this);
    }

    /**
     * Uses the same error mapping as onSwitchFailed, but the fallback shows the server's errmsg
     * text.
     */
    public void onLoadSettingFailed(long babyId, ResponseAutoAnswerSettingBean response) {
        BabyBean baby = BabyHolder.getBaby();
        if (response == null || baby == null || baby.id != babyId) return;
        int errResId = ErrorMessages.getResId(response.errcode);
        if (response.errcode == 1113) {
            showNetworkError();
        } else if (errResId > 0) {
            showToastRes(errResId);
        } else {
            showToast(response.errmsg);
        }
    }

    public void onLoadSettingSuccess(long babyId, ResponseAutoAnswerSettingBean response) {
        BabyBean baby = BabyHolder.getBaby();
        if (response == null || baby == null || baby.id != babyId) return;
        AutoAnswerSettingBean settings = response.data;
        if (settings == null) {
            // With no data the switch is set on, and updateViewState is not called.
            mSWautoAnswer.setChecked(true);
            return;
        }
        if ("1".equals(settings.enabled)) {
            //自动接听启动
            updateViewState(1);
        } else {
            //自动接听关闭
            updateViewState(2);
        }
        // The switch is set after the layout; only "1" counts as on.
        mSWautoAnswer.setChecked("1".equals(settings.enabled));
    }

    public void onSwitchFailed(long babyId, ResponseBean response) {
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

    public void onSwitchSuccess(long babyId, ResponseBean response, String enabled) {
        BabyBean baby = BabyHolder.getBaby();
        if (response == null || baby == null || baby.id != babyId) return;
        if ("1".equals(enabled)) {
            // test
            AutoAnswerBean bean = new AutoAnswerBean("123", "11111");
            AutoAnswerBean bean2 = new AutoAnswerBean("456", "22222");
            // An existing list is reused, so the adapter keeps receiving the same object.
            if (autoAnswers == null) {
                autoAnswers = new ArrayList<>();
            } else {
                autoAnswers.clear();
            }
            autoAnswers.add(bean);
            autoAnswers.add(bean2);
            adapter.setBeans(autoAnswers);
        }

        // The first success only clears the flag; later ones show the opened or closed toast
        // according to enabled.
        if (initialLoad) {
            initialLoad = false;
        } else {
            if ("1".equals(enabled)) {
                showToast(getString(R.string.autoAnswerOpened));
            } else {
                showToast(getString(R.string.autoAnswerClosed));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_answer;
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back icon is handled here.
        if (view.getId() == R.id.toolbar_iv_left) {
            closeActivity();
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {

        // The layout switches right away without waiting for the presenter; with no current baby
        // only the layout changes and nothing is sent.
        if (isChecked) {
            //自动接听打开

            BabyBean baby = BabyHolder.getBaby();
            if (baby != null) {
                presenter.saveSettings(context, baby.id, "1");
            }
            updateViewState(1);
        } else {
            //自动接听关闭
            BabyBean baby = BabyHolder.getBaby();
            if (baby != null) {
                presenter.saveSettings(context, baby.id, "0");
            }
            updateViewState(2);
        }
    }
}
