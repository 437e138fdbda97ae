/*
 * Shows one child's profile and, when opened as editable, lets the user delete the child.
 * createIntent packs the baby and the editable flag; initData reads them back, finds the views and
 * sets up the toolbar, and onStart fills the views each time the screen starts. Deleting goes
 * through a confirm dialog to presenter.deleteBaby. On success onDeleteBabyResponse finishes with
 * RESULT_OK.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeletBean;
import com.alderel.watch.international.dolphin.presenter.BabyInfoPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.dialog.MessageDialog;
import com.alderel.watch.international.dolphin.ui.view.EasyTextItem;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

import vn.masscom.gpskidwatch.R;

public class BabyInfoActivity extends BaseActivity<BabyInfoPresenter> {


    private ImageView portraitView;
    private ImageView genderView;
    private EasyTextItem nameItem;
    private EasyTextItem phoneItem;
    private EasyTextItem birthdayItem;
    /**
     * Locale.US keeps the formatted date from following the device locale; the pattern comes from
     * DateUtils.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.getDatePattern(), Locale.US);
    private BabyBean baby = null;
    private TntToolbar toolbar;

    /**
     * Stays false unless the intent says otherwise; only true adds the delete button.
     */
    private boolean editable = false;


    private void initViews(Bundle savedInstanceState){
        toolbar = findViewById(R.id.toolbar);
        portraitView = findViewById(R.id.iv_portrait);
        genderView = findViewById(R.id.iv_gender);
        nameItem = findViewById(R.id.item_name);
        phoneItem = findViewById(R.id.item_phone);
        birthdayItem = findViewById(R.id.item_birthday);
    }

    /**
     * The keys "baby" and "editable" must match the ones initData reads.
     */
    public static Intent createIntent(Context context, BabyBean bean, boolean editable){
        Intent intent = new Intent(context, BabyInfoActivity.class);
        intent.putExtra("baby", bean);
        intent.putExtra("editable", editable);
        return intent;
    }

    private void setupToolbar() {
        // The title is set only when a baby was passed in.
        if (baby != null) {
            toolbar.getTitle().setText(R.string.babyInfo);
        }

        if (editable) {
            toolbar.setRightButton(getString(R.string.delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClicked(v);
                }
            });
        }
    }

    private void onDeleteClicked(View view) {
        LogUtils.error(tag,"onClickDeleted:");
        if(baby == null){
            LogUtils.error(tag,"mBabyBean == null 放弃操作");
        } else {
            // A child that is still bound cannot be deleted; the user gets a message instead of
            // the confirm dialog.
            if (baby.hasBinded()) {
                MessageDialog.show(context, getString(R.string.unbindBabyFirst), null);
            } else {
                showConfirmDialog(getString(R.string.deleteForm, baby.getName()), "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The token is read when the user confirms, not when the screen opens.
                        String token = CommonUtils.getToken(context);
                        presenter.deleteBaby(token, baby.getId());
                    }
                }, null);
            }
        }
    }

    /**
     * The result carries the bean under "baby_bean"; the delete path passes null, so the caller
     * receives RESULT_OK with a null extra.
     */
    private void setResultAndFinish(BabyBean newBean){
        LogUtils.error(tag, "setResultAndFinish");
        Intent intent = new Intent();
        intent.putExtra("baby_bean", newBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void bindBaby(BabyBean baby){
        if(baby == null){
            return;
        }

        ImageLoadUtil.loadUserAvatar(context, baby,portraitView);
        // Gender 1 shows the female icon; any other value shows the male icon.
        genderView.setImageResource(baby.getGender() == 1 ? R.mipmap.female_circle: R.mipmap.male_circle);
        nameItem.setItemText(baby.getName());
        phoneItem.setItemText(baby.getPhone());
        birthdayItem.setItemText(dateFormat.format(baby.getBirthdayMillinsecond()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState){
        super.initData(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null) {
            Serializable serializable = intent.getSerializableExtra("baby");
            // instanceof is false for a missing extra, so baby stays null and bindBaby does
            // nothing.
            if (serializable instanceof BabyBean) {
                baby = (BabyBean) serializable;
            }

            editable = intent.getBooleanExtra("editable", false);
        }

        initViews(savedInstanceState);
        setupToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds on every start, so the views show the current baby field when the screen becomes
        // visible again.
        bindBaby(baby);
    }

    @Override
    public BabyInfoPresenter getPresenter(){
        return new BabyInfoPresenter(this);
    }

    public void onDeleteBabyResponse(long id, ResponseBabyDeletBean deletBean){
        if (deletBean == null) {
            return;
        }

        if(deletBean.errcode != 0){
            int errcode = deletBean.errcode;
            int errorId = ErrorMessages.getResId(errcode);
            // A positive resource id from ErrorMessages gives a specific message; otherwise the
            // generic delete-failed text is shown.
            if(errorId > 0){
                showToastResource(errorId);
            } else {
                showToast(getString(R.string.deleteFailed));
            }
        } else {
            // Cleared before finishing so that a later onStart binds nothing.
            baby = null;
            setResultAndFinish(null);
        }
    }
}
