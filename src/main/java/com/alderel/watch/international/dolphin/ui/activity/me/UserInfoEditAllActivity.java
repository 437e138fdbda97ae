/*
 * Edits one field of a family member's record, chosen by the integer extra comefrom: 1 name, 2
 * nickname, 3 another phone, 4 phone, defaulting to 1. The record arrives as a sticky EventBus
 * event once onStart registers the activity; the handler stores it, fills the editor and removes
 * the event. Saving checks the trimmed text, writes it into the record and sends it with the login
 * token through UserInfoEditAllPresenter. onUpdateMemberInfo reports the outcome and, on success,
 * returns the changed record to the caller under changedata and closes the page.
 */
package com.alderel.watch.international.dolphin.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.international.dolphin.event.EventMemberInfo;
import com.alderel.watch.international.dolphin.presenter.UserInfoEditAllPresenter;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

public class UserInfoEditAllActivity extends BaseActivity<UserInfoEditAllPresenter> implements View.OnClickListener {
    private TextView saveTextView;
    private IconEditText editText;
    private MemberInfoBean memberInfo;

    /**
     * Read from the comefrom extra in initData; it drives the title, the editor set-up, the empty
     * check and which field a save writes.
     */
    private int fromType; //1.是监护人,2家人关系,3其他电话号码(最多1个),4电话号码

