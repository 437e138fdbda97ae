/*
 * Developer settings screen: initData loads log and server flags from AppSettings into switches,
 * and onCheckedChanged writes each toggle straight back and refreshes LogUtils flags. Buttons zip
 * a log directory into a timestamped cache file and share it, or clear a directory after a confirm
 * dialog, and another button starts an outgoing video call to a typed account. The log-save and
 * server values seen at load are kept so that showExitConfirm, reached from both the back key and
 * the toolbar back icon, can clear logs or exit the whole app when they changed. Two hidden
 * switches appear after an eight-second press on the title.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.valmedex.client.util.ThreadUtil;
import com.alderel.watch.international.dolphin.AbsSuperApplication;
import com.alderel.watch.international.dolphin.StoragePaths;
import com.alderel.watch.international.dolphin.presenter.DeveloperPresenter;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CallManager;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.FileUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;
import com.alderel.watch.international.dolphin.util.ZipUtil;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

public class DeveloperActivity extends BaseActivity<DeveloperPresenter> implements CompoundButton.OnCheckedChangeListener
        , View.OnClickListener {
    @BindView(R.id.log_fun_switch)
    SwitchCompat logFunSwitch;
    @BindView(R.id.log_fun_layout)
    View logFunLayout;
    @BindView(R.id.log_print_switch)
    SwitchCompat logPrintSwitch;
    @BindView(R.id.log_save_switch)
    SwitchCompat logSaveSwitch;
    @BindView(R.id.log_save_jc_switch)
    SwitchCompat logSaveJCSwitch;
    @BindView(R.id.share_jc_log_files)
    View shareJcLogFiles;
    @BindView(R.id.share_log_files)
    View shareLogFiles;
    @BindView(R.id.share_crash_log_files)
    View shareCrashLogFiles;
    @BindView(R.id.del_jc_log_files)
    View delJcLogFiles;
    @BindView(R.id.del_log_files)
    View delLogFiles;
    @BindView(R.id.del_crash_log_files)
    View delCrashLogFiles;
    @BindView(R.id.callAccountEdit)
    EditText callAccountEdit;
    @BindView(R.id.callBtn)
    View callBtn;
    @BindView(R.id.history_track_origin_btn_show_switch)
    SwitchCompat historyTrackOriginBtnShowSwitch;
    @BindView(R.id.china_server_switch)
    SwitchCompat chinaServerSwitch;
    /**
     * Values read in initData; showExitConfirm compares the current settings against them to
     * decide whether leaving clears logs or exits the app.
     */
    boolean initialChinaServer;
    boolean initialLogSave;

    /**
     * Zip targets under the cache dir, built once in initLoadingDialog and deleted in onDestroy.
     */
    private String jcLogPath;
    private String runLogPath;
    private String crashLogPath;

    private long lastTouchTime = 0;//上次触摸的时间
    private final long touchHoldMillis = 8000;//保持长按状态的时间 单位毫秒

    /**
     * Removes a log directory through FileUtils.deleteRecursively; used by the three clear buttons
     * and by showExitConfirm.
     */
    private void deleteLogFile(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileUtils.deleteRecursively(file);
    }

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        // One timestamp with zone offset is shared by all three zip names, and since the paths are
        // built once, repeated shares of the same kind on this screen target the same file.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmssZ", Locale.US);
        String timeString = format.format(System.currentTimeMillis());
        String name = timeString + ".zip";
        String cache = StoragePaths.DEFAULT_CACHE_DIR_PATH;
        jcLogPath = cache + "/JCLog_" + name;
        runLogPath = cache + "/RunLog_" + name;
        crashLogPath = cache + "/CrashLog_" + name;
    }

    @Override
    protected void initView() {
        super.initView();
        TntToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitConfirm();
                }
            });
            toolbar.getTitle().setText(R.string.developerMode);
            // The title press doubles as a hidden long-press: only the time between down and up
            // matters, not movement.
            toolbar.getTitle().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Example: DOWN is recorded, UP comes 8500 ms later, 8500 >= 8000, so the
                    // track-origin and server switches become visible; an UP after 7999 ms does
                    // nothing.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //伪长按: 如果间隔假设8s触碰一下组件算长按;
                            lastTouchTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            if ((System.currentTimeMillis() - lastTouchTime) >= touchHoldMillis) {
                                historyTrackOriginBtnShowSwitch.setVisibility(View.VISIBLE);
                                chinaServerSwitch.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // Returning true on ACTION_DOWN is what lets this listener receive the later
                    // ACTION_UP.
                    return true;
                }
            });
        }

        // All six switches share this activity's onCheckedChanged, which tells them apart by view
        // id.
        logFunSwitch.setOnCheckedChangeListener(this);
        logPrintSwitch.setOnCheckedChangeListener(this);
        logSaveSwitch.setOnCheckedChangeListener(this);
        logSaveJCSwitch.setOnCheckedChangeListener(this);
        historyTrackOriginBtnShowSwitch.setOnCheckedChangeListener(this);
        chinaServerSwitch.setOnCheckedChangeListener(this);

        shareJcLogFiles.setOnClickListener(this);
        shareLogFiles.setOnClickListener(this);
        shareCrashLogFiles.setOnClickListener(this);

        delJcLogFiles.setOnClickListener(this);
        delLogFiles.setOnClickListener(this);
        delCrashLogFiles.setOnClickListener(this);

        callBtn.setOnClickListener(this);

        // With the develop flag set the two extra switches are shown at once; otherwise they stay
        // hidden until the title press reveals them.
        if (AppSettings.peekInstance().isDevelopFunEnabled()) {
            historyTrackOriginBtnShowSwitch.setVisibility(View.VISIBLE);
            chinaServerSwitch.setVisibility(View.VISIBLE);
        } else {
            historyTrackOriginBtnShowSwitch.setVisibility(View.GONE);
            chinaServerSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        boolean logFunOn = AppSettings.getInstance(this).isLogFunOn();
        logFunSwitch.setChecked(logFunOn);
        logFunLayout.setVisibility(logFunOn ? View.VISIBLE : View.GONE);
        logPrintSwitch.setChecked(AppSettings.getInstance(this).isLogPrintOn());
        // The assignment inside the call records the loaded value in initialLogSave for
        // showExitConfirm; the server switch below does the same with initialChinaServer.
        logSaveSwitch.setChecked(initialLogSave = AppSettings.getInstance(this).isLogSaveOn());
        logSaveJCSwitch.setChecked(AppSettings.getInstance(this).isLogSaveJcOn());
        historyTrackOriginBtnShowSwitch.setChecked(AppSettings.getInstance(this).isHistoryTrackOriginBtnShown());
        chinaServerSwitch.setChecked(initialChinaServer = AppSettings.getInstance(this).isChinaServerSwitchOn());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case persists the new state in AppSettings; all but the JC case then reach
        // LogUtils.refreshFlags so log changes apply immediately.
        switch (buttonView.getId()) {
            case R.id.log_fun_switch:
                logFunLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                AppSettings.getInstance(this).setLogFunSwitch(isChecked);
                // Turning the log feature off also unchecks the JC switch; if it was on,
                // setChecked re-enters this method for that switch, which saves false and passes
                // false to CallManager.setLogLevel.
                if (!isChecked) {
                    logSaveJCSwitch.setChecked(false);
                }
                break;
            case R.id.log_print_switch:
                AppSettings.getInstance(this).setLogPrintSwitch(isChecked);
                break;
            case R.id.log_save_switch:
                AppSettings.getInstance(this).setLogSaveSwitch(isChecked);
                break;
            case R.id.log_save_jc_switch:
                AppSettings.getInstance(this).setLogSaveJcSwitch(isChecked);
                CallManager.getInstance().setLogLevel(isChecked);
                // Returns early, so this case skips the flag refresh at the end.
                return;
            case R.id.history_track_origin_btn_show_switch:
                AppSettings.peekInstance().setHistoryTrackOriginBtnShow(isChecked);
                break;
            case R.id.china_server_switch:
                AppSettings.peekInstance().setChinaServerSwitch(isChecked);
                break;
        }
        //更新一下log标志, 防止需要立即生效
        LogUtils.refreshFlags();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.callBtn: {
                // Text is trimmed, so a blank or all-space entry only shows a toast.
                String account = this.callAccountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastHelper.getInstance().showToast("没有输入账号");
                } else {
                    // The call is placed for the currently selected device taken from AppSettings.
                    long deviceId = AppSettings.peekInstance().getCurrentBaby().id;
                    startActivity(VideoCallActivity.createOutgoingIntent(this, deviceId, account));
                }
            }
            break;
            case R.id.share_jc_log_files: {
                // Zipping and sharing run off the UI thread via ThreadUtil.runAsync.
                ThreadUtil.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ZipUtil.zipPaths(StoragePaths.JCLOG_DIR_PATH, jcLogPath);
                            CommonUtils.shareFile(context, jcLogPath, getString(R.string.shareLogFile));
                        } catch (Exception e) {
                            // A NullPointerException or FileNotFoundException is reported as a
                            // missing log file; any other failure shows a generic share-failed
                            // toast. The run-log and crash-log cases below use the same mapping.
                            if (e instanceof NullPointerException || e instanceof FileNotFoundException) {
                                showToastResource(R.string.logFileNotExist);
                            } else {
                                showToast("分享失败");
                            }
                        }
                    }
                });

            }
            break;
            case R.id.share_log_files: {
                ThreadUtil.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ZipUtil.zipPaths(StoragePaths.LOG_DIR_PATH, runLogPath);
                            CommonUtils.shareFile(context, runLogPath, getString(R.string.shareLogFile));
                        } catch (Exception e) {
                            if (e instanceof NullPointerException || e instanceof FileNotFoundException) {
                                showToastResource(R.string.logFileNotExist);
                            } else {
                                showToast("分享失败");
                            }
                        }
                    }
                });
            }
            break;
            case R.id.share_crash_log_files:
                // Unlike the two cases above, the crash log is zipped and shared directly on the
                // calling thread.
                try {
                    ZipUtil.zipPaths(StoragePaths.CRASH_INFO_DIR_PATH, crashLogPath);
                    CommonUtils.shareFile(this, crashLogPath, "分享崩溃日志到");
                } catch (Exception e) {
                    if (e instanceof NullPointerException || e instanceof FileNotFoundException) {
                        showToastResource(R.string.logFileNotExist);
                    } else {
                        showToast("分享失败");
                    }
                }
                break;

            case R.id.del_jc_log_files:
                // Nothing is deleted unless the confirm listener fires; the same pattern covers
                // the normal and crash log cases below.
                showConfirmDialog(getString(R.string.tips), "确定清空菊风日志文件吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteLogFile(StoragePaths.JCLOG_DIR_PATH);
                    }
                }, null);
                break;
            case R.id.del_log_files:
                showConfirmDialog(getString(R.string.tips), "确定清空普通日志文件吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteLogFile(StoragePaths.LOG_DIR_PATH);
                    }
                }, null);
                break;
            case R.id.del_crash_log_files:
                showConfirmDialog(getString(R.string.tips), "确定清空崩溃日志文件吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteLogFile(StoragePaths.CRASH_INFO_DIR_PATH);
                    }
                }, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        //删除缓存文件
        File file;
        // Only the temporary zips in the cache dir are removed here; the log directories they were
        // built from are left alone.
        file = new File(jcLogPath);
        if (file.exists()) {
            file.delete();
        }
        file = new File(runLogPath);
        if (file.exists()) {
            file.delete();
        }
        file = new File(crashLogPath);
        if (file.exists()) {
            file.delete();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the same exit confirmation as the toolbar icon and consumed, so
        // it never closes the screen directly.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitConfirm() {
        boolean restartApp = false;
        // Both flags compare against the values captured in initData, so toggling a switch and
        // back again counts as no change.
        boolean restartConfirm = (initialChinaServer != AppSettings.getInstance(this).isChinaServerSwitchOn());
        boolean deleteLog = (initialLogSave != AppSettings.getInstance(this).isLogSaveOn());
        String msg = "";
        if (deleteLog || restartConfirm) {
            restartApp = restartConfirm;
            // Builds the dialog text from whichever changes apply: the log-clearing part, a
            // joining word only when both apply, then a new line about quitting because the server
            // was switched; with neither change msg stays empty.
            msg = "离开将会" + (deleteLog ? "自动清空所有日志文件" : "") + (deleteLog && restartConfirm ? "并" : "") + (restartConfirm ? "\n退出APP(因为切换了服务器)" : "");
        }
        // Copies for the anonymous listener, which can only capture effectively final locals.
        boolean finalDeleteLog = deleteLog;
        boolean finalRestartConfirm1 = restartApp;
        showConfirmDialog("确定离开开发者页面吗？", msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the run and crash log directories are cleared on leaving; the JC log
                // directory is kept.
                if (finalDeleteLog) {
                    deleteLogFile(StoragePaths.LOG_DIR_PATH);
                    deleteLogFile(StoragePaths.CRASH_INFO_DIR_PATH);
                }
                // A server switch ends the whole app through AbsSuperApplication.exitApp;
                // otherwise only this screen closes.
                if (finalRestartConfirm1) {
                    AbsSuperApplication.exitApp();
                } else {
                    finish();
                }
            }
        }, null);
    }

    @Override
    public DeveloperPresenter getPresenter() {
        return new DeveloperPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_developer;
    }
}
