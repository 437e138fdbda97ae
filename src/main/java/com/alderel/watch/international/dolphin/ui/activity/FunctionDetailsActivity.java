/*
 * Generic host screen that shows one fragment chosen by the caller and lends its toolbar to that
 * fragment. initData reads the fragment class from the "fragment_class" extra, creates it through
 * ClassInstantiator, passes "bundle_data" as its arguments and puts it in fl_content. Getters let
 * the fragment reach the toolbar parts, and onKeyDown hands keys to some fragment types before the
 * default back handling.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.factory.ClassInstantiator;
import com.alderel.watch.international.dolphin.presenter3.FunctionDetailsPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.fragment.SmsFragment;
import com.alderel.watch.international.dolphin.ui.fragment.SportFragment;
import com.alderel.watch.international.dolphin.ui.fragment.ShopWebFragment;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

/**
 * 功能页面
 */

public class FunctionDetailsActivity extends BaseActivity<FunctionDetailsPresenter> implements View.OnClickListener {


    /**
     * The hosted fragment; null if creation in initData failed.
     */
    private BaseMvpFragment currentFragment;

    /**
     * Builds no dialog of its own and only asks for a window without a title bar.
     */
    @Override
    protected void initLoadingDialog() {
        //去除window的返回标题
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_funtion_details;
    }

    @BindView(R.id.function_view)
    LinearLayout mFunctionView;


    @BindView(R.id.tnt_toolbar)
    TntToolbar mToolbar;

    ImageView leftIcon ;
    TextView title ;
    ImageView rightIcon ;
    TextView rightText ;

    /**
     * Caches the toolbar's parts; must run before any of the getters below, which return these
     * fields.
     */
    private void initToolbarViews(){
        leftIcon = mToolbar.getIvLeft();
        title = mToolbar.getTitle();
        rightIcon = mToolbar.getIvRight();
        rightText = mToolbar.getTvRight();
    }

    private void goBack(){
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        initToolbarViews();

        // Any failure, such as a missing extra or a class that cannot be created, is printed and
        // leaves the content area empty.
        try {
            Intent intent = getIntent();
            Class<? extends BaseMvpFragment> tClass = (Class<? extends BaseMvpFragment>) intent.getSerializableExtra("fragment_class");
            currentFragment = ClassInstantiator.create(tClass);
            if (intent.getBundleExtra("bundle_data") != null) {
                currentFragment.setArguments(intent.getBundleExtra("bundle_data"));
            }
            replaceFragment(R.id.fl_content, currentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FunctionDetailsPresenter getPresenter() {
        return new FunctionDetailsPresenter(this);
    }

    public TextView showRightText() {
        rightText.setVisibility(View.VISIBLE);
        return rightText;
    }

    public TntToolbar getToolbar(){
        return mToolbar;
    }

    /**
     * Makes the left icon close the screen by routing its clicks to onClick.
     */
    public ImageView initLeftIcon(){
        leftIcon.setOnClickListener(this);
        return leftIcon;
    }

    public ImageView getRightIcon(){
        return rightIcon;
    }

    public TextView getTitleView(){
        return title;
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.toolbar_iv_left) {
            goBack();

        }
    }

    /**
     * For the three listed fragment types the fragment's answer is final, including for the back
     * key. Otherwise back calls onBackPressed and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentFragment instanceof SportFragment) {
            return ((SportFragment) currentFragment).dispatchKeyToPage(keyCode, event);
        } else if (currentFragment instanceof ShopWebFragment) {
            return ((ShopWebFragment) currentFragment).handleBackKey(keyCode, event);
        } else if (currentFragment instanceof SmsFragment) {
            return ((SmsFragment) currentFragment).handleKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignored when the toolbar field is not yet bound.
     */
    public void setToolbarVisibility(int visibility){
        if(mToolbar == null){
            return;
        }

        mToolbar.setVisibility(visibility);
    }
}
