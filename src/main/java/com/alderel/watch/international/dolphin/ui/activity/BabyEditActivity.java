/*
 * Lets the user edit one child's profile (avatar, gender, name, phone, one extra phone, birthday),
 * then save it to the server or delete it. The BabyBean arrives as the "baby_bean" extra and
 * refreshBabyViews copies it into the text items. Each item opens a chooser, text input or date
 * picker, and that result is written back into the bean and shown again. Saving, deleting and
 * avatar upload go through BabyEditPresenter with the user's token, and outcomes come back through
 * onUpdateBabyResult, onDeleteBabyResult and onUploadPicResult. Avatar changes go camera or album,
 * then a square UCrop crop, then upload, and the screen finishes with the bean (or null after a
 * delete) as a "baby_bean" result extra.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeletBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.international.dolphin.presenter.BabyEditPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.dialog.MessageDialog;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.EasyTextItem;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.ActionSheetDialog;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.ImageCaptureUtil;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.UriUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

/**
 * 修改Baby资料(男孩、名字、手机号、更多手机、出生日期)
 * <p>
 */
public class BabyEditActivity extends BaseActivity<BabyEditPresenter> implements View.OnClickListener, com.jzxiang.pickerview.listener.OnDateSetListener {
    private static final String logTag = BabyEditActivity.class.getSimpleName();
    private TntToolbar toolbar;
    private CircleImageView avatarView;
    private ImageView cameraIcon;
    private EasyTextItem genderItem;
    // 姓名
    private EasyTextItem nameItem;
    // 手机号码
    private EasyTextItem phoneItem;
    // 更多手机号码
    private EasyTextItem otherPhoneItem;
    // 生日
    private EasyTextItem birthdayItem;


    // 婴儿数据
    private BabyBean babyBean;
    // 拍照返回的位置
    private Uri cameraUri;
    // 用于保存裁剪后的图片文件
    private File tempFile;

    /**
     * Birthday picker last built by showBirthdayPicker, kept so an open one can be dismissed
     * before a new one replaces it.
     */
    private com.jzxiang.pickerview.TimePickerDialog datePicker;
    /**
     * Result code that finishWithResult reports. It starts at -1, the value of Activity.RESULT_OK,
     * and becomes RESULT_CANCELED (0) only when the launching intent carried no bean.
     */
    private int resultCode = -1;


    private void openPhoneInput() {
        // Number-only input capped at 20 characters and prefilled with the current phone. The
        // answer returns under request code 202, where an empty answer leaves the phone unchanged.
        final Intent intent = new TextInputActivity.Builder(context)
                .setTitle(getString(R.string.editForm, getString(R.string.phone)))
                .setHint(getString(R.string.inputForm, getString(R.string.phone)))
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(20)
                .setText(babyBean.getPhone())
                .build();

        startActivityForResult(intent, 202);
    }

    private void showAvatarSourceDialog() {

        // Hides any open soft keyboard, using the camera icon's window token, before the action
        // sheet appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cameraIcon.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


        ActionSheetDialog dialog = new ActionSheetDialog(BabyEditActivity.this)
                .builder()
                .setTitle(getResources().getString(R.string.chooseFileSource))
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);


