/*
 * Shows a child's geofences as a list and fills each row with a map screenshot of that fence.
 * Fences come from the presenter. onFenceListResponse stores the list, hands it to the adapter and
 * starts FenceMapShotTask. A successful update or delete reloads the list, and so does a RESULT_OK
 * return from the add or edit screen. FenceMapShotTask and the AMap screenshot callback share
 * pendingFences: the background loop keeps republishing the head fence to the UI thread, and the
 * callback removes that fence once a screenshot succeeds. The baby extra is read before
 * super.onCreate runs.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapFragment;
import com.amap.api.maps.model.LatLng;
import com.alderel.watch.international.dolphin.adapter.FenceAdapter;
import com.alderel.watch.international.dolphin.adapter.FenceAdapter.FenceViewHolder;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeleteFence;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.presenter.BabyElectronicFencePresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.TrackUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import vn.masscom.gpskidwatch.R;

public class BabyElectronicFenceListActivity extends BaseActivity<BabyElectronicFencePresenter>
    implements View.OnClickListener, FenceAdapter.FenceClickListener {
  private static final String TAG = BabyElectronicFenceListActivity.class.getSimpleName();

  /**
   * Child whose fences are listed; stays null when the intent carries no BabyBean, and then
   * initData sends no request.
   */
  private BabyBean baby;
  private RecyclerView recyclerView;

  private LinearLayoutManager layoutManager;
  private FenceAdapter adapter;
  /**
   * Last list returned by the server; null until the first successful load, and used for the
   * five-fence limit.
   */
  private ArrayList<FenceBean> fenceList;
  private View addView;
  private AMap map;
  /**
   * Screenshot task for the current list; each new load replaces it.
   */
  private FenceMapShotTask mapImageTask;
  private TntToolbar toolbar;

  private void cancelMapImage() {
    LogUtils.warn(TAG, "cancelGetMapImg");
    if (mapImageTask != null) {
      // cancel(true) interrupts the sleeping worker, and the loop in doInBackground checks
      // isCancelled on every round, so it stops within one round.
      mapImageTask.cancel(true);
    }
  }

  private void loadFences() {
    // The dialog is dismissed in onFenceListResponse, which every load ends in.
    loadingDialog.show();
    presenter.getElectronicBar(baby.getId());
  }

  private void startMapImageTask(ArrayList<FenceBean> fenceList) {
    LogUtils.info(TAG, "getMapImage: fenceList = " + fenceList);
    // Cancelling first means only one task moves the shared map camera at a time; a null or empty
    // list leaves no task running.
    cancelMapImage();
    if (fenceList != null && fenceList.size() > 0) {
      mapImageTask = new FenceMapShotTask();
      mapImageTask.execute(fenceList);
    }
  }

  private void onAddFenceClicked(View view) {
    // Five is the cap: with 5 fences this shows a toast, and with 4 it opens the editor. A list
    // not yet loaded (null) does not block adding.
    if (fenceList != null && fenceList.size() >= 5) {
      showToast(context.getString(R.string.cannotAddMore));
      return;
    }

    // Adding passes a null fence and 0; editing in onItemClick passes the fence and 1. Request
    // code 666 is matched in onActivityResult.
    Intent intent = BabyElectrioncFenceEditActivity.newIntent(context, baby, null, 0);
    startActivityForResult(intent, 666);
  }

  private void confirmDeleteFence(View view, int position, List<FenceBean> fences) {
    if (fences == null) {
      return;
    }

    // Captured as final so the confirm callback deletes the row that was tapped.
    final FenceBean fence = fences.get(position);
    showConfirmDialog(
        getString(R.string.deleteForm, fence.getFenceName()),
        "",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            presenter.deleteFence(fence);
          }
        },
        null);
  }

  private void toggleFenceStatus(View view, int position, List<FenceBean> fences) {
    if (fences == null) {
      return;
    }

    // onItemClick routes R.id.toggle here, so the clicked view is the switch itself and its
    // checked state is already the new one.
    SwitchCompat toggle = (SwitchCompat) view;
    FenceBean fence = adapter.getFence(position);
    if (fence == null) {
      return;
    }

    // Checked maps to status 1 and unchecked to 0. A successful update reloads the whole list from
    // the server.
    fence.setStatus(toggle.isChecked() ? 1 : 0);
    presenter.updateFence(fence);
  }

  @TargetApi(11)
  private void initMap() {
    // Runs on every onResume but builds the map only once; the fragment with id R.id.map must be
    // in the layout.
    if (map == null) {
      TextureMapFragment mapFragment =
          (TextureMapFragment) getFragmentManager().findFragmentById(R.id.map);
      map = mapFragment.getMap();
      map.getUiSettings().setZoomControlsEnabled(false);
      // Zoom 17 is the ceiling; the screenshot task zooms to 14, which stays below it.
      map.setMaxZoomLevel(17);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_baby_electronic_fence_list;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Add (666) and edit (999) both reload on RESULT_OK; any other result, such as backing out,
    // leaves the list as it is.
    if (RESULT_OK == resultCode) {
    	switch (requestCode) {
			case 666:
				loadFences();
				break;
				
			case 999:
				loadFences();
				break;
				
			default:
				break;
		}
    	
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.view_add:
        onAddFenceClicked(view);
        break;

      default:
        break;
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
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling stops the worker from publishing more fences after the activity is gone.
    cancelMapImage();
  }

  @Override
  protected void onResume() {
    super.onResume();
    initMap();
  }

  @Override
  protected void initView() {
    // addView and adapter must already be set by initData when this runs.
    addView.setOnClickListener(this);
    adapter.setClickListener(this);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    toolbar = findViewById(R.id.toolbar);
    recyclerView = findViewById(R.id.recyclerView);
    addView = findViewById(R.id.view_add);

    toolbar.getTitle().setText(getString(R.string.geoFence));

    adapter = new FenceAdapter();
    layoutManager = new LinearLayoutManager(context);

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    // Without a baby no request is sent and the list stays empty.
    if (baby != null) {
      loadFences();
    }
  }

  @Override
  public void onItemClick(FenceViewHolder holder, View view, int position, List<FenceBean> fences) {
    switch (view.getId()) {
      case R.id.btn_delete:
        confirmDeleteFence(view, position, fences);
        break;

      case R.id.toggle:
        toggleFenceStatus(view, position, fences);
        break;

      case R.id.btn_edit:
        Intent intent = BabyElectrioncFenceEditActivity.newIntent(context, baby, fences.get(position), 1);
        startActivityForResult(intent, 999);
        break;

      default:
        break;
    }
  }

  public void onFenceListResponse(ResponseBabyElectronicBarBean response) {
    // Dismissed before any check so the dialog also closes on a null response or an error.
    loadingDialog.dismiss();
    if (response == null) {
      return;
    }

    if (response.getErrcode() != 0) {
      int error = response.errcode;
      int errorId = ErrorMessages.getResId(error);
      // A positive resource id from ErrorMessages gives a specific message; otherwise the generic
      // load-failed text is shown.
      if (errorId > 0) {
        showToastResource(errorId);
      } else {
        showToast(getString(R.string.loadFailed));
      }
      return;
    }

    // The new list replaces the old one, so the limit check and the screenshots both follow it.
    fenceList = (ArrayList<FenceBean>) response.getData();
    adapter.setFences(fenceList);
    startMapImageTask(fenceList);
  }

  public void onUpdateFenceResponse(FenceBean fence, ResponseBabyUpdateFence response) {
    if (response == null) {
      return;
    }

    // Same error lookup as the list load, but the fallback here is the server's errmsg text.
    if (response.getErrcode() != 0) {
      LogUtils.warn(TAG, "更新电子围栏失败 babyBean =" + response);
      int error = response.errcode;
      int errorId = ErrorMessages.getResId(error);
      if (errorId > 0) {
        showToastResource(errorId);
      } else {
        showToast(response.errmsg);
      }
    } else {
      // Success reloads the full list instead of patching one row.
      loadFences();
    }
  }

  public void onDeleteFenceResponse(ResponseBabyDeleteFence response) {
    if (response == null) {
      return;
    }

    if (response.getErrcode() != 0) {
      LogUtils.warn(TAG, "删除电子围栏失败 babyBean =" + response);
      int error = response.errcode;
      int errorId = ErrorMessages.getResId(error);
      if (errorId > 0) {
        showToastResource(errorId);
      } else {
        showToast(response.errmsg);
      }
    } else {
      loadFences();
    }
  }

  @Override
  public BabyElectronicFencePresenter getPresenter() {
    return new BabyElectronicFencePresenter(this);
  }

  /**
   * Takes the fence list, publishes one fence per round as progress, and returns null.
   */
  private class FenceMapShotTask extends AsyncTask<List<FenceBean>, FenceBean, FenceBean> {
    /**
     * Filled on the worker thread and drained on the UI thread by the screenshot callback;
     * LinkedBlockingQueue is thread-safe, which allows this.
     */
    private BlockingQueue<FenceBean> pendingFences;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected FenceBean doInBackground(List<FenceBean>... params) {
      LogUtils.debug(TAG, "doInBackground fenceList = " + params);

      ArrayList<FenceBean> list = new ArrayList<FenceBean>();
      // Copies the list the activity passed in, so later changes to that list do not reach the
      // loop. With fences A and B, A is published every 2 seconds until a screenshot of A
      // succeeds, then B, and the loop ends when the queue is empty.
      list.addAll(params[0]);

      pendingFences = new LinkedBlockingQueue<>();
      pendingFences.addAll(list);
      // The head fence is published again until its screenshot succeeds and removes it from the queue
      FenceBean peek = pendingFences.peek();
      while (peek != null && !isCancelled()) {
        publishProgress(peek);
        try {
          // The interrupt from cancel(true) lands here; the loop then exits on isCancelled.
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        peek = pendingFences.peek();
      }
      return null;
    }

    @Override
    protected void onPostExecute(FenceBean fenceBean) {
      super.onPostExecute(fenceBean);
      LogUtils.info(TAG, "onPostExecute");
    }

    @Override
    protected void onProgressUpdate(FenceBean... fences) {
      LogUtils.info(TAG, "onProgressUpdate: fence = " + fences[0]);
      final FenceBean fence = fences[0];
      // 460 is the mobile country code of China
      LatLng latLng =
          TrackUtils.convertGpsToMapLoc(
              context,
              fence.getLatitude(),
              fence.getLongitude(),
              CommonUtils.getNetworkOperator().startsWith("460") ? 460 : 0);

      // Moves to the fence at zoom 14 over 200 ms; the screenshot is taken only in onFinish, so
      // the image is centred on the fence.
      map.animateCamera(
          CameraUpdateFactory.newLatLngZoom(latLng, 14),
          200,
          new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
              LogUtils.info(TAG, "onFinish");
              map.getMapScreenShot(
                  new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {}

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int status) {
                      LogUtils.verbose(
                          TAG, "onMapScreenShot: bitmap = " + bitmap + " status = " + status);
                      // Only a non-zero status (map fully rendered) counts as success. Status 0
                      // leaves the fence at the head of the queue for another try.
                      if (status != 0) {
                        try {
                          // A repeated round can succeed twice for the same fence; the second
                          // remove finds nothing and the queue is unchanged.
                          pendingFences.remove(fence);
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                        // The adapter matches the bitmap to its row by fence id.
                        adapter.updateBitmap(fence.getId(), bitmap);
                      }
                    }
                  });
            }

            @Override
            public void onCancel() {
              LogUtils.warn(TAG, "onCancel");
            }
          });
    }
  }
}
