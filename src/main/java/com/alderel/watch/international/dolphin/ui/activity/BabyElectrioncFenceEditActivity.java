/*
 * Edits a single geofence on an AMap map, either a new one or one passed in, and sends it through
 * the presenter. The launching intent supplies the baby, the fence and an action, onCreate
 * converts the fence coordinates for the map, and initData shows them in the form. The saved fence
 * centre is the map camera target: a search result or a one-shot location fix moves the camera,
 * and the radius circle follows it after each camera move. Date, time window and radius come from
 * pickers, a bottom dialog and a radio group; saveFence copies them into the fence, and the
 * presenter's callbacks finish the screen with an OK result.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alderel.watch.international.dolphin.presenter.BabyElectionFenceEditPresenter;
import com.alderel.watch.international.dolphin.ui.dialog.base.BaseDialog;
import com.alderel.watch.international.dolphin.ui.dialog.base.DialogBuilder;
import com.alderel.watch.international.dolphin.ui.dialog.base.DialogViewFinder;
import com.alderel.watch.international.dolphin.ui.dialog.base.DialogViewListener;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.TrackUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAddElectronicBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

/**
 * 手表定位设备地图电子围栏增加，编辑界面
 */
public class BabyElectrioncFenceEditActivity extends BaseActivity<BabyElectionFenceEditPresenter>
		implements View.OnClickListener, OnDateSetListener, LocationSource, RadioGroup.OnCheckedChangeListener {

	/**
	 * 保存电子围栏
	 */
	private void saveFence(View view) {
		// Without a baby the save button does nothing; an empty area name stops the save with a
		// toast instead.
		if (baby == null)
			return;
		if (TextUtils.isEmpty(areaNameView.getText())) {
			showToast(getString(R.string.emptyErrForm, getString(R.string.name)));
			return;
		}
		// The time text has the "HH:mm - HH:mm" form written by confirmTimeRange or showFence and
		// is split on " - ", so "08:00 - 17:30" gives start and end values parsed by timeFormat
		// with no date part.
		try {
			String areaName = areaNameView.getText().toString();
			String[] timeFrame = timeView.getText().toString().split(" - ");
			Date startDate = timeFormat.parse(timeFrame[0]);
			Date endDate = timeFormat.parse(timeFrame[1]);
			Calendar calendar = Calendar.getInstance();
			Date date = dateFormat.parse(dateView.getText().toString());
			calendar.setTime(date);
			int radius = getRadius();
			fence.setFenceName(areaName);
			fence.setStartInMillis(startDate.getTime());
			fence.setEndInMillis(endDate.getTime());
			// The calendar holds only the parsed date, so the stored date is the instant that
			// dateView's text parses to.
			fence.setDate(calendar.getTimeInMillis());
			fence.setRadius(radius);
			// The centre is read from the camera target rather than from the circle, which matches
			// it only after onCameraChangeFinish; the value is in map coordinates and is stored as
			// it is.
			LatLng latLng = map.getCameraPosition().target;
			fence.setLatitude(latLng.latitude);
			fence.setLongitude(latLng.longitude);
			// Any action other than ACTION_ADD_FENCE, including unexpected values, takes the
			// update path; the outcome comes back through onAddFenceResponse or
			// onUpdateFenceResponse.
			if (action == ACTION_ADD_FENCE) {
				presenter.addFence(baby.getId(), fence);
			} else {
				presenter.updateFence(fence);
			}
		} catch (ParseException e) {
			// A parse failure is only printed; no request is sent and no message is shown.
			e.printStackTrace();
		}
	}

	/**
	 * 取消时间对话框
	 */
	private void cancelTimeDialog(View view) {
		// Reached from the dialog's cancel button; the dialog instance is only dismissed and kept
		// for reuse.
		if (timeDialog != null) {
			timeDialog.dismiss();
		}
	}

	/**
	 * 保存时间范围
	 */
	private void confirmTimeRange(View view) {
		// The holder is set only after the dialog has bound its view once, so a tap before that is
		// ignored.
		if (timeDialogHolder == null) {
			return;
		}
		TextView startTimeView = (TextView) timeDialogHolder.getView(R.id.tv_start_time);
		TextView endTimeView = (TextView) timeDialogHolder.getView(R.id.tv_end_time);
		String startTime = startTimeView.getText().toString().trim();
		if (TextUtils.isEmpty(startTime)) {
			showToast(context.getString(R.string.emptyErrForm, getString(R.string.timeStart)));
			return;
		}
		String endTime = endTimeView.getText().toString().trim();
		if (TextUtils.isEmpty(endTime)) {
			showToast(context.getString(R.string.emptyErrForm, getString(R.string.timeEnd)));
			return;
		}
		try {
			Date start = timeFormat.parse(startTime);
			Date end = timeFormat.parse(endTime);
			// The window must lie within one day: equal or reversed times are rejected, so "22:00"
			// to "06:00" shows the toast and leaves the dialog open.
			if (start.getTime() >= end.getTime()) {
				showToast(context.getString(R.string.timeEndAfterStart));
			} else {
				// Written in the exact "start - end" form that saveFence splits on; only timeView
				// changes here, and fence keeps its old times until saved.
				timeView.setText(String.format(Locale.US, "%s - %s", startTime, endTime));
				timeDialog.dismiss();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示结束时间选择
	 */
	private void showEndTimePicker(View view) {
		// Pickers are created lazily and kept in fields because onDateSet tells them apart by
		// instance identity; the activity is passed as their callback.
		if (endTimePicker == null) {
			endTimePicker = createTimePicker(context, context.getString(R.string.timeEnd), this);
		}
		showPicker(endTimePicker);
	}

	/**
	 * 显示开始时间选择
	 */
	private void showStartTimePicker(View view) {
		if (startTimePicker == null) {
			startTimePicker = createTimePicker(context, context.getString(R.string.timeStart), this);
		}
		showPicker(startTimePicker);
	}

	/**
	 * 切换地图类型
	 */
	private void toggleMapType(View v) {
		if (map == null)
			return;
		// Only two states are toggled: any type other than normal switches to normal, and the
		// button image is swapped to match.
		if (AMap.MAP_TYPE_NORMAL == map.getMapType()) {
			map.setMapType(AMap.MAP_TYPE_SATELLITE);
			mapTypeButton.setImageResource(R.drawable.selector_location_btn_standard_map);
		} else {
			map.setMapType(AMap.MAP_TYPE_NORMAL);
			mapTypeButton.setImageResource(R.drawable.selector_location_btn_satellite_map);
		}
	}

	/**
	 * 地图放大
	 */
	private void zoomIn(View v) {
		// Zooms one level around the current centre with the 200 ms animation in animateCamera;
		// does nothing before the map exists.
		animateCamera(CameraUpdateFactory.zoomIn(), null);
	}

	/**
	 * 地图缩小
	 */
	private void zoomOut(View v) {
		animateCamera(CameraUpdateFactory.zoomOut(), null);
	}

	/**
	 * 位置搜索
	 */
	private void openLocationSearch(View v) {
		// The result arrives in onActivityResult under CODE_LOCATION_SEARCH and is applied by
		// handleLocationResult.
		startActivityForResult(new Intent(context, LocationSearchActivity.class), CODE_LOCATION_SEARCH);
	}

	/**
	 * 区域名称输入
	 */
	private void openAreaNameInput(View v) {
		// The current name is handed to the input screen as its start text; the reply goes to
		// handleAreaNameResult.
		startActivityForResult(FenceAreaNameInputActivity.newIntent(context, areaNameView.getText().toString()), CODE_AREA_NAME);
	}

	/**
	 * 显示日期选择
	 */
	private void showDatePicker(View v) {
		// The picker shares the activity callback; onDateSet writes the chosen day into dateView
		// through dateFormat.
		if (datePicker == null) {
			datePicker = createDatePicker(context, this);
		}
		showPicker(datePicker);
	}

	/**
	 * 显示时间选择
	 */
	private void showTimeDialog(View v) {
		// The dialog is built once; onBindView runs when its layout is bound and stores the view
		// holder, which confirmTimeRange and onDateSet later use to read and set both time fields.
		if (timeDialog == null) {
			timeDialog = DialogBuilder.create(R.layout.dialog_set_effective_time_period)
					.setViewListener(new DialogViewListener() {
						@Override
						public void onBindView(BaseDialog dialog, DialogViewFinder holder) {
							timeDialogHolder = holder;
							timeDialogHolder.setText(R.id.tv_start_time, fence.getStartTime());
							timeDialogHolder.setText(R.id.tv_end_time, fence.getEndTime());
							holder.setOnClickListener(BabyElectrioncFenceEditActivity.this,
									R.id.dialog_time_set_cancel,
									R.id.dialog_time_set_save,
									R.id.tv_start_time,
									R.id.tv_end_time);
						}
					})
					.setGravity(Gravity.BOTTOM);
		}
		// On later openings the fields are reset to fence's stored times, not to timeView's text;
		// fence's times change only in saveFence.
		if (timeDialogHolder != null) {
			timeDialogHolder.setText(R.id.tv_start_time, fence.getStartTime());
			timeDialogHolder.setText(R.id.tv_end_time, fence.getEndTime());
		}
		timeDialog.show(getSupportFragmentManager());
	}

	/**
	 * 设置区域名称
	 * @param name 区域名称
	 */
	private void setAreaName(String name) {
		// Called from both the name input result and a location search result, so whichever
		// arrives last wins.
		areaNameView.setText(name);
	}

	/**
	 * 完成编辑，返回结果
	 */
	private void finishWithResult() {
		// The result carries the same action the screen was opened with, so the caller can tell an
		// added fence from an edited one; fence holds the values saveFence copied in.
		Intent data = new Intent();
		data.putExtra(KEY_BABY, baby);
		data.putExtra(KEY_FENCE, fence);
		data.putExtra(KEY_ACTION, action);
		setResult(RESULT_OK, data);
		finish();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initMap() {
		// Runs once, and mapView.onCreate must already have run, as initData ensures. Custom zoom
		// buttons replace the built-in controls, and registering this as location source makes the
		// map call activate and deactivate. The circle starts with the selected radius but gets
		// its centre only after the first finished camera move.
		if (map == null) {
			map = mapView.getMap();
			map.getUiSettings().setZoomControlsEnabled(false);
			map.setOnCameraChangeListener(cameraChangeListener);
			map.setLocationSource(this);
			map.setMyLocationEnabled(true);
			map.setMyLocationType(1);
			CircleOptions options = new CircleOptions()
					.strokeWidth(0)
					.fillColor(0x3317B0B0)
					.radius(getRadius());
			radiusCircle = map.addCircle(options);
		}
	}

	private void showPicker(TimePickerDialog picker) {
		// isAdded keeps a quick double tap from showing the same dialog fragment twice, which the
		// fragment manager would reject.
		if (picker == null) {
			return;
		}
		if (picker.isAdded()) {
			return;
		}
		picker.show(getSupportFragmentManager(), null);
	}

	/**
	 * Null leaves the form at its layout defaults. Radius maps back to the radio buttons as the
	 * inverse of getRadius: 200 to rb_1, 1000 to rb_3, anything else to rb_2, so a fence stored
	 * with 300 displays rb_2 and saves as 500.
	 */
	private void showFence(FenceBean fence) {
		if (fence == null) {
			return;
		}
		moveCameraTo(fence);
		areaNameView.setText(fence.getFenceName());
		dateView.setText(fence.getDate());
		timeView.setText(fence.getStartTime() + " - " + fence.getEndTime());
		if (fence.getRadius() == 200) {
			radioGroup.check(R.id.rb_1);
		} else if (fence.getRadius() == 1000) {
			radioGroup.check(R.id.rb_3);
		} else {
			radioGroup.check(R.id.rb_2);
		}
	}

	/**
	 * 动画移动地图镜头
	 * @param update 镜头变化
	 * @param callback 动画回调
	 */
	private void animateCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// All camera moves go through here with a fixed 200 ms animation and are dropped while map
		// is null.
		if (map != null) {
			map.animateCamera(update, 200, callback);
		}
	}

	/**
	 * 将镜头移动到指定位置
	 * @param fence 围栏
	 */
	private void moveCameraTo(FenceBean fence) {
		if (fence == null) {
			return;
		}
		// Zoom is fixed at 14 whenever the camera is moved to a fence, replacing the user's
		// current zoom.
		LatLng latLng = new LatLng(fence.getLatitude(), fence.getLongitude());
		float zoom = 14;
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
		animateCamera(update, null);
	}

	private TimePickerDialog createDatePicker(Context context, OnDateSetListener listener) {
		// Both values are the moment the picker is built, so it opens on today and no earlier day
		// can be chosen; the unit labels are blanked.
		long twoYearsBefore = System.currentTimeMillis();
		long startMillis = System.currentTimeMillis();
		return new TimePickerDialog.Builder()
				.setCallBack(listener)
				.setCancelStringId(this.context.getString(R.string.cancel))
				.setSureStringId(this.context.getString(R.string.ok))
				.setTitleStringId(this.context.getString(R.string.effectiveDate))
				.setThemeColor(context.getResources().getColor(R.color.theme_color))
				.setType(Type.YEAR_MONTH_DAY)
				.setCyclic(false)
				.setMinMillseconds(twoYearsBefore)
				.setCurrentMillseconds(startMillis)
				.setWheelItemTextNormalColor(context.getResources().getColor(R.color.text_color_gray))
				.setWheelItemTextSelectorColor(context.getResources().getColor(R.color.text_color_black))
				.setWheelItemTextSize(14)
				.setYearText("")
				.setMonthText("")
				.setDayText("")
				.build();
	}

	private TimePickerDialog createTimePicker(Context context, String title, OnDateSetListener listener) {
		// Hours and minutes only; the chosen value comes back as milliseconds, and onDateSet
		// reduces it to "HH:mm" with timeFormat.
		return new TimePickerDialog.Builder()
				.setCallBack(listener)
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
				.build();
	}

	private int getRadius() {
		int radius;
		// An unchecked group (-1) and rb_2 both fall to the default, so the radius is always 200,
		// 500 or 1000 metres.
		switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.rb_1:
				radius = 200;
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

	private TntToolbar toolbar;
	private View searchBar;
	/** 切换地图类型 **/
	private ImageView mapTypeButton;
	/** 地图放大 **/
	private View zoomInButton;
	/** 地图缩小 **/
	private View zoomOutButton;
	/** 区域名称 **/
	private TextView areaNameView;
	/** 日期 **/
	private TextView dateView;
	/** 时间 **/
	private TextView timeView;
	/** 半径选择 **/
	private RadioGroup radioGroup;
	/** 地图 **/
	private MapView mapView;
	/**
	 * Null until initMap runs from initData.
	 */
	private AMap map;
	/** 半径的圈圈 **/
	private Circle radiusCircle;
	/** 定位变化监听 **/
	private OnLocationChangedListener locationChangedListener;
	/** 日期选择 **/
	private TimePickerDialog datePicker;
	/** 开始时间选择 **/
	private TimePickerDialog startTimePicker;
	/** 结束时间选择 **/
	private TimePickerDialog endTimePicker;
	/** 时间对话框 **/
	private BaseDialog timeDialog;
	/**
	 * Set in the time dialog's onBindView and null until the dialog has been shown once.
	 */
	private DialogViewFinder timeDialogHolder;

	/**
	 * Created in activate, then released and reset to null in deactivate, so the next activation
	 * builds a fresh client.
	 */
	public AMapLocationClient locationClient = null;
	public AMapLocationListener amapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			LogUtils.info(tag, "onLocationChanged:");
			// Error code 0 marks a usable fix; other results are dropped.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				double lat = amapLocation.getLatitude();
				double lon = amapLocation.getLongitude();

				// When no fence was passed in, fence is the same object as emptyFence, so the
				// camera centres on this position unless a searched location was already chosen.
				// A passed-in fence and the form fields are left as they are.
				emptyFence.setLatitude(lat);
				emptyFence.setLongitude(lon);
				if (fence == emptyFence && !locationSearched) {
					moveCameraTo(fence);
				}
			}
		}
	};

	/**
	 * Hiding the circle during a drag and re-centring it at the end keeps it on the camera target,
	 * the point saveFence stores as the fence centre.
	 */
	private final AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			if (radiusCircle != null) {
				radiusCircle.setVisible(false);
			}
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			if (radiusCircle != null) {
				radiusCircle.setVisible(true);
				radiusCircle.setCenter(cameraPosition.target);
			}
		}
	};

	/**
	 * Locale.US keeps digits fixed across device languages; dateView text is written and parsed
	 * with this same pattern.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.getDatePattern(), Locale.US);
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

	/**
	 * Request codes for the two child screens, matched in onActivityResult.
	 */
	private final static int CODE_LOCATION_SEARCH = 999;
	private final static int CODE_AREA_NAME = 666;

	private final static String KEY_BABY = "key_baby";
	private final static String KEY_FENCE = "key_fence";
	private final static String KEY_ACTION = "key_action";

	/**
	 * Values for the action extra; 1 is also the default when the extra is missing.
	 */
	private final static int ACTION_ADD_FENCE = 0;
	private final static int ACTION_EDIT_FENCE = 1;

	/**
	 * Starts as edit and is overwritten from the intent in onCreate.
	 */
	private int action = 1;
	private BabyBean baby;
	/**
	 * Default fence for the add case; the location listener writes its fix into this object, which
	 * matters only while fence still refers to it.
	 */
	private final FenceBean emptyFence = new FenceBean();
	private FenceBean fence = emptyFence;
	/**
	 * Set once a search result has moved the camera, so a later location fix does not move it
	 * back.
	 */
	private boolean locationSearched = false;

	/**
	 * The result from finishWithResult uses the same three keys.
	 */
	public static Intent newIntent(Context context, BabyBean babyBean, FenceBean fenceBean, int action) {
		Intent intent = new Intent(context, BabyElectrioncFenceEditActivity.class);
		intent.putExtra(KEY_BABY, babyBean);
		intent.putExtra(KEY_FENCE, fenceBean);
		intent.putExtra(KEY_ACTION, action);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so that baby, fence and action are set before any
		// setup that call triggers. A passed fence's coordinates are converted once with
		// TrackUtils, passing 460 when the network operator string starts with "460" and 0
		// otherwise, and the converted values replace those in the bean.
		Intent intent = getIntent();
		if (intent != null) {
			Serializable tempBaby = intent.getSerializableExtra(KEY_BABY);
			if (tempBaby != null && tempBaby instanceof BabyBean) {
				baby = (BabyBean)tempBaby;
			}
			Serializable tempFence = intent.getSerializableExtra(KEY_FENCE);
			if (tempFence != null && tempFence instanceof FenceBean) {
				fence = (FenceBean) tempFence;
				LatLng latLng = TrackUtils.convertGpsToMapLoc(context, fence.getLatitude(), fence.getLongitude(), CommonUtils.getNetworkOperator().startsWith("460") ? 460 : 0);
				fence.setLatitude(latLng.latitude);
				fence.setLongitude(latLng.longitude);
			}
			action = intent.getIntExtra(KEY_ACTION, ACTION_EDIT_FENCE);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Order matters: views are found first, mapView.onCreate must precede initMap's getMap,
		// and showFence needs both the map and the radio group.
		super.initData(savedInstanceState);
		toolbar = findViewById(R.id.toolbar);
		toolbar.getTitle().setText(action == ACTION_ADD_FENCE ? R.string.addFence : R.string.editFence);
		searchBar = findViewById(R.id.view_search_bar);
		mapTypeButton = findViewById(R.id.btn_map_layout_type);
		zoomInButton = findViewById(R.id.btn_map_zoom_in);
		zoomOutButton = findViewById(R.id.btn_map_zoom_out);
		areaNameView = findViewById(R.id.tv_area_name);
		dateView = findViewById(R.id.tv_date);
		timeView = findViewById(R.id.tv_time);
		radioGroup = findViewById(R.id.rg);
		mapView = findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		initMap();
		showFence(fence);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_baby_electrionc_fence_edit;
	}

	@Override
	public BabyElectionFenceEditPresenter getPresenter() {
		return new BabyElectionFenceEditPresenter(this);
	}

	@Override
	protected void initView() {
		// The dialog's four buttons also use this activity as click listener, registered in
		// showTimeDialog, so all clicks meet in onClick.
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
		areaNameView.setOnClickListener(this);
		dateView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids from the time dialog layout arrive here as well, since onBindView registers the
		// activity for them.
		switch (v.getId()) {
			case R.id.view_search_bar:
				openLocationSearch(v);
				break;
			case R.id.btn_map_layout_type:
				toggleMapType(v);
				break;
			case R.id.btn_map_zoom_in:
				zoomIn(v);
				break;
			case R.id.btn_map_zoom_out:
				zoomOut(v);
				break;
			case R.id.tv_area_name:
				openAreaNameInput(v);
				break;
			case R.id.tv_date:
				showDatePicker(v);
				break;
			case R.id.tv_time:
				showTimeDialog(v);
				break;
			case R.id.dialog_time_set_save:
				confirmTimeRange(v);
				break;
			case R.id.dialog_time_set_cancel:
				cancelTimeDialog(v);
				break;
			case R.id.tv_start_time:
				showStartTimePicker(v);
				break;
			case R.id.tv_end_time:
				showEndTimePicker(v);
				break;
		}
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millis) {
		// Compared by reference, which is why each picker has its own field; time results only
		// reach the dialog fields, not timeView, until confirmTimeRange copies them.
		if (timePickerView == datePicker) {
			try {
				String date = dateFormat.format(millis);
				dateView.setText(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timePickerView == startTimePicker) {
			try {
				String time = timeFormat.format(millis);
				if (timeDialogHolder != null) {
					timeDialogHolder.setText(R.id.tv_start_time, time);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timePickerView == endTimePicker) {
			try {
				String time = timeFormat.format(millis);
				if (timeDialogHolder != null) {
					timeDialogHolder.setText(R.id.tv_end_time, time);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		locationChangedListener = onLocationChangedListener;
		// Prompts only on API levels above LOLLIPOP and only when both permission checks fail; the
		// prompt's button opens this app's settings screen, and activate returns without starting
		// location.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP &&
				androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) != PackageManager.PERMISSION_GRANTED &&
				androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			showConfirmDialog(getString(R.string.openAndroidPromissionForm, getString(R.string.location)),
					getString(R.string.setting) + "?", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The app details settings action exists from API 9; the older branch
							// names the settings component directly.
							if (Build.VERSION.SDK_INT >= 9) {
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								intent.setData(Uri.fromParts("package", context.getPackageName(), null));
							} else if (Build.VERSION.SDK_INT <= 8) {
								intent.setAction(Intent.ACTION_VIEW);
								intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
								intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
							}
							startActivity(intent);
						}
					}, null);
			return;
		}
		// One client at a time, set for a single high-accuracy fix that is delivered to
		// amapLocationListener.
		if (locationClient == null) {
			AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
			//设置定位模式为高精度模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//只定位一次
			mLocationOption.setOnceLocation(true);

			locationClient = new AMapLocationClient(context);
			//设置定位参数
			locationClient.setLocationOption(mLocationOption);
			// 设置定位监听
			locationClient.setLocationListener(amapLocationListener);
			locationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		locationChangedListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs these lifecycle calls forwarded so that it renders and releases its
		// resources.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled child screens change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CODE_LOCATION_SEARCH:
					handleLocationResult(data);
					break;
				case CODE_AREA_NAME:
					handleAreaNameResult(data);
					break;
			}
		}
	}

	private void handleAreaNameResult(Intent intent) {
		if (intent == null)
			return;
		// A name made only of spaces is ignored, so the previous name stays.
		String name = FenceAreaNameInputActivity.getInputText(intent);
		if (TextUtils.isEmpty(name.trim())) {
			return;
		}
		setAreaName(name);
	}

	private void handleLocationResult(Intent intent) {
		if (intent == null)
			return;
		// changeLatLng keeps the current zoom, unlike the fixed 14 in moveCameraTo; a non-empty
		// place name also replaces the area name.
		double lng = LocationSearchActivity.getLng(intent);
		double lat = LocationSearchActivity.getLat(intent);
		LatLng latLng = new LatLng(lat, lng);
		CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
		locationSearched = true;
		animateCamera(update, null);
		String name = LocationSearchActivity.getAreaName(intent);
		if (!TextUtils.isEmpty(name)) {
			setAreaName(name);
		}
	}

	/**
	 * A null response is ignored and the screen stays open. On a non-zero code the message comes
	 * from ErrorMessages when it has a resource for that code, otherwise a generic failure text.
	 */
	public void onAddFenceResponse(ResponseAddElectronicBean response) {
		if (response == null) {
			return;
		}
		if (response.getErrcode() == 0) {
			finishWithResult();
		} else {
			int resId = ErrorMessages.getResId(response.errcode);
			if (resId > 0) {
				showToastResource(resId);
			} else {
				showToast(getString(R.string.failedForm, getString(R.string.addFence)));
			}
		}
	}

	/**
	 * Handled like onAddFenceResponse; on success the result carries the activity's own fence
	 * field.
	 */
	public void onUpdateFenceResponse(FenceBean fence, ResponseBabyUpdateFence response) {
		if (response == null) {
			return;
		}

		if (response.getErrcode() == 0) {
			finishWithResult();
		} else {
			int resId = ErrorMessages.getResId(response.errcode);
			if (resId > 0) {
				showToastResource(resId);
			} else {
				showToast(getString(R.string.failedForm, getString(R.string.editFence)));
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Keeps the circle size in step with the selection while editing; saveFence reads the
		// radius from the group again.
		if (radiusCircle != null) {
			int radius = getRadius();
			radiusCircle.setRadius(radius);
		}
	}
}
