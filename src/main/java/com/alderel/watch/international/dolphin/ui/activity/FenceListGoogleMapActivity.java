/*
 * Shows up to five geofences for one child, each in its own list slot with a small map, a name and
 * an on/off toggle. The presenter fetches the fence list and calls onGetFences, which fills the
 * slots newest-first and caches one marker and one circle per slot. Toggling, editing and deleting
 * all go through the presenter or the edit screen, and each success triggers a fresh fetch, so the
 * list is always redrawn from server data. The five MapViews must get every lifecycle call, which
 * the overrides at the bottom forward one by one.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeleteFence;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.presenter.FenceListGoogleMapPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.FenceItemViewGoogleMap;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.io.Serializable;
import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

public class FenceListGoogleMapActivity extends BaseActivity<FenceListGoogleMapPresenter> implements View.OnClickListener, FenceItemViewGoogleMap.ItemClickListener, FenceItemViewGoogleMap.ItemCheckedChangedListener {
  private static final String TAG = FenceListGoogleMapActivity.class.getSimpleName();

  private View addView;

  /**
   * The five list slots, in layout order fence_1 to fence_5; there are exactly five, which is why
   * addFence refuses a sixth fence.
   */
  private FenceItemViewGoogleMap fenceView1;
  private FenceItemViewGoogleMap fenceView2;
  private FenceItemViewGoogleMap fenceView3;
  private FenceItemViewGoogleMap fenceView4;
  private FenceItemViewGoogleMap fenceView5;

  private MapView mapView1;
  private MapView mapView2;
  private MapView mapView3;
  private MapView mapView4;
  private MapView mapView5;

  /**
   * Last successful server list; null until the first fetch succeeds, and both click handlers
   * ignore input while it is null.
   */
  private ArrayList<FenceBean> fenceList;
  /**
   * Slot index 0 to 4 mapped to its item view, so loops in onGetFences can address slots by
   * number.
   */
  private final SparseArray<FenceItemViewGoogleMap> fenceViews = new SparseArray<>(5);
  private final SparseArray<GoogleMap> googleMaps = new SparseArray<>(5);

  /**
   * Per-slot marker and circle, created once on first bind and then moved on later binds, so
   * refreshing never stacks duplicate overlays on a map.
   */
  private final SparseArray<Marker> markers = new SparseArray<>(5);
  private final SparseArray<Circle> circles = new SparseArray<>(5);

  private BabyBean baby;

  /**
   * Refetches the list; every successful add, edit, toggle or delete ends here, and the redraw
   * happens in onGetFences.
   */
  private void requestFenceList() {
    presenter.queryElectronicBar(baby.getId());
  }

  /**
   * The "key_baby" extra must match the key read back in onCreate.
   */
  public static Intent newIntent(Context context, BabyBean babyBean) {
    Intent intent = new Intent(context, FenceListGoogleMapActivity.class);
    intent.putExtra("key_baby", babyBean);
    return intent;
  }

  /**
   * Blocks adding once five fences exist, because only five slots can display them; a null list
   * counts as empty. Request code 666 is matched in onActivityResult.
   */
  private void addFence(View v) {
    if (fenceList != null && fenceList.size() >= 5) {
      showToast(context.getString(R.string.cannotAddMore));
      return;
    }

    startActivityForResult(BabyElectionFenceEditGoogleMapActivity.getStartIntent(context, baby, null, 0), 666);
  }

  /**
   * Draws one fence into one slot; index selects the cached marker and circle. If the slot has no
   * map yet, only the title and toggle are set.
   */
  private void bindFenceView(int index, FenceItemViewGoogleMap fenceItemView, FenceBean fenceBean) {
    if (fenceItemView == null || fenceBean == null) {
      return;
    }
    LatLng latLng = new LatLng(fenceBean.getLatitude(), fenceBean.getLongitude());
    GoogleMap map = fenceItemView.getMap();
    if (map != null) {
      Marker marker = markers.get(index);
      if (marker == null) {
        marker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.fence_marker))
            .position(latLng)
            .draggable(false));
        markers.put(index, marker);
      }
      // Set even right after creation so a reused marker follows a moved fence.
      marker.setPosition(latLng);

      Circle circle = circles.get(index);
      if (circle == null) {
        // Borderless circle with a translucent fill (alpha 0x33) covering the fence radius.
        circle = map.addCircle(new CircleOptions()
            .strokeWidth(0)
            .fillColor(0x3317B0B0)
            .center(latLng)
            .radius(fenceBean.getRadius()));
        circles.put(index, circle);
      }
      circle.setCenter(latLng);
      circle.setRadius(fenceBean.getRadius());

      // Wider fences get a lower zoom so the whole circle fits in the small map: radius 150 gives
      // 16, 300 gives 14.8, 800 gives 13.8.
      float zoomLevel;
      if (fenceBean.getRadius() <= 200) {
        zoomLevel = 16f;
      } else if (fenceBean.getRadius() <= 500) {
        zoomLevel = 14.8f;
      } else {
        zoomLevel = 13.8f;
      }

      CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
          .zoom(zoomLevel)
          .target(latLng)
          .build());
      map.moveCamera(cameraUpdate);
    }
    fenceItemView.setTitle(fenceBean.getFenceName());
    // Only status 1 counts as on; any other value shows the toggle off.
    fenceItemView.setToggle(fenceBean.getStatus() == 1);
  }

  @Override
  protected void initView() {
    super.initView();
    addView.setOnClickListener(this);
    fenceView1.setItemClickListener(this);
    fenceView2.setItemClickListener(this);
    fenceView3.setItemClickListener(this);
    fenceView4.setItemClickListener(this);
    fenceView5.setItemClickListener(this);

    fenceView1.setItemChechedChangedListener(this);
    fenceView2.setItemChechedChangedListener(this);
    fenceView3.setItemChechedChangedListener(this);
    fenceView4.setItemChechedChangedListener(this);
    fenceView5.setItemChechedChangedListener(this);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    addView = findViewById(R.id.view_add);

    fenceView1 = findViewById(R.id.fence_1);
    fenceView2 = findViewById(R.id.fence_2);
    fenceView3 = findViewById(R.id.fence_3);
    fenceView4 = findViewById(R.id.fence_4);
    fenceView5 = findViewById(R.id.fence_5);

    mapView1 = fenceView1.getMapView();
    mapView2 = fenceView2.getMapView();
    mapView3 = fenceView3.getMapView();
    mapView4 = fenceView4.getMapView();
    mapView5 = fenceView5.getMapView();

    fenceViews.put(0, fenceView1);
    fenceViews.put(1, fenceView2);
    fenceViews.put(2, fenceView3);
    fenceViews.put(3, fenceView4);
    fenceViews.put(4, fenceView5);

    googleMaps.put(0, fenceView1.getMap());
    googleMaps.put(1, fenceView2.getMap());
    googleMaps.put(2, fenceView3.getMap());
    googleMaps.put(3, fenceView4.getMap());
    googleMaps.put(4, fenceView5.getMap());

    if (baby != null) {
      presenter.queryElectronicBar(baby.getId());
    }
  }

  @Override
  public FenceListGoogleMapPresenter getPresenter() {
    return new FenceListGoogleMapPresenter(this);
  }

  /**
   * Sends the new toggle state for the fence shown in the tapped slot, unless the change came from
   * binding.
   */
  @Override
  public void onItemCheckedChanged(FenceItemViewGoogleMap item, View v, int position) {
    if (fenceList == null || suppressCallbacks) {
      return;
    }

    FenceBean fenceBean = null;
    // Slots show the list reversed, so slot n holds element size minus n. With three fences,
    // fence_1 is index 2 and fence_3 is index 0.
    switch (item.getId()) {
      case R.id.fence_1:
        fenceBean = fenceList.get(fenceList.size() - 1);
        break;
      case R.id.fence_2:
        fenceBean = fenceList.get(fenceList.size() - 2);
        break;
      case R.id.fence_3:
        fenceBean = fenceList.get(fenceList.size() - 3);
        break;
      case R.id.fence_4:
        fenceBean = fenceList.get(fenceList.size() - 4);
        break;
      case R.id.fence_5:
        fenceBean = fenceList.get(fenceList.size() - 5);
        break;
      default:
        // nothing
        break;
    }
    if (fenceBean != null) {
      // The cached bean is changed in place before the update; a later fetch replaces it anyway.
      fenceBean.setStatus(item.getToggle() ? 1 : 0);
      presenter.updateFence(fenceBean);
    }
  }

  /**
   * Success refetches the list. On failure a known error code shows its local message; otherwise
   * the server's errmsg is shown.
   */
  public void onDeleteFenceResult(ResponseBabyDeleteFence responseBabyDeleteFence) {
    if (responseBabyDeleteFence == null) {
      return;
    }

    if (responseBabyDeleteFence.getErrcode() == 0) {
      requestFenceList();
    } else {
      LogUtils.warn(TAG, "删除电子围栏失败 babyBean =" + responseBabyDeleteFence);
      int resId = ErrorMessages.getResId(responseBabyDeleteFence.errcode);
      if (resId > 0) {
        showToastResource(resId);
      } else {
        showToast(responseBabyDeleteFence.errmsg);
      }
    }
  }

  // Set while the list is bound so toggle changes are not sent back as updates
  boolean suppressCallbacks = false;

  /**
   * Handles the fetch result. The loading dialog is dismissed first so it closes on every path,
   * including null and error responses.
   */
  public void onGetFences(ResponseBabyElectronicBarBean fenceBeanListResponse) {
    LogUtils.verbose(TAG, "onGetElectrioncFence: " + fenceBeanListResponse);
    loadingDialog.dismiss();

    if (fenceBeanListResponse == null) {
      return;
    }

    if (fenceBeanListResponse.getErrcode() != 0) {
      int resId = ErrorMessages.getResId(fenceBeanListResponse.errcode);
      if (resId > 0) {
        showToastResource(resId);
      } else {
        showToast(fenceBeanListResponse.errmsg);
      }
      return;
    }

    // No fences: all five slots are hidden and fenceList keeps its previous value.
    if (fenceBeanListResponse.getData() == null || fenceBeanListResponse.getData().size() <= 0) {
      for (int i = 0; i < 5; ++i) {
        fenceViews.get(i).setVisibility(View.GONE);
      }
      return;
    }

    // Slot i shows element size-1-i, so the last list entry appears first. Slots beyond the list
    // size are hidden.
    fenceList = (ArrayList<FenceBean>) fenceBeanListResponse.getData();
    // Raised only around the binding loop, so setToggle calls inside it do not echo back as
    // updates.
    suppressCallbacks = true;
    for (int i = 0; i < 5; ++i) {
      if (i < fenceList.size()) {
        fenceViews.get(i)
            .setVisibility(View.VISIBLE);
        bindFenceView(i, fenceViews.get(i), fenceList.get(fenceList.size() - i - 1));
      } else {
        fenceViews.get(i).setVisibility(View.GONE);
      }
    }
    suppressCallbacks = false;
  }

  /**
   * Same outcome handling as deletion: success refetches, failure shows a mapped or server
   * message.
   */
  public void onUpdateFenceResult(FenceBean fenceBean, ResponseBabyUpdateFence responseBabyUpdateFence) {
    if (responseBabyUpdateFence == null) {
      return;
    }

    if (responseBabyUpdateFence.getErrcode() == 0) {
      requestFenceList();
    } else {

      LogUtils.warn(TAG, "更新电子围栏失败 babyBean =" + responseBabyUpdateFence);
      int resId = ErrorMessages.getResId(responseBabyUpdateFence.errcode);
      if (resId > 0) {
        showToastResource(resId);
      } else {
        showToast(responseBabyUpdateFence.errmsg);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled add or edit needs no refresh.
    if (Activity.RESULT_OK != resultCode) {
      return;
    }
    switch (requestCode) {
      // 666 comes back from adding and 999 from editing; both only refetch, and the fall into
      // default adds nothing.
      case 666:
        requestFenceList();
        break;
      case 999:
        requestFenceList();
        // 注意没有break
      default:
        // nothing
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.view_add:
        addFence(v);
        break;
      default:
        // nothing
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    if (intent != null) {
      Serializable serializable = intent.getSerializableExtra("key_baby");
      if (serializable != null & serializable instanceof BabyBean) {
        baby = (BabyBean) serializable;
      }
    }

    super.onCreate(savedInstanceState);

    // Each MapView must receive onCreate with the saved state before it can render; the later
    // overrides forward pause, resume, save and destroy the same way.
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

    mapView1.onSaveInstanceState(outState);
    mapView2.onSaveInstanceState(outState);
    mapView3.onSaveInstanceState(outState);
    mapView4.onSaveInstanceState(outState);
    mapView5.onSaveInstanceState(outState);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_fencelist_google_map;
  }

  /**
   * Resolves the tapped slot to its fence with the same reversed mapping as the toggle handler.
   * Action 2 opens the edit screen with request code 999; action 3 asks for confirmation before
   * deleting, and other actions do nothing.
   */
  @Override
  public void onItemClick(FenceItemViewGoogleMap item, View v, int action) {
    if (fenceList == null) {
      return;
    }

    FenceBean fenceBean = null;
    switch (item.getId()) {
      case R.id.fence_1:
        fenceBean = fenceList.get(fenceList.size() - 1);
        break;
      case R.id.fence_2:
        fenceBean = fenceList.get(fenceList.size() - 2);
        break;
      case R.id.fence_3:
        fenceBean = fenceList.get(fenceList.size() - 3);
        break;
      case R.id.fence_4:
        fenceBean = fenceList.get(fenceList.size() - 4);
        break;
      case R.id.fence_5:
        fenceBean = fenceList.get(fenceList.size() - 5);
        break;
      default:
        // nothing
        break;
    }
    if (fenceBean == null) {
      return;
    }

    if (action == 2) {
      startActivityForResult(BabyElectionFenceEditGoogleMapActivity.getStartIntent(context, baby, fenceBean, 1), 999);
    } else if (action == 3) {
      // Copied to a final local so the dialog's click listener can capture it.
      final FenceBean target = fenceBean;
      showConfirmDialog(getString(R.string.deleteForm, fenceBean.getFenceName()), "", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          presenter.deleteFence(target);
        }
      }, null);
    }
  }
}
