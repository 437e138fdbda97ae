/*
 * Shows one geofence entry: a name, an on/off switch, edit and delete buttons, and a small AMap
 * map inside a container. The map is created in code with compass, scale and zoom controls and
 * every gesture turned off, zoomed to 16, and handed out through getMapView. Clicks on edit and
 * delete pass through getActionCode to ItemClickListener as code 2 or 3. Each switch change,
 * including one made by setToggle when it changes the value, goes to ItemCheckedChangedListener
 * with code 1. A null listener is skipped.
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;

import vn.masscom.gpskidwatch.R;

public class FenceItemView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView nameView;
    private SwitchCompat toggleSwitch;
    private FrameLayout mapContainer;
    private View editButton;
    private View deleteButton;
    private ItemClickListener clickListener;
    private ItemCheckedChangedListener checkedChangeListener;
    private MapView mapView;
    private View rootView;

    public FenceItemView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public FenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public FenceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fence_item_view, this, true);
        nameView = findViewById(R.id.tv_name);
        toggleSwitch = findViewById(R.id.toggle);
        mapContainer = findViewById(R.id.map_contant);
        editButton = findViewById(R.id.btn_edit);
        deleteButton = findViewById(R.id.btn_delete);
        // The map view is built with its options here and added as a child of the map_contant
        // container.
        mapView = createMapView(context);
        mapContainer.addView(mapView);
        toggleSwitch.setOnCheckedChangeListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private MapView createMapView(Context context) {
        if (context == null) {
            return null;
        }
        AMapOptions options = new AMapOptions();

        // Every gesture and on-screen control is disabled, so the map only displays and cannot be
        // panned, zoomed, rotated or tilted.
        options.compassEnabled(false);
        options.rotateGesturesEnabled(false);
        options.scaleControlsEnabled(false);
        options.zoomGesturesEnabled(false);
        options.scrollGesturesEnabled(false);
        options.tiltGesturesEnabled(false);
        options.zoomControlsEnabled(false);

        MapView mapView = new MapView(context, options);
        AMap map = mapView.getMap();
        // The zoom of 16 is applied only when the map object is available.
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.zoomTo(16.0f));
        }
        return mapView;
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
            // Always code 1, whatever the new checked value; the listener can read that value from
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

    public interface ItemCheckedChangedListener {
        /**
         * @param itemView  对象
         * @param checkView view
         * @param code      1 开关，2 编辑，3 删除
         */
        void onItemCheckedChanged(FenceItemView itemView, View checkView, int code);
    }

    public interface ItemClickListener {
        /**
         * @param itemView  对象
         * @param clickView view
         * @param code      1 开关，2 编辑，3 删除
         */
        void onItemClick(FenceItemView itemView, View clickView, int code);
    }
}
