/*
 * Shows a family's watches and the guardian's own phone as avatar markers on a Google map, with a
 * horizontal list to pick one person and a bottom panel for the picked watch's online state,
 * battery, location type and update time. The family is fetched when the view is created
 * (onViewCreated, after onCreate has built the presenter), and onFamilyInfoLoaded then clears the
 * markers, fills the list, selects the first entry and asks for the watch states.
 * onBabyStatesLoaded turns those states into markers, and the TCP callbacks move markers or
 * refresh the panel from state held in CacheManager. markerMap, keyed by person id, is shared by
 * all marker code, and every camera or marker call is a no-op until onMapReady has stored the map.
 * Realtime tracking is switched on in onStart only when MainActivity.currentTab is 1, and switched
 * off in onStop.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alderel.watch.international.dolphin.adapter.LocationBabyAdapter;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceEventBean;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceStateBen;
import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.BabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.LocBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.EmergencyLocationBean;
import com.alderel.watch.international.dolphin.presenter.MainPresenter;
import com.alderel.watch.international.dolphin.ui.activity.BindingHintActivity;
import com.alderel.watch.international.dolphin.ui.activity.FenceListGoogleMapActivity;
import com.alderel.watch.international.dolphin.ui.activity.HistoryTrackActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.MarqueeTextView;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.ImageUtils;
import com.alderel.watch.international.dolphin.util.LocationHelper;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.TrackUtils;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import androidx.collection.LongSparseArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

/**
 * 以家庭为单位的GPS定位功能
 */
