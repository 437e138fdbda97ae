/*
 * Shows a national step ranking in a vertical list. newInstance stores a baby in the arguments,
 * onCreate reads it back, and initViews builds the list and its adapter. Each onStart asks the
 * presenter for the ranking, using the stored token and the baby id. onGetStepRank then takes the
 * response and either fills the adapter or shows an error toast.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.adapter.NationalRankAdapter;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseStepRankOfNational;
import com.alderel.watch.international.dolphin.presenter.NationalRankPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;

import vn.masscom.gpskidwatch.R;

public class NationalRankFragment extends BaseMvpFragment<NationalRankPresenter> {

    private static final String TAG = NationalRankFragment.class.getSimpleName();
    private RecyclerView rankRecycler;
    private LinearLayoutManager layoutManager;
    private NationalRankAdapter rankAdapter;
    private BabyBean baby;

    /**
     * The baby goes in as a Serializable under the "baby" key, which onCreate reads back. A null
     * baby reads back as null and makes onStart use its fallback id.
     */
    public static NationalRankFragment newInstance(BabyBean baby){
        Bundle args = new Bundle();
        args.putSerializable("baby", baby);
        NationalRankFragment fragment = new NationalRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_national_rank;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Views are found on rootView, so the fragment's layout must already be inflated into it
        // when initViews runs.
        rankRecycler = rootView.findViewById(R.id.recyclerView);
        TextView tips =  rootView.findViewById(R.id.rank_title_name);
        tips.setText(getString(R.string.wholeSportRange));
        layoutManager = new LinearLayoutManager(getContext());
        rankAdapter = new NationalRankAdapter(getActivity());
        rankRecycler.setLayoutManager(layoutManager);
        rankRecycler.setAdapter(rankAdapter);
    }

    @Override
    public NationalRankPresenter getPresenter() {
        return new NationalRankPresenter(this);
    }

    public void onGetStepRank(ResponseStepRankOfNational bean) {
        LogUtils.debug(TAG, "onGetStepRankOfFriend: bean = " + bean);
        // A null response is ignored, so the list keeps whatever it showed before.
        if (bean == null) {
            return;
        }
        // Errcode 0 means success and replaces the adapter's rows. For any other code,
        // ErrorMessages is asked for a string resource. An id above zero is shown as a resource
        // toast; otherwise the server's errmsg text is toasted as it came.
        if (bean.getErrcode() == 0) {
            rankAdapter.setRankInfo(bean.getData());
        } else {
            //更新失败
            int resId = ErrorMessages.getResId(bean.errcode);
            if (resId > 0) {
                showToastRes(resId);
            } else {
                showToast(bean.errmsg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            baby = (BabyBean) arguments.getSerializable("baby");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String token = CommonUtils.getToken(context);
        // With no baby in the arguments, the request falls back to id 1. For example,
        // newInstance(null) ends up sending babyId 1.
        long babyId = baby == null ? 1 : baby.getId();
        // This runs on every onStart, so coming back to the screen fetches the ranking again.
        presenter.fetchNationalStepRank(token, babyId);
    }
}
