/*
 * Empty package-private view holder type, used as the target type of
 * LocationBabyAdapter$ViewHolder_ViewBinding.
 */
package com.alderel.watch.international.dolphin.adapter;

import androidx.recyclerview.widget.RecyclerView;

class LocationBabyAdapter$ViewHolder extends RecyclerView.ViewHolder {
    protected LocationBabyAdapter$ViewHolder() {
        super(null);
    }
}
