/*
 * Family screen: initData finds the views, adds the invite button, builds a two-column grouped
 * grid and asks FamilyInfoPresenter for the family using the stored token, and handleFamilyInfo
 * fills the adapter from the response or reports an error. Tapping a child or a member opens an
 * edit screen with a clone of that entry under its own request code. onActivityResult compares the
 * returned entry with the adapter's copy through dataChange, and on a change posts an RxBus event
 * and loads the whole family again.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.adapter.FamilyAdapter;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.model.OnItemClickListener;
import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.presenter.FamilyInfoPresenter;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.recyclerview.GroupSpanSizeLookup;
import com.alderel.watch.international.dolphin.ui.recyclerview.decoration.GroupHeaderDecoration;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class FamilyInfoActivity extends BaseActivity<FamilyInfoPresenter> implements OnItemClickListener {
    /**
     * Request codes that tell onActivityResult whether a child edit or a member edit came back.
     */
    private static final int ACTIVITY_REQUEST_BABY = 666;
    private static final int ACTIVITY_REQUEST_MEMBER = 999;

    private TntToolbar toolbar;
    private RecyclerView recyclerView;

    private FamilyAdapter adapter;
    private GridLayoutManager layoutManager;
    private GroupSpanSizeLookup spanSizeLookup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_info;
    }

    @Override
    protected void initView() {
        // The adapter is created in setupRecyclerView, so this needs initData to have run first or
        // adapter is null here.
        adapter.setListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViews();
        setupAddButton();
        setupRecyclerView();
    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        // View type 0 is handled as a child entry; every other type is handled as a member.
        if (adapter.getItemViewType(adapterPosition) == 0) {
            PersonInfo personInfo = adapter.getItem(adapterPosition, null, null);
            if (personInfo instanceof BabyBean) {
                // The edit screen receives a clone so the adapter's own object keeps the old
                // values for the comparison in onActivityResult; a null clone aborts with a log.
                BabyBean baby = ((BabyBean) personInfo).clone();
                if (baby == null) {
                    LogUtils.error(tag, "克隆数据失败, 取消操作");
                    return;
                }
                Intent intent = BabyInfoActivity.createIntent(context, baby, true);
                startActivityForResult(intent, ACTIVITY_REQUEST_BABY);
            } else {
                // Any other PersonInfo type only logs a class mismatch and opens nothing.
                LogUtils.error(tag, String.format("无法将%s转换成%s", personInfo.getClass().getName(), BabyBean.class.getName()));
            }
        } else {
            LogUtils.debug(tag, "onItemClick: 点击家长");
            PersonInfo personInfo = adapter.getItem(adapterPosition, null, null);
            if (personInfo instanceof MemberInfoBean) {
                MemberInfoBean member = ((MemberInfoBean) personInfo).clone();
                if (member == null) {
                    LogUtils.error(tag, "克隆失败放弃本次操作");
                } else {
                    MemberEditActivity.showFromActivity(this, member, adapter.getFamily(), false, ACTIVITY_REQUEST_MEMBER);
                }
            } else {
                LogUtils.error(tag, String.format("无法将%s转换成%s", personInfo.getClass().getName(), MemberInfoBean.class.getName()));
            }
        }
    }

    @Override
    public FamilyInfoPresenter getPresenter() {
        return new FamilyInfoPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(tag, "onActivityResult: requestCode = " + requestCode + " resultCode = " + resultCode);

        // Results other than RESULT_OK are ignored; an unknown request code leaves the flag false,
        // so nothing is reloaded.
        if (resultCode == Activity.RESULT_OK) {
            boolean family_info_changed = false;
            switch (requestCode) {
                case ACTIVITY_REQUEST_BABY:
                    family_info_changed = updateBabyData(BabyEditActivity.getBabyBeanExtra(data));
                    break;
                case ACTIVITY_REQUEST_MEMBER:
                    family_info_changed = updateMemberData(MemberEditActivity.getMemberFromIntent(data));
                    break;
            }
            if (family_info_changed) {
                reloadFamilyInfo();//需要重新获取;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(tag, "onCreate: savedInstanceState = " + savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.debug(tag, "onRestoreInstanceState: savedInstanceState = " + savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.debug(tag, "onSaveInstanceState: outState = " + outState);
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv_family_list_view);
    }

    private void loadFamilyInfo() {
        //拿到token
        String token = CommonUtils.getToken(context);
        // The request carries the token CommonUtils returns for this context.
        presenter.loadFamilyInfo(token);
    }

    private void setupAddButton() {
        toolbar.getIvRight().setVisibility(View.VISIBLE);
        toolbar.getIvRight().setImageResource(R.drawable.ic_add_dark);
        toolbar.getIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so returning from the invite screen does not
                // reach onActivityResult or reload the list.
                Intent intent = new Intent(context, InvitedActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupRecyclerView() {
        adapter = new FamilyAdapter(context);
        spanSizeLookup = new GroupSpanSizeLookup(adapter);
        // Two spans per row; GroupSpanSizeLookup reads the adapter to set each position's span
        // width.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GroupHeaderDecoration(adapter));
        recyclerView.setAdapter(adapter);
        // Loading starts last, after the adapter is attached to the list, so the response has an
        // adapter to fill.
        loadFamilyInfo();
    }

    /**
     * 更新数据
     *
     * @return false : 数据对比结果为 -1, 否则 true
     */
    private boolean updateBabyData(BabyBean baby) {
        // If the returned child, the adapter or its family is missing the method still returns
        // true, which forces a full reload. Only a dataChange result of -1 skips the reload; a
        // result of 0 or 1, for example, posts family_baby_data_change and returns true.
        if (baby != null && adapter != null && adapter.getFamily() != null) {
            BabyBean babyByID = adapter.getFamily().getBabyById(baby.getId());
            int result = baby.dataChange(babyByID);
            if (result == -1) {
                return false;
            } else {
                RxBus.getInstance().post("family_baby_data_change");
            }
        }
        return true;
    }

    /**
     * 更新家长数据
     *
     * @return false : 数据对比结果为 -1, 否则 true
     */
    private boolean updateMemberData(MemberInfoBean member) {
        // Same rule as updateBabyData, comparing against the member with the same id and posting
        // family_member_data_change.
        if (member != null && adapter != null && adapter.getFamily() != null) {
            MemberInfoBean memberInfoBean = adapter.getFamily().getMemberById(member.getId());
            int result = member.dataChange(memberInfoBean);
            if (result == -1) {
                return false;
            } else {
                RxBus.getInstance().post("family_member_data_change");
            }
        }
        return true;
    }

    /**
     * 需要重新获取全部数据
     */
    private void reloadFamilyInfo() {
        // A reload repeats the initial request, so the adapter's family is replaced once the new
        // response arrives.
        loadFamilyInfo();
    }

    public void handleFamilyInfo(ResponseFamilyInfoBean familyInfo) {
        // A null response is dropped without any message.
        if (familyInfo == null) {
            return;
        }
        if (familyInfo.getErrcode() == 0) {
            // An errcode of 0 with no family opens BindingHintActivity instead of filling the
            // list.
            if (FamilyInfoBean.hasFamily(familyInfo.getData())) {
                adapter.setFamily(familyInfo.getData());
                LogUtils.info("zexiong" + familyInfo.getData().toString());
            } else {
                openActivity(BindingHintActivity.class);
            }
        } else {
            // Nonzero codes map to a message resource; a result of 0 or less falls back to the
            // generic load-failed string.
            int resId = ErrorMessages.getResId(familyInfo.errcode);
            if (resId > 0) {
                showToastResource(resId);
            } else {
                showToast(getString(R.string.loadFailed));
            }
        }
    }
}
