/*
 * Fills a RecyclerView with FunctionBean entries. Each row shows an icon and a title, a badge when
 * the entry has new information, and optionally an on/off label. createViewHolder and getLayoutId
 * are the BaseRecyclerAdapter hooks that supply the holder and item_function for every view type.
 * onBindViewHolder then applies the item's state, using getIsOut to decide through setItemEnabled
 * whether the row is enabled and whether its icon is greyed.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.adapter.base.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.module.bean.FunctionBean;
import com.alderel.watch.international.dolphin.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class FunctionsAdapter extends BaseRecyclerAdapter<FunctionsAdapter.ViewHolder> {
    private List<FunctionBean> mItems = new ArrayList<>();
    private final Context mContext;

    public FunctionsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Enables or disables the whole row view, then either greys the icon or clears its colour
     * filter. It does nothing at all when ivIcon is null.
     */
    private void setItemEnabled(View root, ImageView ivIcon, boolean isChecked, boolean isGrayscale) {
        if (ivIcon == null) return;
        root.setEnabled(isChecked);
        if (!isGrayscale) {
            ImageUtils.clearColorFilter(ivIcon);
        } else {
            ImageUtils.setGrayscale(ivIcon);
        }
    }

    public FunctionBean getItem(int position) {
        return mItems.get(position);
    }

    @Override
    protected ViewHolder createViewHolder(View rootView, int viewType) {
        return new ViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FunctionBean item = getItem(position);
        holder.ivIcon.setImageResource(item.getIconId());
        holder.tvTitle.setText(item.name);
        // For example, newInfoCount 3 shows the badge, while 0 or a negative count hides it with
        // GONE so it takes no space.
        holder.ivBadge.setVisibility(item.newInfoCount > 0 ? View.VISIBLE : View.GONE);

        // Case 0 and case 2 give an enabled row in colour, case 1 a disabled grey row, and case 3
        // an enabled row with a grey icon. Any other value changes neither the enabled state nor
        // the filter.
        switch (item.getIsOut()) {
            case 0:
                setItemEnabled(holder.itemView, holder.ivIcon, true, false);
                break;
            case 1:
                setItemEnabled(holder.itemView, holder.ivIcon, false, true);
                break;
            case 2:
                setItemEnabled(holder.itemView, holder.ivIcon, true, false);
                break;
            case 3:
                setItemEnabled(holder.itemView, holder.ivIcon, true, true);
                break;
        }

        if (item.mShowSwitch) {
            holder.ivToggle.setVisibility(View.VISIBLE);
            // mSwitchToggle 0 shows the off background and text in gray, and 1 shows the on
            // background and text in the theme color; other values leave the label as it was.
            if (item.mSwitchToggle == 0) {
                holder.ivToggle.setBackgroundResource(R.drawable.drawable_function_toggle_close);
                holder.ivToggle.setText(R.string.off);
                holder.ivToggle.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
            } else if (item.mSwitchToggle == 1) {
                holder.ivToggle.setBackgroundResource(R.drawable.drawable_function_toggle_open);
                holder.ivToggle.setText(R.string.on);
                holder.ivToggle.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            }
        } else {
            holder.ivToggle.setVisibility(View.GONE);
        }
    }

    public void setItems(List<FunctionBean> list) {
        // Replaces the list reference without copying and rebinds every row.
        mItems = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_function;
    }

    /**
     * Static, so holders do not keep a reference to the adapter; ButterKnife.bind fills the four
     * fields from the row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_toggle)
        TextView ivToggle;
        @BindView(R.id.iv_badge)
        ImageView ivBadge;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
