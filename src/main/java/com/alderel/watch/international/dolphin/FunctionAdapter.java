/*
 * Shows a grid or list of function tiles, each with an icon and a title, and lets functions be
 * hidden or shown by id. The list given to the constructor is the live visible list and is changed
 * in place. A separate copy keeps the full original order so that a function shown again returns
 * to its old relative place. Each row insert or removal is reported to RecyclerView through the
 * item-level notify calls. Taps pass the position and the visible list to the registered listener.
 */
package com.alderel.watch.international.dolphin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

    /**
     * Fixed copy of the starting list; it is never reordered, and insert positions are worked out
     * from it.
     */
    private final List<FunctionItem> allFunctions = new ArrayList<>();
    /**
     * The caller's own list object, so the caller sees every removal and insertion made by
     * setFunctionVisible.
     */
    private final List<FunctionItem> visibleFunctions;
    private FunctionClickListener listener;

    public FunctionAdapter(List<FunctionItem> functions) {
        visibleFunctions = functions;
        // functions must not be null, since ArrayList.addAll throws NullPointerException on it.
        allFunctions.addAll(functions);
    }

    @Override
    public void onBindViewHolder(FunctionViewHolder holder, int position) {
        FunctionItem item = visibleFunctions.get(position);
        // Puts a recycled row back to visible before filling it.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.icon.setImageResource(item.getIconRes());
        holder.label.setText(item.getTitle());
    }

    @Override
    public FunctionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_func, viewGroup, false);
        return new FunctionViewHolder(itemView);
    }

    public void setOnItemClickListener(FunctionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return visibleFunctions == null ? 0 : visibleFunctions.size();
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView icon;
        TextView label;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            label = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // listener is not null-checked, so setOnItemClickListener must run before any row can
            // be tapped. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
            // being removed.
            listener.onItemClick(v, getAdapterPosition(), visibleFunctions);
        }
    }

    public static class FunctionItem {
        private int id;
        private int iconRes;
        private String title;
        private boolean selected = true;

        public FunctionItem(int id, int iconRes, String title) {
            this.id = id;
            this.iconRes = iconRes;
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public interface FunctionClickListener {
        void onItemClick(View view, int pos, List<FunctionItem> data);
    }

    public void setFunctionVisible(int id, boolean visible) {
        if (visibleFunctions == null) {
            return;
        }
        // Searches the full list so that a hidden function can still be found by id; an unknown id
        // changes nothing.
        for (int i = 0; i < allFunctions.size(); i++) {
            FunctionItem item = allFunctions.get(i);
            if (item.getId() != id) {
                continue;
            }
            item.setSelected(visible);
            if (!visible) {
                // The index is read before removal because notifyItemRemoved needs the position
                // the row had.
                int pos = visibleFunctions.indexOf(item);
                if (visibleFunctions.remove(item)) {
                    notifyItemRemoved(pos);
                    break;
                }
            } else if (!visibleFunctions.contains(item)) {
                // 插入位置不超过当前可见列表的长度
                int pos = 0;
                for (int j = 0; j < i; j++) {
                    if (visibleFunctions.contains(allFunctions.get(j))) {
                        pos++;
                    }
                }
                // The position is the count of visible items that come before it in the full
                // list. For example, with full [A,B,C,D] and visible [A,B], showing D gives
                // position 2, so the result is [A,B,D].
                visibleFunctions.add(pos, item);
                notifyItemInserted(pos);
            }
            // Stops at the first item with the id, so with duplicate ids only that first item is
            // affected; hiding an already hidden item or showing a visible one also ends here
            // without a notify.
            break;
        }
    }
}
