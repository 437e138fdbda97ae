/*
 * Generic RecyclerView adapter over a caller-supplied list. Subclasses choose a layout for each
 * view type through getLayoutId and fill rows through bindItem. The base class inflates rows,
 * routes click and long-click to one shared listener, and supplies a view holder that caches child
 * lookups. addItem and getItemCount both work on the list given to the constructor.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    /**
     * The constructor's list is kept as the same object, so changes made to it elsewhere are not
     * reported to RecyclerView unless a notify call follows.
     */
    private final List<T> items;
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    public void addItem(T item) {
        items.add(item);
        // After add, the new element sits at size - 1, and that index is announced. For example, a
        // list of 3 grows to 4 and position 3 is reported as inserted.
        notifyItemInserted(items.size() - 1);
    }

    public abstract void bindItem(BaseViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);

        // Both listeners are set again on every bind. They read the listener field when the click
        // happens, so a later setListener still applies, and a null listener makes clicks do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, not captured from the bind call, so a
                    // row that moved after binding reports where it is now.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    int pos = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, pos);
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract int getLayoutId(int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which is 0 for every row unless a subclass
        // overrides it, and getLayoutId maps it to a layout resource.
        return BaseViewHolder.create(parent, getLayoutId(viewType));
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views;
        private final View root;

        private BaseViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            views = new SparseArray<>();
        }

        public static BaseViewHolder create(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new BaseViewHolder(view);
        }

        // Looks up a child view once and caches it by id
        public <T extends View> T findView(int id) {
            View child = views.get(id);
            if (child == null) {
                // A miss stores null, and get then returns null again, so an id that is absent
                // from the row is searched on every call.
                child = root.findViewById(id);
                views.put(id, child);
            }
            // The cast is unchecked, so asking for the wrong view type fails with
            // ClassCastException where the caller assigns the result.
            return (T) child;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

}
