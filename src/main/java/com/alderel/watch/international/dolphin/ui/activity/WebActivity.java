/*
 * Shows a page in an embedded WebView under a toolbar whose back arrow, like the back key, steps
 * back through page history before closing the screen. Callers open it through start, which puts
 * the title and URL into the intent. initData reads them and binds the views; initView then
 * configures the WebView and loads the URL, so initData has to run first. Page loads drive the
 * inherited loading dialog, links stay in the same view, and JavaScript is on only while the
 * screen is visible.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alderel.watch.international.dolphin.network.NetworkUtils;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class WebActivity extends BaseActivity {
    /**
     * Title passed by the caller; when it is empty, the page's own title fills the toolbar
     * instead.
     */
    private String title;
    private String url;
    private WebView webView;
    private TntToolbar toolbar;

    /**
     * The extra keys must match the ones read in initData.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        //设置web属性
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode lays the page out at its declared width and then zooms
        // out to fit the screen. Pinch zoom stays available while the on-screen zoom buttons are
        // hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        //设置缓存方式
        if (NetworkUtils.isConnected(getApplicationContext())) {
            // Connectivity is checked once, at setup. Online, pages follow normal HTTP caching.
            // Offline, cached copies are used even when stale, and the network is tried only when
            // nothing is cached.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //开启DOM
        webSettings.setDomStorageEnabled(true);
        //开启数据库缓存和设置缓存路径
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath() + "/webCache/");

        //如果访问的页面中有Https，也有Http，那么需要设置以下才能访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageStarted shows the dialog and onPageFinished dismisses it, so the two must
                // stay paired or the dialog stays on screen.
                loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog.show();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads load the target in this same view and return true, so navigation
                // stays inside the activity. The request form is called on newer platform levels
                // and the string form on older ones.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                final EditText editText = new EditText(WebActivity.this);
                editText.setText(defaultValue);
                new AlertDialog.Builder(WebActivity.this)
                        .setTitle(message)
                        .setView(editText)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(editText.getText().toString());
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
                // Returning true tells the WebView that this dialog handles the prompt. Because
                // the dialog cannot be cancelled, the page's waiting call always ends through
                // confirm or cancel.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An explicit title from the caller is never overwritten by the page title.
                if (TextUtils.isEmpty(WebActivity.this.title)) {
                    toolbar.getTitle().setText(title);
                }
            }
        });

        // The settings and both clients must already be attached when the URL starts loading,
        // which is why this is the last step.
        webView.loadUrl(url);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("extra_title");
        url = intent.getStringExtra("extra_url");
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.web_view);
        toolbar.getTitle().setText(title);
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });

    }

    /**
     * Used by both the toolbar arrow and the back key. For example, after following two links, the
     * first two presses go back one page each and the third closes the activity.
     */
    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBackOrFinish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading an empty document first stops the running page. The view is then detached
            // from its parent and destroyed; the null check and the null assignment keep this from
            // running twice.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            // Returning true consumes the key so the default handling does not also close the
            // activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JavaScript is turned off in onStop and back on here, so scripts run only while the
        // screen is in the foreground.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        webView.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public BasePresenter getPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
