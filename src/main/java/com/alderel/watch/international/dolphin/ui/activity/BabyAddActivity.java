/*
 * Collects a child's profile (avatar, gender, name, birthday, phone) and submits it to be created.
 * The BabyBean that arrives in the launching intent is edited in place and passed on. The avatar
 * follows one chain of activity results: a camera or album request, then a square crop into
 * cropFile, then an upload through the presenter, and finally the returned URL is stored on the
 * bean. Saving checks the fields in a fixed order, shows a loading dialog and calls
 * presenter.addBaby. The presenter reports back through the public on* callbacks, which dismiss
 * the dialog and either show an error or broadcast the binding on RxBus and open MainActivity.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.international.dolphin.presenter3.BabyAddPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class BabyAddActivity extends BaseActivity<BabyAddPresenter> implements View.OnClickListener, OnDateSetListener, View.OnTouchListener {
    @BindView(R.id.iv_icon)
    CircleImageView mIvIcon;
    @BindView(R.id.rb_male)
    RadioButton mRbMale;
    @BindView(R.id.rb_female)
    RadioButton mRbFemale;
    @BindView(R.id.rg_gender)
    RadioGroup mRgGender;
    @BindView(R.id.et_name)
    IconEditText mEtName;
    @BindView(R.id.birthday_layout)
    View birthdayLayout;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.et_phone)
    IconEditText mEtPhone;
    @BindView(R.id.et_other_phone)
    IconEditText mOtherPhone;
    @BindView(R.id.btn_save)
    ImageView mBtnSave;

    /**
     * Set only in onCreate, from the intent extra. onDateSet fills birthday, onUpdateIconSuccess
     * fills portraitUrl, and submitBaby fills the remaining fields just before sending.
     */
    private BabyBean baby;

    /**
     * Set when a camera capture starts and read back as the crop source when request 666 returns.
     */
    private Uri cameraUri;
    /**
     * Crop destination, created fresh for each camera or album result and uploaded once UCrop
     * returns.
     */
    private File cropFile;
    /**
     * Built on first use and then reused, so repeated taps do not create a new dialog each time.
     */
    private TimePickerDialog birthdayPicker;

    /**
     * new Date(0, 0, 1) uses the deprecated constructor, which counts years from 1900, so the
     * earliest selectable date is 1 January 1900 in local time. Both the start position and the
     * maximum are "now", so a future birthday cannot be picked. Empty unit labels leave the wheels
     * showing bare numbers.
     */
    private TimePickerDialog createDatePicker(Context context, String title, OnDateSetListener listener){
        return new TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.ok))
                .setTitleStringId(title)
                .setThemeColor(context.getResources().getColor(R.color.theme_color))
                .setType(Type.YEAR_MONTH_DAY)
                .setMinMillseconds(new Date(0, 0, 1).getTime())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis())
                .setWheelItemTextNormalColor(context.getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(context.getResources().getColor(R.color.red))
                .setWheelItemTextSize(12)
                .setYearText("")
                .setMonthText("")
                .setDayText("")
                .build();
    }

    /**
     * Callers must supply the bean here, because onCreate only enables the form when a BabyBean is
     * found under "key_baby".
     */
    public static Intent createIntent(Context context, BabyBean baby) {
        Intent intent = new Intent(context, BabyAddActivity.class);
        intent.putExtra("key_baby", baby);
        return intent;
    }

    private void showBirthdayPicker() {
        if (null == birthdayPicker) {
            birthdayPicker = createDatePicker(context, getString(R.string.birthday), BabyAddActivity.this);
        }

        // showPicker skips a dialog that is already added, so a second tap while the picker is
        // open does not show it twice.
        showPicker(birthdayPicker, getSupportFragmentManager());
    }

    /**
     * Without permission this only requests it. onPermissionGranted then starts the capture with
     * the same request code 666.
     */
    private void openCamera() {
        if (hasCameraPermission()) {
            cameraUri = ImageCaptureUtil.startCameraCapture(this, 666);
        } else {
            checkAndRequestPermissions(Manifest.permission.CAMERA);
        }
    }

    /**
     * The album path mirrors openCamera: on grant, onPermissionGranted calls pickImageFromAlbum
     * directly.
     */
    private void openAlbum() {
        if (hasStoragePermission()) {
            pickImageFromAlbum();
        } else {
            checkAndRequestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name, birthday (set only
     * through the picker), phone, then dial-number format. Nothing is sent until all four pass.
     */
    private void submitBaby() {
        String name = mEtName.getText().toString().trim();
        String birthday = baby.birthday;
        String phone = mEtPhone.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.name)));
            return;
        }

        if (TextUtils.isEmpty(birthday)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.birthday)));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.phone)));
            return;
        }

        if (!CommonUtils.isValidDialNumber(phone)) {
            showToast(getString(R.string.phoneErr));
            return;
        }

        // Dismissed again in onBabyAddResult or onBabyAddSuccess.
        loadingDialog.show();
        List<String> list = new ArrayList<>();
        // Always a one-element list, even though the field is hidden in initData. An empty field
        // gives [""].
        list.add(mOtherPhone.getText().toString());
        baby.setOtherPhones(list);
        baby.name = name;
        // Male maps to 0. Any other checked state, including none, maps to 1.
        baby.gender = mRgGender.getCheckedRadioButtonId() == R.id.rb_male ? 0 : 1;
        baby.phone = phone;
        presenter.addBaby(context, baby);
    }

    private void showPicker(TimePickerDialog pickerDialog, FragmentManager manager) {
        if (null != pickerDialog && !pickerDialog.isAdded()) {
            pickerDialog.show(manager, null);
        }
    }

    /**
     * Toggles enabled state and dims the same seven views to half opacity, so enabled = false
     * leaves them greyed out as well as inert.
     */
    private void setFormEnabled(boolean enabled) {
        mIvIcon.setEnabled(enabled);
        mRbMale.setEnabled(enabled);
        mRbFemale.setEnabled(enabled);
        mEtName.setEnabled(enabled);
        mTvBirthday.setEnabled(enabled);
        mEtPhone.setEnabled(enabled);
        mBtnSave.setEnabled(enabled);

        float alpha = enabled ? 1F : 0.5F;

        mIvIcon.setAlpha(alpha);
        mRbMale.setAlpha(alpha);
        mRbFemale.setAlpha(alpha);
        mEtName.setAlpha(alpha);
        mTvBirthday.setAlpha(alpha);
        mEtPhone.setAlpha(alpha);
        mBtnSave.setAlpha(alpha);
    }

    private void pickImageFromAlbum() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chosen image comes back to onActivityResult under request code 999.
        startActivityForResult(albumIntent, 999);
    }


    /**
     * Hides the soft keyboard first so it does not cover the sheet. The sheet is closed by a touch
     * outside it, but not by back.
     */
    private void showAvatarSourceDialog(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(BabyAddActivity.this.getCurrentFocus()
                        .getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        new ActionSheetDialog(BabyAddActivity.this).builder()
                .setTitle(getResources().getString(R.string.chooseFileSource))
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getResources().getString(R.string.cameraSource),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openCamera();
                            }
                        })
                .addSheetItem(getResources().getString(R.string.albumSource),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openAlbum();
                            }
                        }).show();
    }

    /**
     * Uploads only a non-null file that exists on disk; otherwise it only logs. The outcome
     * arrives in onUpdateIconSuccess or onUpdateIconError.
     */
    private void uploadAvatar(File avatarFile) {
        if (null != avatarFile && avatarFile.exists()) {
            String token = CommonUtils.getToken(this);
            presenter.uploadPortrait(token, avatarFile);
        } else {
            LogUtils.error("BabyAddActivity", "取消上传头像: " + avatarFile);
        }
    }

    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);

        // Any granted permission other than storage is treated as camera and starts the capture
        // under request code 666.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            pickImageFromAlbum();
        } else {
            cameraUri = ImageCaptureUtil.startCameraCapture(this, 666);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_add;
    }

    @Override
    protected void initView() {
        super.initView();
        birthdayLayout.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mIvIcon.setOnClickListener(this);
        // onTouch forces the phone field to take focus on touch.
        mEtPhone.setOnTouchListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The form starts disabled and is re-enabled in onCreate when a BabyBean extra is present.
        setFormEnabled(false);
        // Limits the name to 11 characters. Typing beyond that is dropped by the filter.
        mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        TntToolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.getTitle();
        toolbarTitle.setText(getString(R.string.createBaby));

        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabyAddActivity.this.finish();
            }
        });
        // 隐藏其他电话
        mOtherPhone.setVisibility(View.GONE);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The bean stores a fixed "yyyy-MM-dd HH:mm:ss" string in the default time zone, while the
        // label uses DateUtils' display pattern. The string sent can therefore differ in format
        // from what the user sees.
        String birthday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millseconds));
        baby.birthday = birthday;
        mTvBirthday.setText(DateUtils.formatTime(millseconds, DateUtils.getDatePattern()));
    }

    @Override
    public BabyAddPresenter getPresenter() {
        return new BabyAddPresenter(this);
    }

    /**
     * Failure path. For a null result only the dialog is closed. Otherwise, an errcode that
     * ErrorMessages maps to a positive resource id shows that text; any other code shows the
     * generic "create failed" message.
     */
    public void onBabyAddResult(ResponseBabyAdd result) {
        loadingDialog.dismiss();

        if (null == result) {
            return;
        }
        final int messageId = ErrorMessages.getResId(result.errcode);
        if (messageId > 0) {
            showToastResource(messageId);
        } else {
            showToast(getString(R.string.failedForm, getString(R.string.createBaby)));
        }
    }

    /**
     * Posts three string events on RxBus for their subscribers, opens MainActivity and then closes
     * this screen.
     */
    public void onBabyAddSuccess(ResponseBabyAdd result) {
        loadingDialog.dismiss();
        showToast(getString(R.string.saveOk));
        openActivity(MainActivity.class);
        RxBus.getInstance().post("http_family_bind_baby");
        RxBus.getInstance().post("forcebinddestory");
        RxBus.getInstance().post("zbardestory");
        finish();
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled camera, album or crop leaves the
     * avatar unchanged. Camera (666) and album (999) both lead into a UCrop square crop of at most
     * 500×500 written to cropFile. UCrop.REQUEST_CROP then uploads that file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 666:
                    // A new file is made for every result, so a later crop never overwrites an
                    // earlier one in place.
                    cropFile = ImageCaptureUtil.createImageFile(this);
                    Uri destinationUri = Uri.fromFile(cropFile);
                    UCrop uCrop = UCrop.of(cameraUri, destinationUri);
                    // 裁剪框长宽比
                    uCrop.withAspectRatio(1, 1);
                    // 头像限制大小
                    uCrop.withMaxResultSize(500, 500);
                    uCrop.start(this);
                    break;
                case 999:
                    cropFile = ImageCaptureUtil.createImageFile(this);
                    destinationUri = Uri.fromFile(cropFile);
                    // The album result carries the picked image as the intent's data URI, and that
                    // URI becomes the crop source.
                    uCrop = UCrop.of(data.getData(), destinationUri);
                    // 裁剪框长宽比
                    uCrop.withAspectRatio(1, 1);
                    // 头像限制大小
                    uCrop.withMaxResultSize(500, 500);
                    uCrop.start(this);
                    break;
                case UCrop.REQUEST_CROP:
                    uploadAvatar(cropFile);
                    break;
                // Uploads cropFile if one exists; otherwise it resolves the returned URI to a file
                // path and uploads that file uncropped.
                case 777:

                    if (null == cropFile) {
                        uploadAvatar(new File(UriUtils.getPath(this, data.getData())));
                    } else {
                        uploadAvatar(cropFile);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the avatar, the birthday row and the save button all come here. Each id
        // routes to its own step.
        switch (v.getId()) {
            case R.id.iv_icon:
                showAvatarSourceDialog(v);
                break;
            case R.id.birthday_layout:
                showBirthdayPicker();
                break;
            case R.id.btn_save:
                submitBaby();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable temp = intent.getSerializableExtra("key_baby");

        // Only a BabyBean extra enables the form and pre-fills the phone. Without one, the form
        // stays disabled as initData left it.
        if (null != temp && temp instanceof BabyBean) {
            baby = (BabyBean) temp;
            setFormEnabled(true);
            mEtPhone.setText(baby.getPhone());
        }
    }

    /**
     * Returns false so the EditText still handles the touch normally, after focus has been cleared
     * and forced back onto it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_phone) {

            LogUtils.verbose("BabyAddActivity", "清除etPhone的焦点");
            mEtPhone.clearFocus();
            LogUtils.verbose("BabyAddActivity", "etPhone获取焦点");
            mEtPhone.setFocusable(true);
            mEtPhone.setFocusableInTouchMode(true);
            mEtPhone.requestFocus();
            mEtPhone.requestFocusFromTouch();
        }

        return false;
    }

    public void onUpdateIconError(Throwable e) {
        showToast(getString(R.string.updateFailed));
    }

    /**
     * Stores the URL on the bean so the later addBaby call carries it, then reloads the avatar
     * view from the bean.
     */
    public void onUpdateIconSuccess(String remoteUrl) {
        baby.portraitUrl = remoteUrl;
        ImageLoadUtil.loadUserAvatar(context, baby, mIvIcon);
        showToast(getString(R.string.updateSuccess));
    }
}
