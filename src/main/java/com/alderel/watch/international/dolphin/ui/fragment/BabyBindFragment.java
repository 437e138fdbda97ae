/*
 * Lets the user pick which baby a scanned watch code binds to. A sticky EventBabyListWithTag
 * supplies the baby list and the code, and the fragment then builds a two-column grid with a
 * trailing "create baby" tile. Tapping a baby binds that baby to the code, and tapping the tile
 * binds by the code alone. The presenter reports back through onBindSuccess or onBindError.
 * EventBus registration follows onStart and onStop, so the sticky event arrives once the fragment
 * is started.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.adapter.BabyAdapter;
import com.alderel.watch.international.dolphin.event.EventBabyListWithTag;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.international.dolphin.presenter3.BabyBindPresenter;
import com.alderel.watch.international.dolphin.ui.activity.BabyAddActivity;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.PushManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

public class BabyBindFragment extends BaseMvpFragment<BabyBindPresenter> implements View.OnClickListener {

    @BindView(R.id.rv_babys)
    RecyclerView mRvBabys;

    @BindView(R.id.layout_baby_has_bind)
    LinearLayout mLayoutBabyHasBind;

    @BindView(R.id.layout_device_has_bind)
    LinearLayout mLayoutDeviceHasBind;

    @BindView(R.id.layout_device_qr_code_invalid)
    LinearLayout mLayoutDeviceQrCodeInvalid;

    /**
     * Set from the sticky event; the adapter is built around this list.
     */
    public List<BabyBean> babyList;
    /**
     * The scanned code from the event's tag; both bind requests send it.
     */
    private String qrCode;

    private final int spanCount = 2;

    /**
     * Stays null, and the grid has no adapter, until the sticky event arrives.
     */
    private BabyAdapter babyAdapter = null;
    /**
     * Footer tile; onClick recognises it by reference, not by id.
     */
    private View createBabyView;

    @Override
    public BabyBindPresenter getPresenter() {
        return new BabyBindPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_baby;
    }

    /**
     * Called for each delivered event, so a new adapter and footer replace any earlier ones.
     */
    private void setupAdapter() {
        createBabyView = View.inflate(context, R.layout.item_baby_bind, null);
        //初始化创建宝贝布局
        TextView textView = createBabyView.findViewById(R.id.et_name);
        textView.setText(getString(R.string.createBaby));
        //设置点击监听器
        createBabyView.setOnClickListener(this);

        //初始化adapter
        babyAdapter = new BabyAdapter(R.layout.item_baby_bind, babyList);
        //设置创建宝贝布局
        babyAdapter.addFooterView(createBabyView);
        //adapter设置到RecyclerView中
        mRvBabys.setAdapter(babyAdapter);
        //设置RecyclerView的点击监听器
        babyAdapter.setOnRecyclerViewItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes the adapter's data list; the footer tile has its own
                // listener and is handled in onClick.
                BabyBean babyBean = babyAdapter.getData().get(position);

                //用二维码绑定所选宝贝
                String token = CommonUtils.getToken(context);
                // The baby id is sent as a string together with the scanned code.
                presenter.bindBabyWithCode(token, babyBean.id + "", qrCode);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        FunctionDetailsActivity detailsActivity = getDetailsActivity();
        if (detailsActivity != null) {
            detailsActivity.getTitleView().setText(getString(R.string.selectOldOrCreate));
            detailsActivity.initLeftIcon().setOnClickListener(this);
        }

        //初始化layoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        //设置layoutManager
        mRvBabys.setLayoutManager(layoutManager);
    }

    public void onBindError(ResponseBindBaby responseBean) {

        int errorMessageResId = ErrorMessages.getResId(responseBean.errcode);
        int errcode = responseBean.errcode;
        // Each of the three codes shows exactly one notice layout and hides the grid and the other
        // two notices. Other codes show a toast only when a message resource is mapped.
        if (1104 == errcode) {
            //显示宝贝已绑定布局
            mRvBabys.setVisibility(View.GONE);
            mLayoutDeviceHasBind.setVisibility(View.GONE);
            mLayoutBabyHasBind.setVisibility(View.VISIBLE);
            mLayoutDeviceQrCodeInvalid.setVisibility(View.GONE);

        } else if (1103 == errcode) {
            //显示设备已绑定布局
            mRvBabys.setVisibility(View.GONE);
            mLayoutDeviceHasBind.setVisibility(View.VISIBLE);
            mLayoutBabyHasBind.setVisibility(View.GONE);
            mLayoutDeviceQrCodeInvalid.setVisibility(View.GONE);

        } else if (1102 == errcode) {
            //显示二维码无效布局
            mRvBabys.setVisibility(View.GONE);
            mLayoutDeviceHasBind.setVisibility(View.GONE);
            mLayoutBabyHasBind.setVisibility(View.GONE);
            mLayoutDeviceQrCodeInvalid.setVisibility(View.VISIBLE);
        } else if (errorMessageResId > 0) {
            showToastRes(errorMessageResId);
        }
    }

    public void onBindSuccess(ResponseBindBaby responseBean) {
        // Only errcode 0 counts as success; then the string events let other screens refresh or
        // close before this activity finishes.
        if (responseBean != null && responseBean.errcode == 0) {
            //跳转到MainActivity
            launchActivity(MainActivity.class);
            //通知宝贝绑定成功
            RxBus.getInstance().post("http_family_bind_baby");
            //获取pushToken
            PushManager.getInstance(context).fetchPushToken();

            //通知forcebind页面和zbar页面销毁
            RxBus.getInstance().post("forcebinddestory");
            RxBus.getInstance().post("zbardestory");

            //关闭当前页面
            closeActivity();
        }
    }

    public void onBabySelected(BabyBean babyBean) {
        // An id above 0 is treated as an existing baby and goes straight to MainActivity.
        // Otherwise BabyAddActivity is opened with the bean.
        if (babyBean.id > 0) {
            launchActivity(MainActivity.class);
            //通知宝贝绑定成功
            RxBus.getInstance().post("http_family_bind_baby");

            //通知forcebind页面和zbar页面销毁
            RxBus.getInstance().post("forcebinddestory");
            RxBus.getInstance().post("zbardestory");

            //关闭当前页面
            closeActivity();
        } else {
            startActivity(BabyAddActivity.createIntent(context, babyBean));

            closeActivity();
        }
    }

    //本页面默认使用粘性事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventZxing(EventBabyListWithTag event) {
        // A null event is ignored and leaves the list and code as they were.
        if (event == null) {
            return;
        }

        babyList = event.babies;
        qrCode = event.tag;
        LogUtils.error("zexoing" + babyList.toString());
        //为RecyclerView设置Adapter
        setupAdapter();

        // Removing the sticky event stops it being redelivered when onStart registers again.
        CommonUtils.removeStickyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The footer check comes first because the footer view has no toolbar id.
        if (v == createBabyView) {
            String token = CommonUtils.getToken(context);
            //通过二维码绑定
            presenter.bindBabyBySN(token, qrCode);
        } else if (v.getId() == R.id.toolbar_iv_left) {
            closeActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterEventBus in onStop.
        CommonUtils.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered on every stop, so events posted while stopped reach this fragment only if
        // they are sticky.
        CommonUtils.unregisterEventBus(this);
    }
}
