/*
 * Looks up the map container by id into frameLayout, throwing with the field's name if it is
 * missing or not a FrameLayout. unbind clears the field and throws if called a second time.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class MapLocationActivity_ViewBinding implements Unbinder {
    private MapLocationActivity target;

    public MapLocationActivity_ViewBinding(MapLocationActivity target, View source) {
        this.target = target;

        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.map_frame_layout, "field 'frameLayout'",
                FrameLayout.class);
    }

    @Override
    public void unbind() {
        MapLocationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayout = null;
    }
}
