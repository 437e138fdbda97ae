/*
 * Lets the user add or edit a circular geofence for a watch wearer on a Google map, with a name,
 * date, daily time window, weekday repeat and one of three radii. The caller passes baby, fence
 * and action extras: onCreate reads them, initData binds the views and fills them from the fence,
 * and onMapReady adds the radius circle and centers the camera. The fence center is the camera
 * target: CameraListener hides the circle while the map moves and re-centers it when idle, and
 * saveFence reads the same target. Name, weekday and place-search screens return through
 * onActivityResult by request code, while the date and time pickers report through onDateSet.
 * saveFence copies the form into the fence and hands it to the presenter, whose result callbacks
 * either finish with the fence as the result or show an error.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.presenter.BabyElectionFenceEditGoogleMapPresenter;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.TrackUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.BabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.WeekChoose;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAddElectronicBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.dialog.base.BaseDialog;
import com.alderel.watch.international.dolphin.ui.dialog.base.DialogBuilder;
import com.alderel.watch.international.dolphin.ui.dialog.base.DialogViewFinder;
import com.alderel.watch.international.dolphin.ui.dialog.base.DialogViewListener;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

/**
 * Google地图的电子围栏编辑
 */
public class BabyElectionFenceEditGoogleMapActivity extends BaseActivity<BabyElectionFenceEditGoogleMapPresenter>
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnMapReadyCallback, OnDateSetListener {

	/**
	 * Created and driven here; its lifecycle methods are forwarded from this activity's onCreate,
	 * onResume, onPause, onSaveInstanceState and onDestroy, as the Google Maps MapView requires.
	 */
	private MapView mapView;

	private TntToolbar toolbar;

	/**
	 * 搜索地址栏
	 */
	private View searchBar;

	private ImageView mapTypeButton;
	private TextView mapTypeText;
	private View zoomInButton;
	private View zoomOutButton;
	/**
	 * 区域名称
	 */
	private TextView areaNameText;
	/**
	 * 有效日期
	 */
	private TextView dateText;
	/**
	 * 有效时间
	 */
	private TextView timeText;
	/**
	 * 重复提醒的周期
	 */
	private TextView repeatText;
	/**
	 * 手表与地图的时区不匹配的提示
	 */
	private TextView timezoneMismatchTip;

	private RadioGroup weekRadioGroup;

	/**
	 * 有效日期的日期选择器
	 */
	private TimePickerDialog pickerDate;
	/**
	 * 设置日期时间时所使用的开始时间选择器
	 */
	private TimePickerDialog pickerStartTime;
	/**
	 * 设置日期时间时所使用的结束时间选择器
	 */
	private TimePickerDialog pickerEndTime;
	/**
	 * 用于设置日期时间时，日期和时间选择对话框
	 */
	private BaseDialog timeDialog;

	/**
	 * Set only the first time the time dialog binds its view, so it stays null until the time
	 * dialog has been shown once; confirmTimeDialog and onDateSet check for that.
	 */
	private DialogViewFinder timeDialogView;

	/**
	 * 行为，区分是添加(0)还是编辑(1)
	 */
	private int action = 1;

	/**
	 * 宝贝
	 */
	private BabyBean baby;

	/**
	 * Sentinel used when no fence extra is passed; moveToInitialLocation compares fence against it
	 * by reference to tell adding a new fence from editing a passed one. In that case saveFence
	 * fills this same object in place.
	 */
	private final FenceBean emptyFence = new FenceBean();

	/**
	 * 正在编辑的围栏，未传入围栏时为空围栏
	 */
	private FenceBean fence = emptyFence;

	/**
	 * Locale.US keeps the digits and month names independent of the device language, so text
	 * written to dateText can be parsed back by the same formatter in saveFence.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.getDatePattern(), Locale.US);
	/**
	 * 24-hour hours and minutes; parsed values fall on a single fixed day, so comparing their
	 * millis compares times of day only.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

	/**
	 * Null until onMapReady runs; every map access here either checks it or runs from a callback
	 * that only fires after the map exists.
	 */
	private GoogleMap map;

	/**
	 * Created in onMapReady; stays null before that, which is why onCheckedChanged checks it.
	 */
	private Circle radiusCircle;

	private final CameraListener cameraListener = new CameraListener();


	/**
	 * {@link LocationGoolgeSearchActivity}
	 */
	private void handleSearchResult(Intent intent) {
		// Result from the place search opened with request code 999; a null intent leaves both the
		// camera and the area name unchanged.
		if (null == intent) {
			return;
		}
		double lng = LocationGoolgeSearchActivity.getLng(intent);
		double lat = LocationGoolgeSearchActivity.getLat(intent);
		LatLng latLng = new LatLng(lat, lng);
		CameraPosition position = new CameraPosition.Builder().
				target(latLng).
				zoom(15f).
				build();
		// Moving the camera also moves the fence center, because CameraListener re-centers the
		// circle on the new target once the camera is idle.
		moveCamera(CameraUpdateFactory.newCameraPosition(position),null);
		String areaName = LocationGoolgeSearchActivity.getAreaName(intent);
		// An empty name from the search keeps whatever area name the user already had.
		if (!TextUtils.isEmpty(areaName)) {

			setAreaName(areaName);
		}
	}

	/**
	 * 切换标准模式和卫星地图模式
	 *
	 * @param btn {@link R.id#btn_map_layout_type}
	 */
	private void toggleMapType(View btn) {
		//切换地图模式
		GoogleMap aMap = this.map;
		if (null == aMap) {
			return;
		}

		// Only two states are toggled: any type other than normal, satellite included, switches
		// back to normal, and the button icon and label are changed together with it.
		if (GoogleMap.MAP_TYPE_NORMAL == aMap.getMapType()) {
			aMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			mapTypeButton.setImageResource(R.drawable.selector_location_btn_satellite_map);
			mapTypeText.setText(R.string.mapSatellite);
		} else {
			aMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mapTypeButton.setImageResource(R.drawable.selector_location_btn_standard_map);
			mapTypeText.setText(R.string.mapNormal);
		}
	}

	/**
	 * 放大地图
	 *
	 * @param btn {@link R.id#btn_map_zoom_in}
	 */
	private void zoomIn(View btn) {
		moveCamera(CameraUpdateFactory.zoomIn(),null);
	}

	/**
	 * 缩小地图
	 *
	 * @param btn {@link R.id#btn_map_zoom_out}
	 */
	private void zoomOut(View btn) {
		moveCamera(CameraUpdateFactory.zoomOut(),null);
	}

	/**
	 * 取消时间设置的对话框
	 */
	private void cancelTimeDialog(View btn) {
		if (null != timeDialog) {
			timeDialog.dismiss();
		}
	}

	/**
	 * 确认时间设置
	 */
	private void confirmTimeDialog(View btn) {
		// Null until the dialog has bound its view, so a click before that does nothing.
		if (null == timeDialogView) {
			return;
		}
		TextView startTimeText = (TextView) timeDialogView.getView(R.id.tv_start_time);
		TextView endTimeText = (TextView) timeDialogView.getView(R.id.tv_end_time);

		final String startTimeStr = startTimeText.getText().toString().trim();
		if (TextUtils.isEmpty(startTimeStr)) {
			showToast(context.getString(R.string.inputBlankErr));
			return;
		}
		final String endTimeStr = endTimeText.getText().toString().trim();
		if (TextUtils.isEmpty(endTimeStr)) {
			showToast(context.getString(R.string.inputBlankErr));
			return;
		}

		try {
			// Both strings are parsed as HH:mm on the same day, so e.g. 08:00 to 07:30 and 09:00
			// to 09:00 are both rejected, while 07:30 to 08:00 passes. The fence itself is not
			// changed here; only timeText is, and saveFence reads the window back from it.
			long startMillis = timeFormat.parse(startTimeStr).getTime();
			long endMillis = timeFormat.parse(endTimeStr).getTime();
			if (startMillis >= endMillis) {
				showToast(context.getString(R.string.timeEndAfterStart));
				return;
			}
			// The " - " separator written here is what saveFence splits on, so the two must stay
			// in step.
			timeText.setText(String.format(Locale.US, "%s - %s", startTimeStr, endTimeStr));
			timeDialog.dismiss();
		} catch (ParseException e) {
			// A value the formatter cannot parse leaves the dialog open and timeText unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * 设置结束时间
	 */
	private void onEndTimeClick(View btn) {
		// Built lazily once, using the fence's stored end time as the initial wheel value; later
		// opens reuse the same picker, so that value is not reloaded from the fence.
		if (null == pickerEndTime) {
			pickerEndTime = createTimePicker(context,context.getString(R.string.timeEnd), fence.getEndInMillis(), this);
		}
		showPicker(pickerEndTime);
	}

	/**
	 * 设置开始时间
	 */
	private void onStartTimeClick(View btn) {
		// Same lazy pattern as the end picker; the result comes back through onDateSet, which
		// writes it into the dialog's start field.
		if (null == pickerStartTime) {
			pickerStartTime = createTimePicker(context,context.getString(R.string.timeStart), fence.getStartInMillis(), this);
		}
		showPicker(pickerStartTime);
	}

	/**
	 * 打开搜索页面
	 */
	private void openLocationSearch(View searchBar) {
		// Request code 999 is matched in onActivityResult and routed to handleSearchResult.
		startActivityForResult(new Intent(context, LocationGoolgeSearchActivity.class), 999);
	}

	/**
	 * Collects the form into fence and sends it to the presenter; an empty area name is refused
	 * before the loading dialog is shown. On success the loading dialog stays up until
	 * onAddFenceResult or onUpdateFenceResult dismisses it.
	 */
	private void saveFence(View btn) {
		if (null == baby) {
			return;
		}
		if (TextUtils.isEmpty(areaNameText.getText())) {
			showToast(getString(R.string.areaNameBlankErr));
			return;
		}

		loadingDialog.show();
		try {
			String areaName = areaNameText.getText().toString();
			final String timeStr = timeText.getText().toString();
			// Relies on timeText holding "HH:mm - HH:mm", as written by confirmTimeDialog and
			// bindFence.
			String[] timeArr = timeStr.split(" - ");
			Date startDate = timeFormat.parse(timeArr[0]);
			Date endDate = timeFormat.parse(timeArr[1]);
			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTime(endDate);

			Calendar date = Calendar.getInstance();
			final int hourEnd = endCalendar.get(Calendar.HOUR_OF_DAY);
			final int minuteEnd = endCalendar.get(Calendar.MINUTE);
			final int hourNow = date.get(Calendar.HOUR_OF_DAY);
			final int minuteNow = date.get(Calendar.MINUTE);
			//如果结束时间不晚于现在的时间，给当前日期增加一天
			if (hourEnd < hourNow || (hourEnd == hourNow && minuteEnd <= minuteNow)) {
				date.add(Calendar.DATE, 1);
			}
			final String dateStr = dateFormat.format(date.getTime());
			// The computed date replaces whatever the date picker put in dateText, and is then
			// parsed back from that text, so the stored millis carry only the fields the date
			// pattern keeps.
			dateText.setText(dateStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateFormat.parse(dateText.getText().toString()));

			int radius = getSelectedRadius();

			fence.setFenceName(areaName);
			fence.setStartInMillis(startDate.getTime());
			fence.setEndInMillis(endDate.getTime());
			fence.setDate(calendar.getTimeInMillis());
			fence.setRadius(radius);
			// The fence center is the map center; without a map the fence keeps the coordinates it
			// already had.
			if (null != map) {
				LatLng latLng = map.getCameraPosition().target;
				fence.setLatitude(latLng.latitude);
				fence.setLongitude(latLng.longitude);
			}
			fence.setStatus(1);
			fence.setMapType(2);
			//添加和修改走两个不同的接口
			if (action == 0) {
				presenter.addFence(baby.getId(),fence);
			} else {
				presenter.updateFence(fence);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			loadingDialog.dismiss();
		}
	}

	/**
	 * 添加围栏的结果回调
	 */
	public void onAddFenceResult(ResponseAddElectronicBean result){
		// Dismissed before the null check, so a null result still clears the loading state but
		// leaves the page open.
		loadingDialog.dismiss();
		if (null == result){
			return;
		}
		if (0 == result.getErrcode()) {
			finishWithResult();
		} else {
			// A known error code shows its own message; a code ErrorMessages does not map (id 0 or
			// less) falls back to a generic add failure text.
			int id = ErrorMessages.getResId(result.errcode);
			if (id > 0) {
				showToastResource(id);
			} else {
				showToast(getString(R.string.failedForm, getString(R.string.addFence)));
			}
		}
	}
	/**
	 * 修改围栏的结果回调
	 */
	public void onUpdateFenceResult(FenceBean fence1, ResponseBabyUpdateFence result){
		// Same handling as onAddFenceResult, with the generic text naming edit instead of add.
		loadingDialog.dismiss();
		if (null == result){
			return;
		}
		if (0 == result.getErrcode()) {
			finishWithResult();
		} else {
			int id = ErrorMessages.getResId(result.errcode);
			if (id > 0) {
				showToastResource(id);
			} else {
				showToast(getString(R.string.failedForm, getString(R.string.editFence)));
			}
		}
	}

	/**
	 * 更新时区不同的提示
	 */
	public void updateTimezoneTip() {
		//检查手表时区与移动端时区是否相同
		BabyBean b = CacheManager.getInstance(this).getBaby(baby.getId());
		final boolean visible  = null != b && b.getTimezone() != DateUtils.getTimezoneOffsetHours();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				timezoneMismatchTip.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * 打开区域名称输入
	 */
	private void openAreaNameInput(View btn) {
		// Passes the current name so the input screen can start from it; the reply arrives under
		// request code 666.
		startActivityForResult(FenceAreaNameInputActivity.newIntent(context,
				areaNameText.getText().toString()),
				666);
	}

	/**
	 * 打开日期选择
	 */
	private void openDatePicker(View dateText) {
		// Created once and then reused; it starts on the current day and does not allow earlier
		// dates.
		if (null == pickerDate) {
			pickerDate = createDatePicker(context,this);
		}
		showPicker(pickerDate);
	}

	/**
	 * 设置时间段，开始时间和结束时间
	 */
	private void showTimeDialog(View timeText) {
		// The dialog is built once; its buttons and time fields all click through to this
		// activity's onClick.
		if (null == timeDialog) {
			timeDialog = DialogBuilder.create(R.layout.dialog_set_effective_time_period).
					setViewListener(new DialogViewListener() {
						@Override
						public void onBindView(BaseDialog baseDialog, DialogViewFinder dialogFinder) {
							timeDialogView = dialogFinder;
							timeDialogView.setText(R.id.tv_start_time, fence.getStartTime());
							timeDialogView.setText(R.id.tv_end_time, fence.getEndTime());

							dialogFinder.setOnClickListener(BabyElectionFenceEditGoogleMapActivity.this, R.id.dialog_time_set_cancel,
									R.id.dialog_time_set_save,
									R.id.tv_start_time,
									R.id.tv_end_time);
						}
					}).setGravity(Gravity.BOTTOM);
		}
		// On every later show the fields are reset to the fence's stored times, not to what
		// timeText last showed.
		if (null != timeDialogView) {
			timeDialogView.setText(R.id.tv_start_time, fence.getStartTime());
			timeDialogView.setText(R.id.tv_end_time, fence.getEndTime());
		}
		timeDialog.show(getSupportFragmentManager());
	}

	private void setAreaName(String name) {
		areaNameText.setText(name);
	}

	/**
	 * @param days {@link FenceBean#getDays()}
	 */
	private void setRepeatText(String days) {
		repeatText.setText(DateUtils.formatRepeatDays(context, days));
	}

	/**
	 * 将宝贝、围栏和行为作为结果返回给调用方并关闭页面
	 */
	private void finishWithResult() {
		// Uses the same three keys as getStartIntent, so the caller reads the result the same way
		// it built the request; the fence carries the edits made in saveFence.
		Intent intent = new Intent();
		intent.putExtra("key_baby", baby);
		intent.putExtra("key_fence", fence);
		intent.putExtra("key_action", action);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 使用{@link TimePickerDialog}打开时间的选择，
	 * 如果对话框已经被添加，则不会在显示
	 */
	private void showPicker(TimePickerDialog picker) {
		if (null == picker) {
			return;
		}
		// Skips a picker that is already attached, so a repeated tap does not add the same dialog
		// twice.
		if (picker.isAdded()) {
			return;
		}
		picker.show(getSupportFragmentManager(), null);
	}

	/**
	 * 根据输入的围栏信息更新UI显示
	 */
	private void bindFence(FenceBean fenceBean) {
		// Called from initData before the map exists, so the camera move inside does nothing
		// there; the camera is positioned later by onMapReady.
		if (null == fenceBean) {
			return;
		}
		moveCameraToFence(fenceBean);
		areaNameText.setText(fenceBean.getFenceName());
		dateText.setText(dateFormat.format(new Date(fenceBean.getDateMillis())));
		timeText.setText(fenceBean.getStartTime() + " - " + fenceBean.getEndTime());
		setRepeatText(fenceBean.getDays());
		int radius = fenceBean.getRadius();
		// Maps the stored radius onto the three buttons; any radius other than 1000 or 500 selects
		// the first button, which getSelectedRadius reads back as 300. So 1000, 500 and 300
		// survive a load and save unchanged, while e.g. 800 would be saved as 300.
		switch (radius) {
			case 1000:
				weekRadioGroup.check(R.id.rb_3);
				break;
			case 500:
				weekRadioGroup.check(R.id.rb_2);
				break;
			default:
				weekRadioGroup.check(R.id.rb_1);
				break;
		}
	}

	/**
	 * Ignores calls before the map is ready and swallows exceptions from the map. The callback
	 * argument is not used: moves are immediate, not animated.
	 */
	private void moveCamera(CameraUpdate update, GoogleMap.CancelableCallback cancelableCallback){
		try {
			if(map!=null) {
				map.moveCamera(update);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//将地图移动至围栏所在的区域
	private void moveCameraToFence(FenceBean fence) {
		if (fence == null)
			return;
		try {
			// Zoom 14 here, while moveToInitialLocation uses 16 for the same fence.
			float zoom = 14.0f;
			LatLng latLng = new LatLng(fence.getLatitude(),fence.getLongitude());
			moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,zoom), null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TimePickerDialog createDatePicker(Context context,OnDateSetListener dateSetListener) {
		// The current time is both the earliest selectable date and the initial wheel position.
		long minDateMills = System.currentTimeMillis();
		long currentDateMills = System.currentTimeMillis();

		return new TimePickerDialog.Builder().setCallBack(dateSetListener)
				.setCancelStringId(this.context.getString(R.string.cancel))
				.setSureStringId(this.context.getString(R.string.ok))
				.setTitleStringId(this.context.getString(R.string.effectiveDate))
				.setThemeColor(context.getResources().getColor(R.color.theme_color))
				.setType(Type.YEAR_MONTH_DAY)
				.setCyclic(false)
				.setMinMillseconds(minDateMills)
				.setCurrentMillseconds(currentDateMills)
				.setWheelItemTextNormalColor(context.getResources().getColor(R.color.text_color_gray))
				.setWheelItemTextSelectorColor(context.getResources().getColor(R.color.text_color_black))
				.setWheelItemTextSize(14)
				.setYearText("")
				.setMonthText("")
				.setDayText("")
				.build();
	}

	/**
	 * Hour and minute wheels only; currentMills sets where the wheels start and comes from the
	 * fence's stored start or end.
	 */
	private TimePickerDialog createTimePicker(Context context,String title,long currentMills,OnDateSetListener dateSetListener) {
		return new  TimePickerDialog.Builder().setCallBack(dateSetListener)
				.setCancelStringId(this.context.getString(R.string.cancel))
				.setSureStringId(this.context.getString(R.string.ok))
				.setTitleStringId(title)
				.setThemeColor(context.getResources().getColor(R.color.theme_color))
				.setType(Type.HOURS_MINS)
				.setWheelItemTextNormalColor(context.getResources().getColor(R.color.text_color_gray))
				.setWheelItemTextSelectorColor(context.getResources().getColor(R.color.text_color_black))
				.setWheelItemTextSize(14)
				.setHourText("")
				.setMinuteText("")
				.setCurrentMillseconds(currentMills)
				.build();
	}

	/**
	 * First button gives 300, third gives 1000, and anything else, the second button or no
	 * selection, gives 500.
	 */
	private int getSelectedRadius(){
		int radius;
		int checkedId = weekRadioGroup.getCheckedRadioButtonId();
		switch (checkedId) {
			case R.id.rb_1:
				radius = 300;
				break;
			case R.id.rb_3:
				radius = 1000;
				break;
			default:
				radius = 500;
				break;
		}
		return radius;
	}

	/**
	 * @param context 上下文
	 * @param baby    宝贝
	 * @param fence   围栏
	 * @param action  0 添加，1 编辑
	 */
	public static Intent getStartIntent(Context context, BabyBean baby, FenceBean fence, int action) {
		// action is 0 to add and 1 to edit; onCreate reads these keys back and defaults action to
		// 1 when it is missing.
		Intent intent = new Intent(context, BabyElectionFenceEditGoogleMapActivity.class);
		intent.putExtra("key_baby", baby);
		intent.putExtra("key_fence", fence);
		intent.putExtra("key_action", action);
		return intent;
	}


	//初始化转到就在位置
	private void moveToInitialLocation(){
		// 创建LatLng对象，指定经纬度
		com.google.android.gms.maps.model.LatLng  mapLocation = null;
		// Source order for the starting center: a fence passed in; otherwise the baby's cached
		// state; otherwise the phone's last GPS fix, then its last network fix, then TrackUtils'
		// default location.
		if(fence != emptyFence) {
			//已经有需要编辑的围栏
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
					zoom(16).
					target(new LatLng(fence.getLatitude(), fence.getLongitude())).build());
			moveCamera(update, null);
			return;
		}
		// A cached state is assumed to hold a location; its coordinates are used as they are,
		// without conversion.
		BabyStateBean loc = CacheManager.getInstance(context).getBabyState(baby.getId());
		if(loc != null){
			//有上一次保存的位置信息
			mapLocation = new com.google.android.gms.maps.model.LatLng(loc.loc.getLat(),loc.loc.getLon());
		}else{
			//根据手机当前位置显示地图
			if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
					(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				showToast(getString(R.string.openAndroidPromissionForm, getString(R.string.location)));
				return;
			}
			LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(location == null) {
				location =  locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if(location == null){
				//手机位置信息也获取不到，就用默认位置
				location = new Location("");
				mapLocation = TrackUtils.defaultLocation();
				location.setLatitude(mapLocation.latitude);
				location.setLongitude(mapLocation.longitude);
			}else if(action == 0){
				//中国坐标需要转换,只有添加围栏的时候才需要转换
				//判断是否是国内运营商
				int mcc = 0;
				// mcc is 460 only when the network operator code starts with 460; otherwise 0 is
				// passed to the converter.
				if(CommonUtils.getNetworkOperator().startsWith("460")){
					mcc = 460;
				}
				//中国坐标需要转换
				com.amap.api.maps.model.LatLng convertLocation = TrackUtils.convertGpsToMapLoc(context,location.getLatitude(),location.getLongitude(),mcc);
				// A converted result of exactly 0,0 is treated as failure and replaced by the
				// default location. In edit mode no conversion is done at all.
				if(convertLocation.latitude == 0 && convertLocation.longitude ==0){
					//坐标转换失败，使用默认位置
					LatLng defaultLoc = TrackUtils.defaultLocation();
					location.setLatitude(defaultLoc.latitude);
					location.setLongitude(defaultLoc.longitude);
				}else {
					location.setLatitude(convertLocation.latitude);
					location.setLongitude(convertLocation.longitude);
				}
			}
			mapLocation = new com.google.android.gms.maps.model.LatLng(location.getLatitude(),location.getLongitude());
		}

		CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
				zoom(16).
				target(mapLocation).build());
		moveCamera(update, null);
	}

	/**
	 * {@link FenceAreaNameInputActivity}
	 */
	private void handleAreaNameResult(Intent data) {
		if (null == data) {
			return;
		}
		String areaName = FenceAreaNameInputActivity.getInputText(data);
		// A blank or all-space name is ignored, but a valid name is set without trimming.
		if (TextUtils.isEmpty(areaName.trim())) {
			return;
		}
		setAreaName(areaName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed screen returns nothing, so all three request codes are ignored
		// unless the result is OK.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
			case 666:
				handleAreaNameResult(data);
				break;
			case 888:
				WeekChoose  weekChoose = ChooseWeeksActivity.getWeekChoose(data);
				// Builds a seven-character mask in Monday-to-Sunday order with 1 for each chosen
				// day; e.g. Monday to Friday gives 1111100.
				String days  = (weekChoose.isWeekSelected(WeekChoose.Week.MON) ? "1" : "0") +
						(weekChoose.isWeekSelected(WeekChoose.Week.TUE) ? "1" : "0") +
						(weekChoose.isWeekSelected(WeekChoose.Week.WED) ? "1" : "0") +
						(weekChoose.isWeekSelected(WeekChoose.Week.THU) ? "1" : "0") +
						(weekChoose.isWeekSelected(WeekChoose.Week.FRI) ? "1" : "0") +
						(weekChoose.isWeekSelected(WeekChoose.Week.SAT) ? "1" : "0") +
						(weekChoose.isWeekSelected(WeekChoose.Week.SUN) ? "1" : "0");
				fence.setDays(days);
				// An all-zero mask turns repeat off; any selected day turns it on.
				fence.setRepeat(!"0000000".equals(fence.getDays()) ? 1 : 0);
				setRepeatText(fence.getDays());
				break;
			case 999:
				handleSearchResult(data);
				break;
		}
	}

	@Override
	protected void initView() {
		// Save sits on the toolbar; the other controls use this activity's onClick.
		toolbar.setRightButton(context.getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFence(v);
			}
		});
		searchBar.setOnClickListener(this);
		mapTypeButton.setOnClickListener(this);
		zoomInButton.setOnClickListener(this);
		zoomOutButton.setOnClickListener(this);
		areaNameText.setOnClickListener(this);
		dateText.setOnClickListener(this);
		timeText.setOnClickListener(this);
		repeatText.setOnClickListener(this);
		// The radio group holds the radius choices; changing them resizes the circle through
		// onCheckedChanged.
		weekRadioGroup.setOnCheckedChangeListener(this);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		//订阅设备事件
		presenter.subscribeDeviceEvents();

		toolbar = findViewById(R.id.toolbar);
		// action is already set here because onCreate reads the extras first.
		toolbar.getTitle().setText(action == 0 ? R.string.addFence : R.string.editFence);
		searchBar = findViewById(R.id.view_search_bar);
		mapTypeButton = findViewById(R.id.btn_map_layout_type);
		mapTypeText = findViewById(R.id.map_layout_type_text);
		zoomInButton = findViewById(R.id.btn_map_zoom_in);
		zoomOutButton = findViewById(R.id.btn_map_zoom_out);
		areaNameText = findViewById(R.id.tv_area_name);
		dateText = findViewById(R.id.tv_date);
		timeText = findViewById(R.id.tv_time);
		repeatText = findViewById(R.id.repeat_set_tv);
		timezoneMismatchTip = findViewById(R.id.timezone_mismatch_tip);
		weekRadioGroup = findViewById(R.id.rg);

		mapView = findViewById(R.id.map);
		// MapView needs the saved state forwarded here before the map is requested.
		mapView.onCreate(savedInstanceState);
		// The map arrives later in onMapReady, so bindFence below runs while map is still null.
		mapView.getMapAsync(this);
		bindFence(fence);
		updateTimezoneTip();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reading the extras before super.onCreate means baby, fence and action are already set by
		// the time base-class setup runs. A missing or wrongly typed extra leaves the field as it
		// was: baby null, fence the empty sentinel.
		Intent intent = getIntent();
		if (null != intent) {
			Object object = intent.getSerializableExtra("key_baby");
			if (object instanceof BabyBean) {
				baby = (BabyBean) object;
			}
			object = intent.getSerializableExtra("key_fence");
			if (object instanceof FenceBean) {
				fence = (FenceBean) object;
			}
			action = intent.getIntExtra("key_action", 1);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if(presenter != null) {
			// Matches subscribeDeviceEvents in initData.
			presenter.unsubscribe();
		}
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onMapReady(GoogleMap aMap) {
		map = aMap;
		// Built-in zoom controls are turned off because the layout has its own zoom buttons.
		map.getUiSettings().setZoomControlsEnabled(false);
		// The circle is placed at the camera target before the initial move, with the radius the
		// buttons currently show; CameraListener later moves it to the new target.
		CircleOptions circleOptions = new CircleOptions()
				.strokeWidth(0)
				.center(map.getCameraPosition().target)
				.fillColor(0x3317B0B0)
				.radius(getSelectedRadius());
		radiusCircle = map.addCircle(circleOptions);
		// 将地图中心点移动到初始位置
		moveToInitialLocation();
		// One listener object handles all four camera events.
		map.setOnCameraMoveStartedListener(cameraListener);// 设置拖动开始的监听
		map.setOnCameraMoveListener(cameraListener);// 设置移动中的监听
		map.setOnCameraIdleListener(cameraListener);// 设置拖动结束
		map.setOnCameraMoveCanceledListener(cameraListener);// 设置移动取消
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
	public BabyElectionFenceEditGoogleMapPresenter getPresenter() {
		return new BabyElectionFenceEditGoogleMapPresenter(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_baby_electrionc_fence_google_map_edit;
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
		// Pickers are told apart by reference, so each field must keep the same picker instance it
		// was shown with.
		if (timePickerView == pickerDate) {
			try{
				final String dateStr = dateFormat.format(millSeconds);
				dateText.setText(dateStr);
			}catch(Exception e){
				e.printStackTrace();
			}
		} else if (timePickerView == pickerStartTime) {
			// Start and end only update the time dialog's fields; nothing reaches timeText or the
			// fence until confirmTimeDialog.
			try{
				final String timeStr = timeFormat.format(millSeconds);
				if (null != timeDialogView) {
					timeDialogView.setText(R.id.tv_start_time, timeStr);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		} else if (timePickerView == pickerEndTime) {
			try{
				final String timeStr = timeFormat.format(millSeconds);
				if (null != timeDialogView) {
					timeDialogView.setText(R.id.tv_end_time, timeStr);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Before onMapReady there is no circle; onMapReady then reads the selection when it
		// creates one.
		if(radiusCircle != null) {
			int radius = getSelectedRadius();
			radiusCircle.setRadius(radius);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_map_layout_type:
				toggleMapType(v);
				break;
			case R.id.btn_map_zoom_in:
				zoomIn(v);
				break;
			case R.id.btn_map_zoom_out:
				zoomOut(v);
				break;
			case R.id.dialog_time_set_cancel:
				cancelTimeDialog(v);
				break;
			case R.id.dialog_time_set_save:
				confirmTimeDialog(v);
				break;
			case R.id.tv_start_time:
				onStartTimeClick(v);
				break;
			case R.id.tv_end_time:
				onEndTimeClick(v);
				break;
			case R.id.view_search_bar:
				openLocationSearch(v);
				break;
			case R.id.tv_date:
				openDatePicker(v);
				break;
			case R.id.tv_time:
				showTimeDialog(v);
				break;
			case R.id.tv_area_name:
				openAreaNameInput(v);
				break;
			case R.id.repeat_set_tv:
				// Reads the fence's mask back in the same Monday-first order used when it is
				// written; the days string must hold at least seven characters. The answer comes
				// back under request code 888.
				WeekChoose weekChoose = new WeekChoose()
						.setWeekSelected(WeekChoose.Week.MON, '1' == fence.getDays().charAt(0))
						.setWeekSelected(WeekChoose.Week.TUE, '1' == fence.getDays().charAt(1))
						.setWeekSelected(WeekChoose.Week.WED, '1' == fence.getDays().charAt(2))
						.setWeekSelected(WeekChoose.Week.THU, '1' == fence.getDays().charAt(3))
						.setWeekSelected(WeekChoose.Week.FRI, '1' == fence.getDays().charAt(4))
						.setWeekSelected(WeekChoose.Week.SAT, '1' == fence.getDays().charAt(5))
						.setWeekSelected(WeekChoose.Week.SUN, '1' == fence.getDays().charAt(6));
				startActivityForResult(ChooseWeeksActivity.newIntent(context,weekChoose), 888);
				break;
			default:
				break;
		}
	}

	/**
	 * 监听地图相机的状态，跟随显示范围圈
	 */
	private class CameraListener implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveCanceledListener {

		@Override
		public void onCameraMoveStarted(int i) {
			LogUtils.info(tag, "onCameraMoveStarted");
			// Hidden while moving so it does not show at the old center.
			radiusCircle.setVisible(false);
		}

		@Override
		public void onCameraMove() {
		}

		@Override
		public void onCameraIdle() {
			LogUtils.info(tag, "onCameraIdle");
			// Re-centered on the new target only when the camera settles, then shown again.
			radiusCircle.setCenter(map.getCameraPosition().target);
			radiusCircle.setVisible(true);
		}

		@Override
		public void onCameraMoveCanceled() {
			LogUtils.info(tag, "onCameraMoveCanceled");
		}
	}
}
