/*
 * Assigns fourteen annotated fields of BabyConfigFragment from the inflated layout in one pass,
 * and unbind sets the same fourteen back to null. No click listeners are attached here, so unbind
 * has only fields to clear.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.MarqueeTextView;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class BabyConfigFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
     */
    private BabyConfigFragment target;

    public BabyConfigFragment_ViewBinding(BabyConfigFragment target, View source) {
        this.target = target;

        // Each required lookup throws when the id is absent or the view is not of the given class.
        // A missing view, such as one of the toolbar, list or tab layout ids, therefore fails
        // during construction rather than later.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TntToolbar.class);
        target.mFunctionList = Utils.findRequiredViewAsType(source, R.id.functionList, "field 'mFunctionList'", RecyclerView.class);
        target.mTvLocateMode = Utils.findRequiredViewAsType(source, R.id.tv_locate_mode, "field 'mTvLocateMode'", TextView.class);
        target.mShutDownWatch = Utils.findRequiredViewAsType(source, R.id.shutdown_watch, "field 'mShutDownWatch'", TextView.class);
        target.mUnbindWatch = Utils.findRequiredViewAsType(source, R.id.unbind_watch, "field 'mUnbindWatch'", TextView.class);
        target.mLayoutBabyConfig = Utils.findRequiredViewAsType(source, R.id.layout_babyConfig, "field 'mLayoutBabyConfig'", LinearLayout.class);
        target.mLayoutBabyNullInfo = Utils.findRequiredViewAsType(source, R.id.layoutBabyNullInfo, "field 'mLayoutBabyNullInfo'", LinearLayout.class);
        target.mLayoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'mLayoutLoading'", RelativeLayout.class);
        target.mTvSupperCall = Utils.findRequiredViewAsType(source, R.id.tv_supper_call, "field 'mTvSupperCall'", TextView.class);
        target.mBabyChooseHead = Utils.findRequiredViewAsType(source, R.id.baby_choose_head, "field 'mBabyChooseHead'", CircleImageView.class);
        target.mBabyChooseHeadLayout = Utils.findRequiredViewAsType(source, R.id.baby_choose_head_layout, "field 'mBabyChooseHeadLayout'", LinearLayout.class);
        target.mBabyChooseName = Utils.findRequiredViewAsType(source, R.id.baby_choose_name, "field 'mBabyChooseName'", MarqueeTextView.class);
        target.mBabyRecycleView = Utils.findRequiredViewAsType(source, R.id.baby_recyview, "field 'mBabyRecycleView'", RecyclerView.class);
        target.babyChooseHeadTabLayout = Utils.findRequiredViewAsType(source, R.id.baby_choose_head_tablayout, "field 'babyChooseHeadTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        // Reading target into a local before clearing the field lets the fields below be cleared
        // after this binding has released it.
        BabyConfigFragment target = this.target;
        if (target == null) {
            // Guards against a second unbind, which would otherwise silently clear fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fields are cleared in the same order they were bound. A field added to the
        // constructor must also be cleared here.
        target.mToolbar = null;
        target.mFunctionList = null;
        target.mTvLocateMode = null;
        target.mShutDownWatch = null;
        target.mUnbindWatch = null;
        target.mLayoutBabyConfig = null;
        target.mLayoutBabyNullInfo = null;
        target.mLayoutLoading = null;
        target.mTvSupperCall = null;
        target.mBabyChooseHead = null;
        target.mBabyChooseHeadLayout = null;
        target.mBabyChooseName = null;
        target.mBabyRecycleView = null;
        target.babyChooseHeadTabLayout = null;
    }
}
