/*
 * Shows where one call record took place on a Google map, using the baby's avatar as the marker.
 * launch packs the record with type 1. initData checks the intent, reads the record, sets the
 * toolbar and builds a MapView inside the frame layout. The map's async ready callback converts
 * the record's coordinates with TrackUtils and places the marker and camera. Each lifecycle
 * callback is passed on to the MapView, and the marker icon is drawn once without the avatar and
 * redrawn when the image arrives.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.amap.api.maps.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.CallRecordBean;
import com.alderel.watch.international.dolphin.presenter3.MapLocationPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.ImageUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.TrackUtils;

import vn.masscom.gpskidwatch.R;

/**
 * 地图定位
 */
public class MapLocationActivity extends BaseActivity<MapLocationPresenter>
        implements OnMapReadyCallback {
    @BindView(R.id.map_frame_layout)
    FrameLayout frameLayout;
    private MapView mapView;
    private Marker marker;
    private com.amap.api.maps.model.Marker amapMarker;
    CallRecordBean callRecord;

    /**
     * Inflates the marker layout and starts an async avatar load. The view returned is drawn
     * before the bitmap arrives. The callback inflates a fresh copy, puts the bitmap in it and
     * replaces the marker's icon with that copy drawn as a bitmap.
     */
    private View createMarkerView() {
        BabyBean baby = BabyHolder.getBaby();
        View markerView =
                LayoutInflater.from(context)
                        .inflate(R.layout.view_location_marker_baby, null, false);
        ImageView imageView = markerView.findViewById(R.id.iv_portrait);
        ImageLoadUtil.loadUserAvatarWithCallback(context, baby, imageView,
                new ImageLoadUtil.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (marker != null || amapMarker != null) {
                            View markerView =
                                    LayoutInflater.from(context)
                                            .inflate(R.layout.view_location_marker_baby, null,
                                                    false);
                            ImageView imageView = markerView.findViewById(R.id.iv_portrait);
                            imageView.setImageBitmap(bitmap);
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                    ImageUtils.getViewBitmap(markerView)));
                        }
                    }
                });
        return markerView;
    }

    /**
     * The MapView is built in code with zoom controls and the map toolbar turned off. Its onCreate
     * must get the saved state before getMapAsync, which later calls onMapReady on this activity.
     */
    private void initMap(Bundle savedInstanceState) {
        GoogleMapOptions options = new GoogleMapOptions();
        options.zoomControlsEnabled(false);
        options.mapToolbarEnabled(false);
        mapView = new MapView(context, options);
        frameLayout.addView(mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * Type 1 tells initData to read a CallRecordBean from "extra_bean", so the bean travels as a
     * Serializable extra.
     */
    public static void launch(Context context, CallRecordBean bean) {
        Intent intent = new Intent(context, MapLocationActivity.class);
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
    }

    /**
     * A missing intent or a negative or absent type closes the screen. Type 1 with no record also
     * closes it. The map is built only after these checks pass.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        int type = intent.getIntExtra("extra_type", -1);
        if (type < 0) {
            finish();
            return;
        }
        if (type == 1) {
            callRecord = (CallRecordBean) intent.getSerializableExtra("extra_bean");
            if (callRecord == null) {
                LogUtils.error(tag, "showMapLocation:bean=null");
                finish();
                return;
            }
        }
        setupToolbar(R.string.callLocation);
        LogUtils.info(tag, "showMapLocation:" + callRecord);
        initMap(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_location;
    }

    @Override
    public MapLocationPresenter getPresenter() {
        return new MapLocationPresenter(this);
    }

    /**
     * The MapView is destroyed before the activity's own teardown runs.
     */
    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * The record's lat/lon are converted with its mcc, and the result is copied into a Google
     * LatLng. The camera is centred on the marker's position at zoom level 15.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = TrackUtils.convertGpsToMapLoc(context, callRecord.lat, callRecord.lon,
                callRecord.mcc);
        com.google.android.gms.maps.model.LatLng gLatLng =
                new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude);

        BitmapDescriptor babyBitmapDescriptor =
                BitmapDescriptorFactory.fromBitmap(ImageUtils.getViewBitmap(createMarkerView()));
        marker = googleMap.addMarker(
                new MarkerOptions().position(gLatLng).icon(babyBitmapDescriptor).draggable(false));
        com.google.android.gms.maps.model.LatLng location = marker.getPosition();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new com.google.android.gms.maps.model.LatLng(
                        location.latitude, location.longitude))
                        .zoom(15f)
                        .build()));
    }

    /**
     * This and the following lifecycle overrides pass each event on to the MapView, which needs
     * every one of them to draw and to keep its state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }
}
