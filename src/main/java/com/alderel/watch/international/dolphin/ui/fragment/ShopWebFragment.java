/*
 * Hosts a shop web page in a WebView and takes over the toolbar of the FunctionDetailsActivity it
 * sits in. initViews first sets a starting title, then configures the WebView and loads the page.
 * Page titles, reported by the chrome client and again in onPageFinished, are copied into the
 * toolbar, which also gets a left icon and a right-hand close text wired to onClick. Back, whether
 * from the toolbar icon or from handleBackKey, first walks the WebView history and closes the
 * activity only when there is none left. The close text destroys the WebView and closes at once.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import com.alderel.watch.international.dolphin.presenter.SportPresenter;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;

import vn.masscom.gpskidwatch.R;

public class ShopWebFragment extends BaseMvpFragment implements View.OnClickListener{
    private WebView webView;
    private boolean pageLoading = false;

    @Override
    public SportPresenter getPresenter() {
        return null;
    }

    /**
     * The WebView is taken from rootView, so this must run after the layout is inflated. The
     * settings enable JavaScript, let scripts open windows and fit wide pages to the view before
     * the page is loaded.
     */
    private void initWebSettings() {
        webView=  rootView.findViewById(R.id.shop_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //使网页与Java交互
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);  //将图片调整到适合WebView大小
        webSettings.setUseWideViewPort(true);  //适应内容大小
        webSettings.setLoadWithOverviewMode(true);  //适应屏幕

        loadShopPage();

    }

    /**
     * Both clients are installed before loadUrl so that the first page's title and finish
     * callbacks already reach this fragment.
     */
    private void loadShopPage() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(!CommonUtils.isNetworkAvailable(context)){
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // This callback can deliver the title as soon as the page reports one, before
                // loading finishes; a null title leaves the toolbar unchanged.
                if(title != null) {
                    setToolbarTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoading = false;
                // The title is read again when the page finishes, skipping null or empty values,
                // so the toolbar ends up with the loaded page's title.
                String title = view.getTitle();
                if(!TextUtils.isEmpty(title)) {
                    setToolbarTitle(title);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error); // Android默认的处理方式
            }

            // Every navigation is loaded into this same WebView, and returning true tells the
            // WebView the request was handled here. Each followed link therefore adds to the
            // history that the back handling walks through.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        webView.loadUrl("https://weidian.com/?userid=YOUR_SHOP_ID&ifr=shopdetail&src=shop&wfr=qfriend");
    }

    /**
     * Called for the first title and then for each page title. Every call sets the title text and
     * registers this fragment again as the click listener of the left icon and the right text.
     * When getDetailsActivity() returns null, the toolbar is left alone.
     */
    private void setToolbarTitle(String title) {
        FunctionDetailsActivity details = getDetailsActivity();
        if (details != null) {
            details.getTitleView().setText(title);
            details.initLeftIcon().setOnClickListener(ShopWebFragment.this);
            TextView rightText = details.showRightText();
            rightText.setText("关闭");
            rightText.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId(){
    return R.layout.fragment_tab_shop;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle("微店");
        initWebSettings();
    }

    /*手机返回按钮控制*/
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // The key code is taken from event.getKeyCode(). A back key is always consumed (returns
        // true): it goes back in the WebView if possible and otherwise closes the activity. Any
        // other key returns false so the caller can handle it.
        logLifecycle(tag + "onKeyDown");
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            logLifecycle("屏蔽返回键");
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeActivity();
            }
            return true;
        }

        return false;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left icon follows the same rule as the back key. The close text, toolbar_tx_ok,
        // empties and destroys the WebView before closing the activity, so no history is kept.
        if (id == R.id.toolbar_iv_left) {
            //返回
           if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeActivity();
            }
        } else if (id == R.id.toolbar_tx_ok) {
            //关闭
            webView.removeAllViews();
            webView.destroy();
           closeActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
