/*
 * Looks up the friend detail screen's avatar, name row, phone row and gender icon by id under the
 * given root, and stores them on the fragment; unbind nulls the same four fields. A missing id or
 * a wrong view class makes the constructor throw, with the field's name in the message.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.EasyTextItem;

import vn.masscom.gpskidwatch.R;

public class FriendDetailFragment_ViewBinding implements Unbinder {
    private FriendDetailFragment target;

    public FriendDetailFragment_ViewBinding(FriendDetailFragment target, View source) {
        this.target = target;

        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", CircleImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mTvName'", EasyTextItem.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.item_phone, "field 'mTvPhone'", EasyTextItem.class);
        target.mSex = Utils.findRequiredViewAsType(source, R.id.friend_see_sex, "field 'mSex'", ImageView.class);
    }

    @Override
    public void unbind() {
        FriendDetailFragment target = this.target;
        // unbind works once per binding; calling it again throws because target has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvIcon = null;
        target.mTvName = null;
        target.mTvPhone = null;
        target.mSex = null;
    }
}
