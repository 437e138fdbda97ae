/*
 * Looks up MainActivity's five bound views by id in the given root view and stores them in its
 * fields. Each lookup throws with the field's name when the view is missing or of the wrong type.
 * unbind clears those fields and works only once.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.roughike.bottombar.BottomBar;

import vn.masscom.gpskidwatch.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'mViewPager'",
                ViewPager.class);
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'mBottomBar'", BottomBar.class);
        target.mActivityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'mActivityMain'",
                LinearLayout.class);
        target.mChatBadgeView = Utils.findRequiredView(source, R.id.chat_badgeview_iv, "field 'mChatBadgeView'");
        target.mFlBottomPanel = Utils.findRequiredViewAsType(source, R.id.fl_bottom_panel, "field 'mFlBottomPanel'",
                FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target is nulled before the fields are cleared, so a second unbind call is caught here
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mBottomBar = null;
        target.mActivityMain = null;
        target.mChatBadgeView = null;
        target.mFlBottomPanel = null;
    }
}
