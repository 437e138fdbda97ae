/*
 * Shows MsmBean messages with their sender, creation time and content. setMessages either swaps in
 * a new list or empties the current one. Each holder has an onClick that forwards clicks from the
 * view with id btn_request_friend to OnMsmActionListener. That callback receives the adapter
 * position, the row's root view and the clicked view.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.module.bean.MsmBean;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class MsmAdapter extends RecyclerView.Adapter<MsmAdapter.MsmViewHolder> {

    private final Context context;
    private List<MsmBean> messages = new ArrayList<>();
    private OnMsmActionListener listener;

    public MsmAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MsmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_baby_msm, parent, false);
        // The parent is cast to RecyclerView and stored in the holder.
        return new MsmViewHolder((RecyclerView) parent, itemView);
    }

    @Override
    public void onBindViewHolder(MsmViewHolder holder, int position) {
        final MsmBean data = messages.get(position);

        holder.name.setText(data.getSender());
        holder.time.setText(data.getCreateTime());
        holder.content.setText(data.getContent());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setListener(OnMsmActionListener listener) {
        this.listener = listener;
    }

    /**
     * The parameter is declared as ArrayList, so callers must pass that type and not any List.
     */
    public void setMessages(ArrayList<MsmBean> messages) {
        if (messages == null) {
            // On null the current list is emptied in place rather than replaced, so a list the
            // caller passed earlier is emptied as well.
            this.messages.removeAll(this.messages);
        } else {
            this.messages = messages;
        }
        notifyDataSetChanged();
    }

    public interface OnMsmActionListener {
        void onRequestFriendClick(int position, View view, View v);
    }

    class MsmViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView name;
        TextView time;
        TextView content;
        private final RecyclerView recyclerView;
        private final View root;

        public MsmViewHolder(RecyclerView parent, View itemView) {
            super(itemView);
            this.recyclerView = parent;
            root = itemView;
            name = itemView.findViewById(R.id.item_msm_name);
            time = itemView.findViewById(R.id.item_msm_time);
            content = itemView.findViewById(R.id.msm_content);
        }

        @Override
        public void onClick(View view) {
            // The clicked view's id is checked, so clicks from any other view are ignored, as are
            // all clicks when no listener is set.
            if (view.getId() == R.id.btn_request_friend && listener != null) {
                // Both the row root and the clicked view are passed, so the receiver can reach the
                // whole row as well as the button.
                listener.onRequestFriendClick(getAdapterPosition(), root, view);
            }
        }
    }
}
