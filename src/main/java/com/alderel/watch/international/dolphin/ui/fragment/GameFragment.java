/*
 * Shows and edits one on/off game setting for the selected baby. initViews asks
 * GameSettingPresenter to load the setting and shows the loading dialog. The presenter answers
 * through the four public callbacks, which close the dialog and drop answers for a baby that is no
 * longer selected. Toggling the switch sends a save through the presenter, but only once a load
 * has answered, which settingLoaded tracks.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.GameSettingBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGameSettingBean;
import com.alderel.watch.international.dolphin.presenter3.GameSettingPresenter;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import vn.masscom.gpskidwatch.R;

public class GameFragment extends BaseMvpFragment<GameSettingPresenter> implements  SwitchButton.OnCheckedChangeListener {

    @BindView(R.id.switch_disable_game)
    SwitchButton mSWDisableGame;
    /**
     * Stays false until a load callback for the current baby gets past its guard; until then
     * onCheckedChanged ignores the switch.
     */
    private boolean settingLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleRes(R.string.gameCenter);
        BabyBean babyBean = BabyHolder.getBaby();
        // With no selected baby nothing is requested and settingLoaded stays false, so toggles are
        // ignored until a load callback for a selected baby arrives.
        if (babyBean != null) {
            presenter.loadGameSetting(context, babyBean.id);
            loadingDialog.show();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mSWDisableGame.setOnCheckedChangeListener(this);
    }

    @Override
    public GameSettingPresenter getPresenter() {
        return new GameSettingPresenter(this);
    }

    /**
     * The dialog is closed before the guard, so it closes even for a stale or null response.
     * errcode 1113 goes to showNetworkError, a code with a mapped string resource shows that
     * string, and anything else shows the server's errmsg. settingLoaded is still set, so the user
     * can toggle after a failed load.
     */
    public void onGameSettingError(long babyId, ResponseGameSettingBean response) {
        loadingDialog.dismiss();
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }
        int strResId = ErrorMessages.getResId(response.errcode);
        if (response.errcode == 1113) {
            showNetworkError();
        } else if (strResId > 0) {
            showToastRes(strResId);
        } else {
            showToast(response.errmsg);
        }
        settingLoaded = true;
    }

    public void onGameSettingLoaded(long babyId, ResponseGameSettingBean response) {
        loadingDialog.dismiss();
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }
        GameSettingBean gameSettingBean = response.data;
        // A response with no data checks the switch. Otherwise the switch is checked only when
        // enabled equals "1", so any other value, null included, unchecks it.
        if (gameSettingBean == null) {
            mSWDisableGame.setChecked(true);
        } else {
            boolean disabled = "1".equals(gameSettingBean.enabled);
            mSWDisableGame.setChecked(disabled);
        }
        // Set after setChecked, so a change notice raised by that call still finds the flag false
        // and does not trigger a save.
        settingLoaded = true;
    }

    public void onSaveGameSettingError(long babyId, ResponseBean response) {
        loadingDialog.dismiss();
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }
        int strResId = ErrorMessages.getResId(response.errcode);
        if (response.errcode == 1113) {
            showNetworkError();
        } else if (strResId > 0) {
            showToastRes(strResId);
        } else {
            // Unlike the load error, the fallback here is a fixed save-failed string instead of
            // errmsg.
            showToast(getString(R.string.saveFailed));
        }
    }

    public void onSaveGameSettingSuccess(long babyId, ResponseBean response, boolean isChecked) {
        loadingDialog.dismiss();
        BabyBean currentBaby = BabyHolder.getBaby();
        if (response == null || currentBaby == null || currentBaby.id != babyId) {
            return;
        }
        if (isChecked) {
            showToast(getString(R.string.gameEnabled));
        } else {
            showToast(getString(R.string.gameDisabled));
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (!settingLoaded) {
            return;
        }
        BabyBean babyBean = BabyHolder.getBaby();
        if (babyBean == null) {
            return;
        }
        loadingDialog.show();
        presenter.saveGameSetting(context, babyBean.id, isChecked);
    }
}
