/*
 * Base fragment that, inside onCreateView, gets its presenter from getPresenter, inflates
 * getLayoutId, binds the views with ButterKnife, and then calls initViews and then initListeners.
 * The context saved in onAttach is used by the launch helpers, the dialogs and the loading dialog,
 * which is built in onCreate. loadData runs on every onStart. Setting the title and back arrow
 * only works when the host is a FunctionDetailsActivity. onDestroy detaches the presenter and
 * releases the ButterKnife binding.
 */
package com.alderel.watch.international.dolphin.ui.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.common.PresenterProvider;
import com.alderel.watch.international.dolphin.util.LoadingDialog;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.dialog.ConfirmDialog;
import com.alderel.watch.international.dolphin.ui.dialog.MessageDialog;

import vn.masscom.gpskidwatch.R;

/**
 * MVP mode Fragment
 * Mvp模式Fragment封装
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseLazyFragment implements PresenterProvider<P> {

    //Fragment 上下文
    protected Context context;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroy; it stays null when no
     * view was ever created, and the null check in onDestroy covers that case.
     */
    private Unbinder unbinder;
    // logCat tag
    protected final String tag = this.getClass().getSimpleName();
    //当前视图根布局
    protected View rootView;
    //当前的文件P层代理
    protected P presenter;

    /**
     * 加载中Dialog
     */
    public LoadingDialog loadingDialog;

    /**
     * 初始化视图
     */
    protected void initViews() {
    }

    /**
     * 初始化监听
     */
    protected void initListeners() {
    }

    /**
     * 初始化loading dialog
     */
    protected void initLoadingDialog() {
        // Created at most once per instance. It relies on context from onAttach, which runs before
        // onCreate.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
    }

    /**
     * 以当前类名为标记输出日志
     *
     * @param tag 日志内容
     */
    protected void logLifecycle(String tag) {
        // The parameter hides the tag field: the field, the class's simple name, is the log tag,
        // and the argument is the message text.
        LogUtils.warn(this.tag, tag);
    }

    /**
     * 获取布局Id
     *
     * @return layout id
     */
    protected abstract int getLayoutId();

    //启动一个Activity
    protected void launchActivity(Class activity) {
        Intent intent = new Intent(context, activity);
        startActivity(intent);
    }

    /**
     * 启动一个功能页
     *
     * @param clazz class extends BaseMvpFragment
     */
    protected void launchDetailsFragment(Class<? extends BaseMvpFragment> clazz) {
        Intent intent = new Intent(context, FunctionDetailsActivity.class);
        // The fragment's Class goes into the Intent as a Serializable extra under the key
        // "fragment_class".
        intent.putExtra("fragment_class", clazz);
        startActivity(intent);
    }

    protected void launchDetailsFragmentWithBundle(Class<? extends BaseMvpFragment> clazz, Bundle bundle) {
        Intent intent = new Intent(context, FunctionDetailsActivity.class);
        intent.putExtra("fragment_class", clazz);
        // Same as launchDetailsFragment, but also puts the given arguments under "bundle_data".
        intent.putExtra("bundle_data", bundle);
        startActivity(intent);
    }

    /**
     * 关闭Activity
     */
    protected void closeActivity() {
        // Needs the fragment to be attached, because getActivity returns null otherwise.
        getActivity().finish();
    }

    /**
     * 获取当前fragment的详情页
     */
    protected FunctionDetailsActivity getDetailsActivity() {
        FragmentActivity activity = getActivity();
        // Any other host gives null, so callers such as setTitle have to check for it.
        if (activity instanceof FunctionDetailsActivity) {
            return (FunctionDetailsActivity) activity;
        } else {
            return null;
        }
    }

    /**
     * 设置页面标题
     *
     * @param title 标题名称
     */
    protected void setTitle(String title) {
        FunctionDetailsActivity functionDetailsActivity = getDetailsActivity();
        if (null != functionDetailsActivity) {
            TextView tv_title = functionDetailsActivity.getTitleView();
            View iv_back_fds_bbf = functionDetailsActivity.initLeftIcon();
            // The back icon finishes the whole host activity; it does not pop a single fragment.
            iv_back_fds_bbf.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            });
            // If the title view is missing, no text is set, but the back listener above is still
            // installed.
            if (null != tv_title) {
                tv_title.setText(title);
            }
        }
    }

    protected void setTitleRes(@StringRes int title) {
        setTitle(getString(title));
    }

    protected void showConfirmDialog(String title, String msg, OnClickListener onLeft, OnClickListener onRight) {
        ConfirmDialog.show(context, title, msg, onLeft, onRight);
    }

    protected void showNetworkError() {
        // Shows the network error in a message dialog whose button closes the host activity.
        showErrorDialog(context.getString(R.string.err1113), new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    public void showMessage(String msg) {
        // Only logs at debug level; the user sees nothing.
        LogUtils.debug(msg);
    }

    protected void showErrorDialog(String msg, OnClickListener onClick) {
        MessageDialog.show(context, msg, onClick);
    }

    public void showToastRes(int strRes) {
        ToastHelper.getInstance().showToastResId(strRes);
    }

    public void showToast(String msg) {
        ToastHelper.getInstance().showToast(msg);
    }

    public void handleError(Throwable e) {
        // Assumes onCreate has already built loadingDialog. The error then goes to the host only
        // when the host is a BaseActivity; otherwise it is dropped after the dialog closes.
        loadingDialog.dismiss();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).handleError(e);
        }
    }

    /**
     * 数据填充
     */
    protected void loadData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the helpers above and never cleared, so it holds the last context attached.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLifecycle("onCreate:");
        initLoadingDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logLifecycle(tag + "onCreateView:");
        //当前的Presenter绑定为代理
        presenter = getPresenter();
        //获取当前布局，并开启ButterKnife绑定
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding happens after inflation and before initViews, so bound fields are ready when
        // subclasses use them.
        unbinder = ButterKnife.bind(this, rootView);
        //视图进行初始化
        initViews();
        //初始化监听
        initListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logLifecycle(tag + "onViewCreated:");
    }

    @Override
    public void onStart() {
        super.onStart();
        logLifecycle("onStart:");
        // Runs on every onStart, not only the first one, so subclasses must handle loadData being
        // called again.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("onResume:");
    }

    @Override
    public void onPause() {
        super.onPause();
        logLifecycle("onPause:");
    }

    @Override
    public void onStop() {
        super.onStop();
        logLifecycle("onStop:");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logLifecycle("onDestroy:");
        // getPresenter is called on each onCreateView, but detach only happens here, once per
        // destruction of the fragment.
        if (presenter != null) {
            presenter.detach();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
