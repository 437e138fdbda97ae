/*
 * Shows a screen where the user types either a device SN or an invitation code by hand. The caller
 * picks the mode through the EXTRA_SOURCE intent extra. initData reads that extra once, sets the
 * toolbar title and input hint to match, and makes the toolbar's left icon finish the screen. The
 * input field is assigned by SnOrCodeJoinActivity_ViewBinding.
 */
package com.alderel.watch.international.dolphin.ui.activity.bindwatch;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class SnOrCodeJoinActivity extends BaseActivity implements View.OnClickListener{

    public static String SN_SOURCE_VALUE = "sn";
    public static String EXTRA_SOURCE = "snorcode";
    @BindView(R.id.et_input)
    EditText mEt_input;


    /**
     * Holds the mode read from the intent: SN_SOURCE_VALUE selects SN entry, and any other value
     * selects invitation code entry.
     */
    public String source="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sn_code;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        if (null!=getIntent()){
            source = getIntent().getStringExtra(EXTRA_SOURCE);
        }
        TntToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra leaves source null. Both "".equals(null) and
        // SN_SOURCE_VALUE.equals(null) are false, so null falls to the invitation code branch, as
        // does any value other than "sn".
        if (!"".equals(source)&&SN_SOURCE_VALUE.equals(source)){
            toolbar.getTitle().setText("手动输入SN号");
            mEt_input.setHint("请输入SN号");
        }else {
            toolbar.getTitle().setText("手动输入邀请码");
            mEt_input.setHint("请输入邀请码");
        }
    }

    @Override
    protected void initView() {
        super.initView();

    }


    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }
}
