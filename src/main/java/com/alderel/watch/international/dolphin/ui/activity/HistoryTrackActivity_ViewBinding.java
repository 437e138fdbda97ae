/*
 * Wires a history-track screen's views into its fields and releases them again. The constructor
 * looks up each view by id under the given source view and stores it on the target activity.
 * unbind nulls the same fields and drops the target, so it can be called only once per binding.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class HistoryTrackActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and uses that to detect a repeated call.
     */
    private HistoryTrackActivity target;

    public HistoryTrackActivity_ViewBinding(HistoryTrackActivity target, View source) {
        this.target = target;

        // Each lookup raises an error naming the quoted field if the id is absent from the source
        // view; the typed variant also checks the view's class.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", TntToolbar.class);
        target.mapFrameLayout = Utils.findRequiredViewAsType(source, R.id.map_frame_layout, "field 'mapFrameLayout'", FrameLayout.class);
        target.timeLayout = Utils.findRequiredView(source, R.id.time_layout, "field 'timeLayout'");
        target.tvStartTrackDate = Utils.findRequiredViewAsType(source, R.id.tv_start_track_date, "field 'tvStartTrackDate'", TextView.class);
        target.tvEndTrackDate = Utils.findRequiredViewAsType(source, R.id.tv_end_track_date, "field 'tvEndTrackDate'", TextView.class);
        target.btnMapZoomIn = Utils.findRequiredView(source, R.id.btn_map_zoom_in, "field 'btnMapZoomIn'");
        target.btnMapZoomOut = Utils.findRequiredView(source, R.id.btn_map_zoom_out, "field 'btnMapZoomOut'");
        target.showOriginTrack = Utils.findRequiredViewAsType(source, R.id.show_origin_track, "field 'showOriginTrack'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        HistoryTrackActivity target = this.target;
        // A second unbind fails here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.mapFrameLayout = null;
        target.timeLayout = null;
        target.tvStartTrackDate = null;
        target.tvEndTrackDate = null;
        target.btnMapZoomIn = null;
        target.btnMapZoomOut = null;
        target.showOriginTrack = null;
    }
}
