/*
 * Shows up to five safe-area fences of one child, each in a fixed slot that pairs a FenceItemView
 * with its own embedded map. onCreate takes the child from the "key_baby" extra. initData puts the
 * five slots into index-keyed arrays and asks the presenter for the fence list, and
 * onGetFenceListResult fills the first slots and hides the rest. Tapping a slot opens the edit
 * screen or a delete confirmation, the toggle sends a status update, and the add button opens the
 * edit screen in add mode; a successful delete or update, or an edit screen returning OK, reloads
 * the list through requestFenceList.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.presenter.FenceListPresenter;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.TrackUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeleteFence;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.FenceItemView;

import java.io.Serializable;
import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

/**
 * 电子围栏列表, 此页面只显示围栏列表, 还有分为删除和添加的区别
 */
public class FenceListActivity extends BaseActivity<FenceListPresenter>
        implements FenceItemView.ItemClickListener, View.OnClickListener, FenceItemView.ItemCheckedChangedListener {
    private static final String TAG = FenceListActivity.class.getSimpleName();


    /**
     * Child whose fences are shown; it stays null if the launch intent carried no BabyBean, and
     * initData then skips the first query.
     */
    private BabyBean baby;

    private FenceItemView fenceItemView1, fenceItemView2, fenceItemView3, fenceItemView4, fenceItemView5;
    private MapView mapView1, mapView2, mapView3, mapView4, mapView5;
    private View addView;

    /**
     * The four sparse arrays share one key, the slot index 0 to 4; bindFenceToView fills markers
     * and circles on first use and reuses them on later refreshes.
     */
    private final SparseArray<FenceItemView> fenceViews = new SparseArray<>(5);
    private final SparseArray<AMap> maps = new SparseArray<>(5);
    private final SparseArray<Marker> markers = new SparseArray<>(5);
    private final SparseArray<Circle> circles = new SparseArray<>(5);
    /**
     * Last fence list from the server, in slot order; it stays null until a non-empty list
     * arrives, and the click and toggle handlers use it to map a slot to its fence.
     */
    private ArrayList<FenceBean> fences;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fencelist;
    }

    /**
     * Used for every reload after a change; onGetFenceListResult dismisses the dialog shown here.
     */
    private void requestFenceList() {
        loadingDialog.show();
        presenter.queryElectronicBar(baby.getId());
    }

    private void onAddFenceClick(View v) {
        // Five is the number of slots, so adding is refused once five fences are loaded; if no
        // list has been loaded yet, the add screen opens anyway.
        if (fences != null && fences.size() >= 5) {
            showToast(context.getString(R.string.cannotAddMore));
            return;
        }
        // A null fence with mode 0 opens the edit screen for a new fence; request code 666 lets
        // onActivityResult reload the list when it returns OK.
        Intent i = BabyElectrioncFenceEditActivity.newIntent(context, baby, null, 0);
        startActivityForResult(i, 666);
    }

    /**
     * @param position      0-4 从0开始
     * @param fenceItemView 显示围栏的视图
     * @param fb            围栏, 为null时不显示
     */
    private void bindFenceToView(int position, FenceItemView fenceItemView, FenceBean fb) {
        if (fenceItemView == null || fb == null) {
            return;
        }
        MapView mapView = fenceItemView.getMapView();
        // 460 is passed to the converter when the network operator code starts with "460", and 0
        // otherwise, so the converted point depends on the current network.
        LatLng latLng = TrackUtils.convertGpsToMapLoc(context, fb.getLatitude(), fb.getLongitude(),
                CommonUtils.getNetworkOperator().startsWith("460") ? 460 : 0);

        AMap map = mapView.getMap();
        // If the map is not available, only the title and toggle are updated.
        if (map != null) {
            Marker marker = markers.get(position);
            // Each slot gets one marker and one circle, created on its first bind; later binds
            // move them instead of adding new overlays.
            if (marker == null) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.fence_marker))
                        .draggable(false);
                marker = map.addMarker(markerOptions);
                markers.put(position, marker);
            }
            marker.setPosition(latLng);

            Circle circle = circles.get(position);
            if (circle == null) {
                CircleOptions options = new CircleOptions()
                        .strokeWidth(0f)
                        .fillColor(0x3317B0B0)
                        .radius(fb.getRadius());
                circle = map.addCircle(options);
                circles.put(position, circle);
            }
            circle.setCenter(latLng);
            // Set again because a reused circle still has the radius of whichever fence was first
            // bound to this slot.
            circle.setRadius(fb.getRadius());

            // 放大围栏
            // 围栏200米时地图缩放到16,  500米时14.8,  1000米时13.8
            float zoom = fb.getRadius() <= 200 ? 16F : fb.getRadius() <= 500 ? 14.8F : 13.8F;
            map.animateCamera(CameraUpdateFactory.zoomTo(zoom));
            // Zoom and centre are sent as two separate camera animations.
            map.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

        fenceItemView.setTitle(fb.getFenceName());
        // Status 1 shows the toggle on; any other value shows it off.
        fenceItemView.setToggle(fb.getStatus() == 1);
    }

    @Override
    protected void initView() {
        super.initView();
        // The activity itself receives add clicks, item clicks and toggle changes for all five
        // slots, and tells the slots apart by view id.
        addView.setOnClickListener(this);
        fenceItemView1.setItemClickListener(this);
        fenceItemView2.setItemClickListener(this);
        fenceItemView3.setItemClickListener(this);
        fenceItemView4.setItemClickListener(this);
        fenceItemView5.setItemClickListener(this);

        fenceItemView1.setItemChechedChangedListener(this);
        fenceItemView2.setItemChechedChangedListener(this);
        fenceItemView3.setItemChechedChangedListener(this);
        fenceItemView4.setItemChechedChangedListener(this);
        fenceItemView5.setItemChechedChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        addView = findViewById(R.id.view_add);
        fenceItemView1 = findViewById(R.id.fence_1);
        fenceItemView2 = findViewById(R.id.fence_2);
        fenceItemView3 = findViewById(R.id.fence_3);
        fenceItemView4 = findViewById(R.id.fence_4);
        fenceItemView5 = findViewById(R.id.fence_5);

        mapView1 = fenceItemView1.getMapView();
        mapView2 = fenceItemView2.getMapView();
        mapView3 = fenceItemView3.getMapView();
        mapView4 = fenceItemView4.getMapView();
        mapView5 = fenceItemView5.getMapView();
        // Slot n in the sparse arrays is the view fence_(n+1), the same index the click handlers
        // use to look up fences.
        fenceViews.put(0, fenceItemView1);
        fenceViews.put(1, fenceItemView2);
        fenceViews.put(2, fenceItemView3);
        fenceViews.put(3, fenceItemView4);
        fenceViews.put(4, fenceItemView5);
        // Maps are cached here once; bindFenceToView asks each map view for its map again instead
        // of reading this array.
        maps.put(0, mapView1.getMap());
        maps.put(1, mapView2.getMap());
        maps.put(2, mapView3.getMap());
        maps.put(3, mapView4.getMap());
        maps.put(4, mapView5.getMap());

        if (baby != null) {
            // This first load calls the presenter directly, without the loading dialog that
            // requestFenceList shows.
            presenter.queryElectronicBar(baby.getId());
        }
    }


    @Override
    public void onItemClick(FenceItemView view, View v, int itemType) {
        // Clicks are ignored until a fence list has been loaded.
        if (fences == null) {
            return;
        }
        FenceBean fb = null;
        // The view id picks the fence with the same slot index; an id outside the five slots
        // leaves fb null, so the click does nothing.
        switch (view.getId()) {
            case R.id.fence_1:
                fb = fences.get(0);
                break;
            case R.id.fence_2:
                fb = fences.get(1);
                break;
            case R.id.fence_3:
                fb = fences.get(2);
                break;
            case R.id.fence_4:
                fb = fences.get(3);
                break;
            case R.id.fence_5:
                fb = fences.get(4);
                break;
        }
        if (fb == null) {
            return;
        }
        // itemType 2 opens editing in mode 1 with request code 999, and itemType 3 asks for
        // confirmation before deleting; any other type is ignored.
        if (itemType == 2) {
            // 进入修改此电子围栏
            Intent i = BabyElectrioncFenceEditActivity.newIntent(context, baby, fb, 1);
            startActivityForResult(i, 999);

        } else if (itemType == 3) {
            // Copied to a final local so the dialog's listener can capture it.
            final FenceBean fence = fb;
            // 删除此电子围栏
            showConfirmDialog(getString(R.string.deleteForm, fb.getFenceName()), "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.deleteFence(fence);
                }
            }, null);
        }
    }

    @Override
    public FenceListPresenter getPresenter() {
        return new FenceListPresenter(this);
    }


    /**
     * 删除电子围栏的结果
     */
    public void onDeleteFenceResult(ResponseBabyDeleteFence response) {
        // A null response is dropped with no toast and no reload.
        if (response == null) {
            return;
        }
        if (response.getErrcode() == 0) { // 删除电子围栏成功, 刷新列表
            requestFenceList();
        } else {
            LogUtils.warn(TAG, "删除电子围栏失败 babyBean =" + response);
            // A known error code shows a local string resource; otherwise the server's own message
            // is shown.
            int resId = ErrorMessages.getResId(response.errcode);
            if (resId > 0) {
                showToastResource(resId);
            } else {
                showToast(response.errmsg);
            }
        }
    }

    public void onGetFenceListResult(ResponseBabyElectronicBarBean responseBean) {
        LogUtils.verbose(TAG, "onGetElectrioncFence: " + responseBean);
        // Dismissed first, so the dialog closes on every outcome, including a null or error
        // response.
        loadingDialog.dismiss();
        if (responseBean == null) {
            return;
        }
        if (responseBean.getErrcode() != 0) { // 接口返回错误
            int resId = ErrorMessages.getResId(responseBean.errcode);
            if (resId > 0) {
                showToastResource(resId);
            } else {
                showToast(responseBean.errmsg);
            }
            return;
        }

        if (responseBean.getData() == null || responseBean.getData().size() <= 0) { // 没有电子围栏
            // With no fences, all five slots are hidden and fences keeps its previous value.
            for (int i = 0; i < 5; i++) {
                fenceViews.get(i).setVisibility(View.GONE);
            }
        } else {
            fences = (ArrayList<FenceBean>) responseBean.getData();
            // Example: three fences fill slots 0 to 2 and hide slots 3 and 4; any fence past the
            // fifth gets no slot.
            for (int i = 0; i < 5; i++) {
                if (i < fences.size()) {
                    fenceViews.get(i).setVisibility(View.VISIBLE);
                    bindFenceToView(i, fenceViews.get(i), fences.get(i));
                } else {
                    fenceViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    public void onUpdateFenceResult(final FenceBean fence, ResponseBabyUpdateFence response) {
        if (response == null) {
            return;
        }

        // Success reloads the whole list so each slot shows the server's state; failure uses the
        // same error mapping as delete.
        if (response.getErrcode() == 0) { // 修改电子围栏成功, 刷新列表
            requestFenceList();
        } else {
            LogUtils.warn(TAG, "更新电子围栏失败 babyBean =" + response);
            int resId = ErrorMessages.getResId(response.errcode);
            if (resId > 0) {
                showToastResource(resId);
            } else {
                showToast(response.errmsg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen (666) and the edit screen (999) trigger a reload only when they return
        // RESULT_OK; cancelling leaves the list as it is.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 666 || requestCode == 999) {
                requestFenceList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_add) {
            // 添加电子围栏
            onAddFenceClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The child is read before super.onCreate so it is already set for any setup the base
            // class runs during creation.
            Serializable serializable = intent.getSerializableExtra("key_baby");
            if (serializable != null & serializable instanceof BabyBean) {
                baby = (BabyBean) serializable;
            }
        }

        super.onCreate(savedInstanceState);

        // Each embedded map needs onCreate with the saved state; this reads the map view fields,
        // so they must already be assigned by this point.
        mapView1.onCreate(savedInstanceState);
        mapView2.onCreate(savedInstanceState);
        mapView3.onCreate(savedInstanceState);
        mapView4.onCreate(savedInstanceState);
        mapView5.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView1.onDestroy();
        mapView2.onDestroy();
        mapView3.onDestroy();
        mapView4.onDestroy();
        mapView5.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each of the five maps is paused, resumed and destroyed together with the activity.
        mapView1.onPause();
        mapView2.onPause();
        mapView3.onPause();
        mapView4.onPause();
        mapView5.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView1.onResume();
        mapView2.onResume();
        mapView3.onResume();
        mapView4.onResume();
        mapView5.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each map writes its own state into the same bundle the activity saves.
        mapView1.onSaveInstanceState(outState);
        mapView2.onSaveInstanceState(outState);
        mapView3.onSaveInstanceState(outState);
        mapView4.onSaveInstanceState(outState);
        mapView5.onSaveInstanceState(outState);
    }

    @Override
    public void onItemCheckedChanged(FenceItemView view, View v, int itemType) {
        // Toggle changes made before the first list load are ignored.
        if (fences == null) {
            return;
        }
        FenceBean fb = null;
        switch (view.getId()) {
            case R.id.fence_1:
                fb = fences.get(0);
                break;
            case R.id.fence_2:
                fb = fences.get(1);
                break;
            case R.id.fence_3:
                fb = fences.get(2);
                break;
            case R.id.fence_4:
                fb = fences.get(3);
                break;
            case R.id.fence_5:
                fb = fences.get(4);
                break;
        }
        // The new status comes from the toggle, 1 for on and 0 for off; the cached fence is
        // changed in place and then passed to the presenter for the update.
        fb.setStatus(view.getToggle() ? 1 : 0);
        presenter.updateFence(fb);
    }

}
