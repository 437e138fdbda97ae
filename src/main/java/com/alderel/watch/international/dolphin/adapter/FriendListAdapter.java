/*
 * Shows friend BabyBeans, each with a name, a gender icon and an avatar. A row click reports the
 * RecyclerView itself plus the adapter position. removeFriend finds an entry by id and animates
 * that single removal. setFriends either swaps in a new list or empties the current one.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.model.OnItemClickListener;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class FriendListAdapter extends RecyclerView.Adapter {
    private final String tag = FriendListAdapter.class.getSimpleName();
    private final Context context;
    private List<BabyBean> friends = new ArrayList<>();
    private OnItemClickListener listener;

    public FriendListAdapter(Context context, List<BabyBean> friends) {
        this.context = context;
        // A null argument becomes an empty list, so getItemCount and removeFriend have a list to
        // work on.
        this.friends = friends == null ? new ArrayList<BabyBean>() : friends;
    }

    public void removeFriend(BabyBean f) {
        if (f == null || friends == null) {
            return;
        }
        for (int i = 0; i < friends.size(); i++) {
            BabyBean item = friends.get(i);
            // Entries match by id, not by object identity, so a different instance with the same
            // id removes the stored one. Only the first match is removed.
            if (item != null && item.id == f.id) {
                friends.remove(item);
                // Reporting index i animates just that row. For example, removing the entry at
                // index 2 of 5 leaves 4 rows.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void setFriends(List<BabyBean> friends) {
        if (friends == null) {
            // On null the current list is emptied in place rather than replaced, so a list the
            // caller passed earlier is emptied as well.
            this.friends.removeAll(this.friends);
        } else {
            this.friends = friends;
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BabyBean friend = friends.get(position);

        // The cast holds because onCreateViewHolder creates nothing but FriendViewHolder.
        FriendViewHolder holders = (FriendViewHolder) holder;

        holders.name.setText(friend.name);
        int sexRes = (friend.gender == 0) ? R.drawable.ic_boy : R.drawable.ic_girl;
        holders.sex.setImageResource(sexRes);
        ImageLoadUtil.loadUserAvatar(context, friend, holders.icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_friend_list, parent, false);
        // The parent is cast to RecyclerView and kept in the holder, which passes it to the
        // listener on click.
        return new FriendViewHolder((RecyclerView) parent, itemView);
    }

    class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RecyclerView recyclerView;
        ImageView icon;
        TextView name;
        TextView addTime;
        ImageView sex;

        public FriendViewHolder(RecyclerView parent, View itemView) {
            super(itemView);
            this.recyclerView = parent;
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            addTime = itemView.findViewById(R.id.friend_addtime_tx);
            sex = itemView.findViewById(R.id.iv_sex);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The listener receives the RecyclerView, not the clicked row view, together with
                // the adapter position.
                listener.onItemClick(recyclerView, getAdapterPosition());
            }
        }
    }
}
