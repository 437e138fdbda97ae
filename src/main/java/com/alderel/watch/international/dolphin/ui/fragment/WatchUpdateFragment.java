/*
 * Shows the firmware-update state of the current baby's watch and lets the user start an upgrade.
 * initViews subscribes the presenter to events, asks it for update info and reads the cached
 * battery power. The presenter then calls the public on… methods, and each one ignores events
 * whose babyId differs from the held baby. Download progress and the target version are saved
 * through AppSettings, so a later onUpgradeInfoLoaded can show an upgrade that is already running
 * instead of the upgrade button. onClick checks online state, battery and versions before it asks
 * the presenter to start the upgrade, and onDestroy unsubscribes.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.BabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.WatchUpInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponGetWatchUpBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.international.dolphin.presenter3.WatchUpdatePresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.DownloadProgressButton;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import vn.masscom.gpskidwatch.R;

public class WatchUpdateFragment extends BaseMvpFragment<WatchUpdatePresenter> implements View.OnClickListener {

    @BindView(R.id.last_version_layout)
    View lastVersionLayout;
    @BindView(R.id.find_new_version_layout)
    View findNewVersionLayout;
    @BindView(R.id.modify_desc)
    TextView modifyDesc;
    @BindView(R.id.download_progress_btn)
    DownloadProgressButton downloadProgressBtn;
    @BindView(R.id.update_desc)
    TextView updateDesc;
    @BindView(R.id.current_version)
    TextView currentVersion;

    /**
     * Taken from BabyHolder in initViews; every presenter callback compares its babyId against
     * this, so it must be set before events arrive.
     */
    private BabyBean baby;

    /**
     * Persisted upgrade task: a progress value plus a version name. -1 is saved on failure, and
     * onUpgradeInfoLoaded treats any value of 0 or more as a task still in progress.
     */
    private AppSettings upgradeState;
    /**
     * Server data from the last successful onUpgradeInfoLoaded; null until then, in which case
     * onDownloadProgress falls back to the stored version name.
     */
    private WatchUpInfoBean upgradeInfo;
    /**
     * Battery level from the cached baby state; onClick reads it again just before deciding
     * whether an upgrade may start.
     */
    private int power;


    @Override
    public WatchUpdatePresenter getPresenter() {
        // The presenter gets this fragment so it can call the on… methods below.
        return new WatchUpdatePresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar();
        // Both panels stay hidden until the server response decides which one to show.
        lastVersionLayout.setVisibility(View.GONE);
        findNewVersionLayout.setVisibility(View.GONE);
        presenter.subscribeEvents();
        upgradeState = AppSettings.getInstance(context);
        baby = BabyHolder.getBaby();
        if (baby != null) {
            // Dismissed again by onCheckUpdateError or onUpgradeInfoLoaded.
            loadingDialog.show();
            presenter.fetchUpdateInfo(context, baby.id);
            BabyStateBean babyState = CacheManager.getInstance(context).getBabyState(baby.getId());
            power = babyState.getPower();
        } else {
            LogUtils.error(tag, "拿不到baby,finish()");
            // Without a baby there is nothing to fetch or show, so the screen closes.
            closeActivity();
        }
    }

    private void initToolbar() {
        FunctionDetailsActivity activity = getDetailsActivity();
        if (activity != null) {
            TextView tv_title = activity.getTitleView();
            View iv_left_back = activity.initLeftIcon();
            // Back taps go to the toolbar_iv_left case in onClick.
            iv_left_back.setOnClickListener(this);
            if (tv_title != null) {
                tv_title.setText(getString(R.string.firmwareUpdate));
            }
        }
    }

    //下载进度
    public void onDownloadProgress(long babyId, int progress) {
        // Progress is normally a percentage. 1000 is handled as a failure: the panel is hidden,
        // keep-screen-on is cleared and -1 is saved so no task is remembered. 10000 is ignored.
        // Any other value is saved with the target version and drawn on the button. For example,
        // 45 saves (45, version) and shows state 1 at 45, while 100 or more switches the button to
        // state 3 with the upgrading text.
        if (babyId != baby.getId()) {
            return;
        }
        if (progress == 1000) {
            // 出错
            showToast(getString(R.string.upgradeFailed));
            findNewVersionLayout.setVisibility(View.GONE);
            findNewVersionLayout.setKeepScreenOn(false);
            upgradeState.saveUpdateState(-1, "");
        } else if (progress == 10000) {
            //不需要处理
        } else {
            //保存数据
            upgradeState.saveUpdateState(progress, upgradeInfo != null ? upgradeInfo.getVersion() : upgradeState.getUpdateVersionName());
            downloadProgressBtn.setState(1);
            downloadProgressBtn.animateProgress(getString(R.string.alreadyDownloadForm, progress), progress);
            if (progress >= 100) {
                //100%的时候开始更新
                downloadProgressBtn.setState(3);
                // The ellipsis character is removed from the upgrading string before it is shown
                // on the button.
                downloadProgressBtn.setCurrentText(getString(R.string.upgrading).replace("…", ""));
            }
        }
    }

    //检验失败
    public void onCheckUpdateError(long babyId, ResponGetWatchUpBean error) {
        if (babyId != baby.getId()) {
            return;
        }
        // The dialog is dismissed even when error is null, so the spinner never stays up.
        loadingDialog.dismiss();
        if (error == null) {
            return;
        }
        showToast(ErrorMessages.getErrorMessage(context, error));
    }

    //可升级
    public void onUpgradeInfoLoaded(long babyId, ResponGetWatchUpBean info) {
        if (babyId != baby.getId()) {
            return;
        }
        loadingDialog.dismiss();
        // When info or its data is null nothing changes; the dialog is already gone.
        if (info != null && info.getData() != null) {
            upgradeInfo = info.getData();
            LogUtils.info("jdoe" + upgradeInfo.toString());
            currentVersion.setText(String.format("%s: %s", getString(R.string.swVersion), upgradeInfo.getSwVersion()));
            modifyDesc.setText(upgradeInfo.getModifyDesc());
            updateDesc.setText(upgradeInfo.getUpdateDesc());

            // 根据存储判断是否有一个正在进行的任务
            int progress = upgradeState.getUpdatingProgress();
            // A stored task counts as still running while the watch's current version differs from
            // the stored target. Example: with stored (60, "V2"), a watch reporting "V1" gets the
            // progress bar at 60, and one reporting "V2" falls through to the normal display
            // below.
            if (progress >= 0) {
                String versionName = upgradeState.getUpdateVersionName();
                if (!TextUtils.equals(upgradeInfo.getCurrentVesion(), versionName)) {
                    // 有正在进行的任务
                    downloadProgressBtn.setOnClickListener(null);
                    findNewVersionLayout.setVisibility(View.VISIBLE);
                    lastVersionLayout.setVisibility(View.GONE);
                    // The screen is kept on while an upgrade is in progress; it is cleared again
                    // on a 1000 progress event.
                    findNewVersionLayout.setKeepScreenOn(true);
                    if (progress >= 100) {
                        downloadProgressBtn.setState(3);
                        downloadProgressBtn.setCurrentText(getString(R.string.upgrading).replace("…", ""));
                    } else {
                        downloadProgressBtn.setState(1);
                        downloadProgressBtn.animateProgress(getString(R.string.alreadyDownloadForm, progress), progress);
                    }
                    return;
                }
            }
            // An empty target version, or a target equal to the current one, means there is
            // nothing newer.
            if (TextUtils.isEmpty(upgradeInfo.getVersion()) ||
                    TextUtils.equals(upgradeInfo.getVersion(), upgradeInfo.getCurrentVesion())) {
                // 已经是最新版本
                lastVersionLayout.setVisibility(View.VISIBLE);
                findNewVersionLayout.setVisibility(View.GONE);
            } else {
                // 在线上有最新版本，等待升级
                lastVersionLayout.setVisibility(View.GONE);
                findNewVersionLayout.setVisibility(View.VISIBLE);
                downloadProgressBtn.setState(0);
                downloadProgressBtn.setCurrentText(getString(R.string.upgradeNow));
                // This is the only place the button gets a click listener, so taps reach onClick
                // only while a newer version is offered.
                downloadProgressBtn.setOnClickListener(this);
            }
        }
    }

    public void onUpgradeError(long babyId, ResponGetWatchUpBean data) {
        // Only shows a toast for a matching baby with non-null data; no dialog or button state is
        // touched.
        if (data != null && babyId == baby.getId()) {
            showToast(ErrorMessages.getErrorMessage(context, data));
        }
    }

    //升级开始
    public void onDownloadStart(long babyId, ResponGetWatchUpBean tcpInfo) {
        // The upgrade has started: the click listener is removed so a second tap cannot start
        // another upgrade, and the bar starts at 0.
        if (babyId != baby.getId()) {
            return;
        }
        downloadProgressBtn.setOnClickListener(null);
        findNewVersionLayout.setVisibility(View.VISIBLE);
        findNewVersionLayout.setKeepScreenOn(true);
        downloadProgressBtn.setState(1);
        downloadProgressBtn.animateProgress(getString(R.string.alreadyDownloadForm, 0), 0f);

        // Saving progress 0 with the target version lets a reopened screen resume the progress
        // view through onUpgradeInfoLoaded.
        upgradeState.saveUpdateState(0, upgradeInfo.getVersion());
    }

    //宝贝上下线状态
    public void onBabyOnlineChanged(long babyId, BabyOnOffLineBean info) {
        if (babyId != baby.getId()) {
            return;
        }
        if (info == null) {
            return;
        }
        // When the settings' current baby comes online (status 1), update info is fetched again so
        // the panels reflect the watch's state.
        if (upgradeState.getCurrentBaby().id == info.babyId && info.status == 1) {
            // 当前宝贝已经上线
            if (baby != null) {
                presenter.fetchUpdateInfo(context, baby.id);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The back icon closes the screen. A tap on the download button checks online state, then
        // battery, then versions before starting.
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
            case R.id.download_progress_btn:
                // 点击发起一次请求
                BabyBean currentBaby = BabyHolder.getBaby();
                BabyStateBean babyState = CacheManager.getInstance(context)
                        .getBabyState(currentBaby.getId());

                // The watch must report online as 1, or no upgrade request is sent.
                if (babyState.online != 1) {
                    // 当前宝贝不在线，无法进行升级
                    showToast(getString(R.string.upgradeOfflineErr));
                    break;
                }
                power = babyState.getPower();
                // Below 30 the button turns grey and loses its listener, so the user cannot retry
                // without reloading. Power 25 disables it; power 30 proceeds.
                if (power < 30) {
                    // 电量不足，无法升级
                    downloadProgressBtn.setBackgroundColor(Color.LTGRAY);
                    downloadProgressBtn.setTextCoverColor(Color.GRAY);
                    downloadProgressBtn.setState(0);
                    downloadProgressBtn.setCurrentText(getString(R.string.cannotUpgrade));
                    downloadProgressBtn.setOnClickListener(null);
                    break;
                }

                if (upgradeInfo != null) {
                    // An empty current version means the data is unusable, so it is fetched again
                    // and a load failure is shown.
                    if (TextUtils.isEmpty(upgradeInfo.getCurrentVesion())) {
                        // 当前版本号为空
                        presenter.fetchUpdateInfo(context, currentBaby.id);
                        showToast(getString(R.string.loadFailed));
                        break;
                    }
                    if (TextUtils.isEmpty(upgradeInfo.getVersion())) {
                        showConfirmDialog(getString(R.string.tips), getString(R.string.latestVersionAlready), null, null);
                        break;
                    }
                    // The upgrade request is sent only when the versions differ; the progress
                    // display then comes from onDownloadStart.
                    if (!upgradeInfo.getCurrentVesion().equals(upgradeInfo.getVersion())) {
                        // 版本相同的不会升级
                        presenter.startUpgrade(context, currentBaby.getId(), upgradeInfo.getVersion(), 0);
                    }
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with subscribeEvents in initViews.
        presenter.unsubscribe();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_watch_up;
    }
}
