/*
 * Shows a parent member's profile as read-only. The member comes from the "parent" extra written
 * by createIntent. onCreate reads it, inflates the layout, binds the rows and sets the title only
 * when a member was found. onStart fills the rows each time the screen becomes visible and leaves
 * them untouched when no member arrived.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.ui.view.EasyTextItem;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;

import java.io.Serializable;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class ParentInfoActivity extends AppCompatActivity {

    private TntToolbar toolbar;

    private ImageView portraitView;

    private EasyTextItem nameItem;
    private EasyTextItem roleItem;
    private EasyTextItem phoneItem;
    private EasyTextItem otherPhoneItem;

    private MemberInfoBean memberBean = null;

    private void initViews(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        portraitView = findViewById(R.id.iv_portrait);

        nameItem = findViewById(R.id.item_name);
        roleItem = findViewById(R.id.item_role);
        phoneItem = findViewById(R.id.item_phone);
        otherPhoneItem = findViewById(R.id.item_other_phone);
    }

    /**
     * Builds the launching intent. The extra key "parent" must match the one onCreate reads.
     */
    public static Intent createIntent(Context context, MemberInfoBean parent) {
        Intent intent = new Intent(context, ParentInfoActivity.class);
        intent.putExtra("parent", parent);

        return intent;
    }

    private void initToolbar() {
        if (memberBean != null) {
            toolbar.getTitle().setText(R.string.parentInfo);
        }
    }

    private void showMemberInfo(MemberInfoBean memberBean) {
        if (memberBean == null) {
            return;
        }

        ImageLoadUtil.loadUserAvatar(this, memberBean, portraitView);

        nameItem.setItemText(memberBean.getName());
        // The role row displays the member's nick name.
        roleItem.setItemText(memberBean.getNickName());
        phoneItem.setItemText(memberBean.getPhone());

        List<String> otherPhones = memberBean.getOtherPhoneList();

        // Only the first extra phone is shown. With none, the text is cleared and the row's
        // visibility stays as the layout sets it.
        if (otherPhones != null && otherPhones.size() > 0) {
            otherPhoneItem.setVisibility(View.VISIBLE);

            otherPhoneItem.setItemText(otherPhones.get(0));
        } else {
            otherPhoneItem.setItemText(null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("parent");
            // Anything that is not a MemberInfoBean leaves memberBean null, and the screen then
            // shows the bare layout with no title set.
            if (serializable != null && serializable instanceof MemberInfoBean) {
                memberBean = (MemberInfoBean) serializable;
            }
        }

        setContentView(R.layout.activity_parent_info);

        initViews(savedInstanceState);
        initToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The rows are redrawn on every start, not once in onCreate.
        showMemberInfo(memberBean);
    }
}
