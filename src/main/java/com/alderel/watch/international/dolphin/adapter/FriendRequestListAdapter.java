/*
 * Shows pending friend requests in a RecyclerView, one FriendRequestBean per row, with the
 * requesting baby's name, gender icon and avatar plus agree and disagree buttons. The request list
 * supplies only baby_id and id; the name, gender and avatar are looked up from AppSettings each
 * time a row is bound. Taps land in ViewHolder.onClick, which forwards button taps to
 * mActionListener and other taps to mItemClickListener, together with the RecyclerView and the
 * holder's adapter position. removeRequest drops a request from the list and deletes it from
 * ChatStore in one step.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;
import com.alderel.watch.international.dolphin.model.OnItemClickListener;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

/**
 * 好友请求适配器
 */
public class FriendRequestListAdapter extends RecyclerView.Adapter<FriendRequestListAdapter.ViewHolder> {
    private final String TAG = FriendRequestListAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * Holds the caller's list object itself rather than a copy, so later changes by the caller
     * appear after a notify call.
     */
    private List<FriendRequestBean> mRequests;
    private OnFriendRequestActionListener mActionListener;
    private OnItemClickListener mItemClickListener;

    public FriendRequestListAdapter(Context context, List<FriendRequestBean> requests) {
        mContext = context;
        // A null argument becomes an empty ArrayList, so getItemCount, onBindViewHolder and
        // removeRequest always have a list to work on.
        if (requests == null) {
            mRequests = new ArrayList<>();
        } else {
            mRequests = requests;
        }
    }

    public List<FriendRequestBean> getRequests() {
        return mRequests;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final FriendRequestBean friendRequest = mRequests.get(position);
        // If AppSettings has no baby for this id, the row shows the raw baby_id, hides the gender
        // icon and greys out and disables Agree, so only Disagree stays usable.
        final BabyBean babyBean = AppSettings.getInstance(mContext).getBaby(friendRequest.baby_id);
        if (babyBean == null) {
            holder.mTvName.setText(String.valueOf(friendRequest.baby_id));
            holder.mIvSex.setVisibility(View.INVISIBLE);
            // Enabled state, alpha and background are set in both branches because holders are
            // reused for other rows and would otherwise keep the last row's values.
            holder.mBtnAgree.setEnabled(false);
            holder.mBtnAgree.setAlpha(0.5f);
            holder.mBtnAgree.setBackgroundResource(R.drawable.bg_btn_gray);
        } else {
            holder.mTvName.setText(babyBean.name);
            holder.mIvSex.setVisibility(View.VISIBLE);
            // Gender 0 shows the boy icon; any other value, for example 1, shows the girl icon.
            holder.mIvSex.setImageResource(babyBean.gender == 0 ? R.drawable.ic_boy : R.drawable.ic_girl);
            holder.mBtnAgree.setEnabled(true);
            holder.mBtnAgree.setAlpha(1f);
            holder.mBtnAgree.setBackgroundResource(R.drawable.bg_electronic_little_sky);
            ImageLoadUtil.loadUserAvatar(mContext, babyBean, holder.mIvIcon);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_request_list, parent, false);
        // The parent is cast to RecyclerView so the holder can hand it to listeners, which
        // requires the adapter to be attached to a RecyclerView.
        return new ViewHolder((RecyclerView) parent, itemView);
    }

    @Override
    public int getItemCount() {
        return mRequests.size();
    }

    /**
     * Compares each entry's id with requestId, skipping null entries and entries whose id is null.
     * On a match it removes that index, notifies the removal at that index, and deletes the
     * request from ChatStore. A null requestId matches nothing, because String.equals(null) is
     * false.
     */
    public void removeRequest(String requestId) {
        if (mRequests != null) {
            for (int i = 0; i < mRequests.size(); i++) {
                FriendRequestBean request = mRequests.get(i);
                if (request == null) continue;
                if (request.id == null) continue;
                if (request.id.equals(requestId)) {
                    mRequests.remove(i);
                    notifyItemRemoved(i);
                    ChatStore.getInstance(mContext).deleteFriendRequest(requestId);
                }
            }
        }
    }

    public void setRequests(List<FriendRequestBean> requests) {
        if (requests == null) {
            // A null argument empties the current list in place instead of replacing it, so
            // mRequests never becomes null; the list object a caller passed in earlier is emptied
            // too.
            mRequests.removeAll(mRequests);
        } else {
            this.mRequests = requests;
        }
        notifyDataSetChanged();
    }

    public void setOnActionListener(OnFriendRequestActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Receives agree and disagree taps with the RecyclerView, the tapped button and the holder's
     * adapter position at tap time.
     */
    public interface OnFriendRequestActionListener {
        void onAgreeClick(RecyclerView parent, View v, int position);

        void onDisagreeClick(RecyclerView parent, View v, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_icon)
        CircleImageView mIvIcon;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.iv_sex)
        ImageView mIvSex;
        @BindView(R.id.btn_agree)
        Button mBtnAgree;
        @BindView(R.id.btn_disagree)
        Button mBtnDisAgree;
        /**
         * The RecyclerView that created this holder, passed on to the listeners.
         */
        private final RecyclerView mRecyclerView;

        ViewHolder(RecyclerView parent, View itemView) {
            super(itemView);
            mRecyclerView = parent;
            // Must run before the listeners are attached, since mBtnAgree and mBtnDisAgree stay
            // null until ButterKnife.bind fills them.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            mBtnAgree.setOnClickListener(this);
            mBtnDisAgree.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            LogUtils.debug(TAG, "ViewHolder.onClick: " + v);
            // Dispatches by view id: the two buttons go to mActionListener, and any other id, such
            // as the row itself, goes to mItemClickListener. With no listener set, the tap is
            // ignored. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout
            // update is pending, and that value is passed on unchanged.
            switch (v.getId()) {
                case R.id.btn_agree: // 同意请求
                    if (mActionListener != null) {
                        mActionListener.onAgreeClick(mRecyclerView, v, getAdapterPosition());
                    }
                    break;

                case R.id.btn_disagree: // 不同意请求
                    if (mActionListener != null) {
                        mActionListener.onDisagreeClick(mRecyclerView, v, getAdapterPosition());
                    }
                    break;

                default:
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mRecyclerView, getAdapterPosition());
                    }
                    break;
            }
        }
    }
}
