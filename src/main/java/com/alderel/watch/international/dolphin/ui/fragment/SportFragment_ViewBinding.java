/*
 * Binds SportFragment's pager field to the CustomViewPager with id sport_page_view_pager and nulls
 * it on unbind; both a missing view and a second unbind throw.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CustomViewPager;

import vn.masscom.gpskidwatch.R;

public class SportFragment_ViewBinding implements Unbinder {
    private SportFragment b;

    public SportFragment_ViewBinding(SportFragment target, View source) {
        this.b = target;
        target.sportPageViewPager = Utils.findRequiredViewAsType(source, R.id.sport_page_view_pager, "field 'sportPageViewPager'", CustomViewPager.class);
    }

    @Override
    public void unbind() {
        SportFragment target = this.b;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.b = null;
        target.sportPageViewPager = null;
    }
}
