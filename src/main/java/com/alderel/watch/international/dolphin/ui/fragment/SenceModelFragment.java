/*
 * Shows the current baby's list of class-mode scenes and saves the whole list back through
 * presenter.saveSenceList after every change. The list is loaded in initViews. Toggles, deletions
 * made in selection mode, and sticky EventBus events from SenceEditFragment (EventValue for a
 * delete, EventSceneUpdate for an add or edit) all lead to a save. Editing goes the other way: the
 * fragment launches SenceEditFragment, then posts an EventSceneChange carrying a list index and a
 * scene. Events are received only between onStart and onStop, and the handlers remove each sticky
 * event after using it. The load callbacks close the loading dialog and ignore results for a baby
 * id other than the current one.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.SenceListAdapter;
import com.alderel.watch.international.dolphin.event.EventSceneChange;
import com.alderel.watch.international.dolphin.event.EventSceneUpdate;
import com.alderel.watch.international.dolphin.event.EventValue;
import com.alderel.watch.international.dolphin.presenter3.SenceModelPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.SenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseSenceBean;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

public class SenceModelFragment extends BaseMvpFragment<SenceModelPresenter> implements View.OnClickListener,
        SenceListAdapter.OnSenceStateChangeListener, View.OnLongClickListener, SenceListAdapter.OnSenceItemClickListener {

  @BindView(R.id.rv_sence_list) RecyclerView mRvSenceList;
  @BindView(R.id.sence_have_data_layout) LinearLayout mHaveDataLayout;
  @BindView(R.id.fb_add) View mFbAdd;
  @BindView(R.id.layout_sence_list_null) RelativeLayout mLayoutSenceListNull;

  private LinearLayoutManager mLayoutManager;
  private SenceListAdapter mAdapter;
  /**
   * The list from the last successful load, handed to the adapter as its data.
   */
  private ArrayList<SenceBean> mSences;
  /**
   * The title bar's right icon. It is assigned only when initTitleBar finds the activity, yet
   * onLongClick and onDeleteResult use it without a null check.
   */
  ImageView mIvDelete;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_sence_model;
  }

  private void addNewSence() {
    // Caps the list at ten scenes. A null list passes, so adding is allowed before anything has
    // loaded.
    if (mAdapter.getSences() != null && mAdapter.getSences().size() >= 10) {
      showToast(getString(R.string.classModeOver));
      return;
    }
    // 新增，默认 8:30 - 11:30
    SenceBean temp = new SenceBean();
    // The template's start and end are today's date in yyyyMMdd followed by HHmm, so they read as
    // "yyyyMMdd0830" and "yyyyMMdd1130".
    long now = System.currentTimeMillis();
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
    final String date = sdfDate.format(now);
    temp.start = date + "0830";
    temp.end = date + "1130";
    Bundle bundle = new Bundle();
    // The "btn_add" key with value "isadd" tells the edit screen it is adding a scene, not editing
    // one.
    bundle.putString("btn_add","isadd");
    launchDetailsFragmentWithBundle(SenceEditFragment.class, bundle);
    // The index sent is the adapter's item count. When the edited scene comes back,
    // hanlderModifySence appends it whenever that index is not below the list size.
    CommonUtils.postEventIfNotNull(new EventSceneChange(mAdapter.getItemCount(),temp));
  }

  private void initTitleBar() {
    FunctionDetailsActivity activity = getDetailsActivity();
    if (activity != null) {
      TextView title = activity.getTitleView();
      if (title != null) {
        title.setText(getString(R.string.classMode));
      }
      mIvDelete = activity.getRightIcon();
      // Removes the selected scenes from the adapter, then saves the remaining list for the
      // current baby.
      mIvDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mAdapter.deleteSelected();
          BabyBean baby = BabyHolder.getBaby();
          if (baby != null) {
            presenter.saveSenceList(context, baby.id, mAdapter.getSences());
          }
        }
      });

      View backView = activity.initLeftIcon();
      // While selection mode is on, back leaves selection mode and hides the delete icon, and only
      // closes the activity otherwise.
      backView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mAdapter.isSelectionMode()) {
            mAdapter.setSelectionMode(false);
            mIvDelete.setVisibility(View.GONE);
          } else {
            closeActivity();
          }
        }
      });
    }
  }

  /**
   * 补充开始和结束时间的日期
   */
  private void fillTimeRange(SenceBean sence) {
    // Keeps the HHmm of both ends and gives both the date on which the window next ends. That date
    // is today, or tomorrow if today's end minute is already past. Both ends get the same date.
    if (sence == null) {
      return;
    }
    long starttime = sence.getStartTimeMillseconds();
    long endtime =  sence.getEndTimeMillseconds();
    long now = System.currentTimeMillis();

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(endtime);
    int endHour = calendar.get(Calendar.HOUR_OF_DAY);
    int endMinute =  calendar.get(Calendar.MINUTE);
    // Time of day in minutes, for example 11:30 gives 690. At 14:00 (840), 690 < 840, so the date
    // moves to tomorrow.
    int endTime = endHour * 60 + endMinute;
    calendar.setTimeInMillis(now);
    int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
    int nowMinute =  calendar.get(Calendar.MINUTE);
    int nowTime = nowHour * 60 + nowMinute;
    calendar.setTimeInMillis(now);
    if (endTime < nowTime) {
      // 今天的结束时间已过，则date+1
      calendar.add(Calendar.DAY_OF_MONTH,1);
    }
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
    final String date = sdfDate.format(calendar.getTimeInMillis());
    SimpleDateFormat sdfTime= new SimpleDateFormat("HHmm");
    final String starttimeHHmm = sdfTime.format(starttime);
    final String endTimeHHmm = sdfTime.format(endtime);
    sence.start = date + starttimeHHmm;
    sence.end = date + endTimeHHmm;
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    mFbAdd.setOnClickListener(this);
    mAdapter.setItemClickListener(this);
    mAdapter.setStateChangeListener(this);
  }

  @Override
  protected void initViews() {
    super.initViews();
    initTitleBar();
    // The adapter starts with no list. initListeners registers the adapter callbacks and relies on
    // the adapter created here.
    mAdapter = new SenceListAdapter(context, null);
    mLayoutManager = new LinearLayoutManager(context);
    mRvSenceList.setLayoutManager(mLayoutManager);
    mRvSenceList.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
    mRvSenceList.setAdapter(mAdapter);
    BabyBean baby = BabyHolder.getBaby();
    if (baby != null) {
      // The load callbacks below compare the uid they receive with the current baby's id.
      presenter.loadSenceList(context, baby.id);
    } else {
      LogUtils.debug(tag, "获取宝贝为空了 ！！！！！！！！！！！！！！", null);
    }
  }

  @Override
  public SenceModelPresenter getPresenter() {
    return new SenceModelPresenter(this);
  }

  /**
   * 列表加载完毕
   */
  public void onSenceListLoaded(long uid, ResponseSenceBean result) {
    loadingDialog.dismiss();
    BabyBean baby = BabyHolder.getBaby();
    // Drops a result that belongs to a baby other than the current one, for example after
    // switching babies during the load.
    if (result == null || baby == null || baby.id != uid) {
      return;
    }
    Serializable data = result.data;
    // A null or empty list shows the empty-state layout. In that case mHaveDataLayout's visibility
    // is left unchanged.
    if (data != null && ((ArrayList<?>) data).size() > 0) {
      mSences = (ArrayList<SenceBean>) result.data;
      for (SenceBean item: mSences) {
        final BabyBean aliveBaby = AppSettings.peekInstance().getCurrentBaby();
        // The offset comes from the current baby's timezone, or 0 when there is no baby, and
        // shifts "now" before comparing it with each end time.
        long offset = (aliveBaby != null) ? DateUtils.setTimezoneOffsetAndGetDelta(aliveBaby.getTimezone()) : 0;
        long now = System.currentTimeMillis() - offset;
        long end = item.getEndTimeMillseconds();
        // A days value of "0000000" marks a one-time scene. Once its end has passed, it is shown
        // as off here, but this is not saved.
        if ("0000000".equals(item.days) && (now > end)) {
          // 单次的 ，已经结束了的，强制关闭
          item.state = 0;
        }
      }
      mAdapter.setSenceList(mSences);
      mAdapter.notifyDataSetChanged();
      mRvSenceList.setVisibility(View.VISIBLE);
      mHaveDataLayout.setVisibility(View.VISIBLE);
      mLayoutSenceListNull.setVisibility(View.GONE);
    } else {
      mRvSenceList.setVisibility(View.INVISIBLE);
      mLayoutSenceListNull.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 列表加载失败
   */
  public void onSenceListLoadFailed(long uid, ResponseSenceBean error) {
    loadingDialog.dismiss();
    BabyBean baby = BabyHolder.getBaby();
    if (error == null || baby == null || baby.id != uid) {
      return;
    }
    int resid = ErrorMessages.getResId(error.errcode);
    // Error 1113 shows the network error instead of any toast, even when a message resource exists
    // for it.
    if (error.errcode == 1113) {
      showNetworkError();
      return;
    }
    if (resid > 0) {
      showToastRes(resid);
    } else {
      showToast(getString(R.string.loadFailed));
    }
  }

  /**
   * 保存失败
   */
  public void onSaveFailed(ResponseBean error) {
    loadingDialog.dismiss();
    // Shows the server's errmsg and also a toast. For error 1113 the network error follows and the
    // layout is not refreshed.
    showMessage(error.errmsg);
    int resid = ErrorMessages.getResId(error.errcode);
    if (resid > 0) {
      showToastRes(resid);
    } else {
      showToast(getString(R.string.saveFailed));
    }
    if (error.errcode == 1113) {
      showNetworkError();
      return;
    }
    
    // Shows the list when the adapter has any item, otherwise the empty layout.
    if (mAdapter.getItemCount() > 0) {
      mRvSenceList.setVisibility(View.VISIBLE);
      mHaveDataLayout.setVisibility(View.VISIBLE);
      mLayoutSenceListNull.setVisibility(View.GONE);
    } else {
      mRvSenceList.setVisibility(View.GONE);
      mHaveDataLayout.setVisibility(View.GONE);
      mLayoutSenceListNull.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onItemClick(View view, int position, int uid) {
    // The position argument selects the action (0 opens or selects a scene, 1 adds one), and uid
    // is the scene's index in the adapter list.
    switch (position) {
      case 0:
        if (mAdapter.isSelectionMode()) {
          mAdapter.toggleSelection(uid);
          return;
        }
        // In selection mode a tap only toggles selection. Otherwise the edit screen opens and
        // receives the scene and its index through EventSceneChange.
        launchDetailsFragment(SenceEditFragment.class);
        SenceBean bean =  mAdapter.getSences().get(uid);
        CommonUtils.postEventIfNotNull(new EventSceneChange(uid,bean));
        break;
      case 1:
        addNewSence();
        break;
    }
  }

  public void onDeleteResult(ResponseBean result) {
    mIvDelete.setVisibility(View.GONE);
    // Unlike onSaveFailed, this check needs more than one item to keep the list visible.
    if (mAdapter.getItemCount() > 1) {
      mRvSenceList.setVisibility(View.VISIBLE);
      mHaveDataLayout.setVisibility(View.VISIBLE);
      mLayoutSenceListNull.setVisibility(View.GONE);
    } else {
      mRvSenceList.setVisibility(View.GONE);
      mHaveDataLayout.setVisibility(View.GONE);
      mLayoutSenceListNull.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A sticky event whose value is the index of the scene to delete. After the removal the full
   * list is saved, and the sticky event is removed so it is not delivered again at the next
   * registration.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void hanlderDelSence(EventValue event){
    if (event == null) {
      return;
    }
    int uid = event.value;
    mAdapter.removeSenceAt(uid);
    BabyBean baby = BabyHolder.getBaby();
    if (baby != null) {
      presenter.saveSenceList(context, baby.id, mAdapter.getSences());
    }
    CommonUtils.removeStickyEvent(event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void hanlderModifySence(EventSceneUpdate event) {
    if (event == null) {
      return;
    }
    if (event.scene != null) {
      // The event's type is a list index. Below the list size it replaces that scene, otherwise
      // the scene is appended. The list is saved even when no scene came back.
      if (event.type < mAdapter.getSences().size()) {
        mAdapter.updateSence(event.type, event.scene);
      } else {
        mAdapter.addSence(event.scene);
      }
    }
    BabyBean baby = BabyHolder.getBaby();
    if (baby != null) {
      presenter.saveSenceList(context, baby.id, mAdapter.getSences());
    }
    CommonUtils.removeStickyEvent(event);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fb_add:
        addNewSence();
        break;
    }
  }

  @Override
  public boolean onLongClick(View v) {
    LogUtils.debug(tag, "dev=onLongClick", null);
    if (!mAdapter.isSelectionMode()) {
      mAdapter.setSelectionMode(true);
      mIvDelete.setVisibility(View.VISIBLE);
    }
    return true;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering in onStart delivers sticky events posted by the edit screen when the user
    // returns to this one.
    CommonUtils.registerEventBus(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    CommonUtils.unregisterEventBus(this);
  }

  @Override
  public void onStateChanged(RecyclerView rv, int uid, boolean openState) {
    // uid is the index into the adapter's list. The bean is changed in place, so the adapter's
    // data changes too.
    List<SenceBean> beans = mAdapter.getSences();
    SenceBean bean = beans.get(uid);
    if (bean.state != (openState ? 1 : 0)) {
      // 数据变动了，才需要保存和上传
      bean.state = (openState ? 1 : 0);
      // Turning a scene on or off also moves its dates to the next occurrence, then the full list
      // is saved.
      fillTimeRange(bean);
      LogUtils.debug(tag, "onToggleStateChange position = " + uid + " open =" + openState, null);
      LogUtils.debug(tag, "onToggleStateChange " + beans, null);
      BabyBean baby = BabyHolder.getBaby();
      if (baby != null) {
        presenter.saveSenceList(context, baby.id, beans);
      }
      LogUtils.log(tag, "保存闹钟 " + beans);
    } else {
      LogUtils.log(tag, "数据没有变动不需要保存 ");
    }
  }
}
