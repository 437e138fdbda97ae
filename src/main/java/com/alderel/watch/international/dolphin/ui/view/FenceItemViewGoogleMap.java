/*
 * Shows one geofence entry like FenceItemView, but with a Google Maps MapView: a name, a switch,
 * edit and delete buttons, and a map whose compass, gestures, zoom controls and toolbar are off.
 * The map object arrives asynchronously: initView requests it with getMapAsync and onMapReady
 * stores it, so getMap returns null until then. Clicks on edit and delete go to ItemClickListener
 * as code 2 or 3. Each switch change, including one made by setToggle, goes to
 * ItemCheckedChangedListener with code 1, and null listeners are skipped. getMapView exposes the
 * view so the host can forward to it the lifecycle calls the Maps library expects.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import vn.masscom.gpskidwatch.R;

public class FenceItemViewGoogleMap extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMapReadyCallback {
    private TextView nameView;
    private SwitchCompat toggleSwitch;
    private View editButton;
    private View deleteButton;
    private ItemClickListener clickListener;
    private ItemCheckedChangedListener checkedChangeListener;
    private MapView mapView;
    private View rootView;
    private GoogleMap googleMap;

    public FenceItemViewGoogleMap(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public FenceItemViewGoogleMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public FenceItemViewGoogleMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fence_item_view_google_map, this, true);
        nameView = findViewById(R.id.tv_name);
        toggleSwitch = findViewById(R.id.toggle);
        editButton = findViewById(R.id.btn_edit);
        deleteButton = findViewById(R.id.btn_delete);

        FrameLayout mapContainer = findViewById(R.id.map_contant);
        // The container is disabled, and the options below turn off the compass, gestures, zoom
        // controls and map toolbar.
        mapContainer.setEnabled(false);
        GoogleMapOptions options = new GoogleMapOptions();
        options.compassEnabled(false);
        options.rotateGesturesEnabled(false);

        options.zoomGesturesEnabled(false);
        options.scrollGesturesEnabled(false);
        options.tiltGesturesEnabled(false);
        options.zoomControlsEnabled(false);
        options.mapToolbarEnabled(false);
        // The options must be passed when the MapView is constructed, before it joins the
        // container.
        mapView = new MapView(context, options);
        mapContainer.addView(mapView);
        // The map object is delivered later to onMapReady on this row.
        mapView.getMapAsync(this);
        toggleSwitch.setOnCheckedChangeListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public MapView getMapView() {
        return mapView;
    }

    public boolean getToggle() {
        return toggleSwitch.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (checkedChangeListener != null) {
            // Always code 1, whatever the new checked value; the listener reads that value from
            // the switch passed in or from getToggle.
            checkedChangeListener.onItemCheckedChanged(this, compoundButton, 1);
        }

    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // Only edit and delete are given this click listener, so codes 2 and 3 arrive here; an
            // unmatched id maps to 0.
            int action = getActionCode(view);
            clickListener.onItemClick(this, view, action);
        }
    }

    private int getActionCode(View view) {
        int action = 0;
        switch (view.getId()) {
            case R.id.toggle:
                action = 1;
                break;
            case R.id.btn_edit:
                action = 2;
                break;
            case R.id.btn_delete:
                action = 3;
                break;
        }
        return action;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this runs, getMap returns null, so callers must wait for it before drawing on the
        // map.
        this.googleMap = googleMap;
    }

    public void setItemChechedChangedListener(ItemCheckedChangedListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitle(String title) {
        nameView.setText(title);
    }

    public void setToggle(boolean on) {
        // setChecked fires onCheckedChanged, and so the checked listener, when the value changes.
        toggleSwitch.setChecked(on);
    }

    public GoogleMap getMap() {
        return googleMap;
    }

    public interface ItemCheckedChangedListener {
        /**
         * @param itemView  对象
         * @param checkView view
         * @param code      1 开关，2 编辑，3 删除
         */
        void onItemCheckedChanged(FenceItemViewGoogleMap itemView, View checkView, int code);
    }

    public interface ItemClickListener {
        /**
         * @param itemView  对象
         * @param clickView view
         * @param code      1 开关，2 编辑，3 删除
         */
        void onItemClick(FenceItemViewGoogleMap itemView, View clickView, int code);
    }
}
