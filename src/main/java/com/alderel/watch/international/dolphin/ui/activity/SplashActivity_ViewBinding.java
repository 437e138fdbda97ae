/*
 * Connects SplashActivity's bound view fields to views inside a source view and clears them again.
 * The constructor looks up each id with Butter Knife's required lookup, which throws when a view
 * is missing or has the wrong type. unbind nulls every field the constructor set, and an instance
 * can be unbound only once.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.circleindicator.CircleIndicator;

import vn.masscom.gpskidwatch.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Plain View fields use findRequiredView; typed fields use findRequiredViewAsType with the class
   * to cast to. The quoted field name only appears in the error message.
   */
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashLayout = Utils.findRequiredView(source, R.id.splash_layout, "field 'splashLayout'");
    target.mRlSplash = Utils.findRequiredView(source, R.id.rl_splash, "field 'mRlSplash'");
    target.guideLayout = Utils.findRequiredView(source, R.id.guide_layout, "field 'guideLayout'");
    target.mVpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'mVpGuide'", ViewPager.class);
    target.mIvAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvAppIcon'", ImageView.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    target.bottomBg = Utils.findRequiredViewAsType(source, R.id.bottom_bg, "field 'bottomBg'", ImageView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  /**
   * Clearing target first makes a second call throw IllegalStateException instead of nulling the
   * fields again.
   */
  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashLayout = null;
    target.mRlSplash = null;
    target.guideLayout = null;
    target.mVpGuide = null;
    target.mIvAppIcon = null;
    target.mTvAppName = null;
    target.bottomBg = null;
    target.indicator = null;
  }
}