public class LocationMapFragment extends BaseMvpFragment<MainPresenter> implements
        LocationHelper.LocationCallback, OnMapReadyCallback, View.OnClickListener {

    private static final String TAG = "LocationFragmentGoogleMap";
    private TntToolbar toolbar;
    // 选择地图类型的按钮
    private ImageView layoutTypeButton;
    // 选择地图类型的文本
    private TextView layoutTypeText;
    // 放大按钮
    private View zoomInButton;
    // 缩小按钮
    private View zoomOutButton;
    // 定位宝贝列表面板
    private View babyListPanel;
    // +,-和全部定位按钮
    private View funLayout;
    // 适应显示屏按钮
    private View zoomSpanButton;
    // 定位宝贝列表视图
    private RecyclerView babiesList;
    private LinearLayoutManager babyLayoutManager;
    /**
     * One adapter instance for the whole fragment life; onFamilyInfoLoaded replaces its items, and
     * its item ids are the same ids used as keys in markerMap.
     */
    private final LocationBabyAdapter babyAdapter = new LocationBabyAdapter();
    // 宝贝信息面板
    private View babyInfoLayout;
    // 宝贝姓名
    private MarqueeTextView nameText;
    // 宝贝状态信息
    private View stateInfoPanel;
    // 定位方式
    private TextView locationTypeText;
    // 在线/离线
    private TextView onlineText;
    //电池
    private TextView powerText;
    // 更新时间
    private TextView updateTimeText;
    // 呼叫手表的布局
    private View functionLayout;
    // 呼叫按钮
    private View alarmButton;
    // 电子围栏
    private View fenceView;
    private View fenceIcon;
    // wifi提示
    private View wifiTipView;
    private View goSettingText;
    private View closeTipButton;
    // 所有定位按钮
    private View allLocationButton;
    // 轨迹按钮
    private View trackButton;

    // 当前激活的宝贝信息
    private PersonInfo selectedPerson;
    // 家庭信息
    private FamilyBean family;
    // 监护人信息
    private MemberInfoBean memberInfo;

    /**
     * Stays null until onMapReady runs; moveCamera, animateCamera, addMarker and toggleMapType
     * check it, so anything requested earlier is silently dropped rather than queued.
     */
    private GoogleMap googleMap;

    /**
     * Starts false and only ever becomes true, on a list tap or a marker tap. While false,
     * onBabyStatesLoaded fits every marker on screen; once true it centres on the selected watch
     * instead.
     */
    private boolean userSelected = false;

    // 保存所有的marker
    private final LongSparseArray<Marker> markerMap = new LongSparseArray<>(1);
    /**
     * 当点击列表中某个宝贝的时候触发，移动地图，显示信息，Adapter选中效果
     */
    private final LocationBabyAdapter.OnBabyClickListener babyClickListener = (viewHolder, v, position, items) -> {
        // 是否是切换宝贝, 切换宝贝的话界面样式需要相应切换
        selectedPerson = items.get(position);
        // Marks that the user chose someone, fills the bottom panel, slides the panels back into
        // view, then centres on that person's marker. focusMarker ignores a null marker, so a
        // watch with no location yet only updates the panel and the list highlight.
        userSelected = true;
        showPersonInfo(selectedPerson);
        hidePanels();
        Marker marker = markerMap.get(selectedPerson.getId());
        focusMarker(marker);
        babyAdapter.setSelectedPosition(position);
    };

    /**
     * Maps a tapped marker back to its person through markerMap, so the panel and list highlight
     * follow the map as well as the list.
     */
    GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Yields -1 for a marker not in markerMap; no member or baby is expected to have that
            // id, so neither branch then matches and only the camera moves.
            long babyId = findBabyIdByMarker(marker);
            userSelected = true;
            if (memberInfo != null && memberInfo.getId() == babyId) {
                showPersonInfo(memberInfo);
                int index = babyAdapter.indexOfId(memberInfo.getId());
                babyAdapter.setSelectedPosition(index);
            } else if (family != null) {
                BabyBean baby = family.getBabyById(babyId);
                if (baby != null) {
                    showPersonInfo(baby);
                    int index = babyAdapter.indexOfId(baby.getId());
                    babyAdapter.setSelectedPosition(index);
                }
            }

            focusMarker(marker);

            // Returning true below consumes the click, so the map performs no default action; the
            // info window is opened by hand, and only when both title and snippet are non-empty.
            if (!TextUtils.isEmpty(marker.getTitle())
                    && !TextUtils.isEmpty(marker.getSnippet())) {
                marker.showInfoWindow();
            }

            return true;
        }
    };

    /**
     * 更新除了宝贝标记之外的标记
     */
    private Marker updateSelfMarker(Location location) {
        // Nothing can be drawn without a location or before onFamilyInfoLoaded has resolved the
        // guardian, whose id is the key of this marker.
        if (null == location || null == memberInfo) {
            return null;
        }
        LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());

        // 同步标记点
        Marker memberMarker = markerMap.get(memberInfo.getId());
        //刚开始定位时没有标记
        if (memberMarker == null) {
            // 如果还没有就创建标记
            View markerView = createMarkerView(memberInfo);
            // createMarkerView returns null only for a null person, which the check above already
            // rules out.
            if (markerView != null) {
                MarkerOptions options = new MarkerOptions()
                        .position(loc)
                        .icon(BitmapDescriptorFactory.fromBitmap(ImageUtils.getViewBitmap(markerView)))
                        .draggable(false);

                // Only the first placement of the phone marker refits the camera, so the newly
                // added self position becomes visible together with the watches; later fixes just
                // move the marker.
                memberMarker = addMarker(memberInfo.getId(), options);
                zoomToFitMarkers();
            }
        } else {
            //已经定位了，但是位置有变化时
            memberMarker.setPosition(loc);
        }
        //如果是成员手机信息需要更新到底部时间
        if (selectedPerson.getId() == memberInfo.getId()) {
            // The member's time shown is the moment this fix arrived, not a time taken from the
            // Location object.
            showUpdateTime(System.currentTimeMillis());
        }
        return memberMarker;
    }

    /**
     * Called by LocationHelper for the phone's own position while realtime mode has this fragment
     * registered.
     */
    @Override
    public void onLocationUpdate(Location location) {
        LogUtils.info(TAG, "onLocationChange " + location);
        // An operator code starting with 460 passes mcc 460 to the conversion, any other code
        // passes 0, so the phone's fix is converted by the same rule as watch fixes, which carry
        // their own mcc.
        int mcc = CommonUtils.getNetworkOperator().startsWith("460") ? 460 : 0;

        com.amap.api.maps.model.LatLng mapLatLng = TrackUtils.convertGpsToMapLoc(context,
                location.getLatitude(),
                location.getLongitude(),
                mcc);
        // Overwrites the caller's Location in place with the converted coordinates before placing
        // the marker.
        location.setLatitude(mapLatLng.latitude);
        location.setLongitude(mapLatLng.longitude);

        updateSelfMarker(location);
    }


    /**
     * 更新宝贝标记
     *
     * @param babyStateBean 宝贝状态信息
     */
    private void updateBabyMarker(BabyStateBean babyStateBean) {
        // Creates or moves one watch marker from a state record; a null state or a state without a
        // LocBean leaves the map untouched.
        if (babyStateBean == null) {
            return;
        }
        Marker marker = markerMap.get(babyStateBean.getBabyId());
        final LocBean locationBean = babyStateBean.getLoc();
        if (locationBean == null) {
            return;
        }
        com.amap.api.maps.model.LatLng ml = TrackUtils.convertGpsToMapLoc(this.context,
                locationBean.getLat(),
                locationBean.getLon(),
                locationBean.getMcc());
        // Converted with the watch's own mcc, as in updateMarkerPosition, so the same watch lands
        // on the same spot whichever path moves it.
        LatLng loc = new LatLng(ml.latitude, ml.longitude);
        if (marker == null) {
            // With no family or no matching baby this is null, createMarkerView then returns null
            // and no marker is added; the next state for that watch will try again.
            BabyBean baby = family != null && family.getBabyById(babyStateBean.getBabyId()) != null ? family.getBabyById(babyStateBean.getBabyId()) : null;
            View markerView = createMarkerView(baby);
            if (markerView != null) {
                // Bitmap rendering and icon creation run inside the catch, so a failure skips this
                // marker instead of aborting the loop in onBabyStatesLoaded.
                try {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ImageUtils.getViewBitmap(markerView));
                    MarkerOptions options = new MarkerOptions();
                    options.position(loc)
                            .icon(bitmapDescriptor)
                            .draggable(false);
                    addMarker(babyStateBean.getBabyId(), options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            marker.setPosition(loc);
        }
    }

    /**
     * 删除所有标记
     */
    private void clearMarkers() {
        if (markerMap == null) {
            return;
        }
        // Removes every marker from the map before emptying the array, so no icon is left on the
        // map without a markerMap entry that could later reach it.
        for (int i = 0; i < markerMap.size(); i++) {
            Marker marker = markerMap.valueAt(i);
            if (marker != null) {
                marker.remove();
            }
        }
        markerMap.clear();
    }

    /**
     * 隐藏设备列表，宝贝信息面板
     */
    private void hidePanels() {
        // Undoes slidePanelsDown by returning both panels to their laid-out position.
        ViewCompat.animate(babyListPanel).translationY(0).start();
        ViewCompat.animate(babyInfoLayout).translationY(0).start();
    }

    /**
     * 底部面板也只显示当前定位人信息，如果是成员只显示姓名和更新时间，成员只显示这两项
     *
     * @param person 宝贝或者成员
     */
    private void showPersonInfo(final PersonInfo person) {
        // A null person shows the unknown text for both the name and the update time and leaves
        // every other view as it was.
        if (null == person) {
            nameText.setText(context.getString(R.string.unknown));
            updateTimeText.setText(context.getString(R.string.updateTimeForm, context.getString(R.string.unknown)));
            return;
        }
        nameText.setText(person.getName());
        if (person instanceof BabyBean) {
            //获取宝贝的位置信息，更新在底部
            BabyStateBean babyStateBean = CacheManager.getInstance(context).getBabyState(person.getId());
            funLayout.setVisibility(View.VISIBLE);
            functionLayout.setVisibility(View.VISIBLE);
            stateInfoPanel.setVisibility(View.VISIBLE);
            fenceView.setVisibility(View.VISIBLE);
            updateBabyStateInfo(babyStateBean);
        } else if (person instanceof MemberInfoBean) {
            //切换到成员之后
            showUpdateTime(System.currentTimeMillis());
            // INVISIBLE keeps the zoom controls' space in the layout while GONE collapses the
            // state and call rows, because a member has no battery, online state or buzzer.
            funLayout.setVisibility(View.INVISIBLE);
            stateInfoPanel.setVisibility(View.GONE);
            functionLayout.setVisibility(View.GONE);
        }
    }

    private void updateBabyStateInfo(BabyStateBean data) {
        // Renders a cached watch state into the bottom panel; callers may pass null, as
        // onDeviceStateChanged can, and nothing changes then.
        if (data == null) {
            return;
        }
        //判断是否在线，在线显示电量，离线隐藏电量
        if (data.getOnline() == 1) {
            // Online is exactly 1 and offline exactly 0; any other value shows the unknown label
            // in the offline colours. Battery is visible only when online, and the buzzer button
            // below is enabled only for 1.
            powerText.setVisibility(View.VISIBLE);
            onlineText.setText(getString(R.string.online));
            onlineText.setBackgroundResource(R.drawable.bg_state_green);
            onlineText.setTextColor(getResources().getColor(R.color.colorFF7ED321));
        } else if (data.getOnline() == 0) {
            powerText.setVisibility(View.GONE);
            onlineText.setText(getString(R.string.offline));
            onlineText.setBackgroundResource(R.drawable.bg_state_red);
            onlineText.setTextColor(getResources().getColor(R.color.theme_color));
        } else {
            powerText.setVisibility(View.GONE);
            onlineText.setText(getString(R.string.unknown));
            onlineText.setBackgroundResource(R.drawable.bg_state_red);
            onlineText.setTextColor(getResources().getColor(R.color.theme_color));
        }

        //在充电中，电池显示有点不同
        if ("charge on".equals(data.getChargeState())) {
            // A charging watch shows only the charge image with no percentage, whatever power
            // value it reports.
            powerText.setText(null);
            powerText.setBackgroundResource(R.mipmap.location_power_change);
        } else {
            // The threshold is strict: power 19 shows "19%" in peach red on the low background,
            // while power 20 shows "20%" in green on the full background.
            if (data.getPower() < 20) {
                //低于20% 颜色为桃红色
                powerText.setText(String.format(Locale.US, "%d%%", data.getPower()));
                powerText.setTextColor(getResources().getColor(R.color.color_peach_red));
                powerText.setBackgroundResource(R.drawable.location_power_lower);
            } else {
                powerText.setText(String.format(Locale.US, "%d%%", data.getPower()));
                powerText.setBackgroundResource(R.drawable.location_power_full);
                powerText.setTextColor(getResources().getColor(R.color.colorFF7ED321));
            }
        }

        LocBean locBean = data.getLoc();
        if (locBean != null) {
            // Codes 2, 1 and 0 map to GPS, Wi-Fi and cell-station text; any other code, such as 3,
            // shows the empty-location text but still shows the stamp time.
            int locationType = locBean.getLocType();
            String locTypeText = "";
            switch (locationType) {
                case 2: {
                    locTypeText = getString(R.string.gpsLocation);
                    break;
                }
                case 1: {
                    locTypeText = getString(R.string.wifiLocation);
                    break;
                }
                case 0: {
                    locTypeText = getString(R.string.stationLocation);
                    break;
                }
                default: {
                    locTypeText = getString(R.string.locationDataEmpty);
                    break;
                }
            }
            //显示定位方式
            locationTypeText.setText(locTypeText);
            locationTypeText.setVisibility(View.VISIBLE);
            //显示更新时间
            showUpdateTime(locBean.getStamp());
        } else {
            // Without a LocBean the type row is hidden and the time reads as unknown, so values
            // from a previously shown watch are not left behind.
            locationTypeText.setVisibility(View.GONE);
            locationTypeText.setText(getString(R.string.unknown));
            updateTimeText.setText(context.getString(R.string.updateTimeForm, context.getString(R.string.unknown)));
        }

        // 是否在线
        alarmButton.setEnabled(data.getOnline() == 1);
    }

    /**
     * 移动视图到某一个标记位置
     *
     * @param marker 需要移动到的标记
     */
    private void moveCameraToMarker(Marker marker) {
        // Keeps the current zoom and only pans, unlike focusMarker which also forces zoom 15.
        if (marker != null) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /**
     * Moves an existing watch marker to an emergency fix; it never creates one, so
     * onEmergencyLocation builds the marker first when it is missing.
     */
    private void updateMarkerPosition(EmergencyLocationBean bean) {
        if (bean == null) {
            return;
        }
        long babyId = bean.getBabyId();
        Marker marker = markerMap.get(babyId);
        // The fix is converted with the mcc carried in the event, matching the conversion in
        // updateBabyMarker.
        if (marker != null) {
            com.amap.api.maps.model.LatLng loc = TrackUtils.convertGpsToMapLoc(context, bean.getLat(), bean.getLon(), bean.getMcc());
            marker.setPosition(new LatLng(loc.latitude, loc.longitude));
        } else {
            LogUtils.error(TAG, "updateMarker: marker == null , EmergencyLocationBean = " + bean);
        }
    }

    /**
     * Frames every marker at once, both watches and the phone; with an empty markerMap the camera
     * is left alone.
     */
    private void zoomToFitMarkers() {
        if (markerMap != null && markerMap.size() > 0) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            //将所有的位置标记加入范围
            for (int i = 0; i < markerMap.size(); i++) {
                Marker marker = markerMap.valueAt(i);
                builder.include(marker.getPosition());
            }

            // The bounds always hold at least one point here, because the size check above guards
            // the build.
            LatLngBounds bounds = builder.build();
            // 范围小于200米，设为固定级别，否则按范围放大缩小
            double distance = TrackUtils.distance(
                    bounds.northeast.latitude, bounds.northeast.longitude,
                    bounds.southwest.latitude, bounds.southwest.longitude);
            // One marker, or several close together, gives a near-zero span; fitting bounds to
            // that would zoom in as far as the map allows, so a fixed zoom 15 on the centre is
            // used instead.
            if (distance < 200d) {
                // 范围太小，直接设置中心和级别
                moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(),
                        15f));
            } else {
                // The second argument is the padding kept between the bounds and the map edges, so
                // markers on the edge of the bounds do not touch the screen edge.
                moveCamera(CameraUpdateFactory
                        .newLatLngBounds(bounds, 200));
            }
        }
    }

    /**
     * 移动地图到某个位置
     *
     * @param update 移动参数
     */
    private void moveCamera(CameraUpdate update) {
        // Every camera change in this fragment goes through here, so all of them animate with the
        // same duration and none reports completion.
        animateCamera(update, null);
    }

    private void animateCamera(CameraUpdate update,
                               GoogleMap.CancelableCallback callback) {
        if (googleMap != null) {
            // 200 ms animation; when the map is not ready the update is dropped, not deferred.
            googleMap.animateCamera(update, 200, callback);
        }
    }

    /**
     * Highlights one marker by redrawing all watch markers, then zooms to it.
     */
    private void focusMarker(Marker marker) {
        if (marker == null) {
            return;
        }

        // Only keys that resolve to a baby in the family are redrawn; the phone marker and any
        // marker with no matching baby keep their current icon and full opacity.
        if (markerMap.containsValue(marker)) {
            for (int i = 0; i < markerMap.size(); i++) {
                long key = markerMap.keyAt(i);
                Marker eachMarker = markerMap.valueAt(i);
                BabyBean baby = family != null ? family.getBabyById(key) : null;
                // The same alpha goes to the view and to the rendered bitmap, so the
                // asynchronously loaded avatar keeps the dim level: 1 for the focused marker and
                // 0.2 for the rest.
                View markerView = baby != null ? createMarkerView(baby, eachMarker.equals(marker) ? 1f : .2f) : null;
                if (markerView != null) {
                    Bitmap bitmap = ImageUtils.getViewBitmap(markerView);
                    eachMarker.setIcon(BitmapDescriptorFactory.fromBitmap(ImageUtils.setBitmapAlpha(bitmap, eachMarker.equals(marker) ? 1f : .2f)));
                }
            }
        }

        LatLng position = marker.getPosition();

        LatLng loc = new LatLng(position.latitude, position.longitude);

        // Zoom 15 is the same level zoomToFitMarkers uses for a tight group, so a focused marker
        // and a small cluster look alike.
        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(loc).zoom(15f).build()));
    }

    /**
     * 创建一个marker，采用了自定义布局
     *
     * @param person 点标记的人
     * @return view
     */
    private View createMarkerView(final PersonInfo person) {
        // Full opacity; used whenever a marker is first created.
        return createMarkerView(person, 1.0f);
    }

    /**
     * 创建一个marker，采用了自定义布局
     *
     * @param person 点标记的人
     * @param alpha  标记透明度
     * @return view
     */
    private View createMarkerView(final PersonInfo person, final float alpha) {
        // A null person gives no view, which updateBabyMarker relies on to skip watches missing
        // from the family.
        if (person == null) {
            return null;
        }

        // The member layout is used only for a MemberInfoBean; every other person, including a
        // watch, gets the baby layout.
        View markerView = LayoutInflater.from(context).inflate(
                person instanceof MemberInfoBean ? R.layout.view_location_marker_member
                        : R.layout.view_location_marker_baby
                , null, false);
        ImageView portrait = markerView.findViewById(R.id.iv_portrait);
        // The returned view is turned into a bitmap straight away by the callers, so the first
        // icon shows whatever the portrait holds at that moment; the callback below repaints the
        // marker once the avatar is ready.
        ImageLoadUtil.loadUserAvatarWithCallback(context, person, portrait,
                new ImageLoadUtil.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // The marker is looked up by id when the avatar arrives, not captured, so
                        // a marker added after this view was created, or rebuilt after
                        // clearMarkers, still gets the avatar; if none exists yet nothing is
                        // drawn.
                        Marker marker = markerMap.get(person.getId());
                        if (marker != null) {
                            View loadedView = LayoutInflater.from(context).inflate(
                                    R.layout.view_location_marker_baby,
                                    null, false);
                            ImageView portrait = loadedView.findViewById(R.id.iv_portrait);
                            portrait.setImageBitmap(bitmap);
                            Bitmap bm = ImageUtils.getViewBitmap(loadedView);
                            // Dimmed markers from focusMarker keep their alpha when the late
                            // avatar replaces the icon; without this they would pop back to full
                            // opacity.
                            if (alpha != 1.0f) {
                                bm = ImageUtils.setBitmapAlpha(bm, alpha);
                            }
                            BitmapDescriptor icon = BitmapDescriptorFactory
                                    .fromBitmap(bm);
                            marker.setIcon(icon);
                        }
                    }
                });

        return markerView;
    }

    /**
     * Must run before initView and initListeners, which use these fields.
     */
    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        layoutTypeButton = view.findViewById(R.id.btn_map_layout_type);
        layoutTypeText = view.findViewById(R.id.map_layout_type_text);
        zoomInButton = view.findViewById(R.id.btn_map_zoom_in);
        zoomOutButton = view.findViewById(R.id.btn_map_zoom_out);
        babyListPanel = view.findViewById(R.id.baby_list_panel);
        funLayout = view.findViewById(R.id.fun_layout);
        zoomSpanButton = view.findViewById(R.id.btn_map_zoom_span);
        babiesList = view.findViewById(R.id.babiesList);
        babyInfoLayout = view.findViewById(R.id.layout_babyInfo);
        nameText = view.findViewById(R.id.tv_name);
        stateInfoPanel = view.findViewById(R.id.view_state_info_panel);
        locationTypeText = view.findViewById(R.id.tv_location_type);
        onlineText = view.findViewById(R.id.tv_state_online);
        powerText = view.findViewById(R.id.tv_power);
        updateTimeText = view.findViewById(R.id.tv_update_time);
        functionLayout = view.findViewById(R.id.ll_function);
        alarmButton = view.findViewById(R.id.btn_alarm);
        fenceView = view.findViewById(R.id.view_location_e_fence);
        fenceIcon = view.findViewById(R.id.electronic_bar_iv);
        wifiTipView = view.findViewById(R.id.view_tip_open_wifi);
        goSettingText = view.findViewById(R.id.tv_tip_go_setting);
        closeTipButton = view.findViewById(R.id.iv_tip_close);
        allLocationButton = view.findViewById(R.id.btn_map_all_location);
        trackButton = view.findViewById(R.id.location_track_btn);
    }

    /**
     * 得到点击的marker对应的babyId
     *
     * @param marker 标记
     * @return babyId
     */
    private long findBabyIdByMarker(Marker marker) {
        // Reverse lookup from marker to key; -1 is returned for a null or unknown marker and when
        // the map is empty.
        long babyId = -1;
        if (marker != null && markerMap != null
                && markerMap.size() > 0 && markerMap.containsValue(marker)) {
            int realIndex = markerMap.indexOfValue(marker);
            babyId = markerMap.keyAt(realIndex);
        }
        return babyId;
    }

    /**
     * 点击宝贝信息面板时，面板下滑
     */
    private void slidePanelsDown() {
        // Both panels move down by the info panel's height, so the list panel follows the info
        // panel instead of overlapping it.
        ViewCompat.animate(babyListPanel).translationY(babyInfoLayout.getHeight()).start();
        ViewCompat.animate(babyInfoLayout).translationY(babyInfoLayout.getHeight()).start();
    }

    /**
     * The left toolbar icon is hidden and the right one becomes the refresh button that onClick
     * treats like the all-location button.
     */
    private void initView(View view) {
        toolbar.getIvLeft().setVisibility(View.GONE);
        babyLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        babiesList.setLayoutManager(babyLayoutManager);
        babiesList.setAdapter(babyAdapter);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then marker and camera requests are dropped.
        mapFragment.getMapAsync(this);
        nameText.setMarquee(true);
        toolbar.getIvRight().setVisibility(View.VISIBLE);
        toolbar.getIvRight().setImageResource(R.drawable.ic_refresh_dark);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in the base class field as well as returned.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initView and the listeners; the family fetch comes last so
        // its callback finds every view ready.
        bindViews(view);
        initView(view);
        initListeners();
        //开始拉取家庭信息
        presenter.fetchFamilyInfo();
    }

    public void setWifiTipVisible(boolean visible) {
    }

    /**
     * 在地图中增加标记点
     *
     * @param options  参数
     * @param familyId 对应的宝贝ID
     * @return marker
     */
    private Marker addMarker(long familyId, MarkerOptions options) {
        // Stores under the person id given by callers (a watch id or the member id). With no map
        // or no options, null is returned and nothing is stored, so a later update sees no marker
        // and tries again.
        Marker marker = null;
        if (googleMap != null && options != null) {
            marker = googleMap.addMarker(options);
            if (marker != null) {
                markerMap.put(familyId, marker);
            }
        }
        return marker;
    }

    /**
     * Tapping the info panel slides it down; a list or marker selection brings it back through
     * hidePanels.
     */
    private void onBabyInfoClick(View view) {

        slidePanelsDown();
    }

    /**
     * One onClick handles every button except list items, which go through babyClickListener via
     * the adapter.
     */
    @Override
    protected void initListeners() {
        layoutTypeButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        zoomSpanButton.setOnClickListener(this);
        babyInfoLayout.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        fenceIcon.setOnClickListener(this);
        goSettingText.setOnClickListener(this);
        closeTipButton.setOnClickListener(this);
        //点击宝贝列表条目时触发
        babyAdapter.setListener(babyClickListener);
        allLocationButton.setOnClickListener(this);
        toolbar.getIvRight().setOnClickListener(this);
        trackButton.setOnClickListener(this);
    }

    /**
     * Dispatches by view id, so each id registered in initListeners must have a case here to do
     * anything.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_map_layout_type:
                toggleMapType(view);
                break;
            case R.id.toolbar_iv_right:
            case R.id.btn_map_all_location:
                // The view is disabled from the start of the 2-second spin until it ends or is
                // cancelled, so repeated taps cannot stack rotations.
                view.animate().rotationBy(360f).setDuration(2000).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
                // Relocation is requested only for watches counted as bound in the family; a
                // family with none only spins the icon.
                if (family != null && family.getFamilyInfo() != null) {
                    List<BabyBean> babies = FamilyBean
                            .getBindBabyInFamily(family);
                    if (babies != null && !babies.isEmpty()) {
                        loadingDialog.show();
                        ((MainPresenter) presenter).startBabyLocating(babies);
                        loadingDialog.dismiss();
                    }
                }
                break;
            case R.id.btn_map_zoom_in:
                zoomIn(view);
                break;
            case R.id.btn_map_zoom_out:
                zoomOut(view);
                break;
            case R.id.location_track_btn:
                // History and fences exist only for watches, so these actions do nothing while the
                // phone's member entry is selected.
                if (selectedPerson instanceof BabyBean) {
                    HistoryTrackActivity.start(context, (BabyBean) selectedPerson);
                }
                break;
            case R.id.btn_map_zoom_span:
                zoomToFit(view);
                break;
            case R.id.layout_babyInfo:
                onBabyInfoClick(view);
                break;
            case R.id.btn_alarm:
                onBuzzerClick(view);
                break;
            case R.id.electronic_bar_iv:
                onFenceClick(view);
                break;
            case R.id.tv_tip_go_setting:
                openWifiSettings(view);
                break;
            case R.id.iv_tip_close:
                closeWifiTip(view);
                break;
        }
    }

    /**
     * Turns live tracking on or off for the phone and every bound watch together; onStart and
     * onStop call it.
     */
    public void setRealtimeEnabled(boolean enabled) {
        // 先关闭所有定位
        LocationHelper.getInstance(context).stopUpdates();
        // Stopping and unregistering first means enabling twice never registers this listener
        // twice.
        LocationHelper.getInstance(context).removeListener(this);

        // Both directions pass the bound-watch list, so switching off stops the same set of
        // watches that switching on started.
        List<BabyBean> babies = FamilyBean.getBindBabyInFamily(family);
        // 启动/关闭所有定位
        ((MainPresenter) presenter).setBabyLocating(babies, enabled);

        //当前在页面中时，开始同步所有手表最后位置信息
        if (enabled) {
            // The phone's own position is followed while realtime is on.
            LocationHelper.getInstance(context).addListener(this);
            // After tracking starts, any adapter entry still without a marker triggers a full
            // family reload.
            LocationHelper.getInstance(context).startUpdates();
            ensureMarkersLoaded();
        }
    }

    /**
     * 呼叫手表
     *
     * @param view 发出事件的view
     */
    private void onBuzzerClick(View view) {
        // Only a selected watch can be called; nothing happens for the member.
        if (!(selectedPerson instanceof BabyBean)) {
            return;
        }
        showConfirmDialog(context.getString(R.string.tips),
                context.getString(R.string.buzzerContent), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's confirm action sends the request with whoever is selected
                        // when confirm is pressed.
                        presenter.requestLocationById(selectedPerson.getId());
                    }
                }, null);
    }

    /**
     * 打开电子围栏列表
     *
     * @param view 发出事件的view
     */
    private void onFenceClick(View view) {
        // The fence list is opened for the selected watch only.
        if (selectedPerson instanceof BabyBean) {
            startActivity(FenceListGoogleMapActivity.newIntent(context, (BabyBean) selectedPerson));
        }
    }


    /**
     * 切换地图类型为标准和卫星视图
     */
    private void toggleMapType(View view) {
        if (googleMap == null) {
            return;
        }

        // Any type other than normal, satellite included, switches back to normal, so the control
        // only ever alternates between these two types.
        if (GoogleMap.MAP_TYPE_NORMAL == googleMap.getMapType()) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            layoutTypeButton.setImageResource(R.drawable.selector_location_btn_satellite_map);
            layoutTypeText.setText(R.string.mapSatellite);
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            layoutTypeButton.setImageResource(R.drawable.selector_location_btn_standard_map);
            layoutTypeText.setText(R.string.mapNormal);
        }
    }

    /**
     * 放大地图
     */
    private void zoomIn(View view) {
        // Steps the zoom by one level with the same 200 ms animation as every other move.
        moveCamera(CameraUpdateFactory.zoomIn());
    }

    /**
     * 缩小地图
     */
    private void zoomOut(View view) {
        moveCamera(CameraUpdateFactory.zoomOut());
    }

    /**
     * Same framing the initial load uses, so this button restores the all-markers view after
     * panning.
     */
    private void zoomToFit(View view) {
        zoomToFitMarkers();
    }

    private void closeWifiTip(View view) {
        setWifiTipVisible(false);
    }

    /**
     * Opens the system Wi-Fi settings screen.
     */
    private void openWifiSettings(View view) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and its event subscription exist before any view; onDestroy undoes the
        // subscription.
        presenter = getPresenter();
        // 注册事件
        presenter.subscribeEvents();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location_google_map;
    }

    /**
     * 每次进入页面发送消息刷新位置
     */
    @Override
    public void onStart() {
        // Runs on every return to the page; the location tab is tab 1 of MainActivity, and
        // realtime mode starts only there.
        super.onStart();
        setWifiTipVisible(!presenter.isWifiEnabled(context));

        // Tracking starts only while the location tab is current; onStop switches it off in every
        // case.
        if (MainActivity.currentTab == 1) {
            setRealtimeEnabled(true);
        }
    }

    @Override
    public void onStop() {
        // Turns off phone updates and watch locating whenever the page stops being visible.
        super.onStop();
        //页面移除
        setRealtimeEnabled(false);
    }

    @Override
    public void onDestroy() {
        // The marquee is stopped before the presenter is released.
        nameText.setMarquee(false);
        if (presenter != null) {
            ((MainPresenter) presenter).unsubscribe();
        }
        super.onDestroy();
    }


    @Override
    public MainPresenter getPresenter() {
        // A new presenter is built on each call; onCreate stores the one used for the fragment's
        // life.
        return new MainPresenter(context, this);
    }

    /**
     * 家庭信息拉取成功之后的调用
     *
     * @param bean 数据信息
     */
    public void onFamilyInfoLoaded(ResponseFamilyInfoBean bean) {
        // Rebuilds the whole screen from a fresh family reply: markers, list, selection and the
        // later state request.
        LogUtils.warn(TAG, "更新家庭信息");
        if (bean == null) {
            return;
        }
        //请求成功
        if (bean.getErrcode() == 0) {
            //清理MAP中的标记点
            clearMarkers();
            //通过返回值解析数据
            family = bean.getData();
            //没有家庭号时提示绑定
            if (family == null || family.getFamilyInfo() == null) {
                // Without a family id the user is sent to the binding hint and every panel is
                // hidden; family is then null, so the bound-watch list and marker code have
                // nothing to show.
                launchActivity(BindingHintActivity.class);
                funLayout.setVisibility(View.INVISIBLE);
                babyListPanel.setVisibility(View.INVISIBLE);
                babyInfoLayout.setVisibility(View.INVISIBLE);
                return;
            }
            //获取到设备信息，无手表界面需要隐藏
            final List<BabyBean> babies = FamilyBean
                    .getBindBabyInFamily(family);
            // With no bound watch the list, info panel and zoom controls are hidden, although the
            // adapter is still filled and a state request still sent.
            if (babies.size() > 0) {
                babyListPanel.setVisibility(View.VISIBLE);
                //手表列表按钮显示
                funLayout.setVisibility(View.VISIBLE);
                //手表名称的布局显示
                babyInfoLayout.setVisibility(View.VISIBLE);
            } else {
                funLayout.setVisibility(View.INVISIBLE);
                babyListPanel.setVisibility(View.INVISIBLE);
                babyInfoLayout.setVisibility(View.INVISIBLE);
            }

            // Only watches go into the list; the member is resolved separately and drawn only as
            // the phone marker.
            List<PersonInfo> persons = new ArrayList<>();
            // 添加手表设备
            persons.addAll(babies);

            //获取当前监护人信息
            memberInfo = presenter.getMemberInfo(family);
            // 添加完手表，开始显示
            babyAdapter.setItems(persons);

            //默认选择第一个
            babyAdapter.setSelectedPosition(0);
            // The first list entry becomes selected on every reload, replacing any earlier choice,
            // while userSelected keeps its value.
            selectedPerson = babyAdapter.getItem(0);

            showPersonInfo(selectedPerson);

            // 拉取宝贝位置信息
            ((MainPresenter) presenter).fetchBabyStates(babies);

        } else {
            // A failed request hides the panels but keeps the old family and the old markers.
            babyListPanel.setVisibility(View.INVISIBLE);
            funLayout.setVisibility(View.INVISIBLE);
            babyInfoLayout.setVisibility(View.INVISIBLE);

            // Errors with a local message resource show that text; others show the server's
            // errmsg.
            int resId = ErrorMessages.getResId(bean.errcode);
            if (resId > 0) {
                showToastRes(resId);
            } else {
                showToast(bean.errmsg);
            }
        }
    }

    /**
     * 实时位置上报
     */
    public void onEmergencyLocation(EmergencyLocationBean bean) {
        // Handles a live fix for one watch; events for a watch without a cached state are ignored.
        if (bean == null) {
            return;
        }
        // The cached state is needed both to build a first marker and to refresh the panel.
        BabyStateBean babyStateBean = CacheManager.getInstance(context).getBabyState(bean.getBabyId());
        if (babyStateBean == null) {
            return;
        }
        // Looked up before updateBabyMarker may create the marker, so on a first fix this stays
        // null and the camera does not follow.
        Marker marker = markerMap.get(bean.getBabyId());
        //还没有标记时先创建
        if (marker == null) {
            updateBabyMarker(babyStateBean);
        }
        // 先更新位置
        updateMarkerPosition(bean);
        // With no selection the marker still moves; only the camera follow and panel refresh are
        // skipped.
        if (selectedPerson == null) {
            return;
        }
        // The camera follows only the watch being viewed; fixes from other watches just move their
        // markers.
        if (bean.getBabyId() == selectedPerson.getId()) {
            // 如果是正在查看的宝贝，移动地图到当前标记
            moveCameraToMarker(marker);
            // 更新个人信息面板
            updateBabyStateInfo(babyStateBean);
        }
    }

    /**
     * 设置底部更新时间
     *
     * @param stamp 时间戳
     */
    public void showUpdateTime(long stamp) {
        // Guards against calls before bindViews has run.
        if (updateTimeText == null) {
            return;
        }
        // A stamp of 0, or any formatting exception, falls through to the unknown text instead of
        // printing the epoch start.
        if (stamp != 0) {
            try {
                // The date part comes from DateUtils and is followed by 24-hour hours and minutes.
                final String pattern = DateUtils.getDatePattern();
                final SimpleDateFormat spFormat = DateUtils
                        .getDateFormat(pattern + " HH:mm");
                String text = spFormat.format(stamp);
                updateTimeText.setText(context.getString(R.string.updateTimeForm, text));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shared fallback for a zero stamp and for a failed format.
        updateTimeText.setText(context.getString(R.string.updateTimeForm, context.getString(R.string.unknown)));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // This initial move is instant, not animated, and runs before the field is set, so nothing
        // else can move the camera first.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(TrackUtils.defaultLocation(), 5f));

        // From here on the queued-nothing rule ends: marker and camera calls start taking effect.
        this.googleMap = googleMap;

        // Set a listener for marker click.
        googleMap.setOnMarkerClickListener(markerClickListener);

    }

    /**
     * 宝贝在线/离线状态变化
     *
     * @param bean 状态
     */
    public void onBabyOnlineChanged(BabyOnOffLineBean bean) {
        // Refreshes the panel when a watch goes online or offline; the marker is not touched.
        if (bean == null) {
            return;
        }
        // Reads the state already in CacheManager, so the new online value is expected there
        // before this runs.
        BabyStateBean data = CacheManager.getInstance(context).getBabyState(bean.getBabyId());
        if (null == data) {
            return;
        }
        // Only the selected watch's panel is redrawn; changes for other watches show when they are
        // next selected.
        if (selectedPerson != null
                && selectedPerson.getId() == data.getBabyId()) {
            updateBabyStateInfo(data);
        }
    }

    /***
     * 当有设备事件变化通知时，更新底部信息
     *
     * @param bean 传过来的事件
     */
    public void onDeviceEvent(TcpDeviceEventBean bean) {
        // Of the device events, only those whose module is "charge" change anything on this
        // screen.
        if (bean == null) {
            return;
        }

        // 充电消息，更新底部信息
        if ("charge".equals(bean.getModule())) {
            // A charge event for a watch without cached state is logged as an error and skipped.
            BabyStateBean data = CacheManager.getInstance(context).getBabyState(bean.getBabyId());
            if (data != null) {
                if (selectedPerson != null
                        && selectedPerson.getId() == bean.getBabyId()) {
                    updateBabyStateInfo(data);
                }
            } else {
                LogUtils.error(TAG, "updateBottomInfoPanel babyStateBean == null >>> 出问题了!!!");
            }
        }
    }

    /**
     * 当宝贝设备状态变化时，更新底部信息
     *
     * @param bean 宝贝状态信息
     */
    public void onDeviceStateChanged(TcpDeviceStateBen bean) {
        // Unlike the other handlers this passes the cached state even when it is null;
        // updateBabyStateInfo ignores null.
        if (null == bean) {
            return;
        }
        // The panel is refreshed from the cache, not from the event's own fields.
        BabyStateBean data = CacheManager.getInstance(context).getBabyState(bean.getBabyId());
        if (selectedPerson != null
                && selectedPerson.getId() == bean.getBabyId()) {
            updateBabyStateInfo(data);
        }
    }


    /**
     * 确保已拉取所有最新最后位置
     */
    public void ensureMarkersLoaded() {
        // With an empty adapter nothing is fetched; otherwise the first entry without a marker
        // triggers one full family reload, and the loop stops there.
        for (PersonInfo person : babyAdapter.getItems()) {
            Marker marker = markerMap.get(person.getId());
            // A reload clears and rebuilds every marker, so one missing marker is enough reason to
            // refetch.
            if (null == marker) {
                //获取最新的家庭信息，并且更新地图上的显示
                presenter.fetchFamilyInfo();
                break;
            }
        }
    }

    /**
     * 拉取到所有对应的宝贝状态信息之后，触发此项回调，刷新界面信息
     *
     * @param babyStateBean 宝贝状态信息
     */
    public void onBabyStatesLoaded(ResponseBabyStateBean babyStateBean) {
        // Empty or missing data changes nothing, so existing markers stay where they were.
        if (babyStateBean == null || babyStateBean.getData() == null || babyStateBean.getData().size() <= 0) {
            return;
        }
        ArrayList<BabyStateBean> data = (ArrayList<BabyStateBean>) babyStateBean
                .getData();
        if (data != null && data.size() > 0) {
            // Each state creates or moves its marker before the selected watch's panel is
            // refreshed from the same record.
            for (int i = 0; i < data.size(); i++) {
                BabyStateBean stateBean = data.get(i);
                updateBabyMarker(stateBean);
                //当前选中的宝贝信息更新了
                if (selectedPerson != null && selectedPerson.getId() == stateBean.getBabyId()) {
                    updateBabyStateInfo(stateBean);

                    // After the user has picked someone, reloads keep the camera on that watch
                    // rather than reframing everything.
                    if (userSelected) {
                        moveCameraToMarker(markerMap.get(stateBean.getBabyId()));
                    }
                }
            }

            // Before any user choice the view is reframed once per reply, after all markers in it
            // have been placed.
            if (!userSelected) {
                zoomToFitMarkers();
            }
        }
    }
}
