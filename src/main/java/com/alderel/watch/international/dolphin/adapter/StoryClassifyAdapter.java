/*
 * Shows story categories, with each row pairing an image loaded from the category's picture URL
 * with the category's name. The list starts empty and is replaced as a whole by setClassifies,
 * which redraws every row. The base adapter gets the single row layout through getLayoutId and
 * builds holders through createViewHolder.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.adapter.base.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.module.bean.StoryClassifyBean;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class StoryClassifyAdapter extends BaseRecyclerAdapter<StoryClassifyAdapter.ViewHolder> {
    private final Context context;
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives.
     */
    private List<StoryClassifyBean> classifies = new ArrayList<>();

    public StoryClassifyAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller must pass a position below getItemCount; the method reads the current list
     * directly.
     */
    public StoryClassifyBean getClassify(int position) {
        return classifies.get(position);
    }

    @Override
    protected ViewHolder createViewHolder(View v, int viewType) {
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return classifies.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StoryClassifyBean classify = getClassify(position);
        String url = classify.getPicUrl();
        ImageLoadUtil.loadImage(context, url, holder.image_pic);
        holder.name.setText(classify.getClassifyName());
    }

    public void setClassifies(List<StoryClassifyBean> classifies) {
        // Keeps the caller's list itself, so later edits to that list show up only after another
        // notify.
        this.classifies = classifies;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_pic)
        ImageView image_pic;
        @BindView(R.id.name)
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.item_story_classify;
    }
}