    /**
     * 根据type获取对应标题
     *
     * @param fromType 1.是监护人, 2家人关系, 3其他电话号码(最多1个), 4电话号码
     */
    private String getTitleByType(int fromType) {
        // Any type outside 1 to 4 leaves the title empty.
        String title = "";
        switch (fromType) {
            case 1:
                title = getString(R.string.parentName);
                break;
            case 2:
                title = getString(R.string.nickname);
                break;
            case 3:
                title = getString(R.string.morePhone);
                break;
            case 4:
                title = getString(R.string.phone);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Expects memberInfo to be set, as the event handler does just before calling this. Types 3
     * and 4 switch to phone input, show a tip in the theme colour and cap length at 20; any other
     * value outside 1 to 4 only moves the cursor.
     */
    private void fillEditView() {
        if (fromType == 1) {
            editText.setHint(getString(R.string.inputForm, getString(R.string.parentName)));
            editText.setText(memberInfo.getName());
            editText.setImageResource(R.drawable.user_edit_people);
        }

        if (fromType == 2) {
            editText.setHint(getString(R.string.inputForm, getString(R.string.nickname)));
            editText.setText(memberInfo.getNickName());
            editText.setImageResource(R.drawable.user_edit_family);
        }

        if (fromType == 3) {
            editText.setHint(getString(R.string.inputForm, getString(R.string.morePhone)));
            editText.setText(memberInfo.getOtherPhone());
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.setImageResource(R.drawable.user_edit_phone);
            editText.setTipText(getString(R.string.phoneIncorrectLoseBaby));
            editText.setShowTip(true);
            editText.setTipTextColor(getResources().getColor(R.color.theme_color));
            editText.setMaxLength(20);
        }

        if (fromType == 4) {
            editText.setHint(getString(R.string.inputForm, getString(R.string.phone)));
            editText.setText(memberInfo.getPhone());
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.setImageResource(R.drawable.user_edit_phone);
            editText.setTipText(getString(R.string.phoneIncorrectLoseBaby));
            editText.setTipTextColor(getResources().getColor(R.color.theme_color));
            editText.setShowTip(true);
            editText.setMaxLength(20);
        }

        // Puts the cursor after the prefilled text so typing appends to it.
        editText.setSelection(editText.getText().length());
    }

    private void onSaveClick(View view) {
        // Trimming first makes input of only spaces count as empty, and empty input is rejected
        // for every type but 3; for type 3, "  " becomes "" and is saved as the list [""].
        String info = editText.getText().toString().trim();

        // 除其他电话号码外不允许为空
        if (TextUtils.isEmpty(info) && fromType != 3) {
            showToast(getString(R.string.contentBlankErr));
            return;
        }

        //赋值
        if (fromType == 1) {
            memberInfo.setName(info);
        } else if (fromType == 2) {
            memberInfo.setNickName(info);
        } else if (fromType == 4) {
            memberInfo.setPhone(info);
        }else {//电话
            // Reached for type 3 and any value other than 1, 2 or 4; the whole list is replaced by
            // one entry, so "123" gives ["123"] and only one extra number is kept.
            List<String> phones = new ArrayList<>();
            phones.add(info);
            memberInfo.setOtherPhones(phones);
        }
        //执行保存
        LogUtils.info("devlog" + memberInfo.toString());
        updateMemberInfo(memberInfo);
    }

    private void setResultAndFinish(MemberInfoBean memberBean) {
        LogUtils.info(tag, "setResultAndFinish: " + memberBean);
        Intent intent = new Intent();
        // The caller reads the edited record back from the changedata extra of the OK result.
        intent.putExtra("changedata", memberBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_edit_all;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        saveTextView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //获取控件
        editText = findViewById(R.id.et_text);
        //初始化toolbar
        fromType = getIntent().getIntExtra("comefrom", 1);
        // fromType is read first because the title is built from it.
        TntToolbar toolbar = setupToolbarTitle(getTitleByType(fromType));
        // The toolbar's right text view serves as the save button; initView attaches this activity
        // as its click listener.
        saveTextView = toolbar.getTvRight();
        toolbar.getIvLeft().setOnClickListener(this);
        saveTextView.setText(getString(R.string.save));

    }

    @Override
    public UserInfoEditAllPresenter getPresenter() {
        return new UserInfoEditAllPresenter(this);
    }


    // 处理事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlerEventMember(EventMemberInfo event) {
        // Because delivery is sticky, an event posted before this page registered still reaches it
        // on registration, on the main thread.
        memberInfo = event.getMemberInfo();
        //填充数据
        fillEditView();
        // Removing the sticky event stops a later onStart registration from delivering it again
        // and overwriting what the user has typed.
        CommonUtils.removeStickyEvent(event);
    }

    //更新结果回调
    public void onUpdateMemberInfo(long id, ResponseMemberUpdate resp) {
        LogUtils.info(tag, String.format("onUpdateMemberInfo: memberId = %d bean%s", id, resp));
        // A null response ends here with no toast, and the page stays open.
        if (resp == null) {
            return;
        }
        if (resp.errcode == 0) {
            showToast(getString(R.string.saveOk));
            //设置结果回传
            setResultAndFinish(memberInfo);
        } else {
            // ErrorMessages maps the server errcode to a string resource; zero or below means no
            // mapping, so the generic save-failed text is shown instead.
            final int resid = ErrorMessages.getResId(resp.errcode);
            if (resid > 0) {
                showToastResource(resid);
            } else {
                showToast(getString(R.string.saveFailed));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow closes without saving, the save id runs the check and upload, and other
        // ids are ignored.
        switch (view.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.toolbar_tx_ok:
                onSaveClick(view);
                break;
            default:
                break;
        }
    }

    //点击返回关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called and the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with unregistering in onStop, so events arrive only while the page is started, and
        // each start can deliver a pending sticky record.
        CommonUtils.registerEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonUtils.unregisterEventBus(this);
    }

    /**
     * 更新修改
     */
    private void updateMemberInfo(MemberInfoBean memberInfo) {
        LogUtils.info(tag, String.format("updateMemberInfo: memberBean = %s", memberInfo));
        // A null record stops the request with only a log entry and no toast.
        if (memberInfo == null) {
            LogUtils.error(tag, "updateMemberInfo: memberBean == null 放弃本次操作。");
            return;
        }

        // The login token stored for this context is sent along with the record.
        String token = CommonUtils.getToken(context);
        presenter.updateMemberInfo(token, memberInfo);
    }

}
