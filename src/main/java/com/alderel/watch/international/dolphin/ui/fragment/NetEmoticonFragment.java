/*
 * Shows a four-column grid of emoticons fetched from the server and reports taps to the listener
 * inherited from EmoticonBaseFragment. onViewCreated wires the grid and adapter, then requests the
 * emoticon info with the stored token; the success callback hands the returned list to the
 * adapter. A tap goes from EmoticonAdapter's click handler, which turns the view into a position
 * through the layout manager, to onItemClick here. onItemClick looks up the bean at that position
 * and forwards it with the views.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.model.OnItemClickListener;
import com.alderel.watch.international.dolphin.module.bean.EmoticonBean;
import com.alderel.watch.international.dolphin.module.bean.EmotionInfo;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetEmoticonInfo;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class NetEmoticonFragment extends EmoticonBaseFragment implements OnItemClickListener{

    private GridLayoutManager gridLayoutManager;
    private EmoticonAdapter emoticonAdapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_net_emotion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // The same GridLayoutManager instance is given to the adapter and to the RecyclerView,
        // because the adapter needs the manager that actually lays out the cells to map a clicked
        // view back to its position.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        emoticonAdapter = new EmoticonAdapter(gridLayoutManager);
        emoticonAdapter.setItemClickListener(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(emoticonAdapter);

        String token = CommonUtils.getToken(getContext());
        // Only success is handled here. Until a successful response arrives, the adapter keeps its
        // initial empty list and the grid stays blank.
        HttpUtils.ResponseCallback<ResponseGetEmoticonInfo> callback = new HttpUtils.ResponseCallback<ResponseGetEmoticonInfo>(getContext(), ResponseGetEmoticonInfo.class) {
            @Override
            protected void onSuccess(ResponseGetEmoticonInfo object) {
                // A null response or null data returns without touching the grid. Otherwise
                // getData() is cast to EmotionInfo before its emoticon list is read.
                if (object == null || object.getData() == null) return;
                EmotionInfo data = (EmotionInfo) object.getData();
                List<EmoticonBean> emoticons = data.getEmoticons();
                emoticonAdapter.setEmoticons(emoticons);
            }
        };

        HttpUtils.getEmoticonInfo(token, callback, null);
    }

    @Override
    public void onItemClick(View view, int position) {
        if(listener != null){
            // The position indexes the adapter's current list, so the bean is whatever sits at
            // that cell in the list last passed to setEmoticons. With no listener set, taps do
            // nothing.
            EmoticonBean bean = emoticonAdapter.getEmoticons().get(position);
            listener.onEmoticonClick(view, recyclerView, position, bean);
        }
    }

    /**
     * Adapter for the grid. It holds the emoticon list and registers itself as the click handler
     * of every item view. It keeps the layout manager so it can turn a clicked view back into its
     * position.
     */
    private static class EmoticonAdapter extends RecyclerView.Adapter<EmoticonViewHolder> implements View.OnClickListener {

        private final RecyclerView.LayoutManager layoutManager;
        private List<EmoticonBean> emoticons = new ArrayList<>();
        private OnItemClickListener clickListener;

        public EmoticonAdapter(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        public List<EmoticonBean> getEmoticons(){
            return emoticons;
        }

        @Override
        public EmoticonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoticon2, parent, false);
            itemView.setOnClickListener(this);
            return new EmoticonViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EmoticonViewHolder holder, int position) {
            EmoticonBean bean = emoticons.get(position);
            holder.contentText.setText(bean.getId());
            ImageLoadUtil.loadImage(holder.itemView.getContext(), bean.getUrl(), holder.emoticonImage);

        }

        @Override
        public int getItemCount() {
            return emoticons.size();
        }

        /**
         * A null argument clears the held list. A non-null list is stored by reference rather than
         * copied, so the caller's list becomes the adapter's data. Either way,
         * notifyDataSetChanged rebinds every cell.
         */
        public void setEmoticons(List<EmoticonBean> emoticons){
            if(emoticons == null){
                this.emoticons.clear();
            } else {
                this.emoticons = emoticons;
            }
            notifyDataSetChanged();
        }

        public void setItemClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the position of the clicked child. For example, the sixth cell of
            // the 4-column grid is position 5: second row, second column. Position is looked up
            // before the null-listener check, but with no listener the result is unused.
            int position = layoutManager.getPosition(v);
            if (clickListener == null) return;
            clickListener.onItemClick(v, position);
        }
    }

    /**
     * Holds the text and image views of one item_emoticon2 cell, found once here so
     * onBindViewHolder can set them directly.
     */
    private static class EmoticonViewHolder extends RecyclerView.ViewHolder {

        TextView contentText;
        ImageView emoticonImage;

        public EmoticonViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            emoticonImage = itemView.findViewById(R.id.iv_emoticon);
        }
    }
}
