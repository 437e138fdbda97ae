/*
 * Lets the user fill in a name and nickname and change the avatar, sending both through
 * UserInfoPresenter. initData takes the current profile from CacheManager into memberInfo, which
 * submitInfo and onPortraitUploaded then edit in place. Saving checks both fields and calls
 * presenter.updateMemberInfo; on errcode 0 it reloads the profile, and onMemberInfoLoaded stores
 * it, opens BindingHintActivity and finishes. An avatar goes from the chooser dialog to the camera
 * (request 666) or gallery (999), then through a square UCrop crop into photoFile, then to upload,
 * after which onPortraitUploaded puts the new URL into memberInfo and redraws the icon. photoFile
 * and photoUri carry state between these asynchronous steps.
 */
package com.alderel.watch.international.dolphin.ui.activity.loginregist;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.presenter2.UserInfoPresenter;
import com.alderel.watch.international.dolphin.util.ActionSheetDialog;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageCaptureUtil;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.UriUtils;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.international.dolphin.ui.activity.BindingHintActivity;
import com.alderel.watch.international.dolphin.ui.activity.base.PassBackActivity;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

public class UserInfoActivity extends PassBackActivity<UserInfoPresenter> implements View.OnClickListener {

    @BindView(R.id.write_info_head_layout)
    RelativeLayout mHeadReLyout;
    @BindView(R.id.write_info_icon)
    CircleImageView mIcon;
    @BindView(R.id.et_name)
    IconEditText mName;
    @BindView(R.id.et_nick_name)
    IconEditText mType;
    @BindView(R.id.write_info_join)
    View mJoin;
    @BindView(R.id.toolbar_iv_left)
    ImageView mToolbarIvLeft;
    /**
     * Holds the crop destination. It is created when a camera or gallery result arrives and
     * uploaded when the crop result, or request 777, returns.
     */
    private File photoFile;
    /**
     * Holds the URI returned by ImageCaptureUtil when the camera starts, so the 666 result knows
     * which image to crop.
     */
    private Uri photoUri;
    private MemberInfoBean memberInfo; //个人信息类

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_info;
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadReLyout.setOnClickListener(this);
        mJoin.setOnClickListener(this);
        mToolbarIvLeft.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        TntToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.getTitle().setText(getString(R.string.editMineInfo));
        mIcon.setImageResource(R.drawable.user_me_head);