        // Camera goes through openCamera and album through openAlbumWithPermission, so each one
        // requests its permission first when it is missing.
        dialog.addSheetItem(getResources().getString(R.string.cameraSource), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                openCamera();
                            }
                        })
                .addSheetItem(getResources().getString(R.string.albumSource), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                openAlbumWithPermission();
                            }
                        }).show();
    }

    private void onSaveClicked(View view) {
        // All three values are trimmed, so a field holding only spaces counts as blank.
        String babyName = nameItem.getItemText().trim();
        final String phone = phoneItem.getItemText().trim();
        final String birthday = birthdayItem.getItemText().trim();

        // A blank name, phone or birthday stops the save with a toast before the bean is touched;
        // the extra phone is not checked.
        if (TextUtils.isEmpty(babyName) || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(phone)) {
            showToastResource(R.string.inputBlankErr);
            return;
        }

        // The bean is changed in place before the birthday is parsed, so if parsing then fails the
        // new name and phone stay in the bean but nothing is sent.
        babyBean.setName(babyName);
        babyBean.setPhone(phone);
        try {
            // Parses with the same DateUtils pattern that refreshBabyViews and onDateSet format
            // with, so text they wrote turns back into the same day; Locale.US fixes the locale
            // used for parsing.
            final SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.getDatePattern(), Locale.US);

            babyBean.setBirthday(dateFormat.parse(birthday).getTime());
        } catch (ParseException e) {
            LogUtils.exception(logTag, e);
            showToastResource(R.string.dateFormatErr);
            return;
        }

        // 这里只有一个其他手机号
        final List<String> otherPhones = new ArrayList<>();
        // The list always holds exactly one entry, an empty string when the field is blank;
        // findViews hides this row.
        otherPhones.add(otherPhoneItem.getItemText().trim());

        babyBean.setOtherPhones(otherPhones);


        // Marks the next update response as coming from an explicit save, which onUpdateBabyResult
        // requires before it finishes the screen.
        loadingDialog.show();
        saving = true;
        updateBabyInfo(babyBean);
    }

    /**
     * 打开相机
     */
    private void openCamera() {

        // Without permission, a camera permission request is made instead, and onPermissionGranted
        // starts the capture once it is granted. The returned Uri is kept because case 666 crops
        // from it rather than from the camera's result intent.
        if (hasCameraPermission()) {
            // 有权限，可以直接打开相机
            cameraUri = ImageCaptureUtil.startCameraCapture(this, 666);
        } else {
            // 检查并申请摄像头权限
            checkAndRequestPermissions(Manifest.permission.CAMERA);
        }
    }

    /**
     * 弹出日期选择控件
     */

    private void showDatePicker(com.jzxiang.pickerview.TimePickerDialog picker) {
        // Returns without showing when there is no picker or the dialog fragment is already
        // attached, so the same fragment is not added twice.
        if (picker == null || picker.isAdded()) {
            return;
        }

        // Shows the field, which showBirthdayPicker has just set to the same instance as picker.
        datePicker.show(getSupportFragmentManager(), null);
    }


    /**
     * Reads the "baby_bean" extra, for callers of show. It returns null for a null intent, a
     * missing extra or a value of another type, and also after a delete, because
     * finishWithResult(null) puts null there.
     */
    public static BabyBean getBabyBeanExtra(Intent intent) {
        if (intent == null) {
            return null;
        }

        final Serializable serializable = intent.getSerializableExtra("baby_bean");

        if (serializable instanceof BabyBean) {
            return (BabyBean) serializable;
        }

        return null;
    }

    /**
     * The result comes back to the given fragment's onActivityResult with this requestCode.
     */
    public static void show(Fragment fragment, BabyBean babyBean, int requestCode) {
        LogUtils.error(logTag, "show: babyBean = " + babyBean + " requestCode = " + requestCode);
        Intent intent = new Intent(fragment.getActivity(), BabyEditActivity.class);
        intent.putExtra("baby_bean", babyBean);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void setupToolbar() {
        // The right toolbar button runs the same save path as the btn_save id in onClick.
        toolbar.setRightButton(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked(v);
            }
        });

        // The left icon closes without calling setResult, so the caller gets the platform default,
        // RESULT_CANCELED.
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabyEditActivity.this.finish();
            }
        });

    }

    /**
     * Uses the same extra key as show and getBabyBeanExtra, so the caller can read the result with
     * getBabyBeanExtra.
     */
    private void finishWithResult(BabyBean data) {
        LogUtils.warn(logTag, "setResultAndFinish");
        Intent result = new Intent();
        result.putExtra("baby_bean", data);
        // resultCode here is the field, normally RESULT_OK (-1), not the onActivityResult
        // parameter of the same name.
        setResult(resultCode, result);
        finish();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        avatarView = findViewById(R.id.iv_icon);
        cameraIcon = findViewById(R.id.baby_camera_ig);
        genderItem = findViewById(R.id.item_gender);
        nameItem = findViewById(R.id.item_name);
        phoneItem = findViewById(R.id.item_phone);
        otherPhoneItem = findViewById(R.id.item_other_phone);
        birthdayItem = findViewById(R.id.item_birthday);
        // The extra phone row is always hidden, yet onSaveClicked still reads its text and
        // refreshBabyViews still fills it.
        otherPhoneItem.setVisibility(View.GONE);
    }

    private void initBabyData(Bundle savedInstanceState) {
        // After recreation, the launching intent stored by onSaveInstanceState under "key_state"
        // is put back first, so the bean below is read from it.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable("key_state") != null) {
                LogUtils.warn(logTag, "恢复savedInstanceState数据");
                if (savedInstanceState.getParcelable("key_state") instanceof Intent) {
                    setIntent((Intent) savedInstanceState.getParcelable("key_state"));
                }

            }
        }

        if (getIntent() == null) {
            return;
        }

        // Toolbar handlers are wired here, after the null-intent check.
        setupToolbar();

        babyBean = (BabyBean) getIntent().getSerializableExtra("baby_bean");

        // With no bean the fields are disabled and any later finishWithResult reports
        // RESULT_CANCELED.
        if (babyBean == null) {
            resultCode = RESULT_CANCELED;
            setFieldsEnabled(false);
            return;
        }


        refreshBabyViews(babyBean);
    }


    private void setFieldsEnabled(boolean enabled) {
        avatarView.setEnabled(enabled);
        genderItem.setEnabled(enabled);
        nameItem.setEnabled(enabled);
        phoneItem.setEnabled(enabled);
        otherPhoneItem.setEnabled(enabled);
        birthdayItem.setEnabled(enabled);
    }



    @Override
    protected void initView() {
        // Every row sends its clicks to onClick, which routes them by view id.
        avatarView.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        otherPhoneItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViews();
        // Views must be found before initBabyData, because it fills them and may disable them.
        initBabyData(savedInstanceState);
    }

    /**
     * 创建生日选择控件
     */
    private com.jzxiang.pickerview.TimePickerDialog createDatePicker(Context context, String title, com.jzxiang.pickerview.listener.OnDateSetListener listener) {
        // Calendar months are zero-based, so this sets 1 February 1900, at the current time of
        // day, as the earliest date. The latest date is the present moment.
        Calendar calendar = Calendar.getInstance();
        calendar.set(1900, 1, 1);
        final long minMillis = calendar.getTime().getTime();
        final long maxMillis = System.currentTimeMillis();
        // The wheel starts on the bean's stored birthday in milliseconds.
        final long currentMillis = babyBean.getBirthdayMillinsecond();

        // Year, month and day labels are blank, and the confirmed date goes to listener's
        // onDateSet.
        return new com.jzxiang.pickerview.TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.ok))
                .setTitleStringId(title)
                .setThemeColor(context.getResources().getColor(R.color.theme_color))
                .setType(com.jzxiang.pickerview.data.Type.YEAR_MONTH_DAY)
                .setCyclic(false)
                .setMinMillseconds(minMillis)
                .setMaxMillseconds(maxMillis)
                .setCurrentMillseconds(currentMillis)
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .setYearText("")
                .setMonthText("")
                .setDayText("")
                .build();
    }

    private void showBirthdayPicker() {
        // Any previous picker is dismissed and a new one is built each time. Its initial date
        // comes from the bean's birthday, which onDateSet keeps.
        if (datePicker != null) {
            datePicker.dismiss();
        }

        datePicker = createDatePicker(BabyEditActivity.this, getString(R.string.birthday), BabyEditActivity.this);
        showDatePicker(datePicker);

    }

    /**
     * 点击删除宝贝Button
     *
     * @param v
     */
    private void onDeleteClicked(View v) {
        LogUtils.error(logTag, "onClickDeleted:");

        if (babyBean == null) {
            LogUtils.error(logTag, "mBabyBean == null 放弃操作");
            return;
        }

        // A child for which hasBinded() is true is not deleted here; the user only sees a message
        // dialog.
        if (babyBean.hasBinded()) {
            MessageDialog.show(context, getString(R.string.unbindBabyFirst), null);
        } else {
            // Deletion is sent only after the user confirms, and its outcome arrives in
            // onDeleteBabyResult.
            showConfirmDialog(getString(R.string.deleteBabyForm, babyBean.name), "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = CommonUtils.getToken(BabyEditActivity.this.context);
                    presenter.deleteBaby(token, babyBean.getId());
                }
            }, null);
        }
    }

    /**
     * 从相册中取出图片
     */
    private void openAlbum() {

        // Request code 999 sends the picked image's Uri to onActivityResult, which crops it.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 999);
    }


    private void openAlbumWithPermission() {
        // When permission is missing, onPermissionGranted opens the album once
        // READ_EXTERNAL_STORAGE is granted.
        if (hasStoragePermission()) {
            // 有权限，可以直接打开相册
            openAlbum();
        } else {
            // 获取权限
            checkAndRequestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void showGenderChooser() {
        // Gender 0 means boy and any other value means girl, matching refreshBabyViews.
        final boolean isMale = babyBean.getGender() == 0;
        List<ChooseActivity.ChooseItem> chooseItems = new ArrayList<>();
        // Item ids 333 (boy) and 444 (girl) are what onActivityResult checks for request 200.
        chooseItems.add(new ChooseActivity.ChooseItem(333L, getString(R.string.boy),
                getString(R.string.boy), isMale));
        chooseItems.add(new ChooseActivity.ChooseItem(444L, getString(R.string.girl),
                getString(R.string.girl), !isMale));

        Intent chooser = ChooseActivity.newIntent(context, getString(R.string.gender), chooseItems, false);
        startActivityForResult(chooser, 200);
    }

    private void showNameInput() {
        // The name comes back under request code 201, where an empty name is ignored.
        Intent nameInputer = TextInputActivity.createIntent(context, getString(R.string.editForm, getString(R.string.name)),
                getString(R.string.inputForm, getString(R.string.name)), babyBean.getName());
        startActivityForResult(nameInputer, 201);
    }


    private void showOtherPhoneInput() {
        // Only the first extra phone is offered for editing.
        final List<String> otherPhones = babyBean.getOtherPhoneList();

        String text = null;
        if (otherPhones != null && otherPhones.size() > 0) {
            text = otherPhones.get(0);
        }


        // Unlike the phone input, this one is marked nullable, and request 203 stores whatever
        // text returns, even an empty one.
        Intent textInput = new TextInputActivity.Builder(context)
                .setTitle(getString(R.string.editForm, getString(R.string.morePhone)))
                .setText(text)
                .setHint(getString(R.string.inputForm, getString(R.string.morePhone)))
                .setMaxLength(20)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setNullable(true)
                .build();

        startActivityForResult(textInput, 203);

    }

    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);

        // Any granted permission other than storage is treated as the camera grant and starts
        // capture with request code 666.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            // 获取读取本地存储权限成功，打开相册
            openAlbum();
        } else {
            // 获取读写摄像头权限成功，打开相机
            cameraUri = ImageCaptureUtil.startCameraCapture(BabyEditActivity.this, 666);
        }
    }

    /// 响应事件
    // 删除结果结果
    public void onDeleteBabyResult(long id, ResponseBabyDeletBean response) {
        // A null response is ignored without any message.
        if (response == null) {
            return;
        }

        if (response.errcode != 0) {
            // ErrorMessages maps the server error code to a string resource. A value of 0 or less
            // means no mapping, so the generic delete-failed text is shown.
            final int resId = ErrorMessages.getResId(response.errcode);
            if (resId > 0) {
                showToastResource(resId);
            } else {
                showToast(getString(R.string.deleteFailed));
            }

        } else {
            // 成功删除
            babyBean = null;
            // Finishes with a null bean and the field resultCode, so the caller can tell a delete
            // from a save by the missing bean.
            finishWithResult(null);
        }

    }

    /**
     * 保存个人信息结果
     */
    public void onUpdateBabyResult(ResponseBabyUpdateBean response) {
        // The loading dialog that onSaveClicked opened is closed before any check, even for a null
        // response.
        loadingDialog.dismiss();
        if (response == null) {
            return;
        }

        if (response.errcode != 0) {
            // Error 1113 shows a message dialog whose button finishes only while saving is still
            // set. Other codes get a toast.
            switch (response.errcode) {
                case 1113:
                    MessageDialog.show(context, getString(R.string.err1113), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (saving) {
                                finishWithResult(null);
                            }
                        }
                    });

                    break;
                default:
                    final int resId = ErrorMessages.getResId(response.errcode);
                    if (resId > 0) {
                        showToastResource(resId);
                    } else {
                        // Without a mapped resource, the server's errmsg is shown, or the generic
                        // save-failed text when errmsg is empty.
                        showToast(TextUtils.isEmpty(response.errmsg) ? getString(R.string.saveFailed) : response.errmsg);
                    }
                    break;
            }


        } else {
            showToast(getString(R.string.saveOk));

            // Only a response to an explicit save closes the screen, and it returns the updated
            // bean.
            if (saving) {
                finishWithResult(babyBean);
            }


        }
        // Cleared after every non-null response, whatever the outcome.
        saving = false;

    }

    /**
     * 设置头像
     */
    public void onUploadPicResult(long id, ResponseUploadPic response) {

        if (response == null) {
            return;
        }

        if (response.errcode != 0) {
            switch (response.errcode) {
                case 1113: {
                    MessageDialog.show(context, getString(R.string.err1113), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes the screen with a null bean, the same result a delete gives.
                            finishWithResult(null);
                        }
                    });
                    break;
                }
                default: {
                    final int resId = ErrorMessages.getResId(response.errcode);
                    if (resId > 0) {
                        showToastResource(resId);
                    } else {
                        showToast(response.errmsg);
                    }
                }

            }

        } else {
            applyUploadedPortrait(response);
        }

    }

    /**
     * 通过服务器返回的头像更新
     *
     * @param responseUploadPic
     */
    private void applyUploadedPortrait(ResponseUploadPic responseUploadPic) {
        // data is cast to DataBean for the portrait URL. refreshBabyViews then reloads the avatar
        // from the bean.
        babyBean.setPortraitUrl(((ResponseUploadPic.DataBean) responseUploadPic.data).portraitUrl);
        refreshBabyViews(babyBean);
    }

    /**
     * 更新小孩信息
     *
     * @param info
     */
    private void updateBabyInfo(BabyBean info) {
        LogUtils.error(logTag, "updateBabyInfo:");
        // A null argument is logged and skipped. The presenter is then given the field babyBean,
        // which is the same object onSaveClicked passes in.
        if (info == null) {
            LogUtils.error(logTag, "updateBabyInfo: babyBean == null 放弃本次操作。");
            return;
        }

        final String token = CommonUtils.getToken(context);

        presenter.updateBabyInfo(token, babyBean);
    }

    /**
     * 刷新个人资料界面数据
     */
    private void refreshBabyViews(BabyBean babyBean) {
        // This rewrites every text item from the bean. Birthday text is only replaced when the
        // bean yields a non-empty date; a picked birthday is kept in the bean by onDateSet.
        if (babyBean == null) {
            return;
        }

        // ImageLoadUtil loads the avatar from the bean into the circle view.
        ImageLoadUtil.loadUserAvatar(context, babyBean, avatarView);

        genderItem.setItemText(babyBean.getGender() == 0 ? getString(R.string.boy) : getString(R.string.girl));
        nameItem.setItemText(babyBean.getName());

        final String birthdate = babyBean.getBirthday(DateUtils.getDatePattern());
        if (!TextUtils.isEmpty(birthdate)) {
            birthdayItem.setItemText(birthdate);
        }

        // Reads the phone from the field; every caller in this class passes that same field as the
        // argument.
        phoneItem.setItemText(this.babyBean.getPhone());

        final List<String> otherPhones = babyBean.getOtherPhoneList();

        // A missing or empty list clears the extra phone text.
        if (otherPhones != null && otherPhones.size() > 0) {
            otherPhoneItem.setItemText(otherPhones.get(0));
        } else {
            otherPhoneItem.setItemText(null);
        }

    }

    /// 上传头像
    private void uploadPortrait(File file) {
        // A null or nonexistent file stops the upload with only a log line.
        if (file == null || !file.exists()) {
            LogUtils.error(logTag, "取消上传头像: " + file);
            return;
        }

        String token = CommonUtils.getToken(this);
        // The upload outcome arrives in onUploadPicResult.
        presenter.updateMemberPortrait(token, babyBean, file);
    }

    @Override
    public BabyEditPresenter getPresenter() {
        return new BabyEditPresenter(this);
    }

    /**
     * Set to true only by onSaveClicked when it sends an update, and cleared by the next non-null
     * update response.
     */
    boolean saving = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.error(logTag, String.format("onActivityResult: requestCode = %d resultCode = %d", requestCode, resultCode));
        // Each request code matches one started in this class: 200 gender, 201 name, 202 phone,
        // 203 extra phone, 666 camera, 999 album, and 69, UCrop's request code for the crops that
        // 666 and 999 start.
        switch (requestCode) {
            // 弹出性别选择框，选择男还是女
            case 200:
                if (resultCode == RESULT_OK) {
                    final ArrayList<ChooseActivity.ChooseItem> chooseItems = ChooseActivity.getDatasFromIntent(data);
                    if (chooseItems != null && chooseItems.size() > 0) {

                        // For each checked item, checked boy (333) gives !true, so gender 0;
                        // checked girl (444) reaches the later line, so gender 1. For example,
                        // picking girl leaves only 444 checked, so gender becomes 1 and the row
                        // shows the girl text.
                        for (ChooseActivity.ChooseItem item : chooseItems) {
                            if (item.isChecked()) {
                                if (item.id == 333L) {
                                    babyBean.setGender(!item.isChecked() ? 1 : 0);
                                    continue;
                                }
                                babyBean.setGender(item.isChecked() ? 1 : 0);
                            }
                        }
                        refreshBabyViews(babyBean);
                    }
                }
                break;

            // 弹出name选择框
            case 201:
                // An empty name keeps the old one, but the views are refreshed either way.
                if (resultCode == RESULT_OK) {
                    final String name = TextInputActivity.getResultText(data);
                    if (!TextUtils.isEmpty(name)) {
                        babyBean.setName(name);
                    }
                    refreshBabyViews(babyBean);
                }
                break;
            // 弹出手机输入对话框
            case 202:
                if (resultCode == RESULT_OK) {
                    final String phone = TextInputActivity.getResultText(data);
                    if (!TextUtils.isEmpty(phone)) {
                        babyBean.setPhone(phone);
                    }
                    refreshBabyViews(babyBean);
                }
                break;
            // 弹出其它手机输入对话框
            case 203:
                if (resultCode == RESULT_OK) {
                    final String otherNumber = TextInputActivity.getResultText(data);
                    // Unlike name and phone, an empty or null result is stored here as well.
                    babyBean.setOtherPhone(otherNumber);
                    refreshBabyViews(babyBean);
                }
                break;

            // 拍照了, 调用裁剪
            case 666:
                if (resultCode == RESULT_OK) {
                    // The crop writes into a new image file kept in tempFile, and its source is
                    // the Uri saved when the camera started.
                    tempFile = ImageCaptureUtil.createImageFile(this);
                    // Square aspect, at most 500 by 500 pixels; UCrop reports back under request
                    // code 69.
                    UCrop.of(cameraUri, Uri.fromFile(tempFile)).withAspectRatio(1, 1).withMaxResultSize(500, 500).start(this);
                }
                break;
            // 相册选取，调用裁剪
            case 999:
                if (resultCode == RESULT_OK) {
                    tempFile = ImageCaptureUtil.createImageFile(this);
                    // The picked image's Uri from the album is the crop source.
                    UCrop.of(data.getData(), Uri.fromFile(tempFile)).withAspectRatio(1, 1).withMaxResultSize(500, 500).start(this);
                }
                break;
            case 777:
                if (resultCode == RESULT_OK) {
                    // 上传头像
                    if (tempFile == null) {
                        // Without a crop file, UriUtils turns the returned Uri into a file path,
                        // and that file is uploaded directly.
                        uploadPortrait(new File(UriUtils.getPath(this, data.getData())));
                    } else {
                        uploadPortrait(tempFile);
                    }
                }
                break;
            // UCrop 裁剪完成，上传头像
            case 69:
                if (resultCode == RESULT_OK) {
                    // Uploads the cropped file that case 666 or 999 created.
                    uploadPortrait(tempFile);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog timePickerDialog, long millseconds) {
        // Formats with the same pattern onSaveClicked parses with, so the shown text saves back as
        // the same day.
        babyBean.setBirthday(millseconds);
        birthdayItem.setItemText(DateUtils.formatTime(millseconds, DateUtils.getDatePattern()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_edit;
    }

    @Override
    public void onClick(View v) {
        // The tv_photograph and tv_album_select ids lead to the same camera and album paths as the
        // avatar's action sheet.
        switch (v.getId()) {
            // The toolbar_tx_ok id starts a delete, not a save.
            case R.id.toolbar_tx_ok:
                onDeleteClicked(v);
                break;
            case R.id.btn_save:
                onSaveClicked(v);
                break;
            // 打开相机，调用手机相机
            case R.id.tv_photograph:
                openCamera();
                break;

            // 打开相册
            case R.id.tv_album_select:
                openAlbumWithPermission();
                break;

            case R.id.iv_icon:
                showAvatarSourceDialog();
                break;

            // 弹出性别选择框
            case R.id.item_gender: {
                showGenderChooser();
                break;
            }
            // 弹出name选择框
            case R.id.item_name: {
                showNameInput();
                break;
            }
            // 弹出手机输入对话框
            case R.id.item_phone: {
                openPhoneInput();
                break;
            }

            // 弹出其它手机输入对话框
            case R.id.item_other_phone: {

                showOtherPhoneInput();
                break;
            }

            case R.id.item_birthday: {
                showBirthdayPicker();
                break;
            }
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result, the same as the toolbar's left icon;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores the launching intent so that initBabyData can put it back and read the bean from
        // it again.
        outState.putParcelable("key_state", this.getIntent());
    }
}
