/*
 * Loads a location history for the BabyBean passed in the intent and draws it on a Google Map for
 * a chosen time range. loadTrack asks HistoryTrackPresenter for the points between startTimeMillis
 * and endTimeMillis, and the result comes back through onTrackResponse. processTrackData converts,
 * sorts and optionally smooths the points on a worker thread, then drawTrack puts a polyline, a
 * start marker, an end marker and numbered waypoint markers on the map from the UI thread. The
 * range is edited in a bottom dialog whose two fields open wheel time pickers, and saving it
 * reloads the track. Because the map loads asynchronously, trackPending lets onMapReady draw a
 * track that arrived before the map did.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.amap.api.maps.AMap;
import com.valmedex.client.util.ThreadUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alderel.watch.international.dolphin.presenter.HistoryTrackPresenter;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.ImageUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.TrackUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.LocBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyGetTrack;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.dialog.base.BaseDialog;
import com.alderel.watch.international.dolphin.ui.dialog.base.DialogBuilder;
import com.alderel.watch.international.dolphin.ui.dialog.base.DialogViewFinder;
import com.alderel.watch.international.dolphin.ui.dialog.base.DialogViewListener;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

/**
 * One onClick handles the toolbar refresh icon, the range dialog, its two time fields and the zoom
 * buttons. onMapReady receives the map and onCheckedChanged receives the origin-track switch.
 */
