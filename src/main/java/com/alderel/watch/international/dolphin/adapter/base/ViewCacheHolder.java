/*
 * A ViewHolder that looks up each child view by id once and keeps it in a SparseArray, so repeated
 * binds skip findViewById; setText returns the holder so calls can be chained.
 */
package com.alderel.watch.international.dolphin.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewCacheHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;

    public ViewCacheHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>(8);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        // An id not present in the layout caches null, which reads back as absent, so that id is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public ViewCacheHolder setText(int resId, CharSequence text) {
        this.<TextView>findView(resId).setText(text);
        return this;
    }
}
