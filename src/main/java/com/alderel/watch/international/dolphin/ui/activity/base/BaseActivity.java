/*
 * Provides the common base of the app's screens. onCreate builds the presenter, loading dialog,
 * layout and bindings, then calls the subclass hooks, and onDestroy detaches the presenter. It
 * also offers toast, dialog, navigation and toolbar helpers for presenter callbacks, a runtime
 * permission flow, and a check of whether the privacy notice was recorded for the installed
 * version. The permission flow keeps the caller's array in requestedPermissions and carries it
 * through saved state, because onRequestPermissionsResult reads its first entry and can arrive
 * after the activity was recreated.
 */
package com.alderel.watch.international.dolphin.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.AbsSuperApplication;
import com.alderel.watch.international.dolphin.TntApplication;
import com.alderel.watch.international.dolphin.common.PresenterProvider;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.dialog.ConfirmDialog;
import com.alderel.watch.international.dolphin.ui.dialog.MessageDialog;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.LoadingDialog;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

/**
 * MVP mode Activity. onCreate runs, in this order: initLoadingDialog (before the content view, so
 * window features can still be requested there), setContentView(getLayoutId()), ButterKnife
 * binding, initData(Bundle), initView().
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements PresenterProvider<P> {
    /**
     * These request codes are matched in onRequestPermissionsResult and onActivityResult, so a
     * subclass using its own requests needs different codes.
     */
    private static final int REQUEST_PERMISSIONS = 9001;
    private static final int REQUEST_SETTINGS = 9002;
    /**
     * The preferences file and key that hold the version code for which the privacy notice was
     * last recorded.
     */
    private static final String PREFS_CONFIG = "config";
    private static final String KEY_POLICY_VERSION = "policy_version_code";
    private static final String STATE_REQUESTED_PERMISSIONS = "requested_permissions";

    /**
     * Set to this activity at the start of onCreate and null before that.
     */
    protected Context context;
    // logCat tag
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Created by getPresenter before setContentView, so a presenter constructor finds no views
     * yet. It is detached in onDestroy.
     */
    protected P presenter;
    /**
     * Public so that callers outside the class can close it. It is null if a subclass overrides
     * initLoadingDialog without assigning it.
     */
    public LoadingDialog loadingDialog;
    /**
     * The permissions of the running request, as the caller passed them.
     */
    private String[] requestedPermissions;

    protected abstract int getLayoutId();

    /**
     * Runs after context is set and before the layout exists.
     */
    protected void initLoadingDialog() {
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Runs after the views are bound and before initView.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Restores the pending request so that a permission result arriving after recreation can
        // still read its first entry.
        if (savedInstanceState != null) {
            requestedPermissions = savedInstanceState.getStringArray(STATE_REQUESTED_PERMISSIONS);
        }
        presenter = getPresenter();
        initLoadingDialog();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no request was made, and the restore then reads null back.
        outState.putStringArray(STATE_REQUESTED_PERMISSIONS, requestedPermissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a getPresenter that returned null.
        if (presenter != null) {
            presenter.detach();
        }
    }

    public void showToast(String msg) {
        ToastHelper.getInstance().showToast(msg);
    }

    public void showToastResource(int resId) {
        ToastHelper.getInstance().showToastResId(resId);
    }

    public void showLongToast(String msg) {
        ToastHelper.getInstance().showToastWithDuration(msg, Toast.LENGTH_LONG);
    }

    /**
     * Shown only while the debug flag is on; always logged.
     */
    public void showDebugMessage(String msg) {
        LogUtils.debug(tag, msg);
        // Boolean.TRUE.equals treats a null flag as off.
        if (Boolean.TRUE.equals(TntApplication.getDebugFlag())) {
            showToast(msg);
        }
    }

    public void logError(String msg) {
        LogUtils.error(tag, msg);
    }

    /**
     * Transport failures: the loading dialog closes and a network error is shown.
     */
    public void handleError(Throwable e) {
        LogUtils.error(tag, "handleError", e);
        // FunctionDetailsActivity creates no loading dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        showToastResource(R.string.networkErr);
    }

    public void exitApp() {
        AbsSuperApplication.exitApp();
    }

    protected void openActivity(Class<?> clazz) {
        startActivity(new Intent(context, clazz));
    }

    protected void openActivityAndFinish(Class<?> clazz) {
        // The new screen is started before this one finishes.
        openActivity(clazz);
        finish();
    }

    /**
     * Opens a fragment in FunctionDetailsActivity, as BaseMvpFragment.launchDetailsFragment does.
     */
    protected void openFunctionDetails(Class<? extends BaseMvpFragment> clazz) {
        Intent intent = new Intent(context, FunctionDetailsActivity.class);
        // The class object travels as a Serializable extra under "fragment_class".
        intent.putExtra("fragment_class", clazz);
        startActivity(intent);
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        // commit is asynchronous, so the fragment is not yet attached when this returns.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * Titles the layout's R.id.toolbar; its left icon already closes the screen.
     */
    protected TntToolbar setupToolbar(int titleRes) {
        return setupToolbarTitle(getString(titleRes));
    }

    protected TntToolbar setupToolbarTitle(String title) {
        // The layout must contain R.id.toolbar, or the setText call on the next line fails with a
        // NullPointerException.
        TntToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getTitle().setText(title);
        return toolbar;
    }

    protected void showConfirmDialog(String title, String msg, OnClickListener onConfirm, OnClickListener onCancel) {
        ConfirmDialog.show(context, title, msg, onConfirm, onCancel);
    }

    /**
     * Error 1113, the watch did not answer: pressing OK closes the screen.
     */
    protected void showDeviceErrorDialog() {
        MessageDialog.show(context, getString(R.string.err1113), new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not granted yet. onPermissionGranted is called once, with the first
     * permission passed, when all of them are granted; otherwise onPermissionDenied is called for
     * each refused one and a dialog offers the system settings.
     */
    protected void checkAndRequestPermissions(String... permissions) {
        // Collects only the permissions not yet granted. For example, asking for CAMERA and
        // READ_EXTERNAL_STORAGE with CAMERA already granted requests just storage.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // At least one permission must be passed, since permissions[0] is read both here and in
        // the result. The array is stored before the request so the result can report the caller's
        // first permission.
        requestedPermissions = permissions;
        if (missing.isEmpty()) {
            onPermissionGranted(permissions[0]);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays mean the request was interrupted: neither granted nor refused.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        // Keeps the last refused permission. Each refusal is reported, but only the last one is
        // named in the settings dialog; if CAMERA and RECORD_AUDIO are both refused,
        // onPermissionDenied runs twice and the dialog names RECORD_AUDIO.
        String denied = null;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
                onPermissionDenied(denied);
            }
        }
        if (denied == null) {
            // Reports the caller's first permission even when only later ones were missing.
            onPermissionGranted(requestedPermissions[0]);
        } else {
            showPermissionDialog(denied);
        }
    }

    /**
     * Only logs; subclasses override this and onPermissionDenied to act.
     */
    public void onPermissionGranted(String permission) {
        LogUtils.debug(tag, "onPermissionGranted: " + permission);
    }

    public void onPermissionDenied(String permission) {
        LogUtils.debug(tag, "onPermissionDenied: " + permission);
    }

    private void showPermissionDialog(String permission) {
        // Keeps the part after the last dot, so android.permission.CAMERA becomes CAMERA. A name
        // without a dot is kept whole, because lastIndexOf gives -1 and the substring then starts
        // at 0.
        String name = permission.substring(permission.lastIndexOf('.') + 1);
        showConfirmDialog(getString(R.string.openAndroidPromissionForm, name), getString(R.string.setting) + "?",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // Started for a result so that onActivityResult can call
                        // onReturnFromSettings. Whether the permission was granted must be checked
                        // again there.
                        startActivityForResult(intent, REQUEST_SETTINGS);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPermissionDialogCancel();
                    }
                });
    }

    /**
     * The user came back from the system settings offered after a refusal.
     */
    public void onReturnFromSettings() {
    }

    /**
     * The user declined to open the system settings after a refusal.
     */
    protected void onPermissionDialogCancel() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; only the request code decides.
        if (requestCode == REQUEST_SETTINGS) {
            onReturnFromSettings();
        }
    }

    /**
     * True when the privacy notice has not been shown for this version of the app.
     */
    protected boolean needShowPolicy() {
        // A missing key reads as -1, so the notice is due on first run and stays due until
        // saveVersionCode stores the current code. An app update makes it due again.
        return getSharedPreferences(PREFS_CONFIG, MODE_PRIVATE).getLong(KEY_POLICY_VERSION, -1) != getVersionCode();
    }

    /**
     * Only shows the notice. saveVersionCode must be called as well before needShowPolicy turns
     * false.
     */
    protected void showPolicyDialog() {
        MessageDialog.show(context, getString(R.string.policyContent), null);
    }

    protected void saveVersionCode() {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_CONFIG, MODE_PRIVATE).edit();
        editor.putLong(KEY_POLICY_VERSION, getVersionCode()).apply();
    }

    private long getVersionCode() {
        try {
            // PackageInfoCompat returns the long code on every API level.
            return PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 still differs from the -1 default, so the notice shows.
            return 0;
        }
    }
}
