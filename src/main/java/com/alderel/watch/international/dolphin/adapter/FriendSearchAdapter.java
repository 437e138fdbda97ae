/*
 * Feeds a RecyclerView of friend search results, where each row shows a BabyBean's avatar, name
 * and gender icon plus a request button. The rows come from beans, which setBeans replaces and
 * removeBean shrinks; each of these notifies the RecyclerView so the rows redraw. A tap on a row's
 * request button goes from the holder to the OnFriendRequestListener set through setListener. The
 * tap carries the row's adapter position, so the caller can look the item up again with getBean.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

/**
 * 好友搜索列表
 */
public class FriendSearchAdapter extends RecyclerView.Adapter<FriendSearchAdapter.FriendViewHolder> {
    private final Context context;
    private final String tag = "SearchFriendAdapter";
    private final boolean enabled = false;
    private OnFriendRequestListener listener;

    /**
     * Starts empty so getItemCount is 0 before setBeans; setBeans with a list swaps in that
     * reference, so later removals act on the caller's list.
     */
    private List<BabyBean> beans = new ArrayList<>();

    public FriendSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null instead of throwing for an out-of-range position, such as the -1 that
     * getAdapterPosition gives for a row no longer in the list.
     */
    public BabyBean getBean(int groupPosition) {
        if (beans != null && groupPosition >= 0 && groupPosition < beans.size()) {
            return beans.get(groupPosition);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder holder, int position) {
        final BabyBean bean = beans.get(position);
        ImageLoadUtil.loadUserAvatar(context, bean, holder.avatar);
        holder.nameView.setText(bean.name);
        // Gender 0 shows the boy icon; any other value, not only 1, shows the girl icon.
        holder.genderView.setImageResource(bean.gender == 0 ? R.drawable.ic_boy : R.drawable.ic_girl);
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_friend_seach, parent, false);
        // The parent handed to onCreateViewHolder is the RecyclerView itself, which the holder
        // keeps.
        return new FriendViewHolder((RecyclerView) parent, root);
    }

    /**
     * Removes only the first entry whose id matches and notifies that single index so one row
     * animates out; null entries are skipped, and no match changes nothing.
     */
    public void removeBean(long babyId) {
        for (int i = 0; i < beans.size(); i++) {
            BabyBean bow = beans.get(i);
            if ((bow != null) && (bow.id == babyId)) {
                beans.remove(bow);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setListener(OnFriendRequestListener listener) {
        this.listener = listener;
    }

    public void setBeans(ArrayList<BabyBean> beans) {
        if (beans == null) {
            // A null argument empties the current list in place rather than dropping it, so
            // getItemCount and onBindViewHolder keep a list to read.
            this.beans.removeAll(this.beans);
        } else {
            this.beans = beans;
        }
        notifyDataSetChanged();
    }

    public interface OnFriendRequestListener {
        void onRequestClick(int position, View root, View v);
    }

    class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RecyclerView recyclerView;
        CircleImageView avatar;
        TextView nameView;
        ImageView genderView;
        TextView requestButton;
        private final View root;

        public FriendViewHolder(RecyclerView recyclerView, View itemView) {
            super(itemView);
            this.recyclerView = recyclerView;
            this.root = itemView;
            avatar = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            genderView = itemView.findViewById(R.id.iv_sex);
            requestButton = itemView.findViewById(R.id.btn_request_friend);
            requestButton.setOnClickListener(FriendViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_request_friend:
                    if (listener != null) {
                        // The position is read at click time, not bind time, so it reflects
                        // removals made since the row was bound.
                        listener.onRequestClick(getAdapterPosition(), root, v);
                    }
                    break;
            }
        }
    }
}
