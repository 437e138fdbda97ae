/*
 * Shows which of three location modes is set for the selected baby and lets the user pick another.
 * initViews loads the mode through LocationModePresenter, and the success callback marks it by
 * showing one of three check icons. Tapping a row moves the icon at once and sends the save. The
 * presenter's save callbacks only close the loading dialog.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.LocationModeBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLocationModeBean;
import com.alderel.watch.international.dolphin.presenter3.LocationModePresenter;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;

import vn.masscom.gpskidwatch.R;

public class LocationModeFragment extends BaseMvpFragment<LocationModePresenter> implements View.OnClickListener {
    @BindView(R.id.iv_location_frequency)
    ImageView mIvLocationFrequency;
    @BindView(R.id.iv_location_normal)
    ImageView mIvLocationNormal;
    @BindView(R.id.iv_location_low)
    ImageView mIvLocationLow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location_mode;
    }

    private void initToolbar() {
        FunctionDetailsActivity activity = getDetailsActivity();
        if (activity != null) {
            TextView tvTitle = activity.getTitleView();
            View leftView = activity.initLeftIcon();
            leftView.setOnClickListener(this);
            if (tvTitle != null) {
                tvTitle.setText(getString(R.string.locationMode));
            }
        }
    }

    /**
     * Hides all three icons, then shows the one for mode: "0" frequency, "1" normal, "2" low. Any
     * other string leaves every icon hidden.
     */
    private void setLocationMode(String mode) {
        mIvLocationFrequency.setVisibility(View.GONE);
        mIvLocationNormal.setVisibility(View.GONE);
        mIvLocationLow.setVisibility(View.GONE);
        switch (mode) {
            case "0":
                mIvLocationFrequency.setVisibility(View.VISIBLE);
                break;
            case "1":
                mIvLocationNormal.setVisibility(View.VISIBLE);
                break;
            case "2":
                mIvLocationLow.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar();
        BabyBean babyBean = BabyHolder.getBaby();
        if (babyBean != null) {
            // The dialog is shown only when a request is sent, and each load and save callback
            // dismisses it.
            loadingDialog.show();
            presenter.loadLocationMode(context, babyBean.id);
        }
    }

    @Override
    public LocationModePresenter getPresenter() {
        return new LocationModePresenter(this);
    }

    /**
     * Only closes the dialog; the icons are left unchanged.
     */
    public void onLoadLocationModeError(long babyId, ResponseLocationModeBean response) {
        loadingDialog.dismiss();
    }

    public void onLoadLocationModeSuccess(long babyId, ResponseLocationModeBean response) {
        loadingDialog.dismiss();
        // babyId is not compared here; any non-null response with data sets the icons from its
        // mode.
        if (response == null) {
            return;
        }
        if (response.data != null) {
            LocationModeBean locationModeBean = (LocationModeBean) response.data;
            setLocationMode(locationModeBean.mode);
        }
    }

    /**
     * The icon was already moved in onClick, so neither save callback changes it, whatever the
     * result.
     */
    public void onSaveLocationModeSuccess(long babyId, ResponseBean response) {
        loadingDialog.dismiss();
    }

    public void onSaveLocationModeError(long babyId, ResponseBean response) {
        loadingDialog.dismiss();
    }

    /**
     * Reached from the three mode rows through the binding's click listeners, and from the
     * toolbar's left icon through initToolbar.
     */
    @Override
    @OnClick
    public void onClick(View v) {
        // This check runs before the switch, so with no selected baby every click, the back icon
        // included, does nothing.
        BabyBean babyBean = BabyHolder.getBaby();
        if (babyBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
            // Each row shows the dialog and moves the icon using the same code it then asks the
            // presenter to save, for example "1" for the normal row.
            case R.id.rl_location_mode_frequency:
                loadingDialog.show();
                setLocationMode("0");
                presenter.saveLocationMode(context, babyBean.id, "0");
                break;
            case R.id.rl_location_mode_normal:
                loadingDialog.show();
                setLocationMode("1");
                presenter.saveLocationMode(context, babyBean.id, "1");
                break;
            case R.id.rl_location_mode_low:
                loadingDialog.show();
                setLocationMode("2");
                presenter.saveLocationMode(context, babyBean.id, "2");
                break;
        }
    }
}