        // The cached profile object is modified by later steps rather than rebuilt, so fields the
        // form does not touch keep their cached values.
        memberInfo = CacheManager.getInstance(this).getSelfMemberInfo();
        LogUtils.info("kevinw"+memberInfo.toString());
    }

    /**
     * 提交完善的个人信息
     *
     * @param view
     */
    private void submitInfo(View view) {
        // Both fields are trimmed, so input of only spaces counts as empty. The name is checked
        // before the nickname, so with both blank only the name toast appears.
        String name = mName.getText().toString().trim();
        String type = mType.getText().toString().trim();
        String identifier = CommonUtils.getMemberPhone(context);

        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.name)));
            return;
        } else if (TextUtils.isEmpty(type)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.nickname)));
            return;
        } else {
            // Any other phone numbers on the cached profile are replaced with an empty list, and
            // the phone comes from CommonUtils.getMemberPhone rather than from the form.
            ArrayList<String> list = new ArrayList<>();
            memberInfo.setName(name);
            memberInfo.setNickName(type);
            memberInfo.setPhone(identifier);
            memberInfo.setOtherPhones(list);
            LogUtils.debug("==" + memberInfo.toString());
        }
        updateMemberInfo(memberInfo);
    }
    
    /**
     * 从相册走
     */
    private void pickFromAlbum() {
        // Without storage permission the permission request goes out first, and
        // onPermissionGranted opens the gallery once READ_EXTERNAL_STORAGE is granted.
        if (hasStoragePermission()) {
            openAlbum();
        } else {
            checkAndRequestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 选择头像来源
     *
     * @param v
     */
    private void showAvatarDialog(View v){
        LogUtils.error(tag, "onClickPotrait");
        new ActionSheetDialog(this).builder().setTitle(getResources().getString(R.string.chooseFileSource))//
                .setCancelable(false).setCanceledOnTouchOutside(true)//
                .addSheetItem(getResources().getString(R.string.cameraSource),//
                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override public void onClick(int which){
                                // 拍摄照片
                                takePhoto();
                            }
                        })//
                .addSheetItem(getResources().getString(R.string.albumSource),//
                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override public void onClick(int which){
                                // 从相册中选择图片
                                pickFromAlbum();
                            }
                        })//
                .show();
    }

    /**
     * 拍摄图片
     */
    private void takePhoto() {
        if (hasCameraPermission()) {
            // 666 is the request code that onActivityResult matches for a camera result. Without
            // permission, onPermissionGranted starts the same capture once CAMERA is granted.
            photoUri = ImageCaptureUtil.startCameraCapture(this, 666);
        } else {
            checkAndRequestPermissions(Manifest.permission.CAMERA);
        }
    }

    /**
     * 打开图库
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 999);
    }

    /**
     * 更新用户信息
     * @param bean
     */
    private void updateMemberInfo(MemberInfoBean bean) {
        // The loading dialog stays up through the update and the follow-up reload. It is dismissed
        // in onMemberInfoUpdated on an error code, or in onMemberInfoLoaded or onMemberInfoFailed.
        loadingDialog.show();
        LogUtils.error(tag, String.format("updateMemberInfo: memberBean = %s", bean));
        if (bean == null) {
            LogUtils.error(tag, "updateMemberInfo: memberBean == null 放弃本次操作。");
            return;
        }
        String token = CommonUtils.getToken(context);
        presenter.updateMemberInfo(token, bean);
    }

    /**
     * 上传头像 跳转Presenter
     *
     * @param potrailFile 上传的头像文件
     */
    private void uploadPortrait(File potrailFile) {
        LogUtils.error(tag, String.format("uploadPotrail: potrailFile = %s", potrailFile));
        // A null or nonexistent file is only logged, and no upload request is made.
        if (potrailFile == null || !potrailFile.exists()) {
            LogUtils.error(tag, "取消上传头像: " + potrailFile);
        } else {
            String token = CommonUtils.getToken(this);
            presenter.updatePortrait(token, memberInfo, potrailFile);
        }
    }

    /**
     * 前置回调---授权成功
     *
     * @param permission 动态权限
     */
    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        // Any permission other than READ_EXTERNAL_STORAGE is handled as the camera case and starts
        // capture with request 666.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            openAlbum();
        } else {
            photoUri = ImageCaptureUtil.startCameraCapture(this, 666);
        }
    }

    /**
     * 页面完成回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回父类中，执行父类的方法
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.error(tag, String.format("onActivityResult: requestCode = %d resultCode = %d", requestCode, resultCode));
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // UCrop wrote its output to photoFile, set in the 666 or 999 branch, so that file
                // is what gets uploaded.
                case UCrop.REQUEST_CROP:
                    // 裁剪回来
                    uploadPortrait(photoFile);
                    break;
                case 666:   //相机拍摄的
                    // 拍摄回来
                    photoFile = ImageCaptureUtil.createImageFile(this);
                    Uri source = photoUri;
                    UCrop.of(source, Uri.fromFile(photoFile))
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(500, 500)
                            .start(this);
                    break;
                case 777:
                    // 直接上传图片

                    if (photoFile == null) {
                        String path = UriUtils.getPath(this, data.getData());
                        File potraitthuDir = new File(path);
                        uploadPortrait(potraitthuDir);
                    } else {
                        uploadPortrait(photoFile);
                    }
                    break;
                case 999:      //相册提取的
                    // 相册回来
                    photoFile = ImageCaptureUtil.createImageFile(this);
                    // The gallery picker returns the chosen image's URI in the intent data, and
                    // that image is cropped the same way as a camera shot.
                    Uri sourcep = data.getData();

                    UCrop.of(sourcep, Uri.fromFile(photoFile))
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(500, 500)
                            .start(this);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.write_info_head_layout:
                showAvatarDialog(view);
                break;
            case R.id.write_info_join:
                submitInfo(view);
                break;
            case R.id.tv_photograph:
                takePhoto();
                break;
            case R.id.tv_album_select:
                pickFromAlbum();
                break;
            case R.id.toolbar_iv_left:
                // The back icon goes through handleDoubleBackExit instead of calling finish
                // directly.
                handleDoubleBackExit();
                break;
            default:
                break;
        }
    }

    /**
     * 个人信息获取成功后跳转
     *
     * @param response
     */
    public void onMemberInfoLoaded(ResponseGetMemberInfoBean response) {
        loadingDialog.dismiss();
        // The fresh profile is saved under "member_info" in AppSettings before BindingHintActivity
        // opens. finish then removes this screen from the back stack.
        String key = "member_info";
        AppSettings.getInstance(context)
                .saveObject(key, response.data);
        showToastResource(R.string.saveOk); //Lưu thành công và nhảy lệnh sau đây
        openActivity(BindingHintActivity.class);
        finish();
    }

    /**
     * 个人信息获取失败
     *
     * @param response
     */
    public void onMemberInfoFailed(ResponseGetMemberInfoBean response) {
        loadingDialog.dismiss();
        showToast(""+"");
    }

    /**
     * 修改个人信息的回调
     */
    public void onMemberInfoUpdated(long memberID, ResponseMemberUpdate response) {
        LogUtils.error(tag, String.format("onUpdateMemberInfo: memberId = %d bean%s", memberID, response));
        if (response == null) {
            return;
        }
        // errcode 0 means success. For other codes, ErrorMessages maps the code to a string
        // resource, and a result of 0 or less means there is no mapping. For example, an unmapped
        // code dismisses the dialog and shows the generic saveFailed text.
        int code = response.errcode;
        if (code != 0) {
            loadingDialog.dismiss();
            int stringCode = ErrorMessages.getResId(code);
            if (stringCode > 0) {
                showToastResource(stringCode);
            } else {
                showToastResource(R.string.saveFailed);
            }
        }else {
            // 刷新用户信息
            String token = CommonUtils.getToken(context);
            // On success the dialog stays open while the profile is reloaded, and the result of
            // that reload decides the next screen.
            presenter.loadMemberInfo(context, token);
        }
    }

    /**
     * 上传头像的回调
     */
    public void onPortraitUploaded(long memberId, ResponseUploadPic bean) {
        LogUtils.error(tag, String.format("onUpdateMemberPotrait: memberId = %d ResponseUploadPic = %s", memberId, bean));
        if (bean == null) {
            return;
        }
        int code = bean.errcode;
        String message = bean.errmsg;
        ResponseUploadPic.DataBean portrait;
        // Errors use the mapped resource when ErrorMessages has one, and otherwise show the
        // server's errmsg text.
        if (code != 0) {
            int stringCode = ErrorMessages.getResId(code);
            if (stringCode > 0) {
                showToastResource(stringCode);
            } else {
                showToast(message);
            }
        } else {
            portrait = bean.data;
            // Only the in-memory memberInfo gets the new URL. It reaches the server in the bean
            // that the next submitInfo sends.
            memberInfo.setPortraitUrl(portrait.portraitUrl);
                ImageLoadUtil.loadUserAvatar(context, memberInfo, mIcon);
        }
    }

    @Override
    public UserInfoPresenter getPresenter() {
        // Each call creates a new presenter and passes it this activity.
        return new UserInfoPresenter(this);
    }

}
