/*
 * Fills contact rows from the base list adapter's items. The base adapter supplies the
 * item_contacts layout and wraps each row in a ViewHolder. bindView picks a display name through
 * several fallbacks, shows the phone, and loads the contact's avatar. The shared context is used
 * both for settings lookups and for the avatar loader.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.adapter.base.BaseListAdapter;
import com.alderel.watch.international.dolphin.module.bean.ContactBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;

import vn.masscom.gpskidwatch.R;

public class ContactsAdapter extends BaseListAdapter<ContactBean, ContactsAdapter.ViewHolder> {

    public ContactsAdapter(Context context) {
        // Starts with no items passed to the base adapter, so the list is filled later through the
        // base class.
        super(context, null);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_contacts;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        // The name falls back in order: nickName, then the stored member's name for the same id,
        // then the phone number.
        ContactBean item = items.get(position);
        String name = item.nickName;
        if (TextUtils.isEmpty(name)) {
            MemberInfoBean member = AppSettings.getInstance(context).getMemberInfo(item.id);
            if (member != null)
                name = member.name;
        }
        if (TextUtils.isEmpty(name))
            name = item.phone;

        // The contact whose id equals the current member id gets the localized me string appended
        // in parentheses.
        if (item.getId() == CommonUtils.getMemberId(context))
            name = name + "(" + context.getString(R.string.me) + ")";

        holder.mTvName.setText(name);
        holder.mTvPhone.setText(item.phone);
        // The avatar is loaded from the contact item, not from the member record used for the
        // name.
        ImageLoadUtil.loadContactAvatar(context, item, holder.mIvIcon);
    }

    /**
     * Takes no ButterKnife call of its own. Its annotated fields are filled by the ViewBinding for
     * this holder.
     */
    public static class ViewHolder extends BaseListAdapter.BaseViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.et_name)
        TextView mTvName;
        @BindView(R.id.et_phone)
        TextView mTvPhone;

        ViewHolder(View view) {
            super(view);
        }
    }
}