public class HistoryTrackActivity extends BaseActivity<HistoryTrackPresenter> implements View.OnClickListener, OnMapReadyCallback, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.time_layout)
    View timeLayout;

    @BindView(R.id.btn_map_zoom_out)
    View btnMapZoomOut;

    @BindView(R.id.btn_map_zoom_in)
    View btnMapZoomIn;

    @BindView(R.id.map_frame_layout)
    FrameLayout mapFrameLayout;
    @BindView(R.id.show_origin_track)
    SwitchCompat showOriginTrack;

    @BindView(R.id.tv_end_track_date)
    TextView tvEndTrackDate;
    @BindView(R.id.tv_start_track_date)
    TextView tvStartTrackDate;
    @BindView(R.id.toolbar)
    TntToolbar toolbar;
    private GoogleMap googleMap;
    /**
     * Set by onTrackLoaded when points are ready but googleMap is still null. onMapReady clears it
     * and draws once.
     */
    private boolean trackPending = false;
    private MapView mapView;
    BabyBean babyBean;
    private Polyline trackPolyline = null;
    /**
     * Replaced on each successful response, then rewritten in place by the worker in
     * processTrackData before drawTrack reads it on the UI thread.
     */
    ArrayList<LocBean> locBeanList;

    Marker startMarker, endMarker;
    /**
     * startTimeMillis and endTimeMillis are the query range shown in the two labels. minTimeMillis
     * is the earliest value the start picker allows.
     */
    private long startTimeMillis, endTimeMillis, minTimeMillis;
    private BaseDialog effectiveTimeDialog;
    private DialogViewFinder effectiveTimeView;
    private Bitmap startIconBitmap, endIconBitmap;
    private AMap aMap;
    private com.amap.api.maps.model.Polyline amapTrackPolyline = null;
    /**
     * Numbered markers for the points between start and end, one list per map type. Both lists are
     * removed from the map and emptied before each redraw.
     */
    ArrayList<com.amap.api.maps.model.Marker> amapWaypointMarkers = new ArrayList<>();
    ArrayList<Marker> waypointMarkers = new ArrayList<>();
    com.amap.api.maps.model.Marker amapEndMarker;
    com.amap.api.maps.model.Marker amapMarker;
    private final String fullDateFormat;
    /**
     * Pattern for the range labels and picker fields. fullDateFormat, set in the initializer
     * below, is used for marker titles.
     */
    private final String shortDateFormat = DateUtils.getDatePattern() + " HH:mm";
    private final String timeFormat = "HH:mm";
    /**
     * While true, processTrackData runs TrackUtils.smoothTrack. Turning on the origin-track switch
     * sets it to false.
     */
    boolean filterEnabled = true;

    {
        fullDateFormat = DateUtils.getDatePattern() + " HH:mm:ss";
    }

    @Override
    protected void initView() {
        super.initView();
        // Only these four views are wired here. The dialog's buttons and time fields are
        // registered in showTimeDialog once the dialog binds.
        timeLayout.setOnClickListener(this);
        toolbar.getIvRight().setOnClickListener(this);
        btnMapZoomIn.setOnClickListener(this);
        btnMapZoomOut.setOnClickListener(this);
        loadTrack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_track;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        babyBean = (BabyBean) getIntent().getSerializableExtra("babyBean");
        // Every later step formats with babyBean's timezone or queries by its id, so a missing
        // extra ends the activity here.
        if (babyBean == null) {
            LogUtils.error(tag, "babyBean=null");
            finish();
            return;
        }
        setupToolbar(R.string.historyTrack);
        toolbar.getIvRight().setVisibility(View.VISIBLE);
        toolbar.getIvRight().setImageResource(R.drawable.ic_refresh_dark);
        // The range must exist before setStartTime and setEndTime format it into the labels.
        initTimeRange();
        setStartTime(startTimeMillis);
        setEndTime(endTimeMillis);
        initMap(savedInstanceState);
        // The switch gets its listener only when the setting shows it, so a hidden switch can
        // never trigger a reload.
        if (AppSettings.peekInstance().isHistoryTrackOriginBtnShown()) {
            showOriginTrack.setVisibility(View.VISIBLE);
            showOriginTrack.setOnCheckedChangeListener(this);
        } else {
            showOriginTrack.setVisibility(View.GONE);
        }
        // Loaded once and kept. drawTrack rotates a copy of the start icon for each redraw instead
        // of reloading it.
        startIconBitmap = ImageUtils.getResourceBitmap(context, R.drawable.ic_location_start);
        endIconBitmap = ImageUtils.getResourceBitmap(context, R.mipmap.ic_location_end);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked switch means the raw track is wanted, so smoothing is disabled.
        filterEnabled = !isChecked;
        // Clicking the refresh icon reuses its spin-and-reload path, so the switch reload looks
        // the same as a manual refresh.
        toolbar.getIvRight().performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_right:
                // The icon spins 360 degrees over 2000 ms and stays disabled until the animation
                // ends or is cancelled, which blocks repeated taps during a spin.
                v.animate().rotationBy(360).setDuration(2000).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        v.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        v.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

                // The reload starts at once and does not wait for the animation to finish.
                loadTrack();
                break;
            case R.id.time_layout:
                showTimeDialog();
                break;
            case R.id.tv_start_time:
                showStartTimePicker();
                break;
            case R.id.tv_end_time:
                showEndTimePicker();
                break;
            case R.id.dialog_time_set_save:
                saveTimeRange();
                break;
            case R.id.dialog_time_set_cancel:
                dismissTimeDialog();
                break;
            case R.id.btn_map_zoom_in:
                // Only the map that exists is zoomed, and googleMap is tried first. The built-in
                // zoom controls are disabled in initMap, so these buttons are the only zoom
                // control apart from gestures.
                if (googleMap != null) {
                    googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                } else if (aMap != null) {
                    aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.zoomIn());
                }
                break;
            case R.id.btn_map_zoom_out:
                if (googleMap != null) {
                    googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                } else if (aMap != null) {
                    aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.zoomOut());
                }
                break;
        }
    }

    private void showEndTimePicker() {
        // The end picker ranges from the current start time to 48 hours past now (48*60*60*1000 =
        // 172,800,000 ms). Each bound has the DateUtils delta subtracted, and onDateSet adds it
        // back before storing.
        showPicker(createTimePicker(getString(R.string.timeEnd),
                startTimeMillis - DateUtils.setTimezoneOffsetAndGetDelta(babyBean.getTimezone()),
                System.currentTimeMillis() + 48 * 60 * 60 * 1000,
                endTimeMillis - DateUtils.setTimezoneOffsetAndGetDelta(babyBean.getTimezone()),
                new com.jzxiang.pickerview.listener.OnDateSetListener() {
                    @Override
                    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog pickerDialog, long m) {
                        try {
                            // Only the dialog text update is guarded. If formatting throws, the
                            // error is logged and setEndTime below still stores the picked value.
                            SimpleDateFormat format = new SimpleDateFormat(shortDateFormat, Locale.US);
                            String dateStr = format.format(m);
                            if (effectiveTimeView != null) {
                                effectiveTimeView.setText(R.id.tv_end_time, dateStr);
                            }
                        } catch (Exception e) {
                            LogUtils.error(tag, e);
                        }
                        // Adding the delta undoes the subtraction made for the picker, so
                        // endTimeMillis stays in the same form that loadTrack expects.
                        setEndTime(m + DateUtils.setTimezoneOffsetAndGetDelta(babyBean.getTimezone()));
                    }
                }));
    }

    private void showStartTimePicker() {
        // The start picker runs from minTimeMillis up to the current end time, so a start later
        // than the end cannot be picked.
        showPicker(createTimePicker(getString(R.string.timeStart),
                minTimeMillis - DateUtils.setTimezoneOffsetAndGetDelta(babyBean.getTimezone()),
                endTimeMillis - DateUtils.setTimezoneOffsetAndGetDelta(babyBean.getTimezone()),
                startTimeMillis - DateUtils.setTimezoneOffsetAndGetDelta(babyBean.getTimezone()),
                new com.jzxiang.pickerview.listener.OnDateSetListener() {
                    @Override
                    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog pickerDialog, long m) {
                        try {
                            SimpleDateFormat format = new SimpleDateFormat(shortDateFormat, Locale.US);
                            String dateStr = format.format(m);

                            if (effectiveTimeView != null) {
                                effectiveTimeView.setText(R.id.tv_start_time, dateStr);
                            }
                        } catch (Exception e) {
                            LogUtils.error(tag, e);
                        }
                        // Same round trip as the end picker: the delta subtracted for display is
                        // added back here.
                        setStartTime(m + DateUtils.setTimezoneOffsetAndGetDelta(babyBean.getTimezone()));
                    }
                }));
    }

    /**
     * 设置最小时间和最大时间
     */
    private void initTimeRange() {
        // Works in babyBean's timezone. At 14:37 the end becomes 15:00:00 today and the start
        // becomes 00:00:00 today. At 23:20 the hour can't advance, so the end becomes 23:59:59
        // instead.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(DateUtils.setTimezoneOffset(babyBean.getTimezone()));
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour < 23) {
            cal.set(Calendar.HOUR_OF_DAY, hour + 1);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        } else {
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
        }
        endTimeMillis = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        startTimeMillis = cal.getTimeInMillis();
        // Reuses the start-of-day calendar, so the minimum is midnight of the same date one year
        // earlier.
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
        minTimeMillis = cal.getTimeInMillis();

    }

    private void initMap(Bundle savedInstanceState) {
        // Zoom controls, the map toolbar and rotate gestures are turned off. Zooming goes through
        // the custom buttons in onClick.
        GoogleMapOptions options = new GoogleMapOptions().zoomControlsEnabled(false).mapToolbarEnabled(false)
                .rotateGesturesEnabled(false);
        mapView = new MapView(context, options);
        mapFrameLayout.addView(mapView);
        // MapView must receive onCreate before getMapAsync. Passing savedInstanceState lets it
        // restore its own camera state.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity itself tears down.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Starts at TrackUtils.defaultLocation at zoom 5 until a track is focused.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(TrackUtils.defaultLocation(), 5.0f));
        this.googleMap = googleMap;
        // If a track was processed before the map existed, it is drawn now, and the flag is
        // cleared so it is drawn only once.
        if (trackPending) {
            trackPending = false;
            onTrackLoaded();
        }
    }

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

    @Override
    public HistoryTrackPresenter getPresenter() {
        // Builds a new presenter bound to this activity on every call.
        return new HistoryTrackPresenter(this);
    }

    /**
     * 启动活动
     */
    public static void start(Context context, BabyBean babyBean) {
        // Launch helper. initData reads the same "babyBean" key back and finishes the activity if
        // it is absent.
        Intent intent = new Intent(context, HistoryTrackActivity.class);
        intent.putExtra("babyBean", babyBean);
        context.startActivity(intent);
    }

    private void setEndTime(long endTime) {
        endTimeMillis = endTime;
        // Formats with DateUtils.getGmtDateFormat for babyBean's timezone, so the label follows
        // that timezone, not the device's.
        tvEndTrackDate.setText(DateUtils.getGmtDateFormat(babyBean.getTimezone(), shortDateFormat).format(endTime));
    }

    private void setStartTime(long startTime) {
        startTimeMillis = startTime;
        tvStartTrackDate.setText(DateUtils.getGmtDateFormat(babyBean.getTimezone(), shortDateFormat).format(startTime));
    }


    /**
     * 时间选择对话框
     */
    private void showTimeDialog() {
        // Built on the first show only. onBindView saves the finder into effectiveTimeView and
        // copies the two range labels into the dialog fields.
        if (effectiveTimeDialog == null) {
            effectiveTimeDialog = DialogBuilder.create(R.layout.dialog_set_effective_time_period).setViewListener(new DialogViewListener() {
                @Override
                public void onBindView(BaseDialog dialog, DialogViewFinder finder) {
                    effectiveTimeView = finder;
                    //初始化时间
                    effectiveTimeView.setText(R.id.tv_start_time, tvStartTrackDate.getText());
                    effectiveTimeView.setText(R.id.tv_end_time, tvEndTrackDate.getText());
                    finder.setOnClickListener(HistoryTrackActivity.this,
                            R.id.dialog_time_set_cancel,
                            R.id.dialog_time_set_save,
                            R.id.tv_start_time,
                            R.id.tv_end_time);
                }
            }).setGravity(Gravity.BOTTOM);
        }
        // On later shows the existing finder is refreshed with the current labels, because
        // onBindView may not run again.
        if (effectiveTimeView != null) {
            effectiveTimeView.setText(R.id.tv_start_time, tvStartTrackDate.getText());
            effectiveTimeView.setText(R.id.tv_end_time, tvEndTrackDate.getText());
        }
        effectiveTimeDialog.show(getSupportFragmentManager());

    }

    /**
     * 关闭时间对话框
     */
    private void dismissTimeDialog() {
        // Times picked before cancelling stay in effect, because the picker callbacks have already
        // called setStartTime or setEndTime.
        if (effectiveTimeDialog != null) {
            effectiveTimeDialog.dismiss();
        }
    }

    /**
     * 保存时间
     */
    private void saveTimeRange() {
        // The picked times are already stored, so saving only closes the dialog and reloads.
        // Without a bound dialog there is nothing to save.
        if (effectiveTimeView == null) {
            return;
        }
        effectiveTimeDialog.dismiss();
        loadTrack();
    }

    private void showPicker(com.jzxiang.pickerview.TimePickerDialog picker) {
        // Skips a picker that is already attached, so a second tap cannot add the same dialog
        // fragment twice.
        if (picker == null) {
            return;
        }
        if (picker.isAdded()) {
            return;
        }
        picker.show(getSupportFragmentManager(), null);
    }

    private void focusTrack() {
        moveCameraToBounds();
    }

    private void moveCameraToBounds() {

        // Needs a trackPolyline with at least one point, because LatLngBounds.Builder.build throws
        // when nothing was included. drawTrack always adds one point per LocBean from a non-empty
        // list.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : trackPolyline.getPoints()) {
            builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();
        double distance = TrackUtils.distance(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude, bounds.southwest.longitude);
        // A small track is centred at zoom 15, since fitting the bounds of a single point or tiny
        // spread would zoom in too far. Larger tracks are fitted with 150 px padding. Both use a
        // 200 ms animation.
        if (distance < 200) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 15.0f), 200, null);
        } else {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150), 200, null);
        }
    }

    private com.jzxiang.pickerview.TimePickerDialog createTimePicker(String title, long minMillseconds, long maxMillseconds, long currentMillseconds, com.jzxiang.pickerview.listener.OnDateSetListener listener) {
        // A year-to-minute wheel picker with non-cyclic wheels, bounded by the given minimum and
        // maximum and opening at the current value.
        return new com.jzxiang.pickerview.TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.ok))
                .setTitleStringId(title)
                .setThemeColor(getResources().getColor(R.color.theme_color))
                .setType(com.jzxiang.pickerview.data.Type.ALL)
                .setCyclic(false)
                .setMinMillseconds(minMillseconds)
                .setMaxMillseconds(maxMillseconds)
                .setCurrentMillseconds(currentMillseconds)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_gray))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_black))
                .setWheelItemTextSize(14)
                .setYearText("")
                .setMonthText("")
                .setDayText("")
                .setHourText("")
                .setMinuteText("")
                .build();
    }

    private void drawTrack() {
        // Removes the previous polyline and all markers so a redraw never stacks overlays.
        if (trackPolyline != null) {
            trackPolyline.remove();
            trackPolyline = null;
        }

        for (Marker marker : waypointMarkers) {
            marker.remove();
        }
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        waypointMarkers.clear();
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.theme_color));
        polylineOptions.width(CommonUtils.dpToPx(context, 6));
        // Points are joined in list order, which is the time order set by the sort in
        // processTrackData.
        for (LocBean track : locBeanList) {
            double lat = track.getLat();
            double lon = track.getLon();
            polylineOptions.add(new LatLng(lat, lon));
        }
        trackPolyline = googleMap.addPolyline(polylineOptions);
        // A start marker needs a second point to compute a bearing, so a single-point track gets
        // no start marker.
        if (locBeanList.size() > 1) {
            LocBean locBean = locBeanList.get(0);
            double startLat = locBean.getLat();
            double startLon = locBean.getLon();
            LocBean loc2 = locBeanList.get(1);
            float bearing = TrackUtils.bearing(startLat, startLon, loc2.getLat(), loc2.getLon());
            // Rotates the start icon by 90 minus the bearing from the first point to the second.
            // For example, a bearing of 30 rotates it by 60 degrees.
            Bitmap startMarkerBitmap = ImageUtils.rotateBitmap(startIconBitmap, 90 - bearing);
            if (startMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(startLat, startLon)).
                        icon(BitmapDescriptorFactory.fromBitmap(startMarkerBitmap)).draggable(false);
                startMarker = googleMap.addMarker(markerOptions);
            } else {
                startMarker.setVisible(true);
                startMarker.setIcon(BitmapDescriptorFactory.fromBitmap(startMarkerBitmap));
                startMarker.setPosition(new LatLng(startLat, startLon));
            }
            StringBuilder startDesc = new StringBuilder();
            appendLocDesc(startDesc, locBean);
            startMarker.setTitle(startDesc.toString());
            // The rotated icon is anchored at its centre, so it sits on the point whatever its
            // angle.
            startMarker.setAnchor(0.5f, 0.5f);
        }
        // The last point always gets the end marker, even when the track has only one point.
        LocBean locBean = locBeanList.get(locBeanList.size() - 1);
        double endLat = locBean.getLat();
        double endLon = locBean.getLon();
        if (endMarker == null) {

            Bitmap endMarkerBitmap;
            // With several points the end icon is used. A single point is drawn instead as a round
            // 15 dp badge labelled 1, in the same style as the waypoints.
            if (locBeanList.size() > 1) {
                endMarkerBitmap = endIconBitmap;
            } else {
                final int markerSize = 15;
                Bitmap markerBitmap = ImageUtils.drawTextBitmap(String.valueOf(1),
                        (int) CommonUtils.dpToPx(context, markerSize),
                        (int) CommonUtils.dpToPx(context, markerSize),
                        CommonUtils.dpToPx(context, 10),
                        0xFFDAA520,
                        Color.WHITE);
                endMarkerBitmap = ImageUtils.toCircleBitmap(markerBitmap);
            }

            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(endLat, endLon)).
                    icon(BitmapDescriptorFactory.fromBitmap(endMarkerBitmap)).draggable(false);
            endMarker = googleMap.addMarker(markerOptions);

        } else {
            endMarker.setVisible(true);
            endMarker.setPosition(new LatLng(endLat, endLon));
        }
        StringBuilder endDesc = new StringBuilder();
        appendLocDesc(endDesc, locBean);
        endMarker.setTitle(endDesc.toString());
        // Anchored at 87.5% of the icon height, so a spot near its bottom rests on the location.
        endMarker.setAnchor(0.5f, 0.875f);

        // Each point between the first and last gets a round badge with its index. Five points
        // give badges 1, 2 and 3 at indexes 1 to 3.
        if (locBeanList.size() > 2) {
            for (int i = 1; i < locBeanList.size() - 1; i++) {
                LocBean waypoint = locBeanList.get(i);
                double lat = waypoint.getLat();
                double lon = waypoint.getLon();

                final int markerSize = 15;
                Bitmap markerBitmap = ImageUtils.drawTextBitmap(String.valueOf(i),
                        (int) CommonUtils.dpToPx(context, markerSize),
                        (int) CommonUtils.dpToPx(context, markerSize),
                        CommonUtils.dpToPx(context, 10),
                        0xFFDAA520,
                        Color.WHITE);
                markerBitmap = ImageUtils.toCircleBitmap(markerBitmap);
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lon)).
                        icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).draggable(false);
                Marker marker = googleMap.addMarker(markerOptions);
                marker.setAnchor(0.5f, 0.5f);
                StringBuilder desc = new StringBuilder();
                appendLocDesc(desc, waypoint);
                marker.setTitle(desc.toString());
                waypointMarkers.add(marker);
            }
        }
    }

    public void appendLocDesc(StringBuilder builder, LocBean locBean) {
        // Builds the marker title as the type text, a comma and then a time. With both start and
        // end set the time reads "08:15 -- 09:40". With only a start it is a full date and time,
        // and otherwise the full date of the stamp is used. -1 marks an unset time. These
        // formatters use the device's default timezone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(fullDateFormat, Locale.US);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        builder.append(locBean.getTypesStr(context));
        builder.append(",");
        if (locBean.getStartTime() != -1) {
            if (locBean.getEndTime() != -1) {
                builder.append(timeFormat.format(locBean.getStartTime()));
                builder.append(" -- ");
                builder.append(timeFormat.format(locBean.getEndTime()));
            } else {
                builder.append(dateFormat.format(locBean.getStartTime()));
            }
        } else {
            builder.append(dateFormat.format(locBean.getStamp()));
        }

    }

    public void loadTrack() {
        // The loading dialog stays up until onTrackResponse, processTrackData or onTrackLoaded
        // dismisses it. The range is sent with the DateUtils delta subtracted.
        loadingDialog.show();
        presenter.queryTrack(babyBean.getId(), startTimeMillis - DateUtils.setTimezoneOffsetAndGetDelta(babyBean.getTimezone()),
                endTimeMillis - DateUtils.setTimezoneOffsetAndGetDelta(babyBean.getTimezone()));
    }

    public void onTrackResponse(long uid, ResponseBabyGetTrack response) {
        // A response for a different id is dropped, and only the loading dialog is closed.
        if (uid != babyBean.getId()) {
            loadingDialog.dismiss();
            return;
        }
        if (response == null) {
            showToastResource(R.string.loadFailed);
            loadingDialog.dismiss();
            return;
        } else if (response.errcode != 0) {
            loadingDialog.dismiss();
            // A positive resource id from ErrorMessages gives a specific message. Anything else
            // falls back to the generic load-failed text.
            int msgId = ErrorMessages.getResId(response.errcode);
            if (msgId > 0) {
                showToastResource(msgId);
            } else {
                showToast(getString(R.string.loadFailed));
            }
        } else {
            // Before taking new data, the old list and every polyline and marker on both map types
            // are removed. This keeps a redraw or an empty result from showing the previous track.
            if (locBeanList != null) {
                locBeanList.clear();
                locBeanList = null;
            }
            if (amapTrackPolyline != null) {
                amapTrackPolyline.remove();
                amapTrackPolyline = null;
            }
            for (com.amap.api.maps.model.Marker marker : amapWaypointMarkers) {
                marker.remove();
            }
            amapWaypointMarkers.clear();
            if (amapEndMarker != null) {
                amapEndMarker.remove();
                amapEndMarker = null;
            }
            if (amapMarker != null) {
                amapMarker.remove();
                amapMarker = null;
            }
            if (trackPolyline != null) {
                trackPolyline.remove();
                trackPolyline = null;
            }
            for (Marker marker : waypointMarkers) {
                marker.remove();
            }
            waypointMarkers.clear();
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }
            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
            // The response data is used as the new list and is changed in place by the worker
            // thread that follows.
            locBeanList = (ArrayList<LocBean>) response.getData();
            processTrackData();
        }
    }

    private void onTrackLoaded() {
        // If the map is not ready yet, the draw is deferred to onMapReady through trackPending.
        // The loading dialog closes either way.
        if (googleMap == null) {
            trackPending = true;
            loadingDialog.dismiss();
            return;
        }
        drawTrack();
        loadingDialog.dismiss();
        // The camera is focused only after drawTrack has set trackPolyline, which
        // moveCameraToBounds reads.
        focusTrack();
    }

    private void processTrackData() {
        // Cleared first so that an empty result cannot leave a stale pending draw for onMapReady
        // to run on a missing list.
        trackPending = false;
        if (locBeanList == null || locBeanList.isEmpty()) {
            loadingDialog.dismiss();
            return;
        }
        // Coordinate conversion, sorting and smoothing run off the UI thread. Map and dialog work
        // is posted back with runOnUiThread. A single point skips sorting and smoothing.
        ThreadUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(tag, "origin.locBeanList.size=" + locBeanList.size());
                for (int i = 0; i < locBeanList.size(); i++) {
                    LocBean locBean = locBeanList.get(i);
                    // Each point is converted with its own mcc through
                    // TrackUtils.convertGpsToMapLoc, and the result overwrites the point's
                    // latitude and longitude.
                    com.amap.api.maps.model.LatLng trackPoint = TrackUtils.convertGpsToMapLoc(context, locBean.getLat(), locBean.getLon(), locBean.getMcc());
                    locBean.setLat(trackPoint.latitude);
                    locBean.setLon(trackPoint.longitude);
                    locBeanList.set(i, locBean);
                }
                if (locBeanList.size() > 1) {
                    // Sorts by getTime ascending, which sets the drawing order, the start and end
                    // points and the waypoint numbers.
                    Collections.sort(locBeanList, new Comparator<LocBean>() {
                        @Override
                        public int compare(LocBean o1, LocBean o2) {
                            return o1.getTime().compareTo(o2.getTime());
                        }
                    });
                    if (filterEnabled) {
                        // Smoothing works on the list in place and may change its size, which is
                        // why the size is logged again and emptiness is checked below.
                        TrackUtils.smoothTrack(locBeanList);
                        LogUtils.info(tag, "filterTrackList.0.size=" + locBeanList.size());
                    }
                }
                // Smoothing can leave the list empty. In that case only the loading dialog is
                // closed, because drawTrack reads the last element.
                if (!locBeanList.isEmpty()) {
                    final StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < locBeanList.size(); j++) {
                        builder.append(locBeanList.get(j)).append("\n");
                    }
                    LogUtils.info(tag, builder.toString());
                    // Drawing touches the map and the markers, so it is posted back to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onTrackLoaded();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                }

            }
        });
    }
}
