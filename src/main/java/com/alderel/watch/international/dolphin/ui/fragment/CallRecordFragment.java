/*
 * Shows the current baby's call records in a vertical list with dividers, and swaps to an
 * empty-state layout when none come back. initViews sets up the toolbar and the list, then, if a
 * baby is selected, shows a loading dialog and asks the presenter for records using the stored
 * token and that baby's id. The presenter answers through showCallRecords on success or
 * onCallRecordResponse on failure, and both dismiss the dialog. Tapping a record opens it on a map
 * unless both of its coordinates are zero.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.BabyCallRecordAdapter;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.presenter3.CallRecordPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.CallRecordBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseCallRecord;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MapLocationActivity;

import java.util.List;

import vn.masscom.gpskidwatch.R;

/**
 * 呼叫记录
 */

public class CallRecordFragment extends BaseMvpFragment<CallRecordPresenter>
        implements View.OnClickListener, BabyCallRecordAdapter.OnItemClickListener{
    @BindView(R.id.rv_call_record)
    RecyclerView mRvCallRecord;
    @BindView(R.id.layout_call_record)
    LinearLayout mLayoutCallRecord;
    @BindView(R.id.layout_no_call_record)
    RelativeLayout mLayoutNoCallRecord;
    @BindView(R.id.iv_bad)
    ImageView mIvBad;

    /**
     * Created with no records; it receives its list only from showCallRecords.
     */
    private BabyCallRecordAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_record;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar();

        adapter = new BabyCallRecordAdapter(context,null);
        adapter.setOnItemClickListener(this);
        layoutManager = new LinearLayoutManager(context);
        // Passing false means item views are not handed back to the recycled pool when the list is
        // detached from the window.
        layoutManager.setRecycleChildrenOnDetach(false);
        mRvCallRecord.setLayoutManager(layoutManager);
        mRvCallRecord.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mRvCallRecord.setAdapter(adapter);

        String token = CommonUtils.getToken(context);

        BabyBean baby = BabyHolder.getBaby();
        // With no current baby, no request is sent and the loading dialog is never shown, so no
        // callback has to dismiss it.
        if (baby != null) {
            loadingDialog.show();
            presenter.loadCallRecords(context, token, baby.id);
        }

    }

    private void initToolbar() {
        FunctionDetailsActivity detailsActivity = getDetailsActivity();
        if (detailsActivity != null) {
            TextView tvTitle = detailsActivity.getTitleView();
            ImageView ivIcon = detailsActivity.initLeftIcon();
            ivIcon.setOnClickListener(this);
            if(tvTitle != null) {
                BabyBean baby = BabyHolder.getBaby();

                // Fills the title format with the baby's name, or with the generic baby string
                // when no baby is selected.
                tvTitle.setText(getString(R.string.callRecordsFrom, baby != null? baby.name: getString(R.string.baby)));
            }
        }
    }

    @Override
    public CallRecordPresenter getPresenter() {
        return new CallRecordPresenter(this);
    }

    /**
     * babyId is not compared with the current baby here. A null or empty list shows the empty
     * layout and does not clear the adapter's earlier records.
     */
    public void showCallRecords(long babyId, List<CallRecordBean> datas) {
        loadingDialog.dismiss();
        if(datas == null || datas.size() == 0) {
            mLayoutCallRecord.setVisibility(View.GONE);
            mLayoutNoCallRecord.setVisibility(View.VISIBLE);
        } else {
            mLayoutCallRecord.setVisibility(View.VISIBLE);
            mLayoutNoCallRecord.setVisibility(View.GONE);
            adapter.setRecords(datas);
        }
    }

    public void onCallRecordResponse(long babyId, ResponseCallRecord http) {
        loadingDialog.dismiss();
        BabyBean baby = BabyHolder.getBaby();
        // Drops replies that are stale. For example, a request sent for baby 7 whose reply arrives
        // after the user switched to baby 9 is ignored, although the dialog was already dismissed
        // above.
        if(http == null || baby == null || baby.id != babyId) {
            return;
        }
        int resId = ErrorMessages.getResId(http.errcode);
        // A positive resource id means the server error code maps to a known message. Any other
        // value falls back to the generic load-failed text.
        if(resId > 0) {
            showToastRes(resId);
        } else {
            showToast(getString(R.string.loadFailed));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
        }
    }

    @Override
    public void onItemClick(int position, CallRecordBean data) {
        if(data == null) {
            return;
        }
        // A record counts as having no location only when both values are exactly zero; a record
        // with lat 0 and lon 5 still opens the map.
        if(data.lon == 0 && data.lat == 0) {
            showToastRes(R.string.locationDataEmpty);
            return;
        }
        MapLocationActivity.launch(context, data);
    }
}
