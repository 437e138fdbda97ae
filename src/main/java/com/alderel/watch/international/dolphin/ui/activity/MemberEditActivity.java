/*
 * Shows one family member's profile and, when opened as editable, lets the user change the name,
 * nick name, phones, SOS flag and portrait, or remove the member. Callers launch it with
 * showFromActivity or showFromFragment, which put the member, the family and the editable flag
 * into extras that initLoadingDialog reads back. The caller reads the member that comes back with
 * getMemberFromIntent. Field edits go through UserInfoEditAllActivity and return a changed bean.
 * Portrait changes run camera or album, then a square crop, then an upload whose returned URL is
 * saved by a member update. memberBean is the state every step reads and replaces, and the
 * presenter answers through onUpdateMemberPortrait, onUpdateMemberInfo and onDeletedMember.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alderel.watch.international.dolphin.event.EventMemberInfo;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyRemoveFamilyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.international.dolphin.presenter.MemberEditPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.activity.me.UserInfoEditAllActivity;
import com.alderel.watch.international.dolphin.ui.view.EasyTextItem;
import com.alderel.watch.international.dolphin.ui.view.SwitchButton;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.ActionSheetDialog;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageCaptureUtil;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.UriUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class MemberEditActivity extends BaseActivity<MemberEditPresenter> implements View.OnClickListener {

    private static final String TAG = MemberEditActivity.class.getSimpleName();

    /**
     * Crop target, created when a camera or album result arrives. The crop result (69) uploads it,
     * and request 777 falls back to the returned Uri's path while it is still null.
     */
    private File portraitFile;
    /**
     * Output Uri returned by startCameraCapture, read again as the crop source when request 666
     * returns.
     */
    private Uri cameraUri;

    private TntToolbar toolbar;

    private View portraitLayout;
    private ImageView portraitView;
    private ImageView cameraButton;

    private EasyTextItem nameItem;
    private EasyTextItem nickNameItem;
    private EasyTextItem phoneItem;
    private EasyTextItem otherPhoneItem;

    private SwitchButton sosSwitch;

    private MemberInfoBean memberBean;
    private FamilyBean familyBean;

    /**
     * Read from the "editale" extra. It decides whether the SOS row is shown, whether an empty
     * other-phone row stays visible, which title is used and the wording of the remove prompt.
     */
    private boolean editable;
    /**
     * Sent with each result from setResultAndFinish. It becomes RESULT_CANCELED only when no
     * member arrived in the intent.
     */
    private int resultCode = Activity.RESULT_OK;

    /**
     * Without the camera permission this only requests it, and onPermissionGranted then starts the
     * capture, so the user does not tap again.
     */
    private void openCamera() {
        if (!hasCameraPermission()) {
            checkAndRequestPermissions(Manifest.permission.CAMERA);
            return;
        }

        // onActivityResult matches request code 666 to start the crop from cameraUri.
        cameraUri = ImageCaptureUtil.startCameraCapture(this, 666);
    }

    private void backWithResult(MemberInfoBean member) {
        setResultAndFinish(member);
    }

    /**
     * Hands the member back under "member_data", the same key getMemberFromIntent reads, together
     * with the current resultCode.
     */
    private void setResultAndFinish(MemberInfoBean member) {
        LogUtils.debug(TAG, "setResultAndFinish: " + member);
        Intent intent = new Intent();
        intent.putExtra("member_data", member);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Presenter callback after a delete. A null response is ignored without a message. A non-zero
     * errcode shows the mapped message, or the generic delete failure when getResId returns 0 or
     * less, and the screen stays open.
     */
    public void onDeletedMember(long memberId, ResponseFamilyRemoveFamilyBean babyBean) {
        LogUtils.debug(TAG, "onDeletedMember: memberId = " + memberId + " babyBean = " + babyBean);
        if (babyBean == null) {
            return;
        }

        if (babyBean.errcode != 0) {
            int resId = ErrorMessages.getResId(babyBean.errcode);
            if (resId > 0) {
                showToastResource(resId);
            } else {
                showToast(getString(R.string.deleteFailed));
            }
            return;
        }

        // Cleared so that the result handed back carries null under "member_data".
        memberBean = null;

        long myMemberId = CommonUtils.getMemberId(context);
        // When the removed member is the signed-in user, no result is set and the binding hint
        // screen opens instead.
        if (myMemberId == memberId) {  // 返回绑定提示界面
            openActivity(BindingHintActivity.class);
            finish();
            return;
        }

        setResultAndFinish(memberBean);
    }

    /**
     * Presenter callback after a member update. The loading dialog is dismissed first, so it
     * closes on every outcome, including null and error responses. On success only the avatar is
     * reloaded, from memberBean, which by then holds any new portrait URL.
     */
    public void onUpdateMemberInfo(long memberId, ResponseMemberUpdate babyBean) {
        loadingDialog.dismiss();

        LogUtils.debug(TAG, String.format("onUpdateMemberInfo: memberId = %d babyBean%s",
                memberId, babyBean));

        if (babyBean == null) {
            return;
        }

        if (babyBean.errcode != 0) {
            int resId = ErrorMessages.getResId(babyBean.errcode);
            if (resId > 0) {
                showToastResource(resId);
            } else {
                showToast(getString(R.string.saveFailed));
            }
            return;
        }

        ImageLoadUtil.loadUserAvatar(context, memberBean, portraitView);
    }

    /**
     * Presenter callback after the portrait upload. On success the returned URL is stored on
     * memberBean and a full member update is sent, so the profile keeps the new picture only once
     * onUpdateMemberInfo succeeds. An error with no mapped resource shows the server's errmsg as
     * it is.
     */
    public void onUpdateMemberPortrait(long memberId, ResponseUploadPic response) {
        LogUtils.debug(TAG, String.format("onUpdateMemberPotrait: memberId = %d " +
                "ResponseUploadPic = %s", memberId, response));

        if (response == null) {
            return;
        }

        if (response.errcode != 0) {
            int resId = ErrorMessages.getResId(response.errcode);
            if (resId > 0) {
                showToastResource(resId);
            } else {
                showToast(response.errmsg);
            }
            return;
        }

        memberBean.setPortraitUrl(response.data.portraitUrl);
        updateMemberInfo(memberBean);
    }

    /**
     * Sends the whole bean with the stored token. A null bean is dropped with a warning.
     */
    private void updateMemberInfo(MemberInfoBean memberBean) {
        LogUtils.info(TAG, String.format("updateMemberInfo: memberBean = %s", memberBean));

        if (memberBean == null) {
            LogUtils.warn(TAG, "updateMemberInfo: memberBean == null 放弃本次操作。");
            return;
        }

        String token = CommonUtils.getToken(context);

        presenter.updateMemberInfo(token, memberBean);
    }

    private void showMemberInfo(MemberInfoBean memberBean) {
        if (memberBean == null) {
            return;
        }

        LogUtils.debug(TAG, String.format("updateMemberInfo: memberBean = %s", memberBean));

        ImageLoadUtil.loadUserAvatar(context, memberBean, portraitView);

        nameItem.setItemText(memberBean.getName());
        nickNameItem.setItemText(memberBean.getNickName());
        phoneItem.setItemText(memberBean.getPhone());

        // Only the first extra phone is shown. For example, a list of two numbers displays the
        // first and leaves the second out of view.
        List<String> otherPhones = memberBean.getOtherPhoneList();
        if (otherPhones != null && otherPhones.size() > 0) {
            otherPhoneItem.setVisibility(View.VISIBLE);

            otherPhoneItem.setItemText(otherPhones.get(0));
        } else {
            otherPhoneItem.setVisibility(View.GONE);
        }

        // In editable mode the row stays visible even when it is empty, so the user can tap it to
        // add a number.
        if (editable) {
            otherPhoneItem.setVisibility(View.VISIBLE);
        }

        // Any SOS value other than 1 leaves the switch off.
        sosSwitch.setChecked(memberBean.getSos() == 1 ? true : false);
    }

    /**
     * Sends the file with the current memberBean. A null or missing file, for example when no crop
     * output was written, cancels the upload with only a log line.
     */
    private void uploadPortrait(File portraitFile) {
        LogUtils.debug(TAG, String.format("uploadPortrait: portraitFile = %s", portraitFile));

        if (portraitFile == null || !portraitFile.exists()) {
            LogUtils.debug(TAG, "取消上传头像: " + portraitFile);
            return;
        }
        String token = CommonUtils.getToken(this);

        presenter.updateMemberPortrait(token, memberBean, portraitFile);
    }

    @Override
    protected void initLoadingDialog() {
        // Besides the base dialog setup, this reads the launch extras into familyBean, memberBean
        // and editable. A missing intent finishes the activity.
        super.initLoadingDialog();

        Intent intent = getIntent();

        if (intent == null) {
            LogUtils.warn(TAG, "initent == null, 取消操作");
            finish();
            return;
        }

        familyBean = (FamilyBean) intent.getSerializableExtra("family_data");
        memberBean = (MemberInfoBean) intent.getSerializableExtra("member_data");
        // The key "editale" must match the one written by showFromActivity and showFromFragment.
        // Without it the screen is read-only.
        editable = intent.getBooleanExtra("editale", false);
    }

    /**
     * The SOS row appears and gets its click listener only when editable, so the read-only screen
     * has no path to an SOS update.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);

        portraitLayout = findViewById(R.id.portrait_layout);
        portraitView = findViewById(R.id.iv_portrait);

        nameItem = findViewById(R.id.item_name);
        nickNameItem = findViewById(R.id.item_nick_name);
        phoneItem = findViewById(R.id.item_phone);
        otherPhoneItem = findViewById(R.id.item_other_phone);
        cameraButton = findViewById(R.id.member_camera);

        View sosSwitchLayout = findViewById(R.id.sos_switch_layout);
        sosSwitch = findViewById(R.id.sos_switch);

        if (editable) {
            sosSwitchLayout.setVisibility(View.VISIBLE);
            sosSwitch.setOnClickListener(this);
        } else {
            sosSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the removal prompt. Editable mode uses removeMyself, otherwise removeParentFrom with
     * the nick name. A family of one member or fewer overrides both: editable false with
     * getMemberCount() 1 gives removeMyself, while a count of 3 keeps removeParentFrom. A null
     * family keeps the first choice.
     */
    private String getRemoveMessage(FamilyBean familyBean) {
        String message;

        if (editable) {
            message = getString(R.string.removeMyself);
        } else {
            // memberBean is non-null here because onClickDelete returns early without it.
            message = getString(R.string.removeParentFrom,
                    memberBean.getNickName());
        }

        if (familyBean == null) {
            return message;
        }

        if (familyBean.getMemberCount() <= 1) {
            message = getString(R.string.removeMyself);
        }

        return message;
    }

    /**
     * Starts the screen for a result. The requestCode comes back to the caller's onActivityResult,
     * where getMemberFromIntent reads the member.
     */
    public static void showFromActivity(Activity activity,
                                        MemberInfoBean memberBean,
                                        FamilyBean familyBean,
                                        boolean editable,
                                        int requestCode) {
        LogUtils.debug(TAG, "show: activity = " + activity + " memberBean = " + memberBean
                + " requestCode = " + requestCode);

        Intent intent = new Intent(activity, MemberEditActivity.class);
        intent.putExtra("member_data", memberBean);
        intent.putExtra("family_data", familyBean);
        intent.putExtra("editale", editable);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the same extras as showFromActivity, but starts through the fragment, so the fragment's
     * onActivityResult gets the result.
     */
    public static void showFromFragment(Fragment fragment,
                                        MemberInfoBean memberBean,
                                        FamilyBean familyBean,
                                        boolean editable,
                                        int requestCode) {

        LogUtils.debug(TAG, "show: fragment = " + fragment + " memberBean = " + memberBean
                + " requestCode = " + requestCode);

        Intent intent = new Intent(fragment.getActivity(), MemberEditActivity.class);
        intent.putExtra("member_data", memberBean);
        intent.putExtra("family_data", familyBean);
        intent.putExtra("editale", editable);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for a null intent, a missing extra or an extra of another type. The null member
     * sent after a delete also comes back as null.
     */
    public static MemberInfoBean getMemberFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        MemberInfoBean memberBean = null;
        if (intent.getSerializableExtra("member_data") instanceof MemberInfoBean) {
            memberBean = (MemberInfoBean) intent
                    .getSerializableExtra("member_data");
        }

        return memberBean;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Views must be bound first because initToolbar and initMemberData dereference them.
        initViews();
        initToolbar();
        initMemberData(savedInstanceState);
    }

    /**
     * The left icon returns the member with the result, the same as the back key.
     */
    private void initToolbar() {
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBack(view);
            }
        });

        toolbar.getTitle().setText(editable ? R.string.editMineInfo : R.string.parentInfo);
    }

    /**
     * Applies the editable state to the rows first. With no member every row is disabled, the
     * result code becomes RESULT_CANCELED and no fields are filled.
     */
    private void initMemberData(Bundle savedInstanceState) {
        setEditable(editable);

        if (memberBean == null) {
            resultCode = Activity.RESULT_CANCELED;
            setEditable(false);
            return;
        }

        showMemberInfo(memberBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_edit;
    }

    @Override
    public MemberEditPresenter getPresenter() {
        return new MemberEditPresenter(this);
    }

    /**
     * Opens the shared text editor with the current value. priority is the request code that
     * onActivityResult matches (0 name, 1 nick name, 2 other phone, 3 phone). comefrom goes along
     * as an extra (1 name, 2 nick name, 3 other phone, 4 phone).
     */
    private void openFieldEditor(int priority, String preText, int comefrom) {
        Intent intent = new Intent(this, UserInfoEditAllActivity.class);
        intent.putExtra("data", preText);
        intent.putExtra("comefrom", comefrom);
        startActivityForResult(intent, priority);

        // After the launch, the current member is also posted as an EventMemberInfo.
        EventMemberInfo eventMemberInfo = new EventMemberInfo(memberBean);
        CommonUtils.postEventIfNotNull(eventMemberInfo);
    }

    @Override
    protected void initView() {
        // This activity is the single click handler for the portrait area and all four text rows.
        portraitLayout.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        nickNameItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        otherPhoneItem.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.debug(TAG, String.format("onActivityResult: requestCode = %d resultCode = %d",
                requestCode, resultCode));

        // A cancelled editor, picker or crop leaves the screen unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0: // field editors: name, nick name, other phone, phone
            case 1:
            case 2:
            case 3:
                // If the editor returned no MemberInfoBean, the old bean is kept and redrawn.
                if (data.getSerializableExtra("changedata") instanceof MemberInfoBean) {
                    memberBean = (MemberInfoBean) data
                            .getSerializableExtra("changedata");
                }
                showMemberInfo(memberBean);
                break;
            case 69: // UCrop result
                // portraitFile is the crop output that the 666 or 999 branch handed to UCrop.
                uploadPortrait(portraitFile);
                break;
            case 666: // camera
                // A new file for each capture. The crop from cameraUri writes into it with a 1:1
                // ratio, at most 500 by 500 pixels, and returns as request 69.
                portraitFile = ImageCaptureUtil.createImageFile(this);

                UCrop.of(cameraUri, Uri.fromFile(portraitFile))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(500, 500)
                        .start(this);

                break;
            case 999: // album
                // Same crop as the camera branch, but the source is the Uri of the picked image.
                portraitFile = ImageCaptureUtil.createImageFile(this);
                UCrop.of(data.getData(), Uri.fromFile(portraitFile))//原图,目标图像
                        .withAspectRatio(1, 1)//裁剪比例
                        .withMaxResultSize(500, 500)//目标图像最大大小
                        .start(this);
                break;
            case 777:
                // Uploads portraitFile when one exists. Otherwise the file path is resolved from
                // the returned Uri.
                if (portraitFile == null) {
                    uploadPortrait(new File(UriUtils.getPath(this, data.getData())));
                } else {
                    uploadPortrait(portraitFile);
                }

                break;
        }

    }

    private void onCancel() {

    }

    @Override
    public void onClick(View view) {
        // One dispatcher for the text rows, the SOS switch, the portrait area and the ids of the
        // photo source choices.
        switch (view.getId()) {
            case R.id.portrait_layout:
                onClickPortrait(view);
                break;
            case R.id.item_name:
                // Name and nick name start from the bean's values, while both phone rows start
                // from the trimmed text on screen.
                openFieldEditor(0, memberBean.getName(), 1);
                break;
            case R.id.item_nick_name:
                openFieldEditor(1, memberBean.getNickName(), 2);
                break;
            case R.id.item_phone:
                String phone = phoneItem.getItemText().trim();

                openFieldEditor(3,
                        TextUtils.isEmpty(phone) ? "" : phone,
                        4);
                break;
            case R.id.item_other_phone:
                String otherPhone = otherPhoneItem.getItemText().trim();

                openFieldEditor(2,
                        TextUtils.isEmpty(otherPhone) ? "" : otherPhone,
                        3);
                break;
            case R.id.bt_cancel:
                onCancel();
                break;
            case R.id.tv_photograph:
                openCamera();
                break;
            case R.id.tv_album_select:
                checkAlbumPermission();
                break;
            case R.id.sos_switch:
                if (memberBean == null) {
                    break;
                }
                // The switch's checked state is written to the bean as 1 or 0 and sent. The
                // loading dialog stays up until onUpdateMemberInfo dismisses it.
                int sos = sosSwitch.isChecked() ? 1 : 0;
                memberBean.setSos(sos);
                loadingDialog.show();
                updateMemberInfo(memberBean);
                break;
        }

    }

    /**
     * Enables or disables the portrait and every text row. The camera badge is hidden when not
     * editable and is never shown again here. The remove action in the toolbar is shown and wired
     * in both modes, so a read-only member can still be removed.
     */
    private void setEditable(boolean editable) {
        portraitLayout.setEnabled(editable);
        portraitView.setEnabled(editable);
        nameItem.setEnabled(editable);
        nickNameItem.setEnabled(editable);
        phoneItem.setEnabled(editable);
        otherPhoneItem.setEnabled(editable);

        if (!editable) {
            cameraButton.setVisibility(View.GONE);
        }

        toolbar.getTvRight().setVisibility(View.VISIBLE);
        toolbar.getTvRight().setText(getString(R.string.remove));
        toolbar.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickDelete(view);
            }
        });
    }

    /**
     * Does nothing without a member. Confirming calls the presenter's delete with the member id,
     * and the outcome arrives in onDeletedMember.
     */
    private void onClickDelete(View view) {
        LogUtils.debug(TAG, "onClickDeleted: ");
        if (memberBean == null) {
            return;
        }

        String message = getRemoveMessage(familyBean);

        showConfirmDialog(
                getString(R.string.tips),
                message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String token = CommonUtils.getToken(context);
                        presenter.deleteMember(token, memberBean.getId());
                    }
                },
                null
        );
    }

    /**
     * Same pattern as openCamera: without storage permission it requests it and
     * onPermissionGranted opens the album, otherwise it opens the album directly.
     */
    private void checkAlbumPermission() {
        if (!hasStoragePermission()) {
            checkAndRequestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            return;
        }

        openAlbum();
    }

    private void onClickPortrait(View view) {
        LogUtils.debug(TAG, "onClickPotrait");

        showPortraitDialog();
    }

    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);

        // Any grant other than storage is treated as the camera permission, so the capture starts
        // with request 666 and continues what openCamera began.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            openAlbum();
        } else { // Camera权限
            cameraUri = ImageCaptureUtil.startCameraCapture(this, 666);
        }
    }

    /**
     * Request code 999 sends onActivityResult to the album crop branch.
     */
    private void openAlbum() {
        // 相册
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 999);
    }

    /**
     * Both choices pass through the permission checks before any capture or picker starts.
     */
    private void showPortraitDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setTitle(getResources().getString(R.string.chooseFileSource))
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);

        dialog.addSheetItem(getResources().getString(R.string.cameraSource),
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        openCamera();
                    }
                });

        dialog.addSheetItem(getResources().getString(R.string.albumSource),
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        checkAlbumPermission();
                    }
                });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so leaving by back returns the member through
        // setResultAndFinish instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backWithResult(memberBean);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onClickBack(View view) {
        LogUtils.debug(TAG, "onClickBack: memberBean = " + memberBean);
        backWithResult(memberBean);
    }
}
